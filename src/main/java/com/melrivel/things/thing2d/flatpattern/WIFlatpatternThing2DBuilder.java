/*
 * Decorates a workstation part's flat pattern with generated annotations and returns that flat
 * pattern. makeWIFlatpattern runs its steps in a fixed order: bounding width and height dimension
 * lines, callouts for any selected things, a bend-line path for each parsed bend line, and a
 * grain-direction marker when the part's metal has a grained finish. The dimension lines and the
 * grain marker are recorded as undo items on the part's flat pattern editor. acceptHeldItem is
 * called on that editor only after every generator step has run.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.GrainDirection;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.CalloutFactory;
import com.melrivel.things.thing2d.dimensionLine.DimensionLineFactory;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.paths.ParsedBendLine;
import com.melrivel.things.thing2d.paths.compositePaths.BendLinePath;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.workstations.entities.WIBendInfo;
import com.melrivel.workstations.entities.WIPart;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class WIFlatpatternThing2DBuilder {
    /**
     * Passes empty default text and an empty selection list, so addCallouts creates no callout.
     */
    public static FlatpatternThing2D makeWIFlatpattern(WIPart wip, LayerDrawOptions drawOps, boolean isBottomPattern) {
        return makeWIFlatpattern(wip, drawOps, isBottomPattern, "", new ArrayList<Thing2D>());
    }

    public static FlatpatternThing2D makeWIFlatpattern(WIPart wip, LayerDrawOptions drawOps, boolean isBottomPattern, String defaultText, List<? extends Thing2D> selTh2ds) {
        addDimensionLines(wip, drawOps);
        addCallouts(wip, drawOps, isBottomPattern, defaultText, selTh2ds);
        addBendLinePaths(wip);
        addGrainDirectionIfNeeded(wip, drawOps, isBottomPattern);
        wip.getFlatpatternEditor().acceptHeldItem();
        return wip.getFlatpattern();
    }

    private static void addBendLinePaths(WIPart wip) {
        FlatpatternThing2D flatpattern = wip.getFlatpattern();
        // Children are visited in draw order, and the profile is skipped even when it is itself a
        // ParsedBendLine.
        for (Thing2D child : flatpattern.getChildrenInDrawOrder()) {
            if (!child.equals(flatpattern.getProfile()) && child instanceof ParsedBendLine) {
                addBendLinePath(flatpattern, (ParsedBendLine) child);
            }
        }
    }

    /**
     * The font size comes from the flat pattern and is passed on as a string; the face coordinate
     * transform is applied only after the new path has been added as a child.
     */
    private static void addBendLinePath(FlatpatternThing2D flatpattern, ParsedBendLine pbl) {
        if (null != pbl) {
            WIBendInfo bi = new WIBendInfo(pbl);
            String fontSize = flatpattern.calcFontSize().toString();
            BendLinePath blp = new BendLinePath(bi, fontSize, flatpattern.getPart());
            flatpattern.addChild(blp);
            blp.applyFaceCoordinateTransform();
        }
    }

    private static void addDimensionLines(WIPart wip, LayerDrawOptions drawOps) {
        FlatpatternThing2D flatpattern = wip.getFlatpattern();
        WIFlatpatternEditor flatpatternEditor = wip.getFlatpatternEditor();
        VisibilityList creationVisibilityList = drawOps.creationVisibilityList;

        //generate bounding box dimension line(s) in flatpattern editor
        String idParams = ProgrammaticIDBuilder.buildIDForFlatpattern(flatpattern) + ", " + creationVisibilityList.toString();
        // The root IDs combine the flat pattern's ID with the creation visibility list's text, for
        // example "<flatpattern id>, <visibility>, Bounding DimensionLine - Width", so a different
        // visibility list gets its own pair of lines.
        String boundingDimensionLineID = idParams + ", Bounding DimensionLine";
        
        String boundingDimensionLineIDWidth = boundingDimensionLineID + " - Width";
        String boundingDimensionLineIDHeight = boundingDimensionLineID + " - Height";

        // Checking each ID separately means a pattern that already has only one of the two lines
        // gets only the missing one added.
        boolean isPresentWidth = !ThingExplorer.findWIThing2DsWithVisibilityRootID(flatpattern, boundingDimensionLineIDWidth).isEmpty();
        
        boolean isPresentHeight = !ThingExplorer.findWIThing2DsWithVisibilityRootID(flatpattern, boundingDimensionLineIDHeight).isEmpty();
        
        if(!isPresentWidth) {
            // The factory can return null, in which case no ID is set and no undo is recorded.
            SnapPtDimensionLine boundingDimensionWidth = DimensionLineFactory.attachWidthBoundingSnapPtDimensionLine(flatpattern, drawOps, true);
            if(null != boundingDimensionWidth) {
                boundingDimensionWidth.setIDByRootID(boundingDimensionLineIDWidth);
                addEditorUndo(flatpatternEditor, boundingDimensionWidth, UndoItem.UNDO_ACTION_TYPE.AUTOGENERATED);
            }
        }
        
        if(!isPresentHeight) {
            SnapPtDimensionLine boundingDimensionHeight = DimensionLineFactory.attachHeightBoundingSnapPtDimensionLine(flatpattern, drawOps, false);
            
            if(null != boundingDimensionHeight) {
                boundingDimensionHeight.setIDByRootID(boundingDimensionLineIDHeight);
                addEditorUndo(flatpatternEditor, boundingDimensionHeight, UndoItem.UNDO_ACTION_TYPE.AUTOGENERATED);
            }
        }
    }

    /**
     * Does nothing when either the editor or the thing is null, so callers need no null checks of
     * their own.
     */
    private static void addEditorUndo(Editor e, Thing2D t, UndoItem.UNDO_ACTION_TYPE type) {
        if(null != e && null != t) {
            e.addUndo(t, type);
        }
    }

    /**
     * An empty selection creates nothing; the list itself must not be null.
     */
    private static void addCallouts(WIPart wip, LayerDrawOptions drawOps, boolean isBottomPattern, String defaultText, List<? extends Thing2D> selTh2ds) {
        if (!selTh2ds.isEmpty()) {
            CalloutFactory.createCalloutInFlatpattern(wip, defaultText, selTh2ds, isBottomPattern, drawOps);
        }
    }

    private static void addGrainDirectionIfNeeded(WIPart wip, LayerDrawOptions drawOps, boolean isBottomPattern) {
        if (null != wip) {
            Part part = wip.getPart();
            if (null != part && null != part.getMetal()) {
                MetalInfo mi = part.getMetal();
                if (mi.getColorName().equalsIgnoreCase("Grained Finish")) {
                    FlatpatternThing2D flatpattern = part.getFlatpattern();
                    if (Thing2DByPathTypeCollector.getThing2Ds(flatpattern, Thing2D.PATH_TYPE.GRAIN_DIRECTION).isEmpty()) {
                        GrainDirection gd = new GrainDirection(1.0, 0.0, flatpattern.getParser());
                        gd.getVisibilityList().setToVisibility(drawOps.visibility);
                        Rectangle2D flatpatternRect = flatpattern.getRectBounds();
                        double x = flatpatternRect.getCenterX();
                        double y = flatpatternRect.getCenterY();
                        Attachment2D grainAttachment = new Attachment2D(flatpattern, gd, x, y, 0d, flatpattern.getParser());
                        // The bottom pattern flag is passed straight through as the attachment's
                        // same-side setting.
                        grainAttachment.setOnSameSide(isBottomPattern);
                        Editor flatpatternEditor = wip.getFlatpatternEditor();
                        addEditorUndo(flatpatternEditor, gd, UndoItem.UNDO_ACTION_TYPE.ADDED);
                    }
                }
            }
        }
    }
}
