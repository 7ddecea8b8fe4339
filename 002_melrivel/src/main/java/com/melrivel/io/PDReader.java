package com.melrivel.io;

import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.logger.Logger;
import com.melrivel.thing2d.Footprint;
import com.melrivel.thing2d.LinearArray;
import com.melrivel.thing2d.PEM;
import com.melrivel.thing2d.thing2D;
import com.melrivel.things.SubMenu;
import com.melrivel.things.assembly;
import com.melrivel.things.thing;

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
import org.xml.sax.SAXException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class PDReader {

    /**
     * parse the contents in the file and return the corresponding thing
     * 
     * @param fileName
     *            the name of the file
     * @return the thing corresponding to the contents in the file
     */
    public static thing parsePD(String fileName) {
        File pdaFile = null;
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
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException ignored) {
        }
        dbf.setXIncludeAware(false);
        dbf.setExpandEntityReferences(false);
        return dbf;
    }

    public static FileTreeItem parsePDSummary(File pdaFile, FileTreeCategory parentCategory) {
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
                thing t = importSummaryItem(doc, parser);
                return new FileTreeItem(parentCategory, t, null);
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
    }

    public static thing parsePD(File pdaFile) {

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
                return importItem(doc, parser);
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
     * Import the contents of the doc into the thing
     * 
     * @param doc
     *            the doc to import from
     * @param parser 
     * @return t the thing to set up
     */
    private static thing importSummaryItem(Document doc, Parser parser) {

        Element root = doc.getDocumentElement();
        thing t = null;

        if (root.getNodeName().equalsIgnoreCase("Footprint")) {
            t = Footprint.importVany(null, root, parser, true);
        } else if (root.getNodeName().equalsIgnoreCase("PEM")) {
            t = PEM.importVany(null, root,parser);
        } else if (root.getNodeName().equalsIgnoreCase("LinearArray")) {
            t = LinearArray.importVany(null, root, parser, true);
        } else if (root.getNodeName().equalsIgnoreCase("thing2D")) {
            t = thing2D.importVany(null, root,parser, true);
        } else if (root.getNodeName().equalsIgnoreCase("assembly")) {
            t = assembly.importVany(null, root,parser, true);
        } else if (root.getNodeName().equalsIgnoreCase("SubMenu")) {
            t = SubMenu.importV2(root);
        }

        return t;
    } // end import
    
    private static thing importItem(Document doc, Parser parser) {

        Element root = doc.getDocumentElement();
        thing t = null;

        if (root.getNodeName().equalsIgnoreCase("Footprint")) {
            t = Footprint.importVany(null, root, parser, false);
        } else if (root.getNodeName().equalsIgnoreCase("PEM")) {
            t = PEM.importVany(null, root,parser);
        } else if (root.getNodeName().equalsIgnoreCase("LinearArray")) {
            t = LinearArray.importVany(null, root, parser, false);
        } else if (root.getNodeName().equalsIgnoreCase("thing2D")) {
            t = thing2D.importVany(null, root,parser, false);
        } else if (root.getNodeName().equalsIgnoreCase("assembly")) {
            t = assembly.importVany(null, root,parser, false);
        } else if (root.getNodeName().equalsIgnoreCase("SubMenu")) {
            t = SubMenu.importV2(root);
        }

        return t;
    } // end import

    /**
     * parse the content in the string and return the corresponding thing
     * 
	 * @param XMLString
     * @return the thing corresponding to the contents in the string
     */
    public static thing parsePDStringSummary(String XMLString) {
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
            return importSummaryItem(doc, parser);
        } else {
            System.out.println("String did not contain a valid part.");
            return null;
        }
    } // end parse string
    
    public static thing parsePDString(String XMLString) {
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
            return importItem(doc, parser);
        } else {
            System.out.println("String did not contain a valid part.");
            return null;
        }
    } // end parse string

    public static boolean isXMLFile(File file) {
        try {
            BufferedReader in = new BufferedReader(new FileReader(file),5);

            char[] header = new char[5];
            int read = in.read(header,0,5);
            if(read != 5) {
                return false;
            }
            String headerString = new String(header);

            if(!headerString.equalsIgnoreCase("<?xml")) {
                return false;
            }
            else {
                return true;
            }

        } catch(IOException ex) {
            Logger.getInstance().addEntry("minor", "PDReader", "isXMLFile", "unable to read file " + file.getPath());
            return false;
        }
    }

    public static String readFileAsString(File file) {
        byte[] buffer = new byte[(int) file.length()];
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            input.read(buffer);
        } catch(IOException ex) {
        } finally {
            if(input != null) try { input.close(); } catch(IOException ignored) {}
        }
        return new String(buffer);
    }
} // end of class
