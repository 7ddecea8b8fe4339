/*
 * Describes a pyramid solid whose base lengths, height and optional frustum height are formula
 * Values tied to a Parser. A NaN frustum height means none: the constructors without one set it to
 * NaN, and exportPD leaves it out. importYAML replaces the frustum height only when the map has a
 * frustumHeight key. importYAML picks a parser and builds an empty pyramid. It then fills each
 * dimension through a helper that logs formula errors instead of throwing, and last runs the
 * shared Solid import. Footprint minima are centered on the origin.
 */
package com.melrivel.things.solids;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurfaceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pyramid extends Solid {

    private Value height;
    private Value xLength;
    private Value yLength;
    private Value frustumHeight;

    /**
     * Used by importYAML. The three dimensions stay null until the import helpers or setters fill
     * them, so getRealMinima and the Double setters need them set first.
     */
    public Pyramid(Parser parser) {
        setParser(parser,true);
        height = null;
        xLength = null;
        yLength = null;
        try {
            frustumHeight = new Value("NaN", parser);
        } catch (BadFormulaException ex) {
            // If parsing "NaN" ever fails, the error is only logged and frustumHeight stays null.
            Logger.getInstance().addEntry("error", "shouldn't happen");
        }
    }

    public Pyramid(Value height, Value xLength, Value yLength) {
        // The solid's parser is taken from height; xLength and yLength keep whatever parser they
        // carry.
        setParser(height.getParser(),true);
        this.height = height;
        this.xLength = xLength;
        this.yLength = yLength;
        try {
            frustumHeight = new Value("NaN", height.getParser());
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("error", "shouldn't happen");
        }
    }

    public Pyramid(Value height, Value xLength, Value yLength, Value frustumHeight) {
        // This form sets no parser on the solid and only stores the four Values.
        this.height = height;
        this.xLength = xLength;
        this.yLength = yLength;
        this.frustumHeight = frustumHeight;
    }

    private Pyramid(Pyramid pyramid) {
        super(pyramid);
        // Each source Value is wrapped in a new Value object rather than sharing the reference.
        this.height = new Value(pyramid.getHeight());
        this.xLength = new Value(pyramid.getxLength());
        this.yLength = new Value(pyramid.getyLength());
        this.frustumHeight = new Value(pyramid.getFrustumHeight());
    }

    @Override
    public Point3D getViewMinima() {
        // minimum in the x and y, but z = 0
        double[] minima = this.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
        return new Point3D(minima[0], minima[1], 0.0);
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
        // Centers the base on the origin: xLength 8 and yLength 6 give {-4, -3}.
        return new double[]{-xLength.getVal()/2,-yLength.getVal()/2};
    }

    @Override
    protected List<GLSurface> generateGLSurfaces(GLInstance gLInstance, boolean useMergedFlats) {
        return GLSurfaceFactory.createSurfacesFromPyramid(this, gLInstance);
    }

    @Override
    protected List<GLSurface> generateDynamicGLSurfaces(GLInstance gLInstance) {
        return GLSurfaceFactory.createDynamicSurfacesFromPyramid(this, gLInstance);
    }

    @Override
    public Thing3D copy() {
        return new Pyramid(this);
    }

    @Override
    public String getDescriptiveLabel() {
        return "Pyramid";
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Map<String, Object>> topLevelMap = new HashMap();
        Map<String, Object> pyramidMap = new HashMap();

        // exportHelper fills the map first, and exportSolidHelperLast runs after the dimension
        // keys. The whole map is then wrapped under the single key Pyramid.
        exportHelper(pyramidMap);

        pyramidMap.put("xLength", xLength.exportPD());
        pyramidMap.put("yLength", yLength.exportPD());
        pyramidMap.put("height", height.exportPD());
        // Only a non-NaN frustum height is written, so a plain pyramid exports no frustumHeight
        // key.
        if (!frustumHeight.getVal().isNaN()) {
            pyramidMap.put("frustumHeight", frustumHeight.exportPD());
        }
        exportSolidHelperLast(pyramidMap);

        topLevelMap.put("Pyramid", pyramidMap);
        return topLevelMap;
    }

    public static Pyramid importYAML(Thing3D parent, Map<String, Object> pyramidMap, Parser parentParser) {

        Parser p;
        // A local Parser entry is imported with the parent parser passed in; without one, the
        // parent parser is used directly.
        if (pyramidMap.containsKey("Parser")) {
            Object parserObj = pyramidMap.get("Parser");
            p = Parser.importYAML((Map<String, Object>) parserObj, parentParser);
        } else {
            p = parentParser;
        }

        Pyramid pyramid = new Pyramid(p);
        // Dimensions are read after the pyramid exists, so each Value is built with the chosen
        // parser p.
        importHeight(pyramid, pyramidMap, p);
        importxLength(pyramid, pyramidMap, p);
        importyLength(pyramid, pyramidMap, p);
        importFrustumHeight(pyramidMap, pyramid, p);

        // The shared Solid import receives parentParser, not the local p.
        Solid.importHelperYAML(parent, pyramid, pyramidMap, parentParser);

        return pyramid;
    }

    private static void importHeight(Pyramid pyramid, Map<String, Object> pyramidMap, Parser p) {
        try {
            // The height key must be present: a missing key makes toString throw a
            // NullPointerException, which this catch does not handle. A bad formula is logged
            // together with the whole map, and height keeps its earlier value.
            pyramid.setHeight(new Value(pyramidMap.get("height").toString(), p));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not decode height for pyramid");
            try {
                Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(pyramidMap));
            } catch (IOException ex1) {
                Logger.getInstance().addEntry("minor", "could not write yaml map to string");
                Logger.getInstance().addEntry("minor", ex1.getMessage());
            }
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
    }

    private static void importxLength(Pyramid pyramid, Map<String, Object> pyramidMap, Parser p) {
        try {
            // Same handling as height: a bad xLength formula is logged and the field keeps its
            // earlier value.
            pyramid.setxLength(new Value(pyramidMap.get("xLength").toString(), p));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not decode xLength for pyramid");
            try {
                Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(pyramidMap));
            } catch (IOException ex1) {
                Logger.getInstance().addEntry("minor", "could not write yaml map to string");
                Logger.getInstance().addEntry("minor", ex1.getMessage());
            }
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
    }

    private static void importyLength(Pyramid pyramid, Map<String, Object> pyramidMap, Parser p) {
        try {
            // Same handling as height: a bad yLength formula is logged and the field keeps its
            // earlier value.
            pyramid.setyLength(new Value(pyramidMap.get("yLength").toString(), p));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "could not decode yLength for pyramid");
            try {
                Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(pyramidMap));
            } catch (IOException ex1) {
                Logger.getInstance().addEntry("minor", "could not write yaml map to string");
                Logger.getInstance().addEntry("minor", ex1.getMessage());
            }
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
    }

    private static void importFrustumHeight(Map<String, Object> pyramidMap, Pyramid pyramid, Parser p) {
        // Without the key, the NaN frustum height set by the constructor stays, meaning no
        // frustum.
        if (pyramidMap.containsKey("frustumHeight")) {
            try {
                pyramid.setFrustumHeight(new Value(pyramidMap.get("frustumHeight").toString(), p));
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "could not decode frustumHeight for pyramid");
                try {
                    Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(pyramidMap));
                } catch (IOException ex1) {
                    Logger.getInstance().addEntry("minor", "could not write yaml map to string");
                    Logger.getInstance().addEntry("minor", ex1.getMessage());
                }
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    public Value getxLength() {
        return xLength;
    }

    public Double getxLengthDouble() {
        return xLength.getVal();
    }

    public void setxLength(Value xLength) {
        this.xLength = xLength;
    }

    public void setxLength(Double xLength) {
        // Changes the existing Value in place through setValStr, so xLength must already be set.
        // The Value overload replaces the object instead.
        this.xLength.setValStr(xLength);
    }

    public Value getyLength() {
        return yLength;
    }

    public Double getyLengthDouble() {
        return yLength.getVal();
    }

    public void setyLength(Value yLength) {
        this.yLength = yLength;
    }

    public void setyLength(Double yLength) {
        this.yLength.setValStr(yLength);
    }

    public Value getHeight() {
        return height;
    }

    public Double getHeightDouble() {
        return height.getVal();
    }

    public void setHeight(Value height) {
        this.height = height;
    }

    public void setHeigth(Double height) {
        // Uses the same in-place update as the Double setters for the lengths, so height must
        // already be set.
        this.height.setValStr(height);
    }

    public Double getFrustumHeightDouble() {
        return frustumHeight.getVal();
    }

    public Value getFrustumHeight() {
        return frustumHeight;
    }

    public void setFrustumHeight(Value frustumHeight) {
        // Replaces the Value object; a Value whose getVal is NaN makes exportPD omit the
        // frustumHeight key.
        this.frustumHeight = frustumHeight;
    }

    public void setFrustumHeight(Double frustumHeight) {
        this.frustumHeight.setValStr(frustumHeight);
    }

}
