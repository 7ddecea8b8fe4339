/*
 * Holds one DXF layer's settings (name, pen number, line type and a raw extended-data string) and
 * writes them out. buildDXFTableString emits a full LAYER table record, and addLayerLabelToEntity
 * emits only the name as an entity's layer reference. Pen colors are converted both ways through
 * DXFColors, so the stored pen number remains the single source of the colour.
 */
package com.melrivel.io.dxf;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;

import java.awt.Color;

public class DXFLayer {
    private String name;
    private int pen;
    private String lineType;
    
    private String extendedData;
    
    public String getName() {return name;}
    public void setName(String name) {this.name = name;}
    public int getPen() {return pen;}
    public void setPen(int pen) {this.pen = pen;}
    public Color getPenColor() { return DXFColors.getColorForPen(pen); }
    /**
     * The pen is replaced by the one DXFColors picks for c, and the colour returned is read back
     * from that pen, so it can differ from c.
     */
    public Color setPenColor(Color c) { pen = DXFColors.getNearestPenForColor(c); return getPenColor(); }
    public String getLineType() {return lineType;}
    public void setLineType(String lineType) {this.lineType = lineType;}
    public String getExtendedData() {return extendedData;}
    public void setExtendedData(String extendedData) {this.extendedData = extendedData;}
    
    /**
     * Accepts only a non-empty name, a non-empty line type and a pen from 0 to 255 inclusive; for
     * example, pen 256 or line type "" fails.
     */
    public boolean validate() {
        if ( name == null || name.isEmpty() ) { return false; }
        if ( lineType == null || lineType.isEmpty() ) { return false; }
        if ( pen < 0 || pen > 255 ) { return false; }
        return true;
    }
    
    public DXFLayer() {
        name = "Layer";
        pen = 0;
        lineType = "Continuous";
        extendedData = "";
    }
    
    public void buildDXFTableString( StringBuilder sb ) {
        // An invalid layer appends nothing at all and gives no signal, so the caller's table
        // silently lacks this record.
        if ( this.validate() ) {
            sb.append("  0").append(Constants.eol);
            sb.append("LAYER").append(Constants.eol);
            sb.append("  5").append(Constants.eol);
            // Each call draws a fresh handle from the shared registry in DXFOptions, so writing
            // the same layer twice gives two different handles.
            sb.append(DXFOptions.generate8DigitUUID()).append(Constants.eol);
            sb.append("100").append(Constants.eol);
            sb.append("AcDbSymbolTableRecord").append(Constants.eol);
            sb.append("100").append(Constants.eol);
            sb.append("AcDbLayerTableRecord").append(Constants.eol);
            sb.append("  2").append(Constants.eol).append(getName()).append(Constants.eol); // layer name
            sb.append("  62").append(Constants.eol).append(pen).append(Constants.eol); // pen number
            sb.append("  6").append(Constants.eol).append(lineType).append(Constants.eol); // line type     
            sb.append("370").append(Constants.eol).append("    -3").append(Constants.eol);
            sb.append("390").append(Constants.eol).append("F").append(Constants.eol);
            // Appended raw with no line ending added, so a non-empty value must carry its own; the
            // default "" adds nothing.
            sb.append(extendedData);  // extended data string
        }
    }
    
    public void addLayerLabelToEntity( StringBuilder sb ) {
        // Writes the name without validating it, unlike buildDXFTableString.
        sb.append("  8").append(Constants.eol).append(getName()).append(Constants.eol);
    }
    
    public String getLineTypeForThisThing2D(Thing2D t) {
        // The fallback to the thing's own line type happens only for null; the constructor sets
        // "Continuous" and an empty string is returned as is, so it is reached only after
        // setLineType(null), and then t must be non-null.
        if ( this.lineType == null ) {
            if ( t.getType() != null ) {
                return t.getType().getDXFLineType();
            }
            else {
                // After logging, this falls through and returns the null layer line type.
                Logger.getInstance().addEntry("minor", "we have a null type for a path object");
            }
        }
        return this.lineType;
    }
}
