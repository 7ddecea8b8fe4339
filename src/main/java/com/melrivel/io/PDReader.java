/*
 * Loads assembly files with the "pda" extension into IsExportable objects, reading each file as
 * either XML or YAML. loadFile checks the file and then calls parsePD(File). That method sends XML
 * to PDReader_v6.importItem through a DocumentBuilder with external entities and DTD loading
 * turned off, and sends YAML to processYAMLStream. processYAMLStream reads a map and hands it to
 * processYAMLMap, which builds an object from the map's root key. The summary paths pass
 * summary=true, and parsePDString and parseYAMLString do the same work on in-memory text. Most
 * entry points log a failure and return null instead of throwing, and parsePD and parsePDString
 * run conversionsAfterImport on any Thing they produce.
 */
package com.melrivel.io;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFImportReturnObject;
import com.melrivel.io.dxf.DXFReader;
import com.melrivel.io.legacy.PDReader_v6;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.thing2d.AutoProfileFootprint;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.FileFilters.PDFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer.EventQueueProxy;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.yaml.snakeyaml.parser.ParserException;
import org.yaml.snakeyaml.reader.ReaderException;

/**
 * Acts as a load strategy: callers read the extensions and filter descriptions, test a file with
 * canLoadFile, and then call loadFile.
 */
public class PDReader implements IsExportableFileLoadStrategy {

    /**
     * Holds only the lowercase entry "pda", and both getters return these static sets themselves
     * rather than copies. Lookups against the set are case-sensitive.
     */
    private static final Set<String> extensions;
    /**
     * Label text for the file-type filter, returned by getFileFilterDescriptions.
     */
    private static final Set<String> descriptions;

    // extension handled by this and descriptions of the main file type
    static {
        extensions = new HashSet<>();
        extensions.add("pda");

        descriptions = new HashSet<>();
        descriptions.add("Melrivel Designer Assembly Files (*.PDA)");

    }

    @Override
    public Set<String> getExtensions() {
        return extensions;
    }

    @Override
    public Set<String> getFileFilterDescriptions() {
        return descriptions;
    }

    @Override
    public boolean needsSavingAfterImport() {
        // Always false, so files read by this loader are never flagged as needing a save after
        // import.
        return false;
    }

    @Override
    public boolean canLoadFile(File file) {
        // Whether "PDA" matches depends on the case StringHelpers.getExtension returns, because
        // HashSet.contains compares strings exactly.
        String extension = StringHelpers.getExtension(file);
        return extensions.contains(extension);
    }

    @Override
    public IsExportable loadFile(File file) throws FileLoadException {
        // The extension is checked before existence, so a missing file with the wrong extension is
        // reported as the wrong type. Both checks pass the same text as both message arguments.
        if (canLoadFile(file) == false) {
            String message = "tried to load a file this loader was not designed for: " + file.getPath();
            throw new FileLoadException(file, message, message);
        }
        
        if(file.exists() == false || file.isFile() == false) {
            String message = "file " + file.getPath() + " is not a file or does not exist";
            throw new FileLoadException(file, message, message);
        }
        
        IsExportable isExportable = null;
        // parsePD logs its failures and returns null, so loadFile can still return null after both
        // checks pass.
        isExportable = parsePD(file);
        return isExportable;

    }
    
    public static IsExportable parsePD(String fileName) {

        // A null name is logged and gives null instead of building a File from it.
        if (fileName != null) {
            File pdaFile = new File(fileName);
            return parsePD(pdaFile);
        } else {
            Logger.getInstance().addEntry("minor", "asked for null fileName");
            return null;
        }

    }
    
