package com.melrivel.io;

import com.melrivel.thing2d.thing2D;

import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A namespace to contain DXF functions to be called in other files
 * This loads in a template DXF file stored inside the designer jar and fills in the ENTITIES section
 * from the drawing provided.
 */
public class DXFWriter {
    static int units;
    static List boundingBox = new ArrayList();
    public static String el = System.getProperty("line.separator");
    
    /**
    Prepares the dxf string from the template and the drawing's entities.
    */
    public static String makeDXF(thing2D drawing){
    
        String output = null;
        
         // read in the template DXF from the internal resources and store into one string    
         boolean before = true;
         StringBuilder beforeText = new StringBuilder();
         StringBuilder afterText = new StringBuilder();
         InputStream fis = drawing.getClass().getResourceAsStream("/com/melrivel/io/blank.dxf");
         
         Scanner scanner = new Scanner(fis);
         try {
             while (scanner.hasNextLine()){
                 String line = scanner.nextLine();
                 if (line.startsWith("<CONVERTED_ENTITIES_REPLACE_THIS_LINE>")){ before = false; }
                 else{ 
                     if (before) {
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
         
         output = beforeText.toString()+ drawing.getENTITIES() + afterText.toString();
         
         return output;
    }
    
    /** 
    Writes the string to a file
     */
    public static void WriteDXF(thing2D drawing,String fileName){
       
        String dxfString = makeDXF(drawing);
        
        // write the dxfString to a file
        if(dxfString != null){
            try {
                // Create file 
                BufferedWriter out = new BufferedWriter(new FileWriter(fileName));
                out.write(dxfString);
                //Close the output stream
                out.close();
            } catch (IOException ex) {
                Logger.getLogger(DXFWriter.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        }
    }
    
    public static String getEXTMIN(thing2D drawing){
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
    
    public static String getEXTMAX(thing2D drawing){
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
       
   
    
}
