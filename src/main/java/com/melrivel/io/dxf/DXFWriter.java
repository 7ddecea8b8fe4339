/*
 * Produces DXF text by splicing an entity string into a template DXF resource, and writes that
 * text to files. makeDXF reads the template line by line, keeps the text before and after a marker
 * line, and puts the entities between them. The Thing2D, Face and Part entry points differ only in
 * how that entity string is built. Flat-pattern exports set up a DXFOptions with named layers and
 * let BuildDXFEntityStringVisitor walk the part's flat pattern, collecting warnings that come back
 * in a DxfFileReturn. Write failures are logged or turned into warnings, never thrown.
 */
package com.melrivel.io.dxf;

import com.melrivel.designerAPI.Folder.DxfFileReturn;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.visitors.BuildDXFEntityStringVisitor;
import com.melrivel.utils.Constants;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * A namespace to contain DXF functions to be called in other files
 * This loads in a template DXF file stored inside the designer jar and fills in the ENTITIES section
 * from the drawing provided.
 */
public class DXFWriter {
    static int units;
    static List boundingBox = new ArrayList();
    /**
     * Ends every template line and every generated group line; because the field is public and
     * non-final, reassigning it changes all later output.
     */
    public static String el = Constants.eol;
    
    /**
    Prepares the dxf string from the template and the drawing's entities.
    */
    public static String makeDXF(Thing2D drawing){
        return makeDXF(drawing.getENTITIES());
    }

    /**
    Prepares the dxf string from the template and the given ENTITIES section content.
    */
    public static String makeDXF(String entities){
    
        String output = null;
        
         // read in the template DXF from the internal resources and store into one string    
         boolean before = true;
         StringBuilder beforeText = new StringBuilder();
         StringBuilder afterText = new StringBuilder();
         // The template is read from the classpath on every call. If the resource is missing, the
         // stream is null and the Scanner constructor fails with NullPointerException.
         InputStream fis = DXFWriter.class.getResourceAsStream("/com/melrivel/io/blank.dxf");
         
         Scanner scanner = new Scanner(fis);
         try {
             while (scanner.hasNextLine()){
                 String line = scanner.nextLine();
                 // Any line starting with the marker is dropped. Lines before the first marker
                 // form the header and all later ones the tail. Without a marker, the entities end
                 // up appended after the whole template.
                 if (line.startsWith("<CONVERTED_ENTITIES_REPLACE_THIS_LINE>")){ before = false; }
                 else{ 
                     if (before) {
                         // Scanner strips line endings, so each line is re-terminated with el; the
                         // output uses el whatever endings the template file has.
                         beforeText.append(line+el); 
                     }
                     else{ 
                         afterText.append(line+el); 
                     }
                 }
             }
         } finally {
             scanner.close();
         }
         
         // entities is inserted as given, so it must carry its own line endings. A null entities
         // string becomes the literal text "null".
         output = beforeText.toString()+ entities + afterText.toString();
         
         return output;
    }
    
    /** 
    Writes the string to a file
     */
    public static void WriteDXF(Thing2D drawing,File file){
        WriteDXF(makeDXF(drawing), file);
    }

    /**
    Writes the dxf string to a file. A failed write is logged and gives false.
     */
    public static boolean WriteDXF(String dxfString,File file){
        
        // write the dxfString to a file
        if(dxfString != null){
            // A null dxfString returns false without touching the file. FileWriter truncates any
            // existing file and encodes with the platform default charset.
            try {
                // Create file 
                BufferedWriter out = new BufferedWriter(new FileWriter(file));
                out.write(dxfString);
                //Close the output stream
                out.close();
                return true;
            } catch (IOException ex) {
                // After logging, control falls through to the final return false.
                Logger.getInstance().addEntry("minor", "could not write dxf file " + file.getPath() + ": " + ex.getMessage());
            }
            
        }
        return false;
    }
    
    /**
     * Emits the $EXTMIN header variable: group 9 names it, then x under 10, y under 20 and a fixed
     * z of 0.0 under 30. %f gives six decimals, so a minX of 2.5 is written as 2.500000.
     */
    public static String getEXTMIN(Thing2D drawing){
        Rectangle2D.Double r = drawing.getRectBounds();
        return String.format(
                "  9"+el+
                "$EXTMIN"+el+
                " 10"+el+
                "%f"+el+
                " 20"+el+
                "%f"+el+
                " 30"+el+
                "0.0"+el, 
                r.getMinX(),r.getMinY());
    }
    