    /**
     * Makes a file tree summary item if possible
     * @param pdaFile the File to check
     * @param parentCategory the category to add that file tree item to
     * @param db the document builder for XML files
     * @return A file tree item (before assigning an owner) if successful, otherwise null
     */
    public static FileTreeItem parsePDSummary(File pdaFile, FileTreeCategory parentCategory, DocumentBuilder db) {
        // Each call makes a fresh Parser. The DocumentBuilder comes from the caller, so one
        // builder can be reused across many files when a tree is filled.
        Parser parser = new Parser();
        IsExportable exportable = null;
        if (pdaFile.exists() && pdaFile.isFile()) {
            if (FileHelpers.isXMLFile(pdaFile)) {
                Document doc = null;
                try {
                    doc = db.parse(pdaFile);
                    if (doc != null) {
                        try {
                            // Any exception from the summary import, including
                            // NullPointerException, turns into a logged null result for this file
                            // only.
                            exportable = PDReader_v6.importSummaryItem(doc, parser);
                        } catch (Exception e) { // this catches null pointer exceptions too
                            Logger.getInstance().addEntry("minor","unable to import file "+pdaFile.getPath());
                            return null;
                        }
                    }
                } catch (SAXException e) {
                    Logger.getInstance().addEntry("minor", "Syntax error in file "+pdaFile.getName());
                    return null;
                } catch (IOException e) {
                    Logger.getInstance().addEntry("minor", "Couldn't Read file "+pdaFile.getName());
                    return null;
                }

            } else { // it's a YAML file
                // Only NullPointerException is caught here, because importYAMLSummaryItem already
                // logs and absorbs the other exceptions and returns null.
                try{
                    exportable = importYAMLSummaryItem(pdaFile);
                } catch(NullPointerException ex){
                    Logger.getInstance().addEntry("minor","null pointer importing "+pdaFile.getPath());
                }
            }
            if (exportable != null)  {
                // The item is built with its revision copied from the exportable's revision
                // manager. It is marked unaltered because it matches what is on disk.
                FileTreeItem newItem = new FileTreeItem(parentCategory, exportable, true);
                newItem.setRevision(exportable.getRevisionManager().getRevision());
                newItem.setAltered(false);
                return newItem;
            } else {
                Logger.getInstance().addEntry("minor", String.format("File %s did not contain a valid part.", pdaFile.getPath()));
            }
        }
        else {
            Logger.getInstance().addEntry("minor", String.format("File %1$s does not exist.", pdaFile.getPath()));
        }
        return null;

    }
    
    public static IsExportable importYAMLSummaryItem(File pdaFile) {
        try {
            InputStream input = new FileInputStream(pdaFile);
            // summary=true with a null parent parser. processYAMLMap makes a new Parser for the 2D
            // types, while Assembly and Part receive the null.
            IsExportable exportable = processYAMLStream(input, true,null);
            input.close(); // release the port back to the OS

            return exportable;

        } catch (ReaderException re) {
            Logger.getInstance().addEntry("debug", "got bad YAML character reading " + pdaFile.getPath());
            Logger.getInstance().addEntry("debug", "exception: " + re.getMessage());
        } catch (ParserException pe) {
            Logger.getInstance().addEntry("debug", "Bad YAML File" + pdaFile.getPath());
            Logger.getInstance().addEntry("debug", pe.getMessage());
            Logger.getInstance().addEntry("debug", pe.getContextMark().toString());
        } catch (FileNotFoundException ex) {
            Logger.getInstance().addEntry("minor", "file not found: " + pdaFile.getPath());
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "error reading file: " + pdaFile.getPath());
        } catch (Exception ex) {
            Logger.getInstance().addEntry("error", "Got an exception of type " + ex.getClass().getName() + " reading file " + pdaFile.getName());
            Logger.getInstance().addEntry("error", ex.getMessage());
            // Unexpected exception types are logged as errors and their stack traces written out,
            // unlike the debug-level YAML errors above.
            EventQueueProxy.writeEventWithStacktraceToFile(ex, ex.getClass().getName());

        }

