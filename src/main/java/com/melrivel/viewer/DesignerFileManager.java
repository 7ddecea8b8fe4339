/*
 * Loads a design file into an Assembly and shows it, and sets up rotating log files at startup.
 * loadFile asks the registered load strategies, in order, for an Assembly from saveFile. It may
 * then rebuild an older three-piece design on a template and upgrade the revision from templates,
 * reloading if the upgrade fails. It then warns about missing fonts and replaces parts by part
 * number before handing the result to displayAssembly, which resets the shared buffer and bounds
 * managers before rendering. saveFile must be set before loadFile, and an import may replace it
 * and set needsSaving. setupLogger stores the log path in static fields that startupLoggers reads,
 * so it must run first.
 */
package com.melrivel.viewer;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.FaceFlatsBoundaryChecker;
import com.melrivel.designerAPI.FileReader;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.revisions.FaceFeatureTransferModification;
import com.melrivel.formula.revisions.PartUpgrader;
import com.melrivel.formula.revisions.RevisionFailedException;
import com.melrivel.io.FileLoadException;
import com.melrivel.io.IsExportableFileLoadStrategy;
import com.melrivel.logger.Logger;
import com.melrivel.logger.writers.AbstractLogWriter;
import com.melrivel.logger.writers.FileWriter;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor;
import com.melrivel.utils.Autorecovery.Autorecovery;
import com.melrivel.utils.Constants;
import com.melrivel.utils.DataDirs;
import com.melrivel.utils.ListHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.VBOManager;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontFamilyMap;
import com.melrivel.viewer3D.modular.Editor3D;

