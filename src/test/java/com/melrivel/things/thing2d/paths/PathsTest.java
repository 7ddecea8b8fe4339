/*
 * Tests path geometry and editing. Paths and segments are built in memory with a Parser and then
 * run through the old file format, DXF output, length and step-by-step iteration, merging, and the
 * editor's drag handles and typed points. Several tests first place a path on a face's root
 * Thing2D through Attachment2D, so that the handles must account for its location and scale.
 */
package com.melrivel.things.thing2d.paths;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.DraggableArcSegment;
import com.melrivel.things.thing2d.draggable.DraggablePathSegmentEndPt;
import com.melrivel.things.thing2d.draggable.DraggablePathSegmentMidPt;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CircularArcSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.EllipticArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.merge.Merge;
import com.melrivel.things.thing2d.paths.movers.PathSegmentEndPointListener;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasMidPt;

import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Each test builds its own objects, so the tests share no state and can run in any order.
 */
class PathsTest {

    @Test
    void arcPathWrittenInTheOldFormatReadsBack() throws Exception {
        Parser p = new Parser();
        CompositePath cp = new CompositePath(List.<PathSegmentAbsolute>of(
                new CircularArcSegmentAbsolute(new double[]{0, 0}, 1, 0, 90, PathSegmentAbsolute.SEG_TYPE.CUTOUT)), p);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        // The arc is written into an empty XML document and read back from the element that export
        // returns; it must come back as one segment ending at (-1, 1).
        CompositePath read = (CompositePath) CompositePath.importVer3PD(cp.exportVer3PD(doc), p, 800);

        assertNotNull(read);
        assertEquals(1, read.getSegments().size());
        assertEquals(-1.0, read.getSegments().get(0).getEnd().getX().getVal(), 1e-6);
        assertEquals(1.0, read.getSegments().get(0).getEnd().getY().getVal(), 1e-6);
    }

    @Test
    void dPortFlatEdgeStandsAtTheChordDistanceFromTheCentre() {
        // radius 1 and edge 1.2: the edge is sqrt(1 - 0.36) = 0.8 from the centre
        CompositePath cp = new DPort(1.0, 1.2, new Parser()).makeCompositePath();
        // The x of the attachment location is where the flat edge sits.
        assertEquals(0.8, cp.getAttach2D().getDLocation()[0], 1e-9);
    }

    @Test
    void clockwiseEllipticArcHasALength() {
        // The sweep of -π/2 runs clockwise on a unit circle, and its length must still come out as
        // the positive quarter circumference, π/2.
        EllipticArcSegment quarter = new EllipticArcSegment(new double[]{-1, 0}, 1, 1, 0, -Math.PI / 2, 0, new Parser());
        assertEquals(Math.PI / 2, quarter.pathLength(), 1e-6);
    }

    @Test
    void ellipseStepsFromPointToPointAndEndsAfterItsPieces() {
        Ellipse ellipse = new Ellipse(2.0, 1.0, new Parser());
        ellipse.setIterator(4);
        // From (2,0) to (0,1), then on to (-2,0); a sweep along it stops after the fourth piece.
        assertArrayEquals(new double[]{-2, 1, 0}, ellipse.getNextPathPiece(), 1e-9);
        assertArrayEquals(new double[]{-2, -1, 0}, ellipse.getNextPathPiece(), 1e-9);
        ellipse.getNextPathPiece();
        ellipse.getNextPathPiece();
        // After the four pieces set by setIterator(4), the next call returns null, which ends a
        // sweep.
        assertNull(ellipse.getNextPathPiece());
    }

    @Test
    void flatArcLinesInDXFHaveTheirOwnHandles() {
        String dxf = new Arc(1, 0, new Parser()).makeLineDXFString(new DXFOptions(), new DXFLayer(), "CONTINUOUS",
                new double[]{0, 0}, new double[]{1, 0}, new double[]{1, 1}, new double[]{0, 1});
        String[] lines = dxf.split("\\R");
        Set<String> handles = new HashSet<>();
        // In DXF, group code 5 is followed by an entity handle, so the handle is collected from
        // the line after each "  5".
        for (int i = 0; i < lines.length - 1; i++) {
            if (lines[i].equals("  5")) {
                handles.add(lines[i + 1]);
            }
        }
        // The four corner points give four lines, and four distinct handles mean that no two lines
        // share one.
        assertEquals(4, handles.size());
    }

