/*
 * Reads parts and library files saved in the old model and returns either the old objects or,
 * through upgrade, their current-model copies. Text from a file or a string is tested for an XML
 * declaration and parsed into a DOM by a factory that refuses external entities, external DTDs and
 * XInclude. The root element's name then picks the matching old importer in readItem. The summary
 * flag is passed down for library listings. All members are static and share no state; each parse
 * makes its own formula Parser, and failures print or log a message and return null instead of
 * throwing.
 */
package com.melrivel.io.legacy;

import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.legacy.Footprint_v6;
import com.melrivel.thing2d.LinearArray;
import com.melrivel.things.thing2d.legacy.PEM_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.IsExportable;
import com.melrivel.things.SubMenu;
import com.melrivel.things.Thing;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Thing_v6;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class PDReader_v6 {

    /**
     * parse the contents in the file and return the corresponding thing
     * 
     * @param fileName
     *            the name of the file
     * @return the thing corresponding to the contents in the file
     */
    public static Thing_v6 parsePD(String fileName) {
        File pdaFile = null;
        // A null name prints a message and returns null before any File is made; an empty name
        // still reaches parsePD(File), which fails there and returns null.
        if (fileName != null) {
            pdaFile = new File(fileName);
        } else {
            System.out.println("Empty File");
            return null;
        }
        return parsePD(pdaFile);
    }

    /**
     * Creates a document builder factory that does not resolve external entities.
     */
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // If the parser lacks one of these features, the exception skips the remaining setFeature
        // calls in this block and is ignored.
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException ignored) {
        }
        // These two settings sit outside the try, so they are applied even when a setFeature call
        // above was refused.
        dbf.setXIncludeAware(false);
        dbf.setExpandEntityReferences(false);
        return dbf;
    }

    /**
     * Builds a library listing entry for an old part file: the item is read in summary mode,
     * upgraded, and wrapped in a FileTreeItem under parentCategory. Null comes back, after a
     * printed or logged message, when the file cannot be parsed.
     */
    public static FileTreeItem parsePDSummary(File pdaFile, FileTreeCategory parentCategory) {
        if(isXMLFile(pdaFile)){
            Document doc = null;
            // A fresh formula Parser for each call, handed through readItem to the importers.
            Parser parser = new Parser();

            if (!(pdaFile.exists() && pdaFile.isFile())) {
                System.out.println(String.format("File %1$s does not exist.", pdaFile.getPath()));
                return null;
            }

            DocumentBuilderFactory dbf = newDocumentBuilderFactory();
            try {
                DocumentBuilder db = dbf.newDocumentBuilder();
                // The whole file is parsed into a DOM; each failure type prints its own message
                // and returns null, so a partial document is never read.
                doc = db.parse(pdaFile);
            } catch (ParserConfigurationException e) {
                System.out.println("parser not configured properly!");
                return null;
            } catch (SAXException e) {
                System.out.println("Sax exception");
                return null;
            } catch (IOException e) {
                System.out.println("Couldn't Read file " + pdaFile.getName());
                return null;
            }

            if (doc != null) {
                Thing_v6 t = readItem(doc.getDocumentElement(), parser, true);
                // upgrade turns the old item into its current-model copy before it is wrapped for
                // the listing.
                return new FileTreeItem(parentCategory, upgrade(t), true);
            }
        }
        else{
            try {
                InputStream input = new FileInputStream(pdaFile);
                // SafeConstructor limits what is built from the YAML to standard types such as
                // maps, lists and scalars.
                Yaml yaml = new Yaml(new SafeConstructor());
                Iterable<Object> doc = yaml.loadAll(input);

                Iterator<Object> docIterator = doc.iterator();

                // Only the first YAML document is looked at; any later document in the stream is
                // never read.
                if(docIterator.hasNext()) {

                    @SuppressWarnings("unchecked")
                    Map<String,Object> data = (Map<String,Object>)docIterator.next();

                    if(data.containsKey("class")) {
                        // The class value is compared case-insensitively, so "Thing2d" matches the
                        // thing2D branch.
                        String className = (String)data.get("class");
                        if(className.equalsIgnoreCase("assembly")) {
                            System.out.println("assembly");
                        }
                        else if(className.equalsIgnoreCase("thing2D")) {
                            System.out.println("thing2D");
                        }
                        else if(className.equalsIgnoreCase("pem")) {
                            System.out.println("pem");
                        }
                        else if(className.equalsIgnoreCase("footprint")) {
                            System.out.println("footprint");
                        }

                    }

                }

                input.close();
            } catch(FileNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "PDReader", "parsePD", "file not found: " + pdaFile.getPath());
            } catch(IOException ex) {
                Logger.getInstance().addEntry("minor", "PDReader", "parsePD", "error reading file: " + pdaFile.getPath());
            }
        }

        // Reached by every path that has not already returned, including every YAML read, so those
        // callers always get null after this log entry.
        Logger.getInstance().addEntry("minor", "PDReader", "parsePD", String.format("File %s did not contain a valid part.", pdaFile.getPath()));
        return null;
    }

    /**
     * The same two-branch flow as parsePDSummary, but it reads the item in full and returns the
     * old-model object without upgrading it.
     */
    public static Thing_v6 parsePD(File pdaFile) {

        if(isXMLFile(pdaFile)){
            Document doc = null;
            Parser parser = new Parser();

            if (!(pdaFile.exists() && pdaFile.isFile())) {
                System.out.println(String.format("File %1$s does not exist.", pdaFile.getPath()));
                return null;
            }

            DocumentBuilderFactory dbf = newDocumentBuilderFactory();
            try {
                DocumentBuilder db = dbf.newDocumentBuilder();
                doc = db.parse(pdaFile);
            } catch (ParserConfigurationException e) {
                System.out.println("parser not configured properly!");
                return null;
            } catch (SAXException e) {
                System.out.println("Sax exception");
                return null;
            } catch (IOException e) {
                System.out.println("Couldn't Read file " + pdaFile.getName());
                return null;
            }

            if (doc != null) {
                // Returns readItem's result directly, so an unknown root element gives null
                // without the log entry below.
                return readItem(doc.getDocumentElement(), parser, false);
            }
        }
        else{
            try {
                InputStream input = new FileInputStream(pdaFile);
                Yaml yaml = new Yaml(new SafeConstructor());
                Iterable<Object> doc = yaml.loadAll(input);

                Iterator<Object> docIterator = doc.iterator();

                if(docIterator.hasNext()) {

                    @SuppressWarnings("unchecked")
                    Map<String,Object> data = (Map<String,Object>)docIterator.next();

                    if(data.containsKey("class")) {
                        String className = (String)data.get("class");
                        if(className.equalsIgnoreCase("assembly")) {
                            System.out.println("assembly");
                        }
                        else if(className.equalsIgnoreCase("thing2D")) {
                            System.out.println("thing2D");
                        }
                        else if(className.equalsIgnoreCase("pem")) {
                            System.out.println("pem");
                        }
                        else if(className.equalsIgnoreCase("footprint")) {
                            System.out.println("footprint");
                        }

                    }

                }

                input.close();
            } catch(FileNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "PDReader", "parsePD", "file not found: " + pdaFile.getPath());
            } catch(IOException ex) {
                Logger.getInstance().addEntry("minor", "PDReader", "parsePD", "error reading file: " + pdaFile.getPath());
            }
        }

        Logger.getInstance().addEntry("minor", "PDReader", "parsePD", String.format("File %s did not contain a valid part.", pdaFile.getPath()));
        return null;
    } // end parse file

    /**
     * Reads the item that root describes in the old model. A summary skips what a library listing
     * does not need. Null when root names no known item.
     */
    private static Thing_v6 readItem(Element root, Parser parser, boolean summary) {
        Thing_v6 t = null;

        // Node names compare case-insensitively, so <footprint> and <FOOTPRINT> both reach the
        // Footprint_v6 importer; the first matching branch wins.
        if (root.getNodeName().equalsIgnoreCase("Footprint")) {
            t = Footprint_v6.importVany(null, root, parser, summary);
        } else if (root.getNodeName().equalsIgnoreCase("PEM")) {
            // The PEM and SubMenu importers take no summary flag, so they read the same way in
            // both modes.
            t = PEM_v6.importVany(null, root,parser);
        } else if (root.getNodeName().equalsIgnoreCase("LinearArray")) {
            t = LinearArray.importVany(null, root, parser, summary);
        } else if (root.getNodeName().equalsIgnoreCase("thing2D")) {
            t = Thing2D_v6.importVany(null, root,parser, summary);
        } else if (root.getNodeName().equalsIgnoreCase("assembly")) {
            t = Assembly_v6.importVany(null, root,parser, summary);
        } else if (root.getNodeName().equalsIgnoreCase("SubMenu")) {
            t = SubMenu.importV2(root);
        }

        return t;
    } // end import

    /**
     * The current model's copy of an old item. A library category has no such copy and stays as
     * it is.
     */
    private static IsExportable upgrade(Thing_v6 t) {
        // Null passes through as null, so callers of upgrade get null for an unknown root.
        if (t == null || t instanceof SubMenu) {
            return (IsExportable) t;
        }
        return t.upgradeFromV6();
    }

    /**
     * Reads an old file's item and upgrades it, skipping what a library listing does not need.
     */
    public static IsExportable importSummaryItem(Document doc, Parser parser) {
        return upgrade(readItem(doc.getDocumentElement(), parser, true));
    }

    /**
     * Reads an old file's item and upgrades it to the current model.
     */
    public static IsExportable importItem(Document doc, Parser parser) {
        return upgrade(readItem(doc.getDocumentElement(), parser, false));
    }

    /**
     * Reads one item element of an old library and upgrades it. Null for a category or an unknown
     * element.
     */
    public static Thing importItemFromXMLElement(Element e, Parser parser) {
        Thing_v6 t = readItem(e, parser, false);
        // Checked before upgradeFromV6 so no method is ever called on a null item.
        if (t == null || t instanceof SubMenu) {
            return null;
        }
        return t.upgradeFromV6();
    }

    /**
     * True when an XML declaration appears in the first ten characters, in any case, as
     * FileHelpers.isXMLFile decides for files.
     */
    public static boolean isXMLString(String pdString) {
        // For "  <?xml version" the first ten characters are "  <?xml ve", which contain the
        // declaration; a string shorter than ten is cut at its own length, so substring does not
        // throw.
        return pdString != null && pdString.substring(0, Math.min(10, pdString.length())).toLowerCase().contains("<?xml");
    }

    /**
     * Reads an old item from its text and upgrades it. Null when the text holds no valid item.
     */
    public static IsExportable parseXMLString(String XMLString) {
        // A null string reaches parsePDString, which returns null, and upgrade passes that null
        // on.
        return upgrade(parsePDString(XMLString));
    }

    /**
     * Restores a library backup into the personal library. The file holds either one category or
     * a list of categories and items. Returns the last node restored, or null when nothing was.
     */
    public static FileTreeNode parsePDL(File pdlFile) {
        Document doc;
        try {
            // Parsed with the same restricted factory as single parts; any failure is logged and
            // nothing is restored.
            doc = newDocumentBuilderFactory().newDocumentBuilder().parse(pdlFile);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            Logger.getInstance().addEntry("minor", "PDReader_v6", "parsePDL", "unable to read library " + pdlFile.getPath());
            return null;
        }
        // Every restored node goes under the personal category, whichever category it was saved
        // from.
        FileTreeCategory personal = PartsManager.Instance().getTreeRoot().getPersonalCategory();
        Element root = doc.getDocumentElement();
        // A root named SubMenu is one category and is restored whole; any other root only holds
        // the list, and its own name is ignored.
        if (root.getNodeName().equalsIgnoreCase("SubMenu")) {
            return FileTreeNode.importFileTreeNodeFromXMLElement(root, personal);
        }
        FileTreeNode last = null;
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Only element children count, so whitespace text and comments between them are
            // skipped.
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                FileTreeNode node = FileTreeNode.importFileTreeNodeFromXMLElement((Element) nodes.item(i), personal);
                // A child that fails to import gives null and leaves last at the previous success:
                // children A, bad, C return C, and A, C, bad also return C.
                if (node != null) {
                    last = node;
                }
            }
        }
        return last;
    }

    /**
     * parse the content in the string and return the corresponding thing
     * 
	 * @param XMLString
     * @return the thing corresponding to the contents in the string
     */
    public static Thing_v6 parsePDStringSummary(String XMLString) {
        Document doc = null;
        Parser parser = new Parser();

        // A null string skips parsing and ends in the message and null return below.
        if (XMLString != null) {
            try {
                // The text is encoded as UTF-8 bytes; getBytes can throw
                // UnsupportedEncodingException, an IOException, which the catch below would
                // handle.
                InputStream inputStream = new ByteArrayInputStream(XMLString.getBytes("UTF-8"));
                DocumentBuilderFactory dbf = newDocumentBuilderFactory();
                DocumentBuilder db = dbf.newDocumentBuilder();
                doc = db.parse(inputStream);
            } catch (ParserConfigurationException e) {
                System.out.println("parser not configured properly!");
                return null;
            } catch (SAXException e) {
                System.out.println("Sax exception");
                return null;
            } catch (IOException e) {
                System.out.println("---- Couldn't Read xml string ----");
                System.out.println(XMLString);
                System.out.println("---- ----");
                return null;
            }
        }

        if (doc != null) {
            // A summary read with no upgrade, so the caller gets the old-model item.
            return readItem(doc.getDocumentElement(), parser, true);
        } else {
            System.out.println("String did not contain a valid part.");
            return null;
        }
    } // end parse string
    
    /**
     * The same as parsePDStringSummary but reads every detail of the item.
     */
    public static Thing_v6 parsePDString(String XMLString) {
        Document doc = null;
        Parser parser = new Parser();

        if (XMLString != null) {
            try {
                InputStream inputStream = new ByteArrayInputStream(XMLString.getBytes("UTF-8"));
                DocumentBuilderFactory dbf = newDocumentBuilderFactory();
                DocumentBuilder db = dbf.newDocumentBuilder();
                doc = db.parse(inputStream);
            } catch (ParserConfigurationException e) {
                System.out.println("parser not configured properly!");
                return null;
            } catch (SAXException e) {
                System.out.println("Sax exception");
                return null;
            } catch (IOException e) {
                System.out.println("---- Couldn't Read xml string ----");
                System.out.println(XMLString);
                System.out.println("---- ----");
                return null;
            }
        }

        if (doc != null) {
            return readItem(doc.getDocumentElement(), parser, false);
        } else {
            System.out.println("String did not contain a valid part.");
            return null;
        }
    } // end parse string

    public static boolean isXMLFile(File file) {
        // FileReader decodes with the platform default charset; a five-character buffer is enough,
        // since only the first five characters are read, and the reader is closed on every return.
        try (BufferedReader in = new BufferedReader(new FileReader(file),5)) {

            char[] header = new char[5];
            int read = in.read(header,0,5);
            // A file shorter than five characters, such as one holding only "<?x", cannot hold the
            // declaration and counts as not XML.
            if(read != 5) {
                return false;
            }
            String headerString = new String(header);

            // Case-insensitive and tied to the very first character, so "<?XML" passes but "
            // <?xml" with a leading space does not, unlike isXMLString.
            if(!headerString.equalsIgnoreCase("<?xml")) {
                return false;
            }
            else {
                return true;
            }

        } catch(IOException ex) {
            // A missing or unreadable file is reported as not XML, so parsePD and parsePDSummary
            // go on to their non-XML branch.
            Logger.getInstance().addEntry("minor", "PDReader", "isXMLFile", "unable to read file " + file.getPath());
            return false;
        }
    }

    public static String readFileAsString(File file) {
        // Sized from file.length() when called; a missing file has length 0, so the result is then
        // an empty string.
        byte[] buffer = new byte[(int) file.length()];
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            input.read(buffer);
        } catch(IOException ex) {
        } finally {
            if(input != null) try { input.close(); } catch(IOException ignored) {}
        }
        // Bytes are decoded with the platform default charset.
        return new String(buffer);
    }
} // end of class