import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DesignerFileManager {

    /**
     * Backup-file calls all go to the single Autorecovery instance, so every manager shares one
     * backup file.
     */
    public final File getBackupFile() {
        return Autorecovery.Instance().getBackupFile();
    }

    public final void setBackupFile(File backupFile) {
        Autorecovery.Instance().setBackupFile(backupFile);
    }

    /*
     This is the designer parent.  If it is null, then all output should be on pop-up windows.  If it is non-null
     then messages and errors should popup on this window.
     */
    private final RendererParent rendererParent;
    /**
     * Set true by the import path when a file must be saved in another format; otherwise changed
     * only through the setter.
     */
    private boolean needsSaving = false;

    public final void deleteBackupFile() {
        Autorecovery.Instance().deleteBackupFile();
    }

    public boolean isNeedsSaving() {
        return needsSaving;
    }

    public void setNeedsSaving(boolean needsSaving) {
        this.needsSaving = needsSaving;
    }
    /**
     * The file loadFile reads; it is null until set, and an import may swap it for a sibling .pda
     * path.
     */
    private File saveFile;

    public File getSaveFile() {
        return saveFile;
    }

    public void setSaveFile(File saveFile) {
        this.saveFile = saveFile;
    }
    /**
     * Tried in the order they were added; the first that accepts the file and yields an Assembly
     * wins.
     */
    private final List<IsExportableFileLoadStrategy> fileLoadStrategies;

    public void addIsExportableFileLoadStrategy(IsExportableFileLoadStrategy strategy) {
        fileLoadStrategies.add(strategy);
    }

    public DesignerFileManager(RendererParent rendererParent) {
        // saveFile starts null, so setSaveFile must be called before loadFile.
        saveFile = null;
        this.rendererParent = rendererParent;
        fileLoadStrategies = new ArrayList<>();
    }

    /**
     * Returns true once an Assembly is loaded, and shown when there is a renderer parent. Returns
     * false when no strategy produced one or the load threw a metal-info or DXF error. With no
     * renderer parent a bare JFrame is made only to own dialogs and cursors, and creating it
     * throws HeadlessException when no display is available.
     */
    public boolean loadFile() throws HeadlessException {
        // make sure we have a window to show the errors in
        Window window = (rendererParent == null) ? new JFrame() : rendererParent.getParentAwtWindow();

        Cursor oldCursor = window.getCursor();
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // saveFile must be non-null here; the name is kept in a local because the import path may
        // rename saveFile.
        String fileName = saveFile.getName();

        Logger.getInstance().addEntry("minor", "");
        Logger.getInstance().addEntry("minor", "== Loading File " + fileName + " ==");
        window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            Assembly assembly = actuallyLoadFile(fileName, window);
            if (assembly != null) {



                // Designs whose part number contains the three-piece marker are rebuilt on a fixed
                // template revision through convertAssembly before any upgrade.
                if (assembly.getPartnumber().contains("3 Piece")) {
                    final Assembly targetAssembly = FileReader.importTemplateByPartNumByRevNum("Rear Bend Rackmount Template", 5);
                    assembly = convertAssembly(assembly, targetAssembly);
                }

                if (Config.Instance().isMechanicalAdmin()) {
                    String versionString = "4.5.3 Jun09,16";

                    // Only admins see this warning, and only when the file records a non-empty
                    // version whose string differs from the build's own string.
                    if (assembly.getPdVersion() != null && !assembly.getPdVersion().isEmpty() && !assembly.getPdVersionString().equals(versionString)) {
                        DialogHelper.showMessageDialog(window, "This file was created with version " + assembly.getPdVersionString(), "old version warning", JOptionPane.INFORMATION_MESSAGE);
                    }
                }

                try {
                    // The upgrade result replaces the local reference, so every later step works
                    // on the upgraded tree.
                    assembly = (Assembly) PartUpgrader.upgradeRevisionFromTemplate(assembly);
                }
                catch (RevisionFailedException ex) {
                    String subMessage = "Please send your file to help@support.example and mention this message. You can continue to work with this file.";
                    String title = "File Revision Update Error";
                    DialogHelper.showMessageDialogWithSubMessage(window, ex.getMessage(), subMessage, title, JOptionPane.WARNING_MESSAGE, true, true);
                    // The file is read again from where it was loaded, as an import's save file is
                    // not written yet, and a converted design is converted again.
                    saveFile = new File(saveFile.getParentFile(), fileName);
                    assembly = actuallyLoadFile(fileName, window);  // recreate the file, we already messed up the objects.
                    // The reload repeats the three-piece conversion but not the upgrade, so a file
                    // that fails to upgrade goes on at its stored revision.
                    if (assembly.getPartnumber().contains("3 Piece")) {
                        assembly = convertAssembly(assembly, FileReader.importTemplateByPartNumByRevNum("Rear Bend Rackmount Template", 5));
                    }
                }

                // Only warns; loading continues whatever fonts are missing.
                checkAssemblyForMissingFonts(assembly, window);
                
                // Runs after the upgrade and conversion so part-number replacement and the
                // listener check act on the final tree.
                ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(assembly);
                assembly.getParser().checkListeners();
                // send the assembly to the renderer now that it has been loaded.
                if (rendererParent != null) {
                    displayAssembly(assembly, rendererParent);
                    window.setCursor(Cursor.getDefaultCursor());

                    // The title shows the full save path, which after an import is the new .pda
                    // path.
                    if (rendererParent instanceof JFrame) {
                        final JFrame framey = (JFrame) rendererParent;
                        framey.setTitle("Melrivel Designer - " + saveFile.toString());
                    }

                    // Kept inside the renderer-parent branch because the design checks open their
                    // dialog on that parent.
                    if (Config.Instance().isMechanicalAdmin()) {
                        runDesignChecksForTech(assembly);
                    }
                }
                window.setCursor(oldCursor);

                return true;
            }
            else {
                window.setCursor(oldCursor);
                Logger.getInstance().addEntry("debug", "Failed to open " + saveFile);
                DialogHelper.showMessageDialog(window, "Failed to open " + saveFile + " please send file to help@support.example and we will do our best to recover your file.", "File I/O Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        catch (BadMetalInfoException ex) {
            // For program admins the partly loaded design carried by the exception is still shown
            // before the error dialog, so it can be inspected.
            if (rendererParent != null) {
                rendererParent.getParentAwtWindow().setCursor(oldCursor);
                if (Config.Instance().isProgramAdmin()) {
                    final Part part = ex.getPartAfterLoad();
                    final Assembly assembly = part.getParentAssembly();
                    displayAssembly(assembly, rendererParent);

                    if (Config.Instance().isMechanicalAdmin()) {
                        runDesignChecksForTech(assembly);
                    }
                }
            }
            Logger.getInstance().addEntry("error", ex.getMessage());
            DialogHelper.showMessageDialog(window, ex.getMessage(), "File I/O MetalInfo Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (DXFUnsupportedEntityException ex) {
            window.setCursor(oldCursor);
            if (rendererParent != null) {
                rendererParent.getParentAwtWindow().setCursor(oldCursor);
                // As in the metal-info case, admins still see the assembly the DXF import produced
                // despite the unsupported entity.
                if (Config.Instance().isProgramAdmin()) {
                    final Assembly assembly = ex.getProblemAssembly();
                    displayAssembly(assembly, rendererParent);
                    if (Config.Instance().isMechanicalAdmin()) {
                        runDesignChecksForTech(assembly);
                    }
                }

            }
            Logger.getInstance().addEntry("error", ex.getMessage());
            DialogHelper.showMessageDialog(window, ex.getMessage(), "DXF Import Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
}

    /**
     * Copies each template parameter formula from the original onto the same-labelled parameter of
     * the target. It then runs the part-number visitor and listener check on the target and stamps
     * the current file version. Face features are moved across by matching face names, and the
     * target is returned. It assumes every template label of the target is also found in the
     * original.
     */
    public Assembly convertAssembly(Assembly originalAssembly, Assembly targetAssembly) {

        for (Parameter p : targetAssembly.getParser().getParameterSet().getTemplateParams()) {
            p.setFormula(originalAssembly.getParser().getParameterSet().getTemplateParamByName(p.getLabel()).getFormula());
        }

        ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(targetAssembly);
        targetAssembly.getParser().checkListeners();
        targetAssembly.addPdVersionStringWithDate(Constants.PDFileVersionStr);

        Map<String, String> faceMap = new HashMap<>();

        dropLabel = "Drop This Face";
        // Every original face first maps to the drop label, and a target face whose display name
        // matches ignoring case overrides it; with several matches the last wins. For example,
        // original Front and Lid against target FRONT give Front to FRONT and Lid to the drop
        // label. Original faces with equal display names share one entry.
        for (Face face : ThingInterrogator.getPickableFaces(originalAssembly)) { // build the face map
            faceMap.put(face.getDisplayName(), dropLabel);
            for (Face newFace : ThingInterrogator.getPickableFaces(targetAssembly)) {
                if (newFace.getDisplayName().equalsIgnoreCase(face.getDisplayName())) {
                    faceMap.put(face.getDisplayName(), newFace.getDisplayName());
                }
            }
        }

        for (Map.Entry<String, String> faceEntry : faceMap.entrySet()) {
            // Each mapping becomes one transfer that keeps feature locations, run from the
            // original face to the named target face or to the drop label, in HashMap order.
            FaceFeatureTransferModification mod = new FaceFeatureTransferModification(1,
                    faceEntry.getKey(), faceEntry.getValue(), null, false);
            mod.setPreserveLocations(true);
            mod.modify(originalAssembly, targetAssembly);
        }

        return targetAssembly;
    }

    /**
     * Only a JDesigner parent has a file bar to rebuild; other parents are left alone.
     */
    private static void updateDesignerFileBar(RendererParent rendererParent) {
        if (rendererParent instanceof JDesigner) {
            ((JDesigner)rendererParent).getFileBar().reBuildFileBar();
        }
    }

    /**
     * Shows an assembly in the parent's renderer, replacing whatever was shown. Clearing the
     * shared VBO handlers and solid bounds first drops those of the previous design. The
     * first-render visitor then prepares the tree with the renderer's draw options before it is
     * handed over.
     */
    public static void displayAssembly(Assembly assembly, RendererParent rendererParent) {
        Long startTime = new Date().getTime();
        VBOManager.getInstance().deleteAllHandlers();
        SolidBoundaryManager.getInstance().deleteAllBounds();
        Editor3D editor3D = rendererParent.getEditor3D();
        final Renderer3D renderer = rendererParent.getRenderer();

        BeforeRenderingFirstTimeVisitor.performOn(assembly, true, renderer.getGLDrawOptions());

        // The shown root is placed by an AbsolutePlace holding its view, which the renderer and
        // its decorations read; a design built in code or read without one gets it here.
        assembly.setView3D(assembly.getView3D());
        assembly.regenerateSnapPts3D();

        // With a 3D editor the assembly goes through it and pending drag-and-drop items are
        // cleared; otherwise it goes straight to the renderer.
        if (editor3D != null) {

            editor3D.setThing3DToRender(assembly);
            GLGraphicsManager.getInstance().clearDndItems();

        }
        else {
            renderer.setThingToRender(assembly);
        }

        renderer.invalidateQuietly();
        renderer.redisplay();
        updateDesignerFileBar(rendererParent);
        Long delta = new Date().getTime() - startTime;
        // Only displays slower than two seconds are logged, e.g. a 2500 ms display adds one debug
        // entry.
        if (delta > 2000) {
            Logger.getInstance().addEntry("debug", "slow display, took " + delta + " ms to display assembly " + assembly.getName());
        }
    }

    /**
     * Runs the flats boundary check on every CUTOUT-path 2D item of every face, collecting all
     * findings in one results object, then shows them on the renderer parent; rendererParent must
     * be non-null.
     */
    private void runDesignChecksForTech(Assembly assembly) {
        DesignCheckResults designCheckResults = new DesignCheckResults();

        for (Face f : ThingInterrogator.getFaces(assembly)) {

            FaceFlatsBoundaryChecker checker = new FaceFlatsBoundaryChecker(f.getFlats(), true);
            List<Thing2D> cutouts = ListHelpers.asArrayList(Thing2DByPathTypeCollector.getThing2Ds(f.getFlats(), Thing2D.PATH_TYPE.CUTOUT));

            for (Thing2D cutout : cutouts) {

                checker.checkThing2D(cutout, designCheckResults);
            }

        }

        HelperDialogs.viewDesignCheckInfoAndDecide(rendererParent.getParentAwtWindow(), rendererParent, designCheckResults);
    }

    /**
     * Returns the first Assembly produced by a strategy that accepts saveFile, or null when none
     * does. A strategy that accepts but fails, by returning null or a non-Assembly or by reporting
     * a load error, lets the next one try. Metal-info and DXF errors propagate to loadFile.
     */
    private Assembly actuallyLoadFile(String fileName, Window window) throws BadMetalInfoException, DXFUnsupportedEntityException {
        // Load it into a new Assembly

        Assembly assembly = null;
        for (IsExportableFileLoadStrategy strategy : fileLoadStrategies) {
            if (strategy.canLoadFile(saveFile)) {
                // assembly is still null here, since the loop stops at the first non-null result,
                // so a failed attempt hands null back.
                assembly = tryFileLoadStrategy(strategy, assembly, fileName, window);
            }
            if (assembly != null) {
                break;
            }
        }

        return assembly;
    }

    /**
     * Returns the loaded Assembly, or the assembly passed in when the strategy fails or yields
     * something other than an Assembly.
     */
    private Assembly tryFileLoadStrategy(IsExportableFileLoadStrategy strategy, Assembly assembly, String fileName, Window window) throws BadMetalInfoException, DXFUnsupportedEntityException {
        try {
            IsExportable exportable = strategy.loadFile(saveFile);
            if (exportable != null && exportable instanceof Assembly) {
                assembly = (Assembly) exportable;
                if (strategy.needsSavingAfterImport()) { // File needs to be saved as another type
                    // Example: panel.dxf becomes panel.pda in the same folder; only this method's
                    // copy of fileName changes, so the caller keeps the original name.
                    fileName = fileName.substring(0, fileName.lastIndexOf('.'));
                    saveFile = new File(saveFile.getParentFile(), fileName + ".pda");
                    setNeedsSaving(true);
                }
            }
        }
        catch (FileLoadException ex) {
            // A load error is logged and shown, then the passed-in value goes back so later
            // strategies get their turn.
            Logger.getInstance().addEntry("debug", ex.getLogMessage());
            DialogHelper.showMessageDialog(window, ex.getMessage(), "File I/O Error", JOptionPane.ERROR_MESSAGE);
        }
        catch (BadFormulaException ex) {
            // Formula errors are only logged, with no dialog.
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
        return assembly;
    }

    /**
     * Shows at most one dialog, listing each unsupported font family once as an HTML bullet list;
     * nothing appears when every family is supported or there is no text. E.g. two texts in one
     * missing family and one in another give a two-item list, in HashSet order.
     */
    public static void checkAssemblyForMissingFonts(Assembly assembly, Window window) {
        Set<Text2D> text2Ds = Class2DCollector.getThing2DsByClassIn(assembly, Text2D.class);
        Set<String> missingFonts = new HashSet<>();
        for (Text2D text2D : text2Ds) {
            if (!FontFamilyMap.fontSupported(text2D.getFontFamily())) {
                missingFonts.add(text2D.getFontFamily());
            }
        }

        if (!missingFonts.isEmpty()) {
            StringBuilder labelStr = new StringBuilder("<html>The following fonts are missing from this computer:<ul>");
            for (String s : missingFonts) {
                labelStr.append("<li>").append(s).append("</li>");
            }
            labelStr.append("</ul></html>");
            DialogHelper.showMessageDialog(window, labelStr.toString(), "Missing Fonts", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Set by setupLogger and read by startupLoggers to build the current log file path.
     */
    private static String logFileBasePath;
    private static String logFileBaseName;
    /**
     * Assigned in convertAssembly and used there as the target name for faces with no match.
     */
    private static String dropLabel;

    public static void setupLogger() {
        // JDesigner.setHomeDir runs before DataDirs.getDataDir is read, and the base name is
        // debug.
        JDesigner.setHomeDir();
        setupLogger(DataDirs.getDataDir(), "debug");
    }

    /**
     * Stores the base path and name, rotates old logs, registers the log levels, attaches the file
     * writer and writes a startup banner.
     */
    public static void setupLogger(String logFileBasePath, String logFileBaseName) {
        DesignerFileManager.logFileBasePath = logFileBasePath;
        DesignerFileManager.logFileBaseName = logFileBaseName;

        try {
            // Check for the DataDir Directory
            File fileBase = new File(logFileBasePath);
            if (!fileBase.exists()) {
                fileBase.mkdirs();
            }

            // current log file should be zero
            File tF1 = new File(logFileBasePath, logFileBaseName + ".log");
            if (tF1.exists()) {
                tF1.renameTo(new File(logFileBasePath, logFileBaseName + ".0.log"));
            }
            // delete old file.
            tF1 = new File(logFileBasePath, logFileBaseName + ".9.log");
            if (tF1.exists()) {
                tF1.delete();
            }
            // shift the remaining logs up by one
            for (int i = 9; --i >= 0;) {
                tF1 = new File(logFileBasePath, logFileBaseName + "." + Integer.toString(i) + ".log");
                if (tF1.exists()) {
                    tF1.renameTo(new File(logFileBasePath, logFileBaseName + "." + Integer.toString(i + 1) + ".log"));
                }
            }
            // tF1 now points at the .0.log path, which is removed if still present so the new
            // session starts that file fresh.
            tF1.delete();

        }
        catch (SecurityException sex) {
            DialogHelper.showMessageDialog(null, "There is an error writing log files to your home directory", "data access error", JOptionPane.ERROR_MESSAGE);
        }
        catch (java.lang.NullPointerException npex) {
            DialogHelper.showMessageDialog(null, "Null Pointer Error setting up log file rotation", "data access error", JOptionPane.ERROR_MESSAGE);
        }


        // setup logger log levels.
        Logger logger = Logger.getInstance();
        // Levels are registered before startupLoggers attaches the writer to them.
        logger.addLogLevel("error");
        logger.addLogLevel("minor");
        logger.addLogLevel("silly");
        logger.addLogLevel("timing");
        logger.addLogLevel("debug");

        startupLoggers(logger);
        Calendar cal = Calendar.getInstance(); // creates calendar
        SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");

        // Display build info on startup
        logger.addEntry("debug", "");
        logger.addEntry("debug", "===============================");
        logger.addEntry("debug", String.format("==== JDesigner version %s - %s ====", "4.5.3", "Jun09,16"));
        logger.addEntry("debug", String.format("==   git branch %s   ==", "50447f2c2c267ed6efd0b924295ef07d48072f30"));
        logger.addEntry("debug", String.format("==    Start at %s   ==", df.format(cal.getTime())));
        logger.addEntry("debug", String.format("Os: %s arch: %s version: %s", System.getProperty("os.name"), System.getProperty("os.arch"), System.getProperty("os.version")));
        logger.addEntry("debug", String.format("Default Encoding: " + Charset.defaultCharset()));

        final Runtime runtime = java.lang.Runtime.getRuntime();
        final int mb = 1024 * 1024;

        // Integer division by 1024*1024, so 536870912 bytes shows as 512MB.
        Logger.getInstance().addEntry("debug", "Total Memory: " + runtime.totalMemory() / mb + "MB" + " Free Memory: " + runtime.freeMemory() / mb + "MB" + " Max Memory: " + runtime.maxMemory() / mb + "MB");
        Logger.getInstance().addEntry("debug", "available processors: " + runtime.availableProcessors());

        logger.addEntry("debug", "");

        logger.addEntry("silly", "Converting Inches to Points using dpi: " + Constants.ScreenResolution);
        logger.addEntry("debug", "");

    }

    /**
     * One writer on base.0.log serves error, debug, minor and silly, while timing gets none here.
     * It relies on the static path fields, so setupLogger must have set them first.
     */
    public static void startupLoggers(Logger logger) {
        AbstractLogWriter writer = new FileWriter(true, new File(logFileBasePath, logFileBaseName + ".0.log").getPath());

        logger.addLogWriterToLogLevel(writer, "error");

        logger.addLogWriterToLogLevel(writer, "debug");
        logger.addLogWriterToLogLevel(writer, "minor");
        logger.addLogWriterToLogLevel(writer, "silly");
    }

}
