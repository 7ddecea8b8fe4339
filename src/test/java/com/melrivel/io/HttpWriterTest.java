package com.melrivel.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.HttpWriter.InquiryType;
import com.melrivel.library.PartsManager;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.userusage.UserUsageSessionTracker;
import com.melrivel.utils.DataDirs;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.WebServerStandIn;

/**
 * What HttpWriter posts to the maker's servers and how its callers take the answers, with the
 * web server stand-in on a free port and Config's proxy pointed at it.
 */
class HttpWriterTest {

    /**
     * The quote page is passed in explicitly, so quote posts go to this page.
     */
    private static final String QUOTE_TEST_PAGE = "http://server.company.example/quote/test.php";

    /**
     * Static, so one temporary directory serves the server and the library test, and it exists
     * before the BeforeAll method runs.
     */
    @TempDir
    static Path dir;

    private static WebServerStandIn server;
    private static boolean useProxy;
    private static String proxyAddress;
    private static int proxyPort;
    private static long lastUpdate;
    private static boolean hadConfigFile;

    @BeforeAll
    static void pointTheProxyAtTheStandIn() throws IOException {
        // Port 0 lets the server take any free port; getPort then gives the real one for the
        // proxy.
        server = new WebServerStandIn(0, dir.resolve("server").toFile());
        server.start();
        Config config = Config.Instance();
        useProxy = config.isUseProxy();
        proxyAddress = config.getProxyAddress();
        proxyPort = config.getProxyPort();
        lastUpdate = config.getLastUpdate();
        // Recorded because the library update saves the config, and restoring must remove a file
        // that only the tests created.
        hadConfigFile = Config.getFileForConfig().exists();
        config.setUseProxy(true);
        config.setProxyAddress("127.0.0.1");
        config.setProxyPort(server.getPort());
    }

    @AfterAll
    static void restoreTheConfig() {
        server.stop();
        // the library update saved the config with the proxy set: save it back as it was
        Config config = Config.Instance();
        config.setUseProxy(useProxy);
        config.setProxyAddress(proxyAddress);
        config.setProxyPort(proxyPort);
        config.setLastUpdate(lastUpdate);
        // The config is written back only when a file was there before; otherwise the file the
        // tests made is deleted.
        if (hadConfigFile) {
            config.writeConfig(Config.getFileForConfig());
        } else {
            Config.getFileForConfig().delete();
        }
    }

    /** A 10 x 6 panel in its own assembly. */
    private static Assembly box() {
        List<PathSegmentAbsolute> outline = new ArrayList<>();
        double[][] corners = {{0, 0}, {10, 0}, {10, 6}, {0, 6}};
        for (int i = 0; i < 4; i++) {
            // The modulo joins the last corner back to the first, so the fourth segment runs from
            // (0, 6) to (0, 0) and closes the outline.
            outline.add(new LineSegmentAbsolute(corners[i], corners[(i + 1) % 4]));
        }
        return (Assembly) FaceFactory.buildPathFaceWithAssembly(new CompositePath(outline)).getRoot();
    }

    /** A library cutout: one round hole. */
    private static Thing2D cutout(String name, String partnumber) {
        Thing2D cutout = new Thing2D(name);
        cutout.setPartnumber(partnumber);
        Circle hole = new Circle(0.25, cutout.getParser());
        hole.setType(Thing2D.PATH_TYPE.CUTOUT);
        // The hole is attached at the cutout's origin and also given that attachment.
        hole.setAttach2D(new Attachment2D(cutout, hole, 0, 0, 0, cutout.getParser()));
        return cutout;
    }