    /**
     * Same layout as getEXTMIN, but with the maximum corner of the drawing's bounds.
     */
    public static String getEXTMAX(Thing2D drawing){
        Rectangle2D.Double r = drawing.getRectBounds();
        return String.format(
                "  9"+el+
                "$EXTMAX"+el+
                " 10"+el+
                "%f"+el+
                " 20"+el+
                "%f"+el+
                " 30"+el+
                "0.0"+el, 
                r.getMaxX(), r.getMaxY());
    }
       
   
    
    /**
     * Extended data for the entity written just before it: the registered application name, then
     * each data item as a string record.
     */
    public static String CreatePOS3000ExtendedData(String applicationName, List<String> datas) {
        // Group 1001 carries the application name, and each item follows under group 1000. For
        // example, "APP" with ["a","b"] yields 1001, APP, 1000, a, 1000, b, each on its own line.
        StringBuilder sb = new StringBuilder();
        sb.append("1001").append(el).append(applicationName).append(el);
        for (String data : datas) {
            sb.append("1000").append(el).append(data).append(el);
        }
        return sb.toString();
    }

    /**
     * Writes the face (with its cutouts, and its outline when the options have an outer layer) to
     * a DXF file. False when the file could not be written.
     */
    public static boolean writeFaceToDxf(Face face, File file, DXFOptions opts) {
        StringBuilder entities = BuildDXFEntityStringVisitor.performOn(face, opts);
        return WriteDXF(makeDXF(entities.toString()), file);
    }

    /**
     * The folder pattern: outline, cutouts and the bend lines with their POS3000 bending data.
     */
    public static DxfFileReturn writePOS3000FlatDXF(Part part) {
        // Uses the CUTOUTS layer for cut paths and adds the OUTLINE and BENDLINES layers.
        return makeFlatDXF(part, "CUTOUTS", true);
    }

    public static DxfFileReturn makeLaserFlatDXFString(Part part) {
        // Laser and router output are identical apart from the layer name; neither adds an outline
        // or bend layers.
        return makeFlatDXF(part, "LASER", false);
    }

    public static DxfFileReturn makeRouterFlatDXFString(Part part) {
        return makeFlatDXF(part, "ROUTER", false);
    }

    public static List<DXFCreationWarnings> writePOS3000FlatDXF(Part part, File file) {
        return writeFlatDXF(writePOS3000FlatDXF(part), file);
    }

    public static List<DXFCreationWarnings> writeLaserFlatDXF(Part part, File file) {
        return writeFlatDXF(makeLaserFlatDXFString(part), file);
    }

    public static List<DXFCreationWarnings> writeRouterFlatDXF(Part part, File file) {
        return writeFlatDXF(makeRouterFlatDXFString(part), file);
    }

    /**
     * The part's flat pattern in part coordinates, templates included, every path on one layer as a
     * cut line. With folder bends the outline goes on its own layer and bend lines are written.
     */
    private static DxfFileReturn makeFlatDXF(Part part, String layerName, boolean folderBends) {
        FlatpatternThing2D flatpattern = part.getFlatpattern();
        DXFOptions opts = new DXFOptions();
        opts.setCutoutLayer(makeLayer(layerName, Color.white));
        if (folderBends) {
            opts.setOuterLayer(makeLayer("OUTLINE", Color.white));
            opts.setFolderBendsLayer(makeLayer("BENDLINES", Color.yellow));
        }
        opts.setUseAbsoluteCoords(true);
        opts.setExportTemplates(true);
        opts.setRootThing2D(flatpattern);
        // The visitor records warnings into opts while it runs, so getCreationWarnings is read
        // only after performOn has finished.
        String entities = BuildDXFEntityStringVisitor.performOn(flatpattern, opts).toString();
        return new DxfFileReturn(makeDXF(entities), opts.getCreationWarnings());
    }

    private static DXFLayer makeLayer(String name, Color color) {
        DXFLayer layer = new DXFLayer();
        layer.setName(name);
        layer.setPenColor(color);
        // Every layer is drawn with a continuous line type; only the name and pen colour vary.
        layer.setLineType("CONTINUOUS");
        return layer;
    }

    /**
     * A file that could not be written adds a warning of its own.
     */
    private static List<DXFCreationWarnings> writeFlatDXF(DxfFileReturn flatDXF, File file) {
        List<DXFCreationWarnings> warnings = new ArrayList<DXFCreationWarnings>();
        // Gathers each DXF string's warnings into one list in map order, followed by a
        // write-failure warning whenever that string could not be written.
        for (Map.Entry<String, List<DXFCreationWarnings>> dxf : flatDXF.getDxfFileInfo().entrySet()) {
            warnings.addAll(dxf.getValue());
            if (!WriteDXF(dxf.getKey(), file)) {
                // The warning has no associated object, only a message naming the target path.
                warnings.add(new DXFCreationWarnings("Could not write " + file.getPath(), null));
            }
        }
        return warnings;
    }
}