        return null;
    }
    
    /*
     * Reads a yaml stream, then passes it off to the other methods
     * summary is whether only a summary part should be loaded
     */
    public static IsExportable processYAMLStream(InputStream input, boolean summary, Parser parentParser) throws ReaderException, ParserException {
        Map<String, ? extends Object> map = FileHelpers.readYAMLStream(input);
        // Any ReaderException or ParserException from reading goes straight to the caller, which
        // chooses how to log it.
        return processYAMLMap(map, summary, parentParser);
    }
    
    /*
     * Reads PD elements based off the yaml mapping 
     */
    public static IsExportable processYAMLMap(Map<String, ? extends Object> data, boolean summary, Parser parentParser) throws ReaderException, ParserException {
        Assembly tempAssy;
        Part tempPart;
        Footprint tempFootprint;
        Sweep tempSweep;
        Screw tempScrew;
        PEM tempPEM;
        Thing2D tempThing2D;

        // Only the 2D, PEM, Screw, Footprint and Sweep branches use this never-null parser. The
        // Assembly, Part and Parser branches pass parentParser as given, which may be null.
        Parser parser = parentParser;
        if(parser == null) {
            parser = new Parser();
        }
        
        // The data Map should have one key that indicates the type of object and
        // then the rest of the children are XML like    
        Map<String, Object> mainMap;
        IsExportable exportable;
        
        // check if empty because data may have gotten built from a blank file
        if (data.isEmpty()) {
            Logger.getInstance().addEntry("error", "YAML file did not read properly or was empty");
            return null;
        } else if (data.containsKey("Assembly")) {
            mainMap = (Map<String, Object>) data.get("Assembly");
            tempAssy = Assembly.importYAML(null, mainMap, parentParser, summary);
            exportable = tempAssy;
        } else if (data.containsKey("Part")) {
            mainMap = (Map<String, Object>) data.get("Part");
            tempPart = Part.importYAML(null, mainMap, parentParser, summary);
            exportable = tempPart;
        } else if (data.containsKey("Thing2D")) {
            mainMap = (Map<String, Object>) data.get("Thing2D");
            tempThing2D = Thing2D.importYAML(mainMap, parser, summary);
            exportable = tempThing2D;
        } else if (data.containsKey("PEM")) {
            mainMap = (Map<String, Object>) data.get("PEM");
            tempPEM = PEM.importYAML(mainMap, parser);
            exportable = tempPEM;
        } else if (data.containsKey("Screw")) {
            mainMap = (Map<String, Object>) data.get("Screw");
            tempScrew = Screw.importYAML(mainMap, parser);
            exportable = tempScrew;
        } else if (data.containsKey("Footprint")) {
            // need to decide if the footprint is auto or drawn from the version and verified
            mainMap = (Map<String, Object>) data.get("Footprint");
            // version is parsed as a double from its text form, and verified is true only when its
            // text equals "true" ignoring case, so "TRUE" counts and "yes" does not. A missing
            // entry makes toString throw NullPointerException, which goes to the caller.
            double fileVersion = Double.parseDouble(mainMap.get("version").toString());
            boolean verified = mainMap.get("verified").toString().equalsIgnoreCase("true");
            // An auto profile footprint is chosen when isFootprintAuto says so or Attachment2Ds is
            // missing or empty. A drawn Footprint needs a non-auto version or verified pair and at
            // least one attachment. The cast runs only after containsKey succeeds, because of
            // short-circuit evaluation.
            if ( Footprint.isFootprintAuto(fileVersion, verified) || !mainMap.containsKey("Attachment2Ds") || ((List<Object>)mainMap.get("Attachment2Ds")).isEmpty()){
                tempFootprint = AutoProfileFootprint.importYAML(mainMap, parser, summary);
            } else {
                tempFootprint = Footprint.importYAML(mainMap, parser, summary);
            }
            exportable = tempFootprint;
        } else if (data.containsKey("Sweep")) {
            mainMap = (Map<String, Object>) data.get("Sweep");
            tempSweep = Sweep.importYAML(null, mainMap, parser, summary);
            exportable = tempSweep;
        } else if (data.containsKey("Parser")) {
            mainMap = (Map<String, Object>) data.get("Parser");
            // A Parser root returns the imported Parser itself as the exportable.
            Parser importedParser = Parser.importYAML(mainMap, parentParser);
            exportable = importedParser;
        } else {
            // The whole map is logged so the unrecognised root key can be seen.
            Logger.getInstance().addEntry("debug", "Did not find anything to import in YAML stream" + data.toString());
            exportable = null;
        }

        return exportable;
    }

    /**
     * reads only a map for a Parser object
     */
    public static Parser processYAMLParserStream(InputStream input) throws ReaderException {
        Parser importedParser;
        Map<String, Object> mainMap;
        // Only a "Parser" root is accepted, and it is imported with no parent. Any other root
        // gives null with a debug entry.
        Map<String, Object> data = FileHelpers.readYAMLStream(input);

        if (data.isEmpty() == false) {
            if (data.containsKey("Parser")) {
                mainMap = (Map<String, Object>) data.get("Parser");
                importedParser = Parser.importYAML(mainMap, null);
            } else {
                Logger.getInstance().addEntry("debug", "Did not find anything to import in YAML stream" + data.toString());
                importedParser = null;
            }
        } else {
            // An empty map means the stream had no root, which is logged as an error.
            Logger.getInstance().addEntry("error", "YAML file missing a root element");
            return null;
        }
        return importedParser;
    }


    /**
     * Reads PDFiles loads into appropriate container and returns it
     */
    public static IsExportable parsePD(File pdaFile) {
        Parser parser;
        Document doc;

        DocumentBuilderFactory dbf;
        DocumentBuilder db;

        IsExportable exportable = null;

        // The format test runs before the existence check, and only the XML branch checks
        // existence. A missing YAML file shows up as FileNotFoundException when the stream is
        // opened.
        if (FileHelpers.isXMLFile(pdaFile)) {
            Logger.getInstance().addEntry("silly", "loading XML file " + pdaFile);

            parser = new Parser();

            if (pdaFile.exists() && pdaFile.isFile()) {
                // A new factory is made for each call, and its features are set before
                // newDocumentBuilder so the builder is created with them. If a feature is
                // unsupported, ParserConfigurationException skips parsing and the result stays
                // null.
                dbf = DocumentBuilderFactory.newInstance();
                try {
                    // do not resolve external entities or DTDs from the file
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    dbf.setExpandEntityReferences(false);
                    db = dbf.newDocumentBuilder();
                    doc = db.parse(pdaFile);
                    // Unlike the summary path, a runtime exception from importItem is not caught
                    // here and goes to the caller.
                    exportable = PDReader_v6.importItem(doc, parser);
                } catch (ParserConfigurationException e) {
                    Logger.getInstance().addEntry("minor", "parser not configured properly!");
                    Logger.getInstance().addEntry("minor", e.getMessage());
                } catch (SAXException e) {
                    Logger.getInstance().addEntry("minor", "SAX exception (syntax error)");
                    Logger.getInstance().addEntry("minor", e.getMessage());
                } catch (IOException e) {
                    Logger.getInstance().addEntry("minor", "Couldn't Read file " + pdaFile.getName());
                    Logger.getInstance().addEntry("minor", e.getMessage());
                }
            } else {
                Logger.getInstance().addEntry("minor", String.format("File %1$s does not exist.", pdaFile.getPath()));
            }

        } else { // it's a YAML file
            Logger.getInstance().addEntry("silly", "Loading YAML File " + pdaFile);
            try {
                // Opening the stream sits in the outer try, and parsing sits in the inner try.
                // Every parse failure is therefore caught before close, so the stream is released
                // after a bad file too.
                InputStream input = new FileInputStream(pdaFile);

                try {
                    exportable = processYAMLStream(input, false, null);
                } catch (ReaderException re) {
                    Logger.getInstance().addEntry("debug", "got bad YAML character reading " + pdaFile.getPath());
                    Logger.getInstance().addEntry("debug", re.getMessage());
                } catch (ParserException pe) {
                    Logger.getInstance().addEntry("debug", "Bad YAML File" + pdaFile.getPath());
                    Logger.getInstance().addEntry("debug", pe.getMessage());
                    Logger.getInstance().addEntry("debug", pe.getContextMark().toString());
                } catch (NullPointerException ex) {
                    Logger.getInstance().addEntry("debug", "Bad Yaml File " + pdaFile.getPath());
                    EventQueueProxy.writeEventWithStacktraceToFile(ex, "Null Pointer Exception");
                } catch (Exception ex) {
                    Logger.getInstance().addEntry("debug", "Bad YAML File " + pdaFile.getPath());
                    Logger.getInstance().addEntry("debug", ex.getMessage());

                    EventQueueProxy.writeEventWithStacktraceToFile(ex, ex.getClass().getName());
                }
                input.close(); // release the port back to the OS

            } catch (FileNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "file not found: " + pdaFile.getPath());
            } catch (IOException ex) {
                // This catch also covers an IOException thrown by close after a successful parse.
                // In that case the exportable is kept and only the trace is written.
                EventQueueProxy.writeEventWithStacktraceToFile(ex, "Got an exception of type " + ex.getClass().getName() + " reading file " + pdaFile.getName());

            }
        }


        // A null result is logged once here, whichever branch failed. Things then get
        // conversionsAfterImport, and other exportables are returned without that step.
        if (exportable == null) {
            Logger.getInstance().addEntry("minor", String.format("File %s did not contain a valid part.", pdaFile.getPath()));
        } else if(exportable instanceof Thing) {
            ((Thing) exportable).conversionsAfterImport();
        }

        return exportable;

    }
    
    /**
     * Attempts to read a Thing2D, Part, or Assembly from a string
     *
     * @param YAMLString the string to read in
     * @return IsExportable from string or null
     */
    public static IsExportable parseYAMLStringSummary(String YAMLString) {
        IsExportable exportable;

        // A null string is logged as "string [null]" and gives null.
        if (YAMLString != null) {
            try {
                // getBytes with a charset name declares UnsupportedEncodingException, an
                // IOException, which the IOException catch below handles.
                InputStream stream = new ByteArrayInputStream(
                        YAMLString.getBytes("UTF-8"));
                // summary=true with no parent parser, matching what importYAMLSummaryItem does for
                // files.
                exportable = processYAMLStream(stream, true,null);
                stream.close(); // release the port back to the OS

            } catch (ParserException pe) {
                Logger.getInstance().addEntry("debug", "Bad YAML String");
                Logger.getInstance().addEntry("debug", pe.getMessage());
                Logger.getInstance().addEntry("debug", "string [" + YAMLString + "] not formatted properly");
                exportable = null;
            } catch (IOException e) {
                Logger.getInstance().addEntry("debug", "string [" + YAMLString + "] had IOException: " + e.getMessage());
                return null;
            }
        } else {
            Logger.getInstance().addEntry("debug", "string [" + YAMLString + "] not formatted properly");
            exportable = null;
        }

        return exportable;
    }
    
     /**
      * The XML path ignores parentParser and only the YAML path uses it. Either way, a Thing
      * result gets the same conversionsAfterImport step as parsePD.
      */
     public static IsExportable parsePDString(String pdString, Parser parentParser) {
        IsExportable exportable;
        if (PDReader_v6.isXMLString(pdString)) {
            exportable = PDReader_v6.parseXMLString(pdString);
        } else {
            exportable = parseYAMLString(pdString, parentParser);
        }

        if (exportable == null) {
            Logger.getInstance().addEntry("minor", String.format("PDString did not contain a valid exportable: "));
            // The whole input string is logged so the rejected text can be inspected.
            Logger.getInstance().addEntry("minor", pdString);
        } else if(exportable instanceof Thing) {
            ((Thing) exportable).conversionsAfterImport();
        }

        return exportable;

    }


    /**
     * Attempts to read a Thing2D, Part, or Assembly from a string
     *
     * @param YAMLString the string to read in
     * @return IsExportable from string or null
     */
    public static IsExportable parseYAMLString(String YAMLString,Parser parentParser) {
        IsExportable exportable;

        if (YAMLString != null) {
            try {
                InputStream stream = new ByteArrayInputStream(
                        YAMLString.getBytes("UTF-8"));
                // Unlike parseYAMLStringSummary, this loads the full object and passes
                // parentParser through, so an Assembly or Part root receives it unchanged.
                exportable = processYAMLStream(stream, false,parentParser);
                stream.close(); // release the port back to the OS

            } catch (ParserException pe) {
                Logger.getInstance().addEntry("debug", "Bad YAML String");
                Logger.getInstance().addEntry("debug", pe.getMessage());
                Logger.getInstance().addEntry("debug", "string [" + YAMLString + "] not formatted properly");
                exportable = null;
            } catch (IOException e) {
                Logger.getInstance().addEntry("debug", "string [" + YAMLString + "] had IOException: " + e.getMessage());
                return null;
            }
        } else {
            Logger.getInstance().addEntry("debug", "string [" + YAMLString + "] not formatted properly");
            exportable = null;
        }

        return exportable;
    }

    /**
     * Launches the open dialog and allows the user to imports a cutout assembly
     * including DXF.
     */
    public static IsExportable importCutoutAssemblyFromFile(Component parent) {
        JFileChooser fileChooser;
        DXFImportReturnObject importReturnObject;
        IsExportable isExportable = null;

        // The chooser opens at the remembered path only when remembering is enabled and a path has
        // been stored; otherwise it opens at the default location.
        if (Config.Instance().isRememberFilePath() && Config.Instance().getLastFilePath() != null) {
            fileChooser = new JFileChooser(Config.Instance().getLastFilePath());
        } else {
            fileChooser = new JFileChooser();
        }

        // Acceptable file formats are filtered.  See PDFilter
        fileChooser.setFileFilter(new PDFilter());

        //Let the user pick what to open
        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {

            String filePath = fileChooser.getSelectedFile().getPath();
            // The chosen path is stored as soon as the dialog is approved, before any import, so
            // it is kept even when the import fails.
            Config.Instance().setLastFilePath(filePath);

            String ext = StringHelpers.getExtension(fileChooser.getSelectedFile());
            // The DXF test ignores case, so "DXF" and "dxf" both go to the DXF reader, and any
            // other extension goes to parsePD(String).
            if (ext != null && ext.equalsIgnoreCase("dxf")) {
                importReturnObject = DXFReader.parseDXFFileToCutout(fileChooser.getSelectedFile());
                if (importReturnObject.hasImportErrors()) {
                    // Import errors are shown in a dialog, but the first imported Thing2D is still
                    // returned afterwards.
                    JOptionPane.showMessageDialog(parent, importReturnObject.createImportErrorsString(), "DXF Import Error", JOptionPane.ERROR_MESSAGE);
                }
                isExportable = (IsExportable)importReturnObject.getThing2Ds().get(0);
            } else { // might be PDC or YAML
                isExportable = PDReader.parsePD(filePath);
            }
        }
        // Stays null when the dialog is cancelled or the chosen file fails to load.
        return isExportable;
    }
}