    @Test
    void mergeUnderTheMouseLeavesOtherOverlapsAlone() throws Exception {
        RectFace face = FaceFactory.buildFaceWithAssembly(10, 6);
        Thing2D root = face.getFlats();
        Rectangle underMouse = new Rectangle(1.0, 1.0, face.getParser());
        new Attachment2D(root, underMouse, 1, 1, 0, face.getParser());
        // The rectangles at (1,1) and (1.5,1.5) overlap, and so do the pair at (6,3) and
        // (6.5,3.5); only the first pair includes the rectangle under the mouse.
        new Attachment2D(root, new Rectangle(1.0, 1.0, face.getParser()), 1.5, 1.5, 0, face.getParser());
        new Attachment2D(root, new Rectangle(1.0, 1.0, face.getParser()), 6, 3, 0, face.getParser());
        new Attachment2D(root, new Rectangle(1.0, 1.0, face.getParser()), 6.5, 3.5, 0, face.getParser());

        List<CompositePath> merged = new Merge(null, root, new SelectionManager(), underMouse).handleMergePopup();

        // One merged path from the first pair turns four children into three: the merged path plus
        // the untouched overlapping pair.
        assertEquals(1, merged.size());
        assertEquals(3, root.getChildren().size());
    }

    @Test
    void draggingTheClosingCornerOfAPathMovesItByTheDrag() {
        Parser p = new Parser();
        CompositePath cp = new CompositePath();
        // Each segment end is stored relative to the previous point, so these four moves trace a
        // closed 10 by 6 rectangle.
        for (double[] end : new double[][]{{10, 0}, {0, 6}, {-10, 0}, {0, -6}}) {
            cp.addSegment(new LineSegment(new ValuePoint2D(end[0], end[1], p)));
        }

        // the path sits at (2,3), and its closing corner is dragged one unit right to (3,3)
        new PathSegmentEndPointListener(cp.getSegments().get(3)).OnMoved(3, 3, 1, 0);

        // The closing corner is also the start of segment 0, so moving it right by 1 shortens
        // segment 0 from (10,0) to (9,0) and turns segment 3 from (0,-6) into (1,-6).
        assertArrayEquals(new double[]{9, 0}, cp.getSegments().get(0).getEnd().getDPoint(), 1e-9);
        assertArrayEquals(new double[]{1, -6}, cp.getSegments().get(3).getEnd().getDPoint(), 1e-9);
    }

    @Test
    void newMidPointSetOnAnArcHandleReshapesTheArc() {
        Parser p = new Parser();
        // The same reshape is checked through both handle kinds that expose setMid.
        for (Function<ArcSegment, HasMidPt> handle : List.<Function<ArcSegment, HasMidPt>>of(
                DraggableArcSegment::new, DraggablePathSegmentMidPt::new)) {
            // a half circle of radius 3 from (0,0) to (0,6)
            ArcSegment arc = new ArcSegment(new double[]{0, 6}, new double[]{3, 3}, p);
            new CompositePath().addSegment(arc);

            // through (0,0), (1,3) and (0,6) the circle is centred at (-4,3)
            handle.apply(arc).setMid(new ValuePoint2D(1.0, 3.0, p));

            // From (-4,3) to (0,0) the distance is sqrt(16 + 9), so the reshaped arc must have
            // radius 5.
            assertEquals(5.0, arc.getRadiusD(), 1e-9);
        }
    }

    @Test
    void endPointTypedOnAMirroredPathLandsWhereTyped() throws Exception {
        RectFace face = FaceFactory.buildFaceWithAssembly(10, 6);
        CompositePath cp = new CompositePath();
        for (double[] end : new double[][]{{4, 0}, {0, 2}, {-4, 0}, {0, -2}}) {
            cp.addSegment(new LineSegment(new ValuePoint2D(end[0], end[1], face.getParser())));
        }
        new Attachment2D(face.getFlats(), cp, 6, 3, 0, face.getParser());
        // An x scale of -1 mirrors the path: the first corner, at a relative (4,0), shows at 6 - 4
        // = 2 instead of 10.
        cp.getAttach2D().getScaleFactor().getX().setValStr(-1.0);
        DraggablePathSegmentEndPt corner = new DraggablePathSegmentEndPt(cp.getSegments().get(0));

        // the first corner stands at (2,3); it is typed in at (1,3)
        corner.setEndAbsolute(new Point2D.Double(1, 3));

        // Reading the corner back gives exactly (1,3), so the mirror is undone when the typed
        // point is stored and applied again when it is read.
        assertEquals(1.0, corner.getEndAbsolute().getX(), 1e-9);
        assertEquals(3.0, corner.getEndAbsolute().getY(), 1e-9);
    }
}
