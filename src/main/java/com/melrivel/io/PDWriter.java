package com.melrivel.io;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.MapHelpers;
import com.melrivel.utils.StringHelpers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Writes items as YAML; version 3 XML output is limited to Thing2D.
 */
public class PDWriter {

    /**
     * Only USER writes update the remembered file path, so backups and other writes do not move
     * where the open dialog starts.
     */
    public static enum WRITE_REASON {

        /**
         * The user has requested the file to be saved
         */
        USER,
        /**
         * Melrivel Designer is backing up the file
         */
        BACKUP,
        /**
         * Any other reason for writing
         */
        OTHER
    }

    /**
     * Writes a PDA style File.
     *
     * @param exportable the item to write
     * @param fileName the file name to write to
     * @param reasonForWrite why the file is being written
     * @return whether the file was written
     */
    public static boolean writePD(IsExportable exportable, String fileName, WRITE_REASON reasonForWrite) {
        // Always writes YAML, whatever extension fileName has.
        return writeYAML(fileName,exportable, reasonForWrite);
    }

    

    /**
     * Converts an XML Document into String.
     *
     * @param doc an XML document to be converted to a string
     */
    public static String XMLToString(Document doc) {
        return StringHelpers.XMLNodeToString(doc, null);
    }
    
    /**
     * The XML form of a thing of the older model. Returns null only when no parser can be
     * configured.
     */
    public static String makeXMLString(Thing_v6 t, boolean UseShorthand) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            t.exportPD(doc, doc, UseShorthand);
            return XMLToString(doc);
        } catch (ParserConfigurationException e) {
            Logger.getInstance().addEntry("minor", "parser not configured properly!");
            return null;
        }
    }

    /**
     * Returns null for anything that is not a Thing2D and when no DocumentBuilder can be made.
     */
    public static String makeVer3XMLString(Thing thing){
        if(thing instanceof Thing2D == false) return null;
        String outString;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db;

            db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            doc.appendChild(((Thing2D) thing).exportVer3PD(doc, null));
            outString = XMLToString(doc);
            
          } catch (ParserConfigurationException e) {
            Logger.getInstance().addEntry("error", "Parser not configured properly!");
            outString = null;
          }
        return outString;
        
    }

    /**
     * Writes a Thing2D as a version 3 PDC file for backwards compatibility
     *
     * @param thing the item to save
     * @param fileName the place to save it
     */
    public static void writeVer3PDC(Thing thing, String fileName) {
        // Non-Thing2D items and a null name are ignored silently. Write failures are logged, not
        // thrown, so callers cannot tell whether the file was written.
        if (thing instanceof Thing2D == false || fileName == null) {
            return;
        }

        try {
            File pdcFile = new File(fileName);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db;

            db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            doc.appendChild(((Thing2D) thing).exportVer3PD(doc, null));

            BufferedWriter out = new BufferedWriter(new FileWriter(pdcFile));
            out.write(XMLToString(doc));
            out.close();
        } catch (ParserConfigurationException e) {
            Logger.getInstance().addEntry("error", "Parser not configured properly!");
        } catch (IOException ex) {
            Logger.getInstance().addEntry("error", "Failed to write to " + fileName);
        }
    }

    /**
     * Writes a YAML map file of the exportable
     *
     * @param fileName
     * @param exportable
     */
    private static boolean writeYAML(String fileName, IsExportable exportable, WRITE_REASON reasonForWrite) {
        // Returns true only after the map was written; a null fileName or a null exportable
        // returns false without writing.
        boolean success = false;
        if (fileName != null) {
            try {
                File pdaFile = new File(fileName);
                if(exportable == null) {
                    Logger.getInstance().addEntry("debug", "trying to write a null item");
                } else {
                    Logger.getInstance().addEntry("silly", "exporting a " + exportable.getName() + " to file: " + fileName);
                    Map<String, Map<String, Object>> data = exportable.exportPD();
                    
                    // Starts with '#', so YAML readers treat the header as a comment.
                    String header = "# Melrivel Designer Configuration ";
                    FileHelpers.writeYAMLMapToFile(pdaFile,data,header);

                    if(reasonForWrite == WRITE_REASON.USER) {
                        Config.Instance().setLastFilePath(fileName);
                    }
                    
                    success = true;
                }
            } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "Failed to write to " + fileName);
            }
        }
        return success;
    }
    
    public static boolean writeYAML(File pdaFile, IsExportable exportable, WRITE_REASON reasonForWrite) {
        // Same behaviour as the String overload, but pdaFile must not be null and the remembered
        // path is the absolute path.
        boolean success = false;
        try {
            if(exportable == null) {
                Logger.getInstance().addEntry("debug", "trying to write a null item");
            } else {
                Logger.getInstance().addEntry("silly", "exporting a " + exportable.getName() + " to file: " + pdaFile.getAbsolutePath());
                Map<String, Map<String, Object>> data = exportable.exportPD();

                String header = "# Melrivel Designer Configuration ";
                FileHelpers.writeYAMLMapToFile(pdaFile,data,header);

                if(reasonForWrite == WRITE_REASON.USER) {
                    Config.Instance().setLastFilePath(pdaFile.getAbsolutePath());
                }

                success = true;
            }
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "Failed to write to " + pdaFile.getAbsolutePath());
        }
        return success;
    }
    
    public static String writeYAMLString(IsExportable exportable) {
        String s;
        if (exportable == null) {
            Logger.getInstance().addEntry("debug", "trying to write a null item");
            s = "";
        } else {
            // A null item gives an empty string, not null.
            Map<String, Map<String, Object>> data = exportable.exportPD();
            s = MapHelpers.makeStringFromYAMLMap(data);
        }
        return s;
    }
}
