/*
 * Writes each entity as pairs of lines, a group code right-aligned in three characters and then
 * its value, each line ended by Constants.eol. Every entity starts with the header from
 * buildDXFTemplate, and the add methods then append its geometry. Z is always written as 0.0, so
 * everything lies in the XY plane. The templates and add methods share DXFOptions, which hands out
 * handles, and DXFLayer, which writes the layer label.
 */
package com.melrivel.io.dxf;

import com.melrivel.utils.Constants;

/**
 * Builds the DXF entity records that the paths write: LINE, CIRCLE, ARC and ELLIPSE. The
 * templates carry a placeholder in place of the handle, which the caller substitutes right after
 * appending them; the add methods write whole entities with their own handle.
 */
public class DXFTemplateFactory {

    /**
     * LINE header up to its line type; the caller appends codes 10/20/30 and 11/21/31.
     */
    public static StringBuilder buildDXFTemplateForLine(DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType) {
        return buildDXFTemplate(dxfOptions, dxfLayer, lineType, "LINE", "AcDbLine");
    }

    /**
     * ELLIPSE header up to its line type; the caller appends center, major axis, ratio and the
     * start and end parameters.
     */
    public static StringBuilder buildDXFTemplateForEllipticArc(DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType) {
        return buildDXFTemplate(dxfOptions, dxfLayer, lineType, "ELLIPSE", "AcDbEllipse");
    }

    /**
     * The group order is fixed as entity type (0), handle, subclass marker (100), layer label and
     * line type (6); every entity written here depends on it.
     */
    private static StringBuilder buildDXFTemplate(DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType, String entity, String subclass) {
        String el = Constants.eol;
        StringBuilder sb = new StringBuilder();
        sb.append("  0").append(el).append(entity).append(el);
        dxfOptions.addPlaceholderIDToEntity(sb);
        sb.append("100").append(el).append(subclass).append(el);
        dxfLayer.addLayerLabelToEntity(sb);
        sb.append("  6").append(el).append(lineType).append(el);
        return sb;
    }

    public static void addLineToStringBuilderDXF(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType, double[] ptBegin, double[] ptEnd) {
        String el = Constants.eol;
        sb.append(buildDXFTemplateForLine(dxfOptions, dxfLayer, lineType));
        // Must follow the append directly, with no other template appended in between, so the
        // handle is set in the entity just written.
        dxfOptions.substitutePlaceholderWithID(sb);
        // Coordinates use StringBuilder's double formatting, so 3 becomes 3.0 and very small or
        // large values take exponent form such as 1.0E-4.
        sb.append(" 10").append(el).append(ptBegin[0]).append(el);
        sb.append(" 20").append(el).append(ptBegin[1]).append(el);
        sb.append(" 30").append(el).append("0.0").append(el);
        sb.append(" 11").append(el).append(ptEnd[0]).append(el);
        sb.append(" 21").append(el).append(ptEnd[1]).append(el);
        sb.append(" 31").append(el).append("0.0").append(el);
    }

    public static void addCircleToStringBuilderDXF(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType, double[] center, double radius) {
        String el = Constants.eol;
        // CIRCLE carries only center (10/20/30) and radius (40) after the shared header.
        sb.append(buildDXFTemplate(dxfOptions, dxfLayer, lineType, "CIRCLE", "AcDbCircle"));
        dxfOptions.substitutePlaceholderWithID(sb);
        sb.append(" 10").append(el).append(center[0]).append(el);
        sb.append(" 20").append(el).append(center[1]).append(el);
        sb.append(" 30").append(el).append("0.0").append(el);
        sb.append(" 40").append(el).append(radius).append(el);
    }

    /**
     * The arc runs counterclockwise from beginAngle to endAngle, in degrees.
     */
    public static void addArcToStringBuilderDXF(DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType, StringBuilder sb, double[] center, double radius, double beginAngle, double endAngle) {
        String el = Constants.eol;
        // ARC is written as a circle record extended by an AcDbArc subclass, so center and radius
        // come first and the AcDbArc marker must follow group 40, before the angles.
        sb.append(buildDXFTemplate(dxfOptions, dxfLayer, lineType, "ARC", "AcDbCircle"));
        dxfOptions.substitutePlaceholderWithID(sb);
        sb.append(" 10").append(el).append(center[0]).append(el);
        sb.append(" 20").append(el).append(center[1]).append(el);
        sb.append(" 30").append(el).append("0.0").append(el);
        sb.append(" 40").append(el).append(radius).append(el);
        sb.append("100").append(el).append("AcDbArc").append(el);
        // Angles are written as given; because the arc runs counterclockwise, beginAngle 350 and
        // endAngle 10 give a 20-degree arc crossing 0.
        sb.append(" 50").append(el).append(beginAngle).append(el);
        sb.append(" 51").append(el).append(endAngle).append(el);
    }

    /**
     * A horizontal and a vertical line through the center, each as long as the diameter.
     */
    public static void addCrossHaris(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType, double[] center, double radius) {
        // For center (5, 5) and radius 2 this line runs from (3, 5) to (7, 5); each line gets its
        // own handle from addLineToStringBuilderDXF.
        addLineToStringBuilderDXF(sb, dxfOptions, dxfLayer, lineType, new double[]{center[0] - radius, center[1]}, new double[]{center[0] + radius, center[1]});
        // With the same numbers the vertical line runs from (5, 3) to (5, 7).
        addLineToStringBuilderDXF(sb, dxfOptions, dxfLayer, lineType, new double[]{center[0], center[1] - radius}, new double[]{center[0], center[1] + radius});
    }
}
