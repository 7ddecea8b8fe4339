/*
 * Provides static helpers used across the program for file choosers, text and YAML reading and
 * writing, Base64 conversion, byte-array I/O, loading classpath images and opening a PDF in the
 * desktop viewer. The two chooser builders read Config to decide whether to start at the
 * remembered path. Some helpers log a failure through Logger and return a default value, namely
 * isXMLFile, readFileAsString and openPDFFileInViewer. The others pass IOException and YAML errors
 * on to the caller.
 */
package com.melrivel.io;

import com.google.common.io.Files;
import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;

import java.awt.Desktop;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.parser.ParserException;
import org.yaml.snakeyaml.reader.ReaderException;

public final class FileHelpers {

    public static JFileChooser getDirectoryFileChooserInFilePath() {
        JFileChooser fileChooser;
        // The chooser starts at the remembered path only when remembering is on and a path is
        // stored; otherwise it uses the platform's default directory.
        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        } else {
            fileChooser = new JFileChooser();
        }
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    public static JFileChooser getFileChooserInFilePath(String fileName) {
        JFileChooser fileChooser;
        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            // The remembered path is treated as a file, so the chooser opens in its folder. For
            // example, with /a/b/c.txt and fileName "x", it opens /a/b and preselects /a/b/x.
            File dir = new File(Config.Instance().getLastFilePath()).getParentFile();
            fileChooser = new JFileChooser(dir);
            fileChooser.setSelectedFile(new File(dir, fileName));
        } else {
            // With no remembered path, the file name itself is passed as the starting directory
            // path, and the same name is preselected.
            fileChooser = new JFileChooser(fileName);
            fileChooser.setSelectedFile(new File(fileName));
        }
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        return fileChooser;
    }

    public static boolean isXMLFile(File file) {
        // The check looks at the first 10 characters, read with the platform default charset. A
        // file shorter than 10 characters is rejected.
        try (BufferedReader in = new BufferedReader(new FileReader(file), 10)) {
            char header[] = new char[10];
            if (in.read(header, 0, 10) != 10) {
                return false;
            }
            String headerString = new String(header);
            headerString = headerString.toLowerCase();
            // Lowercasing lets a header such as "<?XML vers" match, and a short prefix such as a
            // space or byte-order mark still leaves "<?xml" inside the 10 characters.
            return headerString.contains("<?xml");
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "unable to read file " + file.getPath());
            return false;
        }
    }

    public static String readFileAsString(File file) {
        try {
            FileInputStream is = new FileInputStream(file);
            String inputFile = IOUtils.toString(is, Charsets.UTF_8);
            IOUtils.closeQuietly(is);
            return inputFile;
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "Unable to read file " + file.getPath());
            Logger.getInstance().addEntry("minor", ex.getMessage());
            // An empty string is returned on failure, so callers cannot tell an unreadable file
            // from an empty one.
            return "";

        }
    }

    public static Map<String, Object> readYAMLFile(File file) throws FileNotFoundException, ReaderException, ParserException {
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            return readYAMLStream(fileInputStream);
        } finally {
            // The stream is closed even when parsing throws; only a failure to open the file
            // escapes before the try block.
            IOUtils.closeQuietly(fileInputStream);
        }
    }

    public static Map<String, Object> readYAMLStream(InputStream inputStream) {
        Map<String, Object> data = new HashMap<String, Object>();

        // This constructor builds only standard YAML types such as maps, lists and scalars, never
        // arbitrary Java classes.
        Yaml yaml = new Yaml(new SafeConstructor());
        InputStreamReader isReader = new InputStreamReader(inputStream, Charsets.UTF_8);
        Iterable<Object> doc = yaml.loadAll(isReader);
        Iterator<Object> docIterator = doc.iterator();
        // only the first document is used
        if (docIterator.hasNext()) {
            // An input with no documents returns the empty HashMap. A first document that is not a
            // mapping throws ClassCastException here.
            data = (Map<String, Object>) docIterator.next();
        }
        return data;
    }

    public static void writeYAMLMapToFile(File file, Map data, String header) throws FileNotFoundException, IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);
        BufferedWriter writer = new BufferedWriter(outputStreamWriter);

        DumperOptions options = new DumperOptions();
        // Turning off explicit start and end leaves no "---" or "..." markers around the dumped
        // content.
        options.setExplicitStart(false);
        options.setExplicitEnd(false);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.AUTO);

        Yaml yaml = new Yaml(options);

        // The header is written verbatim as its own line before the YAML, so any comment markers
        // it needs must already be in the string.
        writer.write(header + Constants.eol);
        yaml.dump(data, writer);

        writer.close();
        outputStreamWriter.close();
        fileOutputStream.close();
    }

    public static String readFileToString(String path, Charset encoding)
            throws IOException {
        // The whole file is read into memory and then decoded with the caller's charset.
        byte[] encoded = Files.toByteArray(new File(path));
        return new String(encoded, encoding);
    }

    public static String encodeFileToBase64Binary(File file) throws IOException {

        byte[] bytes = loadFileAsByteArray(file);
        // The single-argument encodeBase64 produces one unbroken line, with no line-wrapping.
        byte[] encoded = Base64.encodeBase64(bytes);
        String encodedString = new String(encoded);

        return encodedString;
    }

    public static byte[] decodeBase64String(String encodeString) throws UnsupportedEncodingException {
        byte[] encoded1 = encodeString.getBytes("UTF-8");
        return Base64.decodeBase64(encoded1);
    }

    public static void writeByteArrayFile(File file, byte decoded[]) throws FileNotFoundException, IOException {
        FileOutputStream output = new FileOutputStream(file);
        IOUtils.write(decoded, output);
        output.close();
    }

    /**
     * An empty file gives a zero-length array, and the read loop is skipped.
     */
    public static byte[] loadFileAsByteArray(File file) throws IOException {
        InputStream is = new FileInputStream(file);

        // Get the size of the file
        long length = file.length();

        if (length > Integer.MAX_VALUE) {
            // An oversized length is only logged; the method carries on and casts the length to
            // int.
            Logger.getInstance().addEntry("silly", "File to large");
            // File is too large
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int) length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // A single read may return fewer bytes than asked, so the loop keeps reading until the
        // array is full or read returns -1. For example, a 10-byte file read as 6 and then 4 bytes
        // ends with offset 10.
        while (offset < bytes.length
                && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            // This is reached when the stream ends before file.length() bytes arrive, for example
            // if the file shrank after its length was taken.
            throw new IOException("Could not completely read file " + file.getName());
        }

        // Close the input stream and return bytes
        is.close();
        return bytes;
    }

    public static Image loadImageFromPath(String path) throws IOException {
        // The path is looked up as a classpath resource through the context class loader, not on
        // the file system. A missing resource gives a null stream, and ImageIO.read rejects that
        // with IllegalArgumentException.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        InputStream is = classLoader.getResourceAsStream(path);
        return ImageIO.read(is);
    }

    public static void writeBase64EcodedString(File file, String encodedFile) throws IOException {
        // This reverses encodeFileToBase64Binary. Any existing file at the target is overwritten.
        byte[] bytes = decodeBase64String(encodedFile);
        writeByteArrayFile(file, bytes);
    }

    public static void openPDFFileInViewer(File pdfFile, boolean popupPDF) {
        // Without desktop support nothing happens, and errors from browsing are only logged at
        // debug level.
        if (Desktop.isDesktopSupported()) {
            Desktop desktop = Desktop.getDesktop();
            try {
                desktop.browse(new URI(pdfFile.toURI().toString().replace("file:////", "file://")));
            } catch (IOException e) {
                Logger.getInstance().addEntry("debug", e.getMessage());
            } catch (IllegalArgumentException ex) {
                Logger.getInstance().addEntry("debug", ex.getMessage());
            } catch (URISyntaxException ex) {
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }
    }
}