    /** The text fields of the last post the stand-in received. */
    private static Map<String, String> sent() {
        Map<String, String> form = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> e : server.getLastForm().entrySet()) {
            // Every field arrives as bytes, so file fields are decoded too, but the tests only
            // check that those are non-empty or that they parse.
            form.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
        }
        return form;
    }

    @Test
    void questionIsPostedWithTheEnclosureOnlyWhenAsked() throws Exception {
        Assembly box = box();
        // The last argument decides whether the enclosure goes along, as the second post without
        // it shows.
        String answer = HttpWriter.postEnclosureAndQuestionToServer(box, "Which gauge for the lid?", "lid.pda", false, true);
        Map<String, String> form = sent();
        assertFalse(answer.isEmpty());
        // The page is recorded as host and path.
        assertEquals("orders.vendor.example/jdesigner/question.php", server.getLastPage());
        assertEquals("Which gauge for the lid?", form.get("question"));
        assertEquals("lid.pda", form.get("fileName"));
        assertTrue(PDReader.parsePDString(form.get("pda"), null) instanceof Assembly);

        HttpWriter.postEnclosureAndQuestionToServer(box, "And the base?", "lid.pda", false, false);
        assertEquals("And the base?", sent().get("question"));
        assertFalse(sent().containsKey("pda"));
    }

    @Test
    void quotePostCarriesTheInquiryAndMarksOnlyTheChosenParts() throws Exception {
        Assembly box = box();
        // UPDATED_DEFER posts estimate 0, deferred 1 and updated 1.
        String answer = HttpWriter.postEnclosureToServer(box, InquiryType.UPDATED_DEFER, "box.pda",
                Thing3DDesignChecker.doFullDesignCheck(box), QUOTE_TEST_PAGE);
        Map<String, String> form = sent();
        assertTrue(answer.contains("fileName = box.pda"), answer);
        assertEquals("0", form.get("estimate"));
        assertEquals("1", form.get("deferred"));
        assertEquals("1", form.get("updated"));
        List<Part> parts = ThingInterrogator.getNonHardwareParts(box);
        assertFalse(parts.isEmpty());
        // When no part list is given, every non-hardware part is marked for quoting with quantity
        // 1.
        for (Part part : parts) {
            assertEquals("true", form.get("pieceParts[" + part.getID() + "][quoteThis]"));
            assertEquals("1", form.get("pieceParts[" + part.getID() + "][quantity]"));
        }
        assertTrue(PDReader.parsePDString(form.get("pda"), null) instanceof Assembly);

        // An empty list chooses no part, so every part is posted with quoteThis false and quantity
        // 0, and ESTIMATE sets estimate to 1.
        HttpWriter.postEnclosureToServer(box, Collections.<String>emptyList(), InquiryType.ESTIMATE, "box.pda",
                Thing3DDesignChecker.doFullDesignCheck(box), QUOTE_TEST_PAGE);
        form = sent();
        assertEquals("1", form.get("estimate"));
        for (Part part : parts) {
            assertEquals("false", form.get("pieceParts[" + part.getID() + "][quoteThis]"));
            assertEquals("0", form.get("pieceParts[" + part.getID() + "][quantity]"));
        }
    }

    @Test
    void registrationPostsTheStoredRegistrationAndThePasswordHash() {
        String email = Config.Instance().getRegistration().getEmail();
        String answer = HttpWriter.sendRegistrationEntity("5f1d7a");
        Map<String, String> form = sent();
        assertFalse(answer.isEmpty());
        assertEquals("orders.vendor.example/jdesigner/register.php", server.getLastPage());
        assertEquals("5f1d7a", form.get("passHash"));
        // A registration with no email is posted as the text "NULL".
        assertEquals(email == null ? "NULL" : email, form.get("customerEmail"));
        assertTrue(form.containsKey("customerCountry") && form.containsKey("customerProvince"));
    }

    @Test
    void cutoutUploadSendsTheFileItsCategoriesAndPictures() {
        String answer = HttpWriter.postExportableToServerForLibrary(cutout("UploadHole", "PN-UP"), "Round", "Small", null);
        Map<String, String> form = sent();
        assertTrue(answer.startsWith("SUCCESS"), answer);
        assertEquals("upload_exportable", form.get("action"));
        // The posted file name is the cutout's name with ".pdc" added, and its category and
        // sub-category go as given.
        assertEquals("UploadHole.pdc", form.get("exportable_file_name"));
        assertEquals("Round", form.get("exportable_category"));
        assertEquals("Small", form.get("exportable_sub_category"));
        assertEquals("PN-UP", form.get("partNumber"));
        assertFalse(form.get("exportable_png").isEmpty());
        assertFalse(form.get("exportable_dxf").isEmpty());
        // The uploaded file parses back into a Thing2D that keeps its part number.
        assertEquals("PN-UP", ((Thing2D) PDReader.parsePDString(form.get("exportable_file"), null)).getPartnumber());
    }

    @Test
    void libraryUpdateStoresTheFetchedCutoutInItsCategories() throws Exception {
        File program = dir.resolve("program").toFile();
        File library = new File(program, "library");
        library.mkdirs();
        // A writable main library with its category.inf, so PartsManager has somewhere to store
        // fetched cutouts.
        Files.write(new File(library, "category.inf").toPath(), ("id: MainLibrary\npartnumber: MainLibrary\nreadOnly: false\n"
                + "verified: false\nmanufacturer: none\ndescription: main\nname: main library\nversion: 1\ndisplay: ANY\n")
                .getBytes(StandardCharsets.UTF_8));
        // The data directory override makes the reload read this library instead of the user's.
        DataDirs.setOverrideDataDir(program.getPath());
        PartsManager.Instance().reload();
        // A last update of 0 makes every file on the server count as new.
        Config.Instance().setLastUpdate(0);
        // The upload puts the cutout on the server so that the update has something to fetch.
        HttpWriter.postExportableToServerForLibrary(cutout("FetchedHole", "PN-FETCH"), "Round", "Small", null);

        long before = System.currentTimeMillis();
        PartsManager.Instance().UpdateLibraryOverHTTP();
        // The fetched file is stored under its category and sub-category folders and found by part
        // number, and the last update time moves up to at least the start of the update.
        assertTrue(new File(library, "Round/Small/FetchedHole.pdc").isFile());
        assertNotNull(PartsManager.Instance().getItemByPartNum("PN-FETCH"));
        assertTrue(Config.Instance().getLastUpdate() >= before);
    }

    @Test
    void closingAUsageSessionSendsTheFeatureCounts() {
        JPanel window = new JPanel();
        JButton cut = new JButton();
        window.add(cut);
        UserUsageSessionTracker tracker = UserUsageSessionTracker.getInstance();
        // The session is registered on the enclosing panel, while clicks and the close come from
        // the button inside it.
        tracker.registerSessionForComponent(window, "tester");
        tracker.updateFeatureButtonClicks(cut, "Cut");
        tracker.updateFeatureButtonClicks(cut, "Cut");
        tracker.onUserUsageSessionClose(cut);
        Map<String, String> form = sent();
        assertEquals("www.designer.example/user_statistics.php", server.getLastPage());
        assertEquals("tester", form.get("userName"));
        // Two clicks on the same button under "Cut" are posted as the count "2".
        assertEquals("2", form.get("Feature[Cut][Button]"));
    }

    @Test
    void aCutoutTheServerDoesNotHoldIsAnError() {
        // A cutout missing on a running server throws IOException, while an unreachable server
        // gives null, as the test below shows.
        assertThrows(IOException.class, () -> HttpWriter.getPDCFileByName("NoSuchHole.pdc"));
    }

    @Test
    void serverDownGivesEmptyAnswers() throws Exception {
        int closedPort;
        // Opening and then closing a server socket on port 0 leaves a port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Config.Instance().setProxyPort(closedPort);
        try {
            assertEquals("", HttpWriter.postEnclosureAndQuestionToServer(box(), "Anyone there?", "unsaved.pda", false, false));
            assertEquals("", HttpWriter.sendRegistrationEntity("5f1d7a"));
            assertTrue(HttpWriter.getFileNamesSinceLastUpdate().isEmpty());
            assertTrue(HttpWriter.getFileDirectoryByFileName("FetchedHole.pdc").isEmpty());
            assertNull(HttpWriter.getPDCFileByName("FetchedHole.pdc"));
            assertFalse(HttpWriter.versionCheck());
        } finally {
            // Restored in finally, so the later tests reach the server again even when an
            // assertion here fails.
            Config.Instance().setProxyPort(server.getPort());
        }
    }
}
