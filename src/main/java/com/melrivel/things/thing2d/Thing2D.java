/*
 * Models one node in a tree of two-dimensional features placed on a face. Each node holds bounds,
 * a path type and a colour, and reaches its children through an ordered list of Attachment2D links
 * that carry location, rotation, scale and side. The nested PATH_TYPE enum holds the per-type
 * rules for strokes, fills, display and export colours, and for which types may overlap.
 * Coordinates are converted by walking the attachment chain up to the root and, under face flats,
 * on into view space. Nodes are built from XML, YAML, legacy objects or library lookups, written
 * to maps, SVG, DXF and an older cutout format, and cloned and restored through clone and unClone.
 */
package com.melrivel.things.thing2d;

import Jama.Matrix;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.ResultHandlerManagerFactory;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.FormulaChangesUpdater;
import com.melrivel.formula.revisions.PartUpgrader;
import com.melrivel.io.CASReader;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds2D;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Polygon;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.MatedComponent;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.callout.CalloutFactory;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.things.thing2d.callout.InteractiveCallout;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.DimensionLineFactory;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.drag.AttachDrag;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.draggable.DraggableOrigin;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.things.thing2d.snappoints.SnapPointManager;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.things.thing2d.utils.RectangleMath;
import com.melrivel.things.thing2d.visitors.BuildDXFEntityStringVisitor;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.things.thing2d.visitors.RectangleOfTypeFinderStrategy;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;
import com.melrivel.undo.UndoManager;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.Constants;
import com.melrivel.utils.MapHelpers;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.utils.colors.SilkColor;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.surfaces.GLStaticSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.surfaces.HasDynamicSurface;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesFactory;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.listeners.EditorThing2DToDrawChangedListener;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLocation;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRotation;
import com.melrivel.workstations.entities.BendLineTag;
import com.melrivel.workstations.entities.GreenTag;
import com.melrivel.workstations.entities.PartTag;
import com.melrivel.workstations.entities.RedTag;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Thing2D is the meat of the Implementation
 *
 */
public class Thing2D extends Thing implements EditorThing2DToDrawChangedListener, Cloneable, UnCloneable, Selectable2D, HasLocation, HasRotation, HasDynamicSurface {

    /**
     * Maps type names that may appear in imported files to current PATH_TYPE constant names. Both
     * importHelperPD and importHelperYAML run a name through this map before PATH_TYPE.valueOf, so
     * an old name such as the first key resolves instead of throwing IllegalArgumentException.
     * Names that are not keys pass through unchanged. A name that is neither a key nor a constant
     * still makes valueOf throw.
     */
    private static final Map<String, String> pathTypeImportConversions = new HashMap<String, String>();

    static {
        pathTypeImportConversions.put("SILKSCREEN", "GRAPHIC");
        pathTypeImportConversions.put("BUILD_SHEET", "CALLOUT");
    }

    /**
     * The null test and instanceof together give true only for a real Thing2D or subclass
     * instance. Any other object, and null, gives false.
     */
    public static boolean validate(Object t) {
        return t != null && t instanceof Thing2D;
    }

    /**
     * Treats a null type as an ordinary value: a thing whose type is null matches only a null
     * argument, and a typed thing matches only the identical constant. The surface builders
     * further down call it with CUTOUT, so untyped assembly nodes never produce surfaces there.
     */
    public boolean isSameType(Thing2D.PATH_TYPE type) {
        boolean isSameType;
        if (this.type == null) {
            isSameType = type == null;
        } else {
            isSameType = this.type == type;
        }
        return isSameType;
    }

    /**
     * the kind of path a Thing2D represents, which decides how it is drawn,
     * filled, exported and checked for intersections.
     */
    public enum PATH_TYPE {

        CUTOUT,
        GRAPHIC,
        EXCLUSION,
        NO_SILK,
        CONSTRUCT,
        OUTLINE,
        DRAW_OBJ,
        SELECTION_RECT,
        PROFILE,
        PEM,
        SCREW,
        BEND_LINE,
        BEND_LINE_TEXT,
        CALLOUT,
        ANCHOR,
        MASKING,
        TAG,
        GRAIN_DIRECTION,
        DIMENSION_LINES,
        VIEW_THING3D,
        SNAP_PT;

        /**
         * "Certain" item types are allowed to intersect the face boundary
         *
         * @return whether this type may intersect the face boundary
         */
        public boolean allowToIntersectBoundary() {
            // Only CUTOUT, PROFILE, EXCLUSION and BEND_LINE may cross the face boundary. Every
            // current constant is listed, so the default branch runs only if a constant is added
            // without being placed here. In that case it logs an error and answers true, which
            // lets the new type cross the boundary until it is classified.
            switch (this) {
                case CUTOUT:
                case PROFILE:
                case EXCLUSION:
                case BEND_LINE:
                    return true;
                case GRAPHIC:
                case NO_SILK:
                case CONSTRUCT:
                case OUTLINE:
                case VIEW_THING3D:
                case DRAW_OBJ:
                case SELECTION_RECT:
                case PEM:
                case SCREW:
                case ANCHOR:
                case CALLOUT:
                case MASKING:
                case TAG:
                case GRAIN_DIRECTION:
                case BEND_LINE_TEXT:
                case DIMENSION_LINES:
                case SNAP_PT:
                    return false;
                default:
                    Logger.getInstance().addEntry("error", "New PATH_TYPE was added and not filled in.");
                    return true;
            }
        }

        /**
         * Answers whether filling may be offered for a type at all: true only for GRAPHIC,
         * CONSTRUCT, CALLOUT and MASKING. The path argument is not consulted, so the answer
         * depends on the type alone. fill below decides whether a given path is actually filled.
         */
        public boolean mayFill(PathObject p) {
            switch (this) {
                case CUTOUT:
                case PROFILE:
                case EXCLUSION:
                case BEND_LINE:
                case NO_SILK:
                case OUTLINE:
                case VIEW_THING3D:
                case DRAW_OBJ:
                case SELECTION_RECT:
                case PEM:
                case SCREW:
                case ANCHOR:
                case TAG:
                case GRAIN_DIRECTION:
                case BEND_LINE_TEXT:
                case DIMENSION_LINES:
                case SNAP_PT:
                    return false;
                case GRAPHIC:
                case CONSTRUCT:
                case CALLOUT:
                case MASKING:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * should we fill in this path?
         *
         * @param p
         * @return whether to fill
         */
        public boolean fill(PathObject p) {
            // Splits the types into four groups. CUTOUT, PEM, SCREW, ANCHOR and MASKING always
            // fill. PROFILE, EXCLUSION, BEND_LINE and NO_SILK fill only when the configuration
            // enables transparency. GRAPHIC, CONSTRUCT, CALLOUT, TAG, GRAIN_DIRECTION and
            // BEND_LINE_TEXT follow the path's own filled flag. The remaining types never fill.
            switch (this) {
                case CUTOUT:
                case PEM:
                case SCREW:
                case ANCHOR:
                case MASKING:
                    return true;
                case PROFILE:
                case EXCLUSION:
                case BEND_LINE:
                case NO_SILK:
                    return Config.Instance().isUseTransparency();
                case GRAPHIC:
                case CONSTRUCT:
                case CALLOUT:
                case TAG:
                case GRAIN_DIRECTION:
                case BEND_LINE_TEXT:
                    return p.isFilled();
                case OUTLINE:
                case VIEW_THING3D:
                case DRAW_OBJ:
                case SELECTION_RECT:
                case DIMENSION_LINES:
                case SNAP_PT:
                    return false;
                default:
                    Logger.getInstance().addEntry("debug", "programmer missed a case");
                    return false;
            }
        }

        /**
         * should we fill in this path for SVG (transparent exception)
         *
         * @param p
         * @return whether to fill
         */
        public boolean fillSVG(PathObject p) {
            // Same idea as fill, with different groups for SVG output. PROFILE moves to the group
            // that follows the path's SVG-specific flag. TAG, GRAIN_DIRECTION and BEND_LINE_TEXT
            // never fill in SVG, even when their path is filled on screen.
            switch (this) {
                case CUTOUT:
                case PEM:
                case SCREW:
                case ANCHOR:
                case MASKING:
                    return true;
                case PROFILE:
                case GRAPHIC:
                case CONSTRUCT:
                case CALLOUT:
                    return p.isFilledForSVG();
                case EXCLUSION:
                case BEND_LINE:
                case NO_SILK:
                    return Config.Instance().isUseTransparency();
                case OUTLINE:
                case VIEW_THING3D:
                case DRAW_OBJ:
                case SELECTION_RECT:
                case TAG:
                case GRAIN_DIRECTION:
                case BEND_LINE_TEXT:
                case DIMENSION_LINES:
                case SNAP_PT:
                    return false;
                default:
                    Logger.getInstance().addEntry("debug", "programmer missed a case");
                    return false;
            }
        }

        /**
         * set the current stroke to use the appropriate thickness, etc. for this
         * thing type
         *
         * @param g2
         * @param ptThickness - thickness in points.
         * @param displayManager
         * @param highlighted
         * @return the old stroke for storage
         */
        public Stroke setStroke(Graphics2D g2, float ptThickness, DisplayManager displayManager, boolean highlighted) {
            // The previous stroke is returned so the caller can restore it once the path is drawn.
            // Every branch below replaces the stroke before returning.
            Stroke oldS = g2.getStroke();
            if (highlighted) {
                // A highlighted item gets one extra unit of width before any conversion. For
                // example, 1.0 becomes 2.0, which the default branch turns into 2/72 of an inch.
                ptThickness += 1.0f;
            }
            DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
            // The width is given in screen pixels but drawing happens in face units, so it is
            // converted through the display resolution manager. The dashed, TAG-like and outline
            // branches use this converted value or their own converted widths. The default branch
            // ignores it.
            float thickness = (float) resolutionManager.fromPixelsToInches((double) ptThickness); //convert to inches.
            switch (this) {
                case BEND_LINE:
                case DRAW_OBJ:
                case SELECTION_RECT:
                case MASKING:
                case SNAP_PT:
                    // BasicStroke reads a dash array as alternating drawn and blank lengths. This
                    // one is 10 drawn, 3 blank, 1 drawn, 3 blank, all in pixels converted to face
                    // units. The result is a dash-dot line whose look does not change with the
                    // resolution the manager reports.
                    float[] dashes = {
                        (float) resolutionManager.fromPixelsToInches(10),
                        (float) resolutionManager.fromPixelsToInches(3),
                        (float) resolutionManager.fromPixelsToInches(1),
                        (float) resolutionManager.fromPixelsToInches(3)
                    };
                    // Square caps and mitred joins with a miter limit of 10. The dash phase of 0
                    // starts every path at the beginning of its long dash.
                    g2.setStroke(new BasicStroke(thickness, BasicStroke.CAP_SQUARE,
                            BasicStroke.JOIN_MITER,
                            10.0f, dashes, 0.0f));
                    return oldS;
                case OUTLINE:
                case VIEW_THING3D:
                    // OUTLINE and VIEW_THING3D ignore both the requested thickness and the
                    // highlight increment. They are always drawn two pixels wide, converted to
                    // face units.
                    thickness = (float) resolutionManager.fromPixelsToInches(2.0); //set this to 2 pixel wide lines
                    g2.setStroke(new BasicStroke(thickness));
                    return oldS;
                case TAG:
                case GRAIN_DIRECTION:
                case BEND_LINE_TEXT:
                case DIMENSION_LINES:
                    g2.setStroke(new BasicStroke(thickness));
                    return oldS;
                default:
                    // Other types treat the thickness as points and divide by 72 directly, without
                    // the resolution manager. For example, 1 pt gives about 0.0139 in, which is a
                    // hairline at normal zoom.
                    g2.setStroke(new BasicStroke(ptThickness / 72.0f)); //thickness is in pts.   72 pts = 1 inch.   this should result in hairline strokes.
                    return oldS;
            }
        }

        /**
         * Lists the types whose stored colour matters. getColor returns null for any other type,
         * and exportPathType writes a colour only for these.
         */
        public boolean isStoreColor() {
            return equals(GRAPHIC)
                    || equals(CONSTRUCT)
                    || equals(CALLOUT)
                    || equals(OUTLINE)
                    || equals(VIEW_THING3D);
        }

        /**
         * Only GRAPHIC and CALLOUT let the user change the colour. This is a subset of the types
         * that store a colour.
         */
        public boolean isColorEditable() {
            return this == GRAPHIC || this == CALLOUT;
        }

        /**
         * Fixed colours for the feature icons, independent of the metal. Any type without its own
         * case, such as PEM or TAG, shows gray.
         */
        public Color getIconColor() {
            switch (this) {
                case CUTOUT:
                    return Color.black;
                case EXCLUSION:
                    return Color.RED;
                case BEND_LINE:
                    return Color.yellow;
                case GRAPHIC:
                    return new Color(0, 128, 255);
                case CONSTRUCT:
                    return new Color(0, 0.5f, 0);
                case OUTLINE:
                case VIEW_THING3D:
                    return new Color(0, 0.5f, 0);
                case CALLOUT:
                    return Color.black;
                case MASKING:
                    return new Color(0, 225, 0);
                default:
                    return Color.gray;
            }
        }

        /**
         * What color should be used to draw this thing?
         *
         * @param strategy - supplies the metal and background colors
         * @param c - the color stored for the thing
         * @param highlighted
         */
        public Color getDisplayColor(DisplayStrategy strategy, Color c, boolean highlighted) {

            // These fall-back components are used only when the strategy or its metal colour is
            // missing. The threshold tests in the cases below read red, green and blue, so they
            // see either the metal colour or these values.
            int red = 255, green = 0, blue = 255;
            if (null != strategy && null != strategy.getMetalColor()) {
                red = strategy.getMetalColor().getRed();
                green = strategy.getMetalColor().getGreen();
                blue = strategy.getMetalColor().getBlue();
            } else {
                Logger.getInstance().addEntry("error", "whoops");
            }

            switch (this) {
                case CUTOUT:
                    // For silkscreen template output, cutouts always take the fixed template
                    // colour, before any comparison with the metal.
                    if (strategy.isSilkscreenTemplateOutput()) {
                        return Constants.SilkscreenTemplateCutoutColour;
                    }
                    int[] c0 = {red, green, blue};
                    Color bc = strategy.getBackgroundColor();
                    int[] c1 = {bc.getRed(), bc.getGreen(), bc.getBlue()};
                    // A cutout is normally drawn in the background colour, so the hole appears to
                    // show what lies behind the part. When metal and background are too close to
                    // tell apart, the code picks a contrasting colour instead. Dark metal, with
                    // every component at 50 or less, gets blue; any other metal gets black. For
                    // example, metal (30, 30, 30) on a near-black background yields blue.
                    if (!ColorSpaceHelper.isColorDifferentEnough(c0, c1)) {
                        if (red <= 50 && green <= 50 && blue <= 50) {
                            return Color.blue;
                        } else {
                            return Color.black;
                        }
                    } else {
                        return strategy.getBackgroundColor();
                    }
                case PROFILE:
                    // Light metal, with all components at least 200, gets a dark gray profile so
                    // it stays visible; other metal gets cyan. Each choice has a half-transparent
                    // form that is used when transparency is enabled.
                    if ((red >= 200) && (green >= 200) && (blue >= 200)) {
                        if (Config.Instance().isUseTransparency()) {
                            return new Color(0.3f, 0.3f, 0.3f, 0.5f);
                        } else {
                            return Color.gray;
                        }
                    } else {
                        if (Config.Instance().isUseTransparency()) {
                            return new Color(0.0f, 1.0f, 1.0f, 0.5f);
                        } else {
                            return new Color(0, 255, 255);
                        }
                    }
                case EXCLUSION:
                    // On strongly red metal (red at least 200, green and blue at most 50), a red
                    // exclusion would vanish, so a dark red is used instead. Any other metal gets
                    // full red. Both have half-transparent forms when transparency is on.
                    if ((red >= 200) && (green <= 50) && (blue <= 50)) {
                        if (Config.Instance().isUseTransparency()) {
                            return new Color(0.3f, 0, 0, 0.5f);
                        } else {
                            return new Color(0.3f, 0, 0);
                        }
                    } else {
                        if (Config.Instance().isUseTransparency()) {
                            return new Color(1.0f, 0, 0, 0.5f);
                        } else {
                            return new Color(1.0f, 0, 0);
                        }
                    }
                case BEND_LINE:
                    // Bend lines are chosen by the metal's blue component alone. Below 180 the
                    // result is a violet tone; at 180 or above it is a brown tone. For example,
                    // blue 200 yields the brown tone.
                    if (blue < 180) {
                        return new Color(102, 51, 255);
                    } else {
                        return new Color(102, 51, 0);
                    }
                case GRAPHIC:
                    return c;
                case NO_SILK:
                    // Uses the same red-metal test as EXCLUSION, but in blue. Strongly red metal
                    // gets dark blue and other metal gets full blue, each at 0.3 alpha when
                    // transparency is enabled.
                    if ((red >= 200) && (green <= 50) && (blue <= 50)) {
                        if (Config.Instance().isUseTransparency()) {
                            return new Color(0.0f, 0, 0.3f, 0.3f);
                        } else {
                            return new Color(0.0f, 0, 0.3f);
                        }
                    } else {
                        if (Config.Instance().isUseTransparency()) {
                            return new Color(0.0f, 0, 1.0f, 0.3f);
                        } else {
                            return new Color(0.0f, 0, 1.0f);
                        }
                    }
                case CONSTRUCT:
                    if ((red >= 200) && (green >= 200) && (blue >= 200)) {
                        // Light metal gets a dark green so construction lines remain visible.
                        // Other metal gets a bright green.
                        return new Color(0, 0.5f, 0);
                    } else {
                        return new Color(0.1f, 1.0f, 0.1f);
                    }
                case OUTLINE:
                case VIEW_THING3D:
                    // All three components must be at least 50 for black. For example, metal (40,
                    // 200, 200) fails on red, so the outline turns gray.
                    if ((red >= 50) && (green >= 50) && (blue >= 50)) {
                        return Color.BLACK;
                    } else {
                        return Color.GRAY;
                    }
                case DRAW_OBJ:
                case SELECTION_RECT:
                    // Draw and selection rectangles use green while highlighted and a neutral
                    // colour otherwise. In both states the shade depends on whether the metal is
                    // light, meaning every component is at least 200.
                    if (highlighted) {
                        if (red >= 200 && green >= 200 && blue >= 200) {
                            return new Color(0, 0.5f, 0);
                        } else {
                            return new Color(0.1f, 1.0f, 0.1f);
                        }
                    } else if (red >= 200 && green >= 200 && blue >= 200) {
                        return Color.DARK_GRAY;
                    } else {
                        return Color.white;
                    }
                case PEM:
                    return Color.cyan;
                case SCREW:
                    return Color.cyan;
                case ANCHOR:
                    // Anchors are red unless the metal is already reddish (red at least 200, green
                    // and blue at most 100). In that case an olive tone keeps them visible.
                    if (red >= 200 && green <= 100 && blue <= 100) {
                        return new Color(100, 100, 0);
                    } else {
                        return Color.red;
                    }
                case CALLOUT:
                    // Outline-only strategies draw callouts in black. Otherwise ColorChooser picks
                    // a line colour that remains visible against the metal, starting from the
                    // stored colour c.
                    if (strategy.drawOnlyOutlines()) {
                        return Color.BLACK;
                    } else {
                        return ColorChooser.chooseVisibleLineColorOnMetalColor(c, new Color(red, green, blue));
                    }
                case MASKING:
                    return c;
                case TAG:
                    return c;
                case GRAIN_DIRECTION:
                    return Color.BLACK;
                case BEND_LINE_TEXT:
                    return c;
                case DIMENSION_LINES:
                    // Dimension lines keep their stored colour in outline-only mode. Otherwise
                    // they get the same visibility adjustment against the metal as callouts.
                    if (strategy.drawOnlyOutlines()) {
                        return c;
                    } else {
                        return ColorChooser.chooseVisibleLineColorOnMetalColor(c, new Color(red, green, blue));
                    }
                case SNAP_PT:
                    // A highlighted snap point always shows the snapped colour. Otherwise it uses
                    // dark gray on light metal and white on anything else.
                    if (highlighted) {
                        return Constants.snappedColor;
                    }else if ((red >= 200) && (green >= 200) && (blue >= 200)) {
                        return Color.DARK_GRAY;
                    } else {
                        return Color.WHITE;
                    }
                default:
                    // Every constant has a case above, so null is returned only for a constant
                    // added later without a case here. Callers that set the colour directly would
                    // pass that null on to the graphics context.
                    return null;
            }
        }

        public Color getSVGExportColor(DisplayStrategy strategy, Color c, boolean highlighted, SVGExportOption option) {
            // SVG export replaces only two colours. Cutouts become white for presentation export
            // and blue otherwise, and masking becomes green. Every other type uses the same colour
            // as the screen.
            switch (this) {
                case CUTOUT:
                    if (option.isExportForPresentation()) {
                        return Color.WHITE;
                    } else {
                        return Color.BLUE;
                    }
                case MASKING:
                    return Color.GREEN;
                default:
                    return getDisplayColor(strategy, c, highlighted);
            }
        }

        public Color setColor(DisplayStrategy strategy, Graphics2D g2, Color c, boolean highlighted) {
            // Returns the previous colour so the caller can restore it after drawing. The new
            // colour comes from getDisplayColor with the same arguments.
            Color oldC = g2.getColor();
            g2.setColor(getDisplayColor(strategy, c, highlighted));
            return oldC;
        }

        public Paint setPaint(Graphics2D g, DisplayManager displayManager) {
            // MASKING gets a hatch pattern. A 20-by-20 pixel image is filled half-transparent
            // green and crossed with two white diagonals, then tiled. The anchor rectangle is the
            // same 20 pixels converted to face units, so the tile repeats at a fixed on-screen
            // size. Any other type copies the current colour into the paint, so setColor must run
            // before this call.
            Paint oldPaint = g.getPaint();
            switch (this) {
                case MASKING:
                    int patternWidth = 20;
                    double rectWidth = displayManager.getDisplayResolution().fromPixelsToInches((double) patternWidth);
                    BufferedImage bufferedImage = new BufferedImage(patternWidth, patternWidth, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2 = bufferedImage.createGraphics();
                    g2.setColor(new Color(0, 255, 0, 128));
                    g2.fillRect(0, 0, patternWidth, patternWidth);
                    g2.setColor(Color.WHITE);
                    g2.drawLine(0, 0, patternWidth, patternWidth);
                    g2.drawLine(0, patternWidth, patternWidth, 0);
                    Rectangle2D rect = new Rectangle2D.Double(0, 0, rectWidth, rectWidth);
                    g.setPaint(new TexturePaint(bufferedImage, rect));
                    break;
                default:
                    g.setPaint(g.getColor());
            }
            return oldPaint;
        }

        /**
         * ephemeral things should not be tied to the overall object, they
         * probably will not draw right if they are.
         *
         * @return whether the thing is ephemeral
         */
        boolean isEphemeral() {
            // Draw objects, selection rectangles and anchors are temporary helpers. clone skips
            // children of these types, and Thing2D.isEphemeral reports this value for a typed
            // thing.
            switch (this) {
                case DRAW_OBJ:
                case SELECTION_RECT:
                case ANCHOR:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * test to see if this thing is allowed to intersect the other thing.
         * default behavior is to allow interestions. Hence, if you really
         * cannot allow the two things to intersect, you must
         * return true.
         * @param otherType
         * @param onSameSide
         * @return true if these types may not intersect
         */
        public boolean notAllowedToIntersect(PATH_TYPE otherType, boolean onSameSide) {
            // Receiver order matters: this type is checked against otherType. EXCLUSION as this
            // type rejects CUTOUT and PROFILE on either side.
            if (equals(EXCLUSION)) {
                switch (otherType) {
                    case CUTOUT:
                    case PROFILE:
                        return true;
                    default:
                        break;
                }
            } else if (otherType.equals(EXCLUSION)) {
                // EXCLUSION as the other type rejects CUTOUT always, and rejects PROFILE only when
                // onSameSide is true. When the sides differ, the PROFILE case falls into default
                // and the checks after this chain decide.
                switch (this) {
                    case CUTOUT:
                        return true;
                    case PROFILE:
                        if (onSameSide) {
                            return true;
                        }
                    default:
                        break;
                }
            } else if (equals(BEND_LINE)) {
                switch (otherType) {
                    case CUTOUT:
                    case PROFILE:
                    case BEND_LINE:
                    case OUTLINE:
                    case VIEW_THING3D:
                    case CALLOUT:
                    case TAG:
                    case GRAIN_DIRECTION:
                    case DIMENSION_LINES:
                        return false;
                    default:
                        return true;
                }
            }
            // Graphics and no-silk areas may not overlap on the same side, in either order. On
            // opposite sides they may.
            if (((equals(NO_SILK) && otherType.equals(GRAPHIC))
                    || (otherType.equals(NO_SILK) && equals(GRAPHIC)))
                    && onSameSide) {
                return true;
            }

            // Two profiles may not overlap when they share a side.
            if (equals(PROFILE) && otherType.equals(PROFILE)) {
                if (onSameSide) {
                    return true;
                }
            }
            // Tags and grain-direction markers may not overlap anything that reaches this point.
            // Earlier branches can still return first; for example, EXCLUSION with TAG falls out
            // of its switch and then lands here with true.
            if (equals(TAG) || otherType.equals(TAG)) {
                return true;
            }
            if (equals(GRAIN_DIRECTION) || otherType.equals(GRAIN_DIRECTION)) {
                return true;
            }
            if (equals(BEND_LINE_TEXT) || otherType.equals(BEND_LINE_TEXT)) {
                return false;
            }
            return false;
        }

        public String getDXFLineType() {
            // Gives the named DXF line type used for each exported path kind. Only six types have
            // a name; every other type returns null.
            switch (this) {
                case CUTOUT:
                    return "CONTINUOUS";
                case PROFILE:
                    return "HIDDEN";
                case EXCLUSION:
                    return "CENTERX2";
                case BEND_LINE:
                    return "CENTERX2";
                case CONSTRUCT:
                    return "HIDDEN";
                case OUTLINE:
                    return "HIDDEN";
                default:
                    return null;
            }
        }
    }

    /**
     * Links to the direct children. List order is the order used for drawing, SVG export and hit
     * testing. addAttach2D inserts at index 0, addAttach2DToBack appends, and draw walks from the
     * last index down to 0.
     */
    private List<Attachment2D> attachment2Ds = new ArrayList<Attachment2D>();
    /**
     * The link from this thing to its parent, holding its location, rotation, scale and side. When
     * it is null the thing is detached: coordinate conversions return points unchanged and the
     * location setters do nothing.
     */
    protected Attachment2D attach2D;
    /**
     * Stored bounds, created as 1 by 1 at the origin by the constructors. getRectBounds reads
     * these only for assemblies, and exportBounds writes them under Bounds.
     */
    private Value Height;
    private Value Width;
    private Value X;
    private Value Y;
    /**
     * Null until set or imported. getColor also returns null when the type does not store colours.
     */
    private SilkColor color;
    /**
     * A null type marks the node as an assembly (see isAssembly). The file importers force it to
     * null for imported folders.
     */
    private PATH_TYPE type;
    /**
     * Created lazily by getDraggables through makeDraggables. clearDraggables empties it and sets
     * it back to null, so the next call rebuilds it.
     */
    private List<Selectable2D> draggables;
    private String layerName;
    private boolean showAbsoluteSegments = false;
    private boolean showRelativeSegments = false;
    /**
     * Set directly rather than derived from the attachment chain. exportParserIfNeededPD falls
     * back to it when the thing has no attachment, and exportSVG reads it to label the SVG group.
     */
    protected Face parentFace;
    /**
     * Filled by importMatedComponents and written back by exportMatedComponets. The setter below
     * replaces the list reference rather than copying it.
     */
    protected List<MatedComponent> matedThings = new ArrayList<MatedComponent>();

    public Face getParentFace() {
        return parentFace;
    }

    public void setParentFace(Face parentFace) {
        this.parentFace = parentFace;
    }

    /**
     * @return the matedThings
     */
    public List<MatedComponent> getMatedComponents() {
        return matedThings;
    }

    /**
     * @param matedThings the matedThings to set
     */
    public void setMatedComponents(List<MatedComponent> matedThings) {
        this.matedThings = matedThings;
    }

    public boolean isShowAbsoluteSegments() {
        return showAbsoluteSegments;
    }

    public void setShowAbsoluteSegments(boolean showAbsoluteSegments) {
        // The flag spreads down only through assemblies. Once the walk reaches a typed path, that
        // node's own children keep their previous value.
        this.showAbsoluteSegments = showAbsoluteSegments;
        if (isAssembly()) {
            for (Thing2D t : getChildren()) {
                t.setShowAbsoluteSegments(showAbsoluteSegments);
            }
        }
    }

    public boolean isShowRelativeSegments() {
        return showRelativeSegments;
    }

    public void setShowRelativeSegments(boolean showRelativeSegments) {
        this.showRelativeSegments = showRelativeSegments;
        if (isAssembly()) {
            for (Thing2D t : getChildren()) {
                t.setShowRelativeSegments(showRelativeSegments);
            }
        }
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    /**
     * Whether or not the visual this is tied to is the UserVisual
     *
     * @return whether the visual is the user visual.
     */
    public boolean isRelativeToVisual() {
        // Always true here. adjustOrientationForFaceToView flips scale factors only when this
        // returns true, so an override returning false skips those flips.
        return true;
    }

    public Face getContainingFace() {
        // Climbs through each parent's attachment, one level per recursive call. The first thing
        // without an attachment or parent returns null, so in this class a face is found only
        // where an override along the chain supplies it.
        if (attach2D != null) {
            if (attach2D.getParent() != null) {
                return attach2D.getParent().getContainingFace();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Assembly getParentAssembly() {
        // Both the assembly and the part are found through the containing face, so a detached
        // thing reports neither.
        Face f = getContainingFace();
        if (f != null) {
            return f.getParentAssembly();
        } else {
            return null;
        }
    }

    @Override
    public Assembly getTopAssembly() {
        Assembly a = getParentAssembly();
        if (null != a) {
            return a.getTopAssembly();
        } else {
            return null;
        }
    }

    @Override
    public Part getParentPart() {
        Face f = getContainingFace();
        if (f != null) {
            return f.getParentPart();
        } else {
            return null;
        }
    }

    @Override
    public void setParser(Parser parser, boolean deepSet) {
        if (Height != null) {
            Height.setParser(parser);
        }
        if (Width != null) {
            Width.setParser(parser);
        }
        if (X != null) {
            X.setParser(parser);
        }
        if (Y != null) {
            Y.setParser(parser);
        }
        if (deepSet && getAttachment2Ds() != null) {
            setParserForChildren(parser);
        }
        super.setParser(parser, deepSet);
    }

    private void setParserForChildren(Parser parser) {
        // Each child attachment's location and rotation always receive the new parser. A null
        // parser is pushed down to the child's whole subtree.
        for (Attachment2D a : getAttachment2Ds()) {
            Thing2D t = a.getChild();
            a.getLocation().setParser(parser);
            a.getRotCCW().setParser(parser);
            if (parser == null) {
                t.setParser(null, true);
                continue;
            }
            // A child adopts the new parser only when it has none or its parameter set is totally
            // empty. getParser here still returns this thing's old parser, because the superclass
            // is updated after this method.
            if ((t.getParser() == null || t.getParser().getParameterSet().isTotallyEmpty())
                    && (t.getParser() != getParser() || t.getParser() == null)) {
                t.setParser(parser, true);
            }
            // A child that kept a distinct parser, usually because it holds its own parameters, is
            // chained under the new one with setParent rather than replaced. For example, a
            // library part with its own dimension parameters keeps them and can still read the
            // face's values.
            if (t.getParser() != parser && t.getParser() != null) {
                t.getParser().setParent(parser);
            }
        }
    }

    @Override
    public void setEntireThingVerified(boolean verified) {
        super.setEntireThingVerified(verified);
        for (Attachment2D a2d : attachment2Ds) {
            a2d.getChild().setEntireThingVerified(verified);
        }
    }

    public List<Attachment2D> getAttachment2Ds() {
        return attachment2Ds;
    }

    public List<Attachment2D> getExistingAttachment2Ds() {
        // Returns a new list holding only attachments whose child is present and exists. The
        // stored list is not changed.
        List<Attachment2D> existingAttachments = new ArrayList<Attachment2D>();
        for (Attachment2D attachment2D : attachment2Ds) {
            if (null != attachment2D.getChild()) {
                if (attachment2D.getChild().isExist()) {
                    existingAttachments.add(attachment2D);
                }
            }
        }
        return existingAttachments;
    }

    public List<Attachment2D> getAttach2DsWithVisibility(Visibility restriction) {
        // Works from getChildren, so attachments with a null child or this thing as child never
        // appear. It keeps a child's attachment only when the child's visibility list satisfies
        // the restriction.
        List<Attachment2D> attach2DsWithVis = new ArrayList<Attachment2D>();
        for (Thing2D t : getChildren()) {
            Attachment2D attachment2D = t.getAttach2D();
            if (attachment2D != null) {
                if (t.getVisibilityList().satisfies(restriction)) {
                    attach2DsWithVis.add(attachment2D);
                }
            }
        }
        return attach2DsWithVis;
    }

    public void setAttachment2Ds(List<Attachment2D> attachment2D) {
        // Replaces the list reference as given. The new attachments' parent links are not updated,
        // unlike addAttach2D.
        attachment2Ds = attachment2D;
    }

    /**
     * clear out the temporary objects used for drawing.
     */
    public void clearDrawObjects() {
        // Walks backwards because removeAttach2D shrinks the list. Only direct children typed
        // DRAW_OBJ or SELECTION_RECT are removed; children with a null type are kept.
        int idx = getAttachment2Ds().size();
        while (--idx >= 0) {
            Attachment2D a = attachment2Ds.get(idx);
            Thing2D child = a.getChild();
            if (child != null && child.getType() != null) {
                if (child.getType().equals(Thing2D.PATH_TYPE.DRAW_OBJ) || child.getType().equals(Thing2D.PATH_TYPE.SELECTION_RECT)) {
                    removeAttach2D(a);
                }
            }
        }
    }

    public void addDrawObject(Thing2D drawObj) {
        // The type is forced to DRAW_OBJ so that clearDrawObjects will find it later. A thing
        // without an attachment gets one built from this thing and the object at the origin with
        // zero rotation. An existing attachment is inserted at the front instead.
        drawObj.setType(Thing2D.PATH_TYPE.DRAW_OBJ);
        if (drawObj.getAttach2D() == null) {
            new Attachment2D(this, drawObj, 0.0, 0.0, 0.0, getParser());
        } else {
            addAttach2D(drawObj.getAttach2D());
        }
    }

    public List<Selectable2D> makeDraggables() {
        // Returns an empty list in this class. getDraggables caches whatever it returns.
        return new ArrayList<Selectable2D>();
    }

    public List<Selectable2D> getDraggables() {
        if (draggables == null) {
            draggables = makeDraggables();
        }
        return draggables;
    }

    public List<Selectable2D> getRootDraggables() {
        // Builds a new list on every call, holding a single origin handle bound to this thing.
        List<Selectable2D> rootDraggables = new ArrayList<Selectable2D>();
        DraggableOrigin origin = new DraggableOrigin(this);
        rootDraggables.add(origin);
        return rootDraggables;
    }

    public void clearDraggables() {
        if (draggables != null) {
            draggables.clear();
        }
        draggables = null;
    }

/**
     * do anything needed to this Thing2D when it is moved.
     */
    public void wasMoved() {
        // This class does nothing for itself when moved; it only passes the notice to each direct
        // child.
        for (Thing2D t2d : getChildren()) {
            t2d.wasMoved();
        }
    }

    public Thing2D.PATH_TYPE getType() {
        return type;
    }

    public final void setType(Thing2D.PATH_TYPE type) {
        this.type = type;
    }

    public Value getHeight() {
        return Height;
    }

    public void setHeight(Value Height) {
        this.Height = Height;
    }

    public void setHeightVal(double height) {
        // Requires Height to be non-null, which every constructor guarantees. It rewrites the
        // existing Value's string and does not replace the object.
        this.Height.setValStr(height);
    }

    public Value getWidth() {
        return Width;
    }

    public void setWidth(Value Width) {
        this.Width = Width;
    }

    public void setWidthVal(double width) {
        this.Width.setValStr(width);
    }

    public Value getX() {
        return X;
    }

    public void setX(Value X) {
        this.X = X;
    }

    public Value getY() {
        return Y;
    }

    public void setY(Value Y) {
        this.Y = Y;
    }

    public void checkAndFixCloseBackgroundColors(Face face) {
        // No colour is changed at this level; the check is only passed on to each child.
        for (Thing2D t2d : getChildren()) {
            t2d.checkAndFixCloseBackgroundColors(face);
        }
    }

    /**
     * should we flatten this into the design?
     */
    public boolean isEphemeral() {
        // An untyped assembly is never ephemeral.
        return type != null && type.isEphemeral();
    }

    public void setSilkColor(SilkColor color) {
        this.color = color;
    }

    public void setColorStr(String color) throws InvalidFinishException {
        // The first call builds a SilkColor bound to the current parser. Later calls rewrite the
        // existing colour's string in place.
        if (this.color == null) {
            this.color = new SilkColor(color, getParser());
        } else {
            this.color.setColorStr(color);
        }
    }

    public void setDefaultColorStr() {
        this.color = new SilkColor(getParser());
    }

    @Override
    public String getColorStr() {
        if (color == null) {
            return null;
        } else {
            return color.getColorStr();
        }
    }

    public String getColorName() {
        // A missing colour is logged and answered with an empty string rather than null.
        if (color == null) {
            Logger.getInstance().addEntry("minor", "Called getColorName with a null color on thing " + this.getName() + " with id " + this.getID());
            return "";
        }
        return color.getColorName();
    }

    public Set<Color> getColors() {
        // Holds at most one entry: the colour from getColor, which may be absent because of the
        // type.
        Set<Color> colors = new HashSet<Color>();
        if (getColor() != null) {
            colors.add(getColor());
        }
        return colors;
    }

    public String getColorSVG() {
        // Unlike getColorName, this has no null check, so the colour must already be set.
        return color.getColorSVG();
    }

    public SilkColor getSilkColor() {
        return color;
    }

    /**
     * the color to use when drawing this thing. However, damping may be
     * utlilized in the actual drawing routine depending upon design
     * requirements.
     *
     * @return the stored color, or null if this type does not store one
     */
    @Override
    public Color getColor() {
        // Returns null in four cases: no type, a type that does not store colours, a Bitmap, or no
        // colour set. Only a typed, colour-storing, non-Bitmap thing with a colour returns it.
        if (type == null) {
            return null;
        } else if (!type.isStoreColor() || this instanceof Bitmap) {
            return null;
        } else if (color == null) {
            return null;
        } else {
            return color.getColor();
        }
    }

    /**
     * whether this thing and the other may not intersect, based upon their
     * types and whether they are on the same side.
     *
     * @see PATH_TYPE#notAllowedToIntersect(PATH_TYPE, boolean)
     * @return true if they must not intersect
     */
    public boolean canNotIntersect(Thing2D other) {
        // An untyped or detached thing on either side counts as free to intersect. Otherwise the
        // rule from notAllowedToIntersect applies, with this thing's type as the receiver and
        // "same side" meaning both isOnBottom results match.
        if (type == null || other.type == null || attach2D == null || other.attach2D == null) {
            return false;
        }
        return type.notAllowedToIntersect(other.type, isOnBottom() == other.isOnBottom());

    }

    /**
     * whether or not the thing is on the same side as the initial face
     * @return
     */
    public boolean isOnBottom() {
        // Starts at true and toggles once for each attachment up the chain that is not on its
        // parent's same side. For example, a thing flipped to the other side inside a group that
        // is also flipped toggles twice and ends back at true. A detached thing reports true.
        boolean onBottom = true;
        Attachment2D a = attach2D;
        while (a != null) {
            if (!a.isOnSameSide()) {
                onBottom = !onBottom;
            }
            if (a.getParent() == null || a.getParent().getAttach2D() == null) {
                a = null;
            } else {
                a = a.getParent().getAttach2D();
            }
        }
        return onBottom;
    }

    /**
     * true if the thing should appear at the bottom of the viewer.
     *
     * @return true if the thing appears at the same side as the bottom
     * thumbnail.
     */
    public boolean isPlacedFromBottom() {
        // Same value as isOnBottom.
        return isOnBottom();
    }

    /**
     * whether the Thing is present or not.
     *
     * @return whether the Thing should be drawn
     */
    @Override
    public boolean isExist() {
        // A thing exists only if its own flag allows it and every Thing2D ancestor exists, checked
        // recursively. A detached or root thing depends on its own flag alone.
        if (!super.isExist()) {
            return false;
        }
        Attachment2D a2 = getAttach2D();
        if (a2 == null) {
            return true;
        }
        Thing2D parent = a2.getParent();
        if (parent == null) {
            return true;
        } else {
            return parent.isExist();
        }
    }

    /**
     * the metal of the part this thing belongs to.
     *
     * @return the metal, or null if there is no parent part
     */
    @Override
    public MetalInfo getMetal() {
        Part part = getParentPart();
        if (part != null) {
            return part.getMetal();
        } else {
            return null;
        }
    }

    public boolean isEmpty() {
	// Path objects never count as empty. Any other thing is empty when the list is null or has no
	// entries; entries with a null child still count as content.
	if (this instanceof PathObject) return false;
	return (attachment2Ds == null || attachment2Ds.isEmpty());
    }

    /**
     * get the root Thing2D if present.
     *
     * @return the root Thing2D
     */
    public Thing2D get2DRoot() {

        // Climbs getParent while the parent is a Thing2D. getParent can return the 3D parent of an
        // attachment with no 2D parent, and that non-2D parent stops the climb.
        Thing2D t = this;

        while (t.getParent() != null && t.getParent() instanceof Thing2D) {
            t = (Thing2D) t.getParent();
        }
        return t;
    }

    public Thing2D getRootThing2D() {
        // Reaches the same top Thing2D as get2DRoot, recursively rather than with a loop.
        Thing2D t = this;
        Thing parent = getParent();
        if (parent instanceof Thing2D) {
            return ((Thing2D)parent).getRootThing2D();
        } else {
            return t;
        }
    }
    
    /**
     * the highest Thing2D that still has a Thing2D parent
     *
     * @return the fundamental Thing2D
     */
    public Thing2D getFundamentalThing2D() {
        // Stops one level below the topmost Thing2D. Trace for root R > A > B > this: t moves to B
        // and then A, then stops because R has no Thing2D parent, so A is returned. A thing
        // directly under R, or R itself, returns itself.
        Thing2D t = this;
        Thing parent = getParent();
        while (parent instanceof Thing2D && parent.getParent() != null && parent.getParent() instanceof Thing2D) {
            t = (Thing2D) t.getParent();
            parent = t.getParent();
        }
        return t;
    }

    public boolean isFundamentalThing2D() {
        return this.equals(getFundamentalThing2D());
    }

    public boolean isGroup() {
        // A group is a non-template assembly that actually has children. The variant below also
        // counts templates.
        return (!isTemplate() && isAssembly() && hasChildren());
    }

    public boolean isGroupIncludingTemplates() {
        return (isAssembly() && hasChildren());
    }

    /**
     * the Thing that created this Thing2D
     */
    @Override
    public Thing getParent() {
        // A detached thing has no parent. An attachment without a 2D parent hands back its 3D
        // parent instead, which is why the return type is Thing.
        if (getAttach2D() == null) {
            return null;
        }
        if (getAttach2D().getParent() == null) {
            return getAttach2D().getParent3D();
        }
        return getAttach2D().getParent();
    }

    public boolean hasChildren() {
        // Looks only for a non-null child, so an entry whose child is this thing itself also
        // counts.
        for (Attachment2D a : getAttachment2Ds()) {
            if (a.getChild() != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isAssembly() {
        // An untyped node is an assembly, and so is any node marked as a DXF export root or editor
        // root even when it has a type.
        return (getType() == null) || this instanceof IsRootThing2DForDXFExport || this instanceof IsEditorRootThing2D;
    }

    public List<Thing2D> getChildren() {
        // Builds a new list on each call, in attachment order, skipping null children and any
        // entry pointing back at this thing. Callers may change the returned list freely.
        List<Thing2D> childs = new ArrayList<Thing2D>();
        for (Attachment2D a : getAttachment2Ds()) {
            Thing2D t = a.getChild();
            if (t != null) {
                if (!t.equals(this)) {
                    childs.add(t);
                }
            }
        }

        return childs;
    }

    public List<Thing2D> getNonSnapPtChildren() {
        List<Thing2D> childs = new ArrayList<Thing2D>();
        for (Attachment2D a : getAttachment2Ds()) {
            Thing2D t = a.getChild();
            if (t != null) {
                if (!t.equals(this) && !(t instanceof SnapPt)) {
                    childs.add(t);
                }
            }
        }

        return childs;
    }

    public List<Thing2D> getChildrenInDrawOrder() {
        // Reverses the fresh list so it matches the order in which draw paints: last attachment
        // first, first attachment last.
        List<Thing2D> childrenInDrawOrder = getChildren();
        Collections.reverse(childrenInDrawOrder);
        return childrenInDrawOrder;
    }

    public List<Thing2D> getChildrenAfterMerge() {
        // Gathers the entity IDs named by every MergedThing2D that Class2DCollector finds from
        // this thing. Direct children whose ID is listed are dropped, so merged pieces are not
        // seen alongside the merge result.
        List<Thing2D> mergeChildren = new ArrayList<Thing2D>();

        List<String> mergeEntities = new ArrayList<String>();
        for (MergedThing2D mergedThing2D : Class2DCollector.<MergedThing2D>getThing2DsByClassIn(this, MergedThing2D.class)) {
            mergeEntities.addAll(mergedThing2D.getMergeEntities());
        }
        for (Thing2D child : getChildren()) {
            if (!mergeEntities.contains(child.getID())) {
                mergeChildren.add(child);
            }
        }

        return mergeChildren;
    }

    public List<Thing2D> getAllChildrenAfterMerge() {
        // Same filter as getChildrenAfterMerge, applied to every descendant instead of only direct
        // children.
        List<Thing2D> mergeChildren = new ArrayList<Thing2D>();

        List<String> mergeEntities = new ArrayList<String>();
        for (MergedThing2D mergedThing2D : Class2DCollector.<MergedThing2D>getThing2DsByClassIn(this, MergedThing2D.class)) {
            mergeEntities.addAll(mergedThing2D.getMergeEntities());
        }
        for (Thing2D child : getAllChildren()) {
            if (!mergeEntities.contains(child.getID())) {
                mergeChildren.add(child);
            }
        }

        return mergeChildren;
    }

    public void removeMergedThing2DEntities() {
        List<String> mergeEntities = new ArrayList<String>();
        for (MergedThing2D mergedThing2D : Class2DCollector.<MergedThing2D>getThing2DsByClassIn(this, MergedThing2D.class)) {
            mergeEntities.addAll(mergedThing2D.getMergeEntities());
        }
        List<Thing2D> children = getChildren();
        // Removes direct children whose ID is named by a merge. It walks a snapshot backwards;
        // removeFromParent edits the attachment list, not the snapshot, so indexes stay valid.
        if (!mergeEntities.isEmpty()) {

            int idx = children.size();
            while (--idx >= 0) {
                if (mergeEntities.contains(children.get(idx).getID())) {
                    children.get(idx).removeFromParent();
                }
            }
        }
    }

    public List<Thing2D> getExistingChildren() {
        // Filters a fresh copy, so the stored attachments are untouched. The backward walk keeps
        // indexes valid while removing.
        List<Thing2D> children = getChildren();
        int idx = children.size();
        while (--idx >= 0) {
            if (!children.get(idx).isExist()) {
                children.remove(idx);
            }
        }
        return children;
    }

    public List<Thing2D> getUserChildren() {
        List<Thing2D> childs = new ArrayList<Thing2D>();
        // A verified thing reports no user children at all. Otherwise each direct child is kept
        // when it exists and is not a template, as isUserThing2D tests.
        if (!this.isVerified()) {
            for (Attachment2D a : getAttachment2Ds()) {
                Thing2D t = a.getChild();
                if (t != null) {
                    if (!t.equals(this)) {
                        if (t.isUserThing2D()) {
                            childs.add(t);
                        }
                    }
                }
            }

        }
        return childs;
    }

    public boolean isUserThing2D() {
        return isExist() && !isTemplate();
    }

    public List<Thing2D> getAllChildren() {
        // Depth-first pre-order: each child is added, then all of its descendants, before the next
        // child.
        List<Thing2D> childs = new ArrayList<Thing2D>();
        for (Attachment2D a : getAttachment2Ds()) {
            Thing2D t = a.getChild();
            if (t != null) {
                if (!t.equals(this)) {
                    childs.add(t);
                }
                childs.addAll(t.getAllChildren());
            }
        }

        return childs;
    }

    @Override
    public String getDescriptiveLabel() {
        String label;
        // Only things with children are called features of a kind, stock when verified and custom
        // otherwise. Leaves are plain features.
        if (hasChildren()) {
            if (isVerified()) {
                label = "stock feature";
            } else {
                label = "custom feature";
            }
        } else {
            label = "feature";
        }
        return label;
    }

    @Override
    public String toString() {
        // Prints the stored bounds, so all four Values must be non-null.
        return String.format("%s: x: %f y: %f width: %f height: %f", getName(), X.getVal(), Y.getVal(), Width.getVal(), Height.getVal());
    }

    public List<Double> getImportantXs() {
        // The keys are double arrays, which a HashMap compares by identity. No point is ever
        // merged with another, and the order is unspecified.
        List<double[]> pts = new ArrayList<double[]>(getImportantPoints().keySet());
        List<Double> xs = new ArrayList<Double>();
        for (double[] v : pts) {
            xs.add(v[0]);
        }
        return xs;
    }

    public List<Double> getImportantYs() {
        List<double[]> pts = new ArrayList<double[]>(getImportantPoints().keySet());
        List<Double> ys = new ArrayList<Double>();
        for (double[] v : pts) {
            ys.add(v[1]);
        }
        return ys;
    }

    public Map<double[], Thing> getImportantPoints() {
        Map<double[], Thing> pts = new HashMap<double[], Thing>();
        addImportantPointsToList(pts);
        return pts;
    }

    public void addImportantPointsToList(Map<double[], Thing> pts) {
        // Records ten points in root coordinates: the local origin, four corners, the centre and
        // the four edge midpoints. For the rectangle (0, 0, 2, 1) these are (0,0), (0,0), (2,0),
        // (2,1), (0,1), (1,0.5), (1,0), (1,1), (0,0.5) and (2,0.5). The origin and first corner
        // coincide but stay separate keys. Children are added recursively, and nothing is added
        // for a thing that does not exist.
        if (isExist()) {
            pts.put(toRoot2DCoords(new double[]{0, 0}), this);
            Rectangle2D.Double r = getRect();
            pts.put(toRoot2DCoords(new double[]{r.x, r.y}), this);
            pts.put(toRoot2DCoords(new double[]{r.x + r.width, r.y}), this);
            pts.put(toRoot2DCoords(new double[]{r.x + r.width, r.y + r.height}), this);
            pts.put(toRoot2DCoords(new double[]{r.x, r.y + r.height}), this);
            pts.put(toRoot2DCoords(new double[]{r.x + r.width / 2, r.y + r.height / 2}), this);
            pts.put(toRoot2DCoords(new double[]{r.x + r.width / 2, r.y}), this);
            pts.put(toRoot2DCoords(new double[]{r.x + r.width / 2, r.y + r.height}), this);
            pts.put(toRoot2DCoords(new double[]{r.x, r.y + r.height / 2}), this);
            pts.put(toRoot2DCoords(new double[]{r.x + r.width, r.y + r.height / 2}), this);
            for (Thing2D t : getChildren()) {
                t.addImportantPointsToList(pts);
            }
        }
    }

    public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts) {
        // Offers the centre of the local rectangle and the local origin, both in root coordinates.
        // The boolean is not read in this class.
        List<SnapPoint2D> snapPts = new ArrayList<SnapPoint2D>();

        addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(getCenter()), "Center"));
        addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(new double[]{0, 0}), "Origin"));

        return snapPts;
    }

    protected static void addToSnapPts(List<SnapPoint2D> snapPts, SnapPoint2D snapPtToAdd) {
        // Adds the point only if canAddSnapPt allows it, which may first remove an equal point of
        // lower priority.
        if (canAddSnapPt(snapPts, snapPtToAdd)) {
            snapPts.add(snapPtToAdd);
        }
    }

    protected static void addToSnapPts(List<SnapPoint2D> snapPts, List<SnapPoint2D> snapPtsToAdd) {
        for (SnapPoint2D snapPtToAdd : snapPtsToAdd) {
            addToSnapPts(snapPts, snapPtToAdd);
        }
    }

    protected static void addToSnapPts(List<SnapPoint2D> snapPts, List<SnapPoint2D> snapPtsToAdd, int sideNumber) {
        for (SnapPoint2D snapPtToAdd : snapPtsToAdd) {
            addToSnapPts(snapPts, snapPtToAdd, sideNumber);
        }
    }

    protected static void addToSnapPts(List<SnapPoint2D> snapPts, SnapPoint2D snapPtToAdd, int sideNumber) {
        // The side number is prefixed to the ID only when the point is actually added. For
        // example, side 2 with ID "Center" becomes "2 - Center".
        if (canAddSnapPt(snapPts, snapPtToAdd)) {
            String id = snapPtToAdd.getID();
            snapPtToAdd.setID(sideNumber + " - " + id);
            snapPts.add(snapPtToAdd);
        }
    }

    private static boolean canAddSnapPt(List<SnapPoint2D> snapPts, SnapPoint2D snapPtToCheck) {
        // Searches from the end for a point equal to the candidate and stops at the first match.
        // If that match has lower priority it is removed and the candidate is allowed; equal or
        // higher priority keeps the existing point. For example, an existing priority-1 point is
        // replaced by an equal priority-2 one. With no match the candidate is allowed.
        int idx = snapPts.size();
        while (--idx >= 0) {
            SnapPoint2D snapPt = snapPts.get(idx);
            if (snapPt.equalTo(snapPtToCheck)) {
                if (snapPt.getPriority() < snapPtToCheck.getPriority()) {
                    snapPts.remove(idx);
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public void onCreationOfFace() {
        // Children are told first, then this thing runs its own placement, which passes the notice
        // to non-snap-point children again.
        for (Attachment2D a : getAttachment2Ds()) {
            a.getChild().onCreationOfFace();
        }
        onPlacementInFace();
    }

    /**
     * Does nothing in this class.
     */
    public void onCloneInFace() {
        //siliently fail.
    }

    /**
     * called when this thing2d is placed in a face; passes the call on to the
     * children that are not snap points.
     */
    public void onPlacementInFace() {
        // Runs only when a containing face is found. It does nothing for this thing itself and
        // forwards only to children that are not snap points.
        Face containingFace = getContainingFace();
        if (containingFace != null) {
            for (Thing2D t : getNonSnapPtChildren()) {
                t.onPlacementInFace();
            }
        }
    }

    public void onPrinciplePlacementInFace(Face f) {
        // Keeps the visible lower-left corner fixed while the orientation changes. The corner is
        // recorded, the thing is reoriented for the face, and the location is moved back by the
        // shift. For example, a corner moving from (1,1) to (3,1) gives delta (2,0), and the X
        // location drops by 2. Requires an attachment.
        double[] lowerLeftOld = getLowerLeftCornerAbsolute();
        adjustOrientationForFaceToViewWithParserSync(f);
        double[] lowerLeftNew = getLowerLeftCornerAbsolute();
        double[] delta = VecMath.subtract(lowerLeftNew, lowerLeftOld);
        attach2D.getLocation().getX().subtractInPlace(delta[0]);
        attach2D.getLocation().getY().subtractInPlace(delta[1]);
    }

    public void applyFaceCoordinateTransform(FaceToViewCoordinateTransform faceTrans) {
        // Same corner-preserving adjustment as onPrinciplePlacementInFace, using a given transform
        // and without syncing the parser.
        double[] lowerLeftOld = getLowerLeftCornerAbsolute();
        adjustOrientationForFaceToView(faceTrans);
        double[] lowerLeftNew = getLowerLeftCornerAbsolute();
        double[] delta = VecMath.subtract(lowerLeftNew, lowerLeftOld);
        attach2D.getLocation().getX().subtractInPlace(delta[0]);
        attach2D.getLocation().getY().subtractInPlace(delta[1]);
    }

    public void adjustOrientationForFaceToViewWithParserSync(Face f) {
        // A null face leaves everything unchanged. Otherwise the parser is synced before
        // reorienting, so formula-based locations are evaluated against the face's parameters.
        if (f != null) {
            syncParserWithFace(f);
            adjustOrientationForFaceToView(f.getFaceTrans());
        }
    }

    protected void syncParserWithFace(Face f) {
        if (f != null) {
            // An empty parser is replaced by the face's parser through the whole subtree. A
            // distinct non-empty parser is kept and chained under the face's parser instead.
            if (getParser() == null || getParser().getParameterSet().isEmpty()) {
                setParser(f.getParser(), true);
            } else if (getParser() != f.getParser()) {
                getParser().setParent(f.getParser());
            }
        }
    }

    public void adjustOrientationForFaceToView(FaceToViewCoordinateTransform faceTrans) {
        if (faceTrans != null) {
            if (attach2D != null) {
                // The face transform first adjusts the attachment itself. For things tied to the
                // visual, scales are then flipped. X flips when isOnBottom equals the transform's
                // invertX; for example, a thing on the bottom under an X-inverting face is
                // mirrored. Y flips whenever the transform inverts Y.
                faceTrans.adjustAttachmentOrientationFromFaceToView(attach2D);
                if (isRelativeToVisual()) {
                    if (isOnBottom() == faceTrans.isInvertX()) {
                        attach2D.getScaleFactor().getX().scale(-1.0);
                    }
                    if (faceTrans.isInvertY()) {
                        attach2D.getScaleFactor().getY().scale(-1.0);
                    }
                }
            }
        }
    }

    public double[] getLowerLeftCornerAbsolute() {
        // Maps two opposite corners of the rect bounds to root coordinates and takes the smaller
        // value on each axis. A flip or half-turn can swap which corner is lower-left; for
        // example, mirrored in X, the local minimum corner may land to the right of the maximum
        // one.
        Rectangle2D rOld = getRectBounds();
        double[] lowerLeftOld = toRoot2DCoords(new double[]{rOld.getMinX(), rOld.getMinY()});
        double[] upperRight = toRoot2DCoords(new double[]{rOld.getMaxX(), rOld.getMaxY()});
        if (upperRight[0] < lowerLeftOld[0]) {
            lowerLeftOld[0] = upperRight[0];
        }
        if (upperRight[1] < lowerLeftOld[1]) {
            lowerLeftOld[1] = upperRight[1];
        }
        return lowerLeftOld;
    }

    /**
     * called when this thing2d is removed from a face; passes the call on to
     * the children.
     */
    public void onRemovalFromFace() {
        // Forwards the notice only when a face is found, and to all children, snap points
        // included, unlike onPlacementInFace.
        Face containingFace = getContainingFace();
        if (containingFace != null) {
            for (Thing2D t : getChildren()) {
                t.onRemovalFromFace();
            }
        }
    }

    /**
     * it might have been adjusted from the standard view, this brings it back.
     */
    public void undoPlacementInFaceCorrections() {
        Face f = getContainingFace();
        // Requires the face to have a transform, which it uses to bring the attachment back to
        // standard-view orientation.
        if (f != null) {
            f.getFaceTrans().convertAttachmentFromFaceToStandardView(attach2D);
        }
    }

    /**
     * put it back how it was.
     */
    public void redoPlacementInFaceCorrections() {
        Face f = getContainingFace();
        if (f != null) {
            f.getFaceTrans().convertAttachmentToFaceFromStandardView(attach2D);
        }
    }

    public void undoInverts() {
        // Uses the face transform to apply its inversions to this thing's attachment.
        Face f = getContainingFace();
        if (f != null) {
            f.getFaceTrans().applyInverts(getAttach2D());
        }
    }

    /**
     * it might have been adjusted from the standard view, this brings it back.
     * - it action are similar to the above, but adjust to envision this as top
     * level object.
     */
    public void undoPlacementInFaceCorrectionsForChild() {
        Face f = getContainingFace();
        if (f != null) {
            FaceToViewCoordinateTransform trans = f.getFaceTrans();
            if (trans != null) {
                if (getAttach2D() != null) {

                    double[] lowerLeftOld = getLowerLeftCornerAbsolute();

                    // Only an assembly counts as inverted, and only when its side matches the
                    // transform's X inversion. That same flag is used for both the inversion and
                    // the angle flip.
                    boolean inverted = false;
                    if (isAssembly()) {
                        inverted = isOnBottom() == trans.isInvertX();
                    }
                    // After the scale factors (and the location) are adjusted for the face, the
                    // location is shifted so the lower-left corner stays where it was. The
                    // rotation is negated when exactly one axis was flipped.
                    boolean flipAttach = adjustScaleFactorsForViewToFace(trans, inverted, inverted, true);
                    double[] lowerLeftNew = getLowerLeftCornerAbsolute();

                    getAttach2D().getLocation().getX().subtractInPlace(lowerLeftNew[0] - lowerLeftOld[0]);
                    getAttach2D().getLocation().getY().subtractInPlace(lowerLeftNew[1] - lowerLeftOld[1]);
                    if (flipAttach) {
                        getAttach2D().getRotCCW().scale(-1); //we must do it in local cuz parent not seen by system as parent. if we uses getRot, we would have mod it by parent values.
                    }
                }
            }
        }
    }

    public void updateLocation(double x, double y) {
        // A detached thing gets a new attachment at (x, y) with zero rotation, bound to its
        // parser. An attached thing has its location strings rewritten in place.
        if (attach2D == null) {
            setAttach2D(new Attachment2D(x, y, 0.0, getParser()));
        } else {
            getLocation().getX().setValStr(x);
            getLocation().getY().setValStr(y);
        }
    }

    public void setLocation(double x, double y) {
        setLocation(new double[]{x, y});
    }

    public void setLocation(double[] loc) {
        // Unlike updateLocation, this needs an existing attachment, because the X and Y setters
        // read getLocation directly.
        setXVal(loc[0]);
        setYVal(loc[1]);
    }
    @Override
    public ValuePoint2D getLocation() {
        // Returns the attachment's own location object, so edits to it move the thing.
        Attachment2D a = getAttach2D();
        if (a != null) {
            return a.getLocation();
        } else {
            return null;
        }
    }

    @Override
    public void setLocation(ValuePoint2D location) {
        // A detached thing ignores the new location.
        Attachment2D a = getAttach2D();
        if (a != null) {
            a.setLocation(location);
        }
    }

    public double[] getDLocation() {
        ValuePoint2D loc = getLocation();
        if (loc != null) {
            return loc.getDPoint();
        } else {
            return null;
        }
    }

    @Override
    public Point2D getDLoc() {
        // Returns a fresh Point2D of the attachment's evaluated location, or null when detached.
        Attachment2D a = getAttach2D();
        if (a != null) {
            double[] location = a.getDLocation();
            return new Point2D.Double(location[0], location[1]);
        } else {
            return null;
        }
    }
    @Override
    public void setDLoc(Point2D loc) {
        // Rewrites the existing location strings in place; does nothing when detached.
        Attachment2D a = getAttach2D();
        if (a != null) {
            ValuePoint2D p = a.getLocation();
            p.getX().setValStr(loc.getX());
            p.getY().setValStr(loc.getY());
        }
    }

    @Override
    public double getXVal() {
        // Both getters and setters require an attachment.
        return getLocation().getX().getVal();
    }
    @Override
    public double getYVal() {
        return getLocation().getY().getVal();
    }

    @Override
    public void setXVal(double x) {
        getLocation().getX().setValStr(x);
    }

    @Override
    public void setYVal(double y) {
        getLocation().getY().setValStr(y);
    }

    public void moveDelta(double dx, double dy) {
        // Adds the delta to the evaluated location and writes it back as numbers. Any formula the
        // location held is replaced by a number. Requires an attachment, because getDLocation
        // returns null without one.
        double[] pt = getDLocation();
        double x = dx + pt[0];
        double y = dy + pt[1];
        updateLocation(x, y);
    }

    public void setScaleFactors(double[] scales) {
        // Writes the X and Y scale factors as numbers, overwriting any formulas. Does nothing when
        // detached.
        Attachment2D a = getAttach2D();
        if (a != null) {
            a.getScaleFactor().getX().setValStr(scales[0]);
            a.getScaleFactor().getY().setValStr(scales[1]);
        }
    }

    @Override
    public Double getRotationDoubleVal() {
        // A detached thing reports NaN rather than zero.
        if (getAttach2D() != null) {
            return getAttach2D().getDRotCCW();
        } else {
            return Double.NaN;
        }
    }

    @Override
    public void setRotation(Value val) {
        // All three setRotation forms do nothing when detached. The String form parses a formula
        // and can throw BadFormulaException.
        if (getAttach2D() != null) {
            getAttach2D().setRotCCW(val);
        }
    }

    @Override
    public void setRotation(double val) {
        if (getAttach2D() != null) {
            getAttach2D().getRotCCW().setValStr(val);
        }
    }

    @Override
    public void setRotation(String val) throws BadFormulaException {
        if (getAttach2D() != null) {
            getAttach2D().getRotCCW().setValStr(val);
        }
    }

    /**
     * create a Thing2D
     */
    public Thing2D() {
        // Each default-constructed thing gets its own new, empty parser.
        this(new Parser());
    }

    public Thing2D(Parser parser) {
        // The parser is set before the bound Values are created, so they bind to it. Bounds start
        // as a 1 by 1 rectangle at the origin, with no colour or type, which makes a new Thing2D
        // an assembly.
        this.setParser(parser, true);
        setName("Un-named 2D Thing");
        setDisplayName(getClass().getSimpleName());
        Height = new Value(1.0, getParser());
        Width = new Value(1.0, getParser());
        X = new Value(0.0, getParser());
        Y = new Value(0.0, getParser());
        setVerified(false);
        color = null;
        type = null;
        draggables = null;
        parentFace = null;
        snapPointManager = new SnapPointManager();
    }

    /**
     * create a Thing2D
     *
     * @param name the name to display in the FeatureTree.
     */
    public Thing2D(String name) {
        // Delegates with a fresh parser.
        this(name, new Parser());
        parentFace = null;
    }

    public Thing2D(String name, Parser parser) {
        // Unlike the parser constructor, the name here is also used as the display name.
        setName(name);
        this.setParser(parser, true);
        setDisplayName(name);
        Height = new Value(1.0, getParser());
        Width = new Value(1.0, getParser());
        X = new Value(0.0, getParser());
        Y = new Value(0.0, getParser());
        setVerified(false);
        color = null;
        type = null;
        draggables = null;
        parentFace = null;
        snapPointManager = new SnapPointManager();
    }

    protected Thing2D(Thing2D t) {
        // Things with a null name, such as placeholders, skip the field copy. For named things the
        // four bound Values are taken from the source as the same instances, so changing one
        // thing's bounds also changes the other's. The colour is copied and rebound to this
        // thing's parser.
        super(t);

        if (t.getName() != null) {
            this.Height = t.getHeight();
            this.Width = t.getWidth();
            this.X = t.getX();
            this.Y = t.getY();
            this.draggables = null;
            if (t.color != null) {
                this.color = new SilkColor(t.color);
                this.color.setParser(getParser());
            } else {
                this.color = null;
            }
            type = t.type;
            layerName = t.layerName;
            parentFace = t.parentFace;
        }
        // Children are deep-copied through copyAttachment2Ds, which copies each child.
        copyAttachment2Ds(t);
        showAbsoluteSegments = t.isShowAbsoluteSegments();
        showRelativeSegments = t.isShowRelativeSegments();
    }

    public Thing2D(Thing2D_v6 t) {
        // Converts a legacy object. Its parser is adopted directly, and its name-dependent fields
        // are copied only when the name is non-null.
        super(t);

        parentFace = null;
        setPlaceholder(t.isPlaceholder());
        setPartnumber(t.getPartnumber());
        setParser(t.getParser(), true);
        setDisplayName(t.getName());
        if (t.getName() == null) {
            setName(null);
        } else {
            setName(t.getName());
            setManufacturer(t.getManufacturer());
            setManufacturerPartUrl(t.getManufacturerPartUrl());
            setDescription(t.getDescription());
            this.Height = t.getHeight();
            this.Width = t.getWidth();
            this.X = t.getX();
            this.Y = t.getY();
            setDesignID(t.getDesignID());
            this.draggables = null;
            if (t.getColorStr() != null) {
                this.color = new SilkColor(t.getColorStr(), getParser());
                this.color.setParser(getParser());
            } else {
                this.color = null;
            }
            // The legacy SILKSCREEN type becomes GRAPHIC. Every other legacy name must match a
            // current constant exactly, or valueOf throws IllegalArgumentException.
            if (t.getType() == null) {
                type = null;
            } else if (t.getType().equals(Thing2D_v6.PATH_TYPE.SILKSCREEN)) {
                type = Thing2D.PATH_TYPE.GRAPHIC;
            } else {
                type = Thing2D.PATH_TYPE.valueOf(t.getType().toString());
            }
        }
        setVerified(t.isVerified());
        setTemplate(t.isTemplate());
        setExist(t.getExist());
        copyNotesFrom(t);
        // Legacy child attachments are rebuilt with this thing as their parent.
        copyAttachment2Dv6s(t);
    }

    public static Thing2D makePlaceholderFromID(String id) {
        // A placeholder stands in for a library item that could not be found. It has a null name,
        // which the copy constructor uses to skip field copying, and keeps the ID so it can be
        // saved back unchanged.
        Thing2D t = new Thing2D();
        t.setName(null);
        t.setPlaceholder(true);
        t.setID(id);
        return t;
    }

    public static Thing2D makePlaceholderFromPartnum(String partnumber) {
        // Same as makePlaceholderFromID, keyed by part number instead of ID.
        Thing2D t = new Thing2D();
        t.setName(null);
        t.setPlaceholder(true);
        t.setPartnumber(partnumber);
        return t;
    }

    /**
     * imports a Thing2D from an xml element, either from the library by id or
     * partnumber, or directly from the element, and attaches it to parent.
     *
     * @param parent - the Thing2D that the object will attach itself to.
     * @param element - the xml element with the data.
     * @param p
     * @return the imported Thing2D
     */
    public static Thing2D importPD(Thing2D parent, Element element, Parser p, boolean summary) {
        Thing2D main = null;
        // The source is chosen by attribute, in this order: an id lookup, then a partNum lookup,
        // then an inline definition read from the element itself.
        if (element.hasAttribute("id")) {
            main = importByID(element, main, p);
        } else if (element.hasAttribute("partNum")) {
            main = importByPartnumber(element, main, p);
        } else {
            main = importByFile(element, main, p, summary);
        }

        // A malformed exists formula is replaced by a null existence value rather than stopping
        // the import.
        try {
            main.importExists(element);
        } catch (BadFormulaException ex) {
            main.setExist(null);
        }
        Thing3D.importIsTemplate(main, element);
        try {
            // A failed attachment is only logged, so the returned thing may be unattached.
            importAttachment(parent, main, element);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "unable to attach " + main + " to parent with " + element.toString());
        }
        return main;
    }

    private static Thing2D importByFile(Element element, Thing2D main, Parser p, boolean summary) {
        //Must Import Everything
        NodeList nodes = element.getChildNodes();
        Node n = null;
        Element paramsNode = null, flatsNode = null, bNode = null;
        // Finds the parameters, flats and bounds children. Names match case-insensitively, and a
        // later element of the same name replaces an earlier one.
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("parameters")) {
                paramsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("flats")) {
                flatsNode = (Element) n;
            } else if (n.getNodeName().equalsIgnoreCase("bounds")) {
                bNode = (Element) n;
            }
        }
        main = new Thing2D();
        importHelperPD(main, element);

        setCorrectParserForFileLoad(paramsNode, main, p);

        // Whatever type the attributes gave is discarded, so the imported node becomes an
        // assembly.
        main.setType(null); //this needs to be a folder type if we are attempting to import a thing2d
        main.importBounds(bNode);
        main.importColor(element);
        // A summary import reads the node's own attributes and bounds but skips all children.
        if (!summary) {
            if (flatsNode != null) {
                main.importFlats(flatsNode);
            }
        }
        return main;
    }

    private static void setCorrectParserForFileLoad(Element paramsNode, Thing2D main, Parser p) {
        Parser parser;
        // Only a template with its own parameters element gets a separate parser. If that parser
        // is equivalent to the incoming one, the incoming one is reused so no extra parser layer
        // is created.
        if (paramsNode != null && main.isTemplate()) {
            Parser tmpParser = Parser.importV5(paramsNode, p);
            if (tmpParser.equivalent(p)) {
                parser = p;
            } else {
                parser = tmpParser;
            }
        } else {
            parser = p;
        }
        main.setParser(parser, true);
    }

    private static Thing2D importByPartnumber(Element element, Thing2D main, Parser p) {
        // Copies the library item found by part number. When nothing is found, or the node is not
        // an item, a placeholder carrying the part number is used instead.
        PartsManager pm = PartsManager.Instance();
        FileTreeNode m = null;
        //don't have an ID, must be a low level object.
        m = pm.getItemByPartNum(element.getAttribute("partNum"));
        if (m != null && m instanceof FileTreeItem) {
            IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
            if (exportable instanceof Thing2D) {
                main = (Thing2D) exportable;
            }
        } else {
            main = makePlaceholderFromPartnum(element.getAttribute("partNum"));
        }
        setCorrectParser(main, p);
        return main;
    }

    private static void setCorrectParser(Thing2D main, Parser p) {
        // A library copy that brings its own parameters keeps its parser and is chained under p.
        // One with no parameters simply adopts p.
        if (!main.getParser().getParameterSet().isEmpty()) {
            main.getParser().setParent(p);
        } else {
            main.setParser(p, true);
        }
    }

    private static Thing2D importByID(Element element, Thing2D main, Parser p) {
        PartsManager pm = PartsManager.Instance();
        FileTreeNode m = null;
        // A placeholder is made only when the lookup finds nothing at all; a found node that is
        // not an item leaves main unchanged.
        m = pm.getItemByID(element.getAttribute("id"));

        if (m instanceof FileTreeItem) {
            IsExportable exportable = ((FileTreeItem) m).getItemCopy(null);
            if (exportable instanceof Thing2D) {
                main = (Thing2D) exportable;
            }
        }
        if (m == null) {
            main = makePlaceholderFromID(element.getAttribute("id"));
        }
        setCorrectParser(main, p);
        return main;
    }

    public void importColor(Element e) {
        // The colour is always rebuilt from the element's colour attribute, replacing any earlier
        // colour.
        this.color = new SilkColor(e.getAttribute("color"), getParser());
    }

    public void importFlats(Element doc) {
        Node n;
        //go thru the entire xmlDoc this time
        NodeList nodes = doc.getChildNodes();
        // Known child element names choose their importer, matched case-insensitively. Any other
        // element goes to the path factory, while text and whitespace nodes, which are not
        // elements, are skipped.
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Thing2D")) {
                importPD(this, (Element) n, getParser(), false);
            } else if (n.getNodeName().equalsIgnoreCase("PEM")) {
                PEM.importPD(this, (Element) n, getParser());
            } else if (n.getNodeName().equalsIgnoreCase("Text2D")) {
                Text2D.importPD(this, (Element) n, getParser(), false);
            } else if (n.getNodeName().equalsIgnoreCase("Bitmap")) {
                Bitmap.importPD(this, (Element) n, getParser(), false);
            } else if (n.getNodeName().equalsIgnoreCase("Footprint")) {
                Footprint.importPD(this, (Element) n, getParser(), false);
            } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                PathObjectFactory.importPD(this, (Element) n, getParser());
            }

        }
    }

    /**
     * imports the Thing2D specific attributes (color and type) after the
     * generic Thing attributes; usable by subclasses.
     */
    public static void importHelperPD(Thing2D t, Element el) {
        // Generic Thing attributes come first, then colour, then type. The type name is passed
        // through the conversion map, so names outside the map and the enum throw
        // IllegalArgumentException.
        Thing.importHelperPD(t, el);
        t.importColor(el);
        if (el.hasAttribute("type")) {
            String typeStr = el.getAttribute("type");
            if (pathTypeImportConversions.containsKey(typeStr)) {
                typeStr = pathTypeImportConversions.get(typeStr);
            }
            t.setType(Thing2D.PATH_TYPE.valueOf(typeStr));

        }
    }

    /**
     * do the importing of locations.
     */
    public static Attachment2D importAttachment(Thing2D parent, Thing2D t, Element el) throws BadFormulaException {
        Attachment2D h = null;
        // Both origin attributes are required; without them nothing is attached and null is
        // returned. A missing or blank rotation or origin value reads as "0", because DOM
        // getAttribute returns an empty string for an absent attribute.
        if (el.hasAttribute("OriginX") && el.hasAttribute("OriginY")) {
            String rot = el.getAttribute("rotation");
            String OriginX = el.getAttribute("OriginX");
            String OriginY = el.getAttribute("OriginY");
            if (rot.trim().isEmpty()) {
                rot = "0";
            }
            if (OriginX.trim().isEmpty()) {
                OriginX = "0";
            }
            if (OriginY.trim().isEmpty()) {
                OriginY = "0";
            }
            // With a parent, the attachment is built from parent and child together. Without one,
            // the child is set on the attachment explicitly.
            if (parent != null) {
                h = new Attachment2D(parent, t, OriginX, OriginY, rot, t.getParser());
            } else {
                h = new Attachment2D(OriginX, OriginY, rot, t.getParser());
                h.setChild(t);
            }
            // onBottom takes precedence over onSameSide when both are present, and both feed the
            // same setting. With neither, the attachment is on the same side.
            if (el.hasAttribute("onBottom")) {
                h.setOnSameSide(el.getAttribute("onBottom").equalsIgnoreCase("true"));
            } else if (el.hasAttribute("onSameSide")) {
                h.setOnSameSide(el.getAttribute("onSameSide").equalsIgnoreCase("true"));
            } else {
                h.setOnSameSide(true);
            }
            if (el.hasAttribute("scaleFactorX")) {
                h.getScaleFactor().getX().setValStr(el.getAttribute("scaleFactorX"));
            }
            if (el.hasAttribute("scaleFactorY")) {
                h.getScaleFactor().getY().setValStr(el.getAttribute("scaleFactorY"));
            }
        }
        return h;
    }

    public static Thing2D importYAML(Map<String, Object> attributeMap, Parser p, boolean summary) {
        // The generic helper sets a parser first. The template flag is then read, and the parser
        // chosen again, because setParserFromParentOrFile gives templates their own file parser
        // and the flag was not known before.
        Thing2D thing2D = new Thing2D();
        importHelperYAML(thing2D, attributeMap, p);
        Thing.importIsTemplateYAML(thing2D, attributeMap);

        setParserFromParentOrFile(attributeMap, p, thing2D);

        // Any imported type is discarded, so the node becomes an assembly.
        thing2D.setType(null); //this needs to be a folder type if we are attempting to import a thing2d
        thing2D.importBoundsYAML((Map<String, Object>) attributeMap.get("Bounds"));
        importColorYAML(thing2D, attributeMap);
        if (!summary) {
            // Children are imported only for a full import and only when the Attachment2Ds entry
            // is non-null.
            if (attributeMap.containsKey("Attachment2Ds") && attributeMap.get("Attachment2Ds") != null) {
                thing2D.importFlatsYAML((List<Map<String, Object>>) attributeMap.get("Attachment2Ds"));
            }
        }
        return thing2D;

    }

    protected void importBounds(Element bNode) {
        // Each bound falls back to its own default (1 for sizes, 0 for positions) when its formula
        // is bad, so one bad value does not reset the others. A missing bounds node keeps the
        // constructor defaults.
        if (bNode != null) {
            try {
                Width = new Value(bNode.getAttribute("width"), getParser());
            } catch (BadFormulaException ex) {
                Width = new Value(1.0, getParser()); //default
            }
            try {
                Height = new Value(bNode.getAttribute("height"), getParser());
            } catch (BadFormulaException ex) {
                Height = new Value(1.0, getParser()); //default
            }
            try {
                X = new Value(bNode.getAttribute("x"), getParser());
            } catch (BadFormulaException ex) {
                X = new Value(0.0, getParser()); //default
            }
            try {
                Y = new Value(bNode.getAttribute("y"), getParser());
            } catch (BadFormulaException ex) {
                Y = new Value(0.0, getParser()); //default
            }
        }

    }

    public static void importColorYAML(Thing2D thing2D, Map<String, Object> attributeMap) {
        Map<String, Object> aMap;
        // Some maps wrap the real attributes under "child" without a className key. In that case
        // the colour is read from the inner map.
        if (attributeMap.containsKey("child") && !attributeMap.containsKey("className")) {
            aMap = (Map<String, Object>) attributeMap.get("child");
        } else {
            aMap = attributeMap;
        }
        if (aMap.containsKey("color")) {
            thing2D.setSilkColor(new SilkColor(aMap.get("color").toString(), thing2D.getParser()));
        }
    }

    public boolean adjustScaleFactorsForViewToFace(FaceToViewCoordinateTransform trans, boolean inverted, boolean flipAngle, boolean adjustLocation) {

        // Builds unit x and y vectors in the thing's frame, with x negated when inverted. It
        // undoes the rotation, places them at the face-space image of the view origin, and maps
        // them back to view. Their signs show whether each axis ends up reversed in view.
        double angle = getAttach2D().getDRotCCW();
        if (flipAngle) {
            angle = -angle;
        }
        double[] xv = {inverted ? -1 : 1, 0},
                yv = {0, 1};
        xv = VecMath.apply2DRotationDegrees(-angle, xv);
        yv = VecMath.apply2DRotationDegrees(-angle, yv);
        Point2D origin = new Point2D.Double(0, 0);
        origin = trans.convertPointFromViewToFace(origin);
        Point2D xView = new Point2D.Double(xv[0] + origin.getX(), xv[1] + origin.getY()),
                yView = new Point2D.Double(yv[0] + origin.getX(), yv[1] + origin.getY());
        xView = trans.convertPointFromFaceToView(xView);
        yView = trans.convertPointFromFaceToView(yView);
        // The vectors are expected to stay on their axes after the round trip. A sideways
        // component beyond the tolerance is only logged.
        if (Math.abs(xView.getY()) > Constants.eps) {
            Logger.getInstance().addEntry("debug", "unrotated x is not along x");
        }
        if (Math.abs(yView.getX()) > Constants.eps) {
            Logger.getInstance().addEntry("debug", "unrotated y is not along y");
        }
        boolean flipAttachmentRotation = false;

        // A reversed axis flips that scale factor. With adjustLocation set, the matching location
        // coordinate is negated too and the return flag toggles. So the result is true when
        // exactly one axis flipped; for example, X alone gives true and both axes give false,
        // which is a half-turn needing no rotation change.
        if (xView.getX() < 0) {
            getAttach2D().getScaleFactor().getX().scale(-1);
            if (adjustLocation) {
                getAttach2D().getLocation().getX().scale(-1);
                flipAttachmentRotation = true;
            }
        }
        if (yView.getY() < 0) {
            getAttach2D().getScaleFactor().getY().scale(-1);
            if (adjustLocation) {
                getAttach2D().getLocation().getY().scale(-1);
                flipAttachmentRotation = !flipAttachmentRotation;
            }
        }
        return flipAttachmentRotation;
    }

    protected void importBoundsYAML(Map<String, Object> attributeMap) {

        // All four keys must be present; only formula errors fall back to the defaults. A null map
        // keeps the current bounds.
        if (attributeMap != null) {
            try {
                Width = new Value(attributeMap.get("width").toString(), getParser());
            } catch (BadFormulaException ex) {
                Width = new Value(1.0, getParser()); //default
            }
            try {
                Height = new Value(attributeMap.get("height").toString(), getParser());
            } catch (BadFormulaException ex) {
                Height = new Value(1.0, getParser()); //default
            }
            try {
                X = new Value(attributeMap.get("x").toString(), getParser());
            } catch (BadFormulaException ex) {
                X = new Value(0.0, getParser()); //default
            }
            try {
                Y = new Value(attributeMap.get("y").toString(), getParser());
            } catch (BadFormulaException ex) {
                Y = new Value(0.0, getParser()); //default
            }
        }
    }

    public static void setParserFromParentOrFile(Map<String, Object> attributeMap, Parser p, Thing2D thing2D) {
        Parser parser;
        // Only footprints and templates may use a parser stored in the file. Even then, a stored
        // parser equivalent to p is dropped in favour of p. Everything else uses the parent's
        // parser.
        if (thing2D instanceof Footprint || thing2D.isTemplate()) {
            if (attributeMap.containsKey("Parser") && attributeMap.get("Parser") != null) {
                Parser tmpParser = Parser.importYAML((Map<String, Object>) attributeMap.get("Parser"), p);
                if (tmpParser.equivalent(p)) {
                    parser = p;
                } else {
                    parser = tmpParser;
                }
            } else {
                parser = p;
            }
        } else {
            parser = p;
        }
        thing2D.setParser(parser, true);
    }

    public static Thing2D getPlaceHolder(String childName, String ID, String partNumber) {
        Thing2D thing2D = null;
        // Only Thing2D, PEM, Screw and Footprint can be placeholders. Any other name is logged and
        // gives null, which callers must handle.
        if (childName.equalsIgnoreCase("Thing2D")) {
            thing2D = new Thing2D();
        } else if (childName.equalsIgnoreCase("PEM")) {
            thing2D = new PEM();
        } else if (childName.equalsIgnoreCase("Screw")) {
            thing2D = new Screw();
        } else if (childName.equalsIgnoreCase("Footprint")) {
            thing2D = new Footprint();
        } else {
            Logger.getInstance().addEntry("debug", "items of type " + childName + " should not be placeholders");
        }
        if (thing2D != null) {
            thing2D.setName(null);
            thing2D.setPlaceholder(true);
            thing2D.setID(ID);
            thing2D.setPartnumber(partNumber);
        }
        return thing2D;
    }

    /**
     * imports the Thing2D specific attributes (parser, color, type and layer)
     * along with the generic Thing attributes; usable by subclasses.
     */
    public static void importHelperYAML(Thing2D t, Map<String, Object> attributeMap, Parser parser) {
        // The parser is chosen first so the colour and other formula values bind to it. A missing
        // layer name becomes "Default".
        setParserFromParentOrFile(attributeMap, parser, t);
        Thing.importHelperYAML(t, attributeMap);
        importColorYAML(t, attributeMap);
        if (attributeMap.containsKey("type")) {
            String typeStr = attributeMap.get("type").toString();
            if (pathTypeImportConversions.containsKey(typeStr)) {
                typeStr = pathTypeImportConversions.get(typeStr);
            }
            t.setType(Thing2D.PATH_TYPE.valueOf(typeStr));
        }
        if (attributeMap.containsKey("layer")) {
            t.setLayerName(attributeMap.get("layer").toString());
        } else {
            t.setLayerName("Default");
        }
    }
    
    public void importFlatsYAML(List<Map<String, Object>> attachments) {
        for (Map<String, Object> attachment : attachments) {
            // Each list entry is a one-key map whose key names the child's class and whose value
            // holds its attributes.
            String childName = attachment.keySet().iterator().next();
            Map<String, Object> childMap = (Map<String, Object>) attachment.get(childName);
            try {
                Parser p = getParser();
                Thing2D child = null;
                // An inLibrary key means the child is looked up in the parts library; without it
                // the child is built directly from the map.
                if (childMap.containsKey("inLibrary")) {
                    child = importThing2DFromLibraryYAML(childMap, child, childName, p);
                } else {
                    child = importDirectlyFromMap(childName, childMap, p);
                }
                if (child == null) {
                    Logger.getInstance().addEntry("debug", "failed to import child in flats");
                } else {
                    // Attaches the child to this thing and copies this child's template flag onto
                    // all of its descendants.
                    importGenericHelperYAML(this, child, childMap);
                    transferTemplateFlagToChildren(child);
                }
            } catch (NullPointerException ex) {
                Logger.getInstance().addEntry("debug", "failed to import a child when importing flats for " + this.toString());
                Logger.getInstance().addEntry("debug", "Null Pointer Exception");
                Logger.getInstance().addEntry("debug", MapHelpers.makeStringFromYAMLMap(childMap));
                EventQueueProxy.writeEventWithStacktraceToFile(ex, layerName);
            }


        }
    }

    public static Thing2D importThing2DFromLibraryYAML(Map<String, Object> childMap, Thing2D main, String childName, Parser p) {
        PartsManager pm = PartsManager.Instance();
        String inLibraryStr = childMap.get("inLibrary").toString();
        // The lookup mode comes from the inLibrary value: by stored part number, by a part number
        // formula evaluated with the parser, or by ID. An unrecognised mode leaves main as passed
        // in, which is null from importFlatsYAML.
        if (inLibraryStr.equalsIgnoreCase("byPartNum")) {
            main = importByPartnumber(pm, childMap, main, childName, p);
        } else if (inLibraryStr.equalsIgnoreCase("byParsedPartNum")) {
            main = importByParsedPartnumber(p, childMap, pm, main, childName);
        } else if (inLibraryStr.equalsIgnoreCase("byID")) {
            main = importByID(pm, childMap, main, childName, p);
            Logger.getInstance().addEntry("minor", "Import Thing2D by id: " + childMap.get("ID").toString());
        }

        // Generic attributes from the same map are then applied to whatever was found or created.
        importHelperYAML(main, childMap);
        return main;
    }

    /**
     * @param t
     * @param attributeMap
     */
    public static List<Thing> importMatedComponents(Thing2D t, Map<String, Object> attributeMap) {
        // Each entry is imported against t, and non-null results are appended to t's mated list.
        // Callers ignore the return value.
        if (attributeMap.containsKey("MatedComponents")) {
            List<Map<String, Object>> matedComponentsList;
            matedComponentsList = (List<Map<String, Object>>) attributeMap.get("MatedComponents");
            for (Map<String, Object> matedComponent : matedComponentsList) {
                MatedComponent matedComp = MatedComponent.importYAML(t, matedComponent);
                if (matedComp != null) {
                    t.matedThings.add(matedComp);
                }
            }
        }
        return null;
    }

    public static Thing2D importThing2DFromLibraryYAML(String partnumber, Thing2D main, String childName) {
        // Part number formulas are updated before lookup. The empty map means no revision is
        // applied.
        String partNum = partnumber;
        String cleanedPartnumber = FormulaChangesUpdater.updatePartnumberFormulas(partNum);
        FileTreeNode m = PartsManager.Instance().getItemByPartNum(cleanedPartnumber);
        main = getThing2DFromFileTreeItem(m, main, new HashMap<String, Object>(), childName);
        return main;
    }

    public static Thing2D importDirectlyFromMap(String childName, Map<String, Object> childMap, Parser p) {
        Thing2D main;
        // The map key is matched case-insensitively against known class names. Unmatched names go
        // to the path factory.
        if (childName.equalsIgnoreCase("Thing2D")) {
            main = importYAML(childMap, p, false);
        } else if (childName.equalsIgnoreCase("PEM")) {
            main = PEM.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("Screw")) {
            main = Screw.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("Text2D")) {
            main = Text2D.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("BendLineTag")) {
            main = BendLineTag.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("GreenTag")) {
            main = GreenTag.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("RedTag")) {
            main = RedTag.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("PartTag")) {
            main = PartTag.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("GrainDirection")) {
            main = GrainDirection.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("Bitmap")) {
            main = Bitmap.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("InteractiveCallout")) {
            main = InteractiveCallout.importYAML(childMap, p, true);
        } else if (childName.equalsIgnoreCase("Callout")) {
            main = Callout.importYAML(childMap, p, false);
        } else if (childName.equalsIgnoreCase("FreeCallout")) {
            main = FreeCallout.importYAML(childMap, p, false);
        } else if (childName.equalsIgnoreCase("ViewThing3D")) {
            main = ViewThing3D.importYAML(childMap, p, false);
        } else if (childName.equalsIgnoreCase("Footprint")) {
            // Footprints require version and verified entries. An automatic footprint is chosen
            // when isFootprintAuto says so, or when there is no Attachment2Ds entry or it is
            // empty. For example, version 7 unverified with an empty Attachment2Ds list gives
            // AutoProfileFootprint.
            double fileVersion = Double.parseDouble(childMap.get("version").toString());
            boolean verified = childMap.get("verified").toString().equalsIgnoreCase("true");
            if (Footprint.isFootprintAuto(fileVersion, verified) || !(childMap.containsKey("Attachment2Ds") && !((List<Map<String, Object>>) childMap.get("Attachment2Ds")).isEmpty())) {
                main = AutoProfileFootprint.importYAML(childMap, p, false);
            } else {
                main = Footprint.importYAML(childMap, p, false);
            }
            if (((Footprint) main).getAssembly() == null) {
                Logger.getInstance().addEntry("debug", "Footprint " + main.getName() + " has null assembly");
            }
        } else if (childName.equalsIgnoreCase("CircleDimensionLine")) {
            main = CircleDimensionLine.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("FreeDimensionLine")) {
            main = FreeDimensionLine.importYAML(childMap, p);
        } else if (childName.equalsIgnoreCase("SnapPtDimensionLine")) {
            main = SnapPtDimensionLine.importYAML(childMap, p);
        } else {
            main = PathObjectFactory.importYAML(childName, childMap, p);
        }
        return main;
    }

    public static void importGenericHelperYAML(Thing2D parent, Thing2D child, Map<String, Object> childMap) {
        // The steps run in order: individual attributes, existence (a bad formula gives null),
        // template flag, attachment, duplicate check, mated components. The attachment must exist
        // before the duplicate check compares it.
        if (child != null) {
            importHelperForIndividual(child, childMap);
            try {
                child.importExistsYAML(childMap);
            } catch (BadFormulaException ex) {
                child.setExist(null);
            }
            Thing3D.importIsTemplateYAML(child, childMap);
            try {
                importAttachmentYAML(parent, child, childMap);
                boolean isDuped = false;
                // If any other attachment already on the parent duplicates the new one, the new
                // attachment is removed again, so repeated entries in a file do not stack.
                for (Attachment2D a : parent.getAttachment2Ds()) {
                    if (a != child.getAttach2D()) {
                        if (a.duplicates(child.getAttach2D())) {
                            isDuped = true;
                            break;
                        }
                    }
                }
                if (isDuped) {
                    parent.removeAttach2D(child.getAttach2D());
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "unable to attach " + child + " to parent with " + childMap.toString());
            }
            importMatedComponents(child, childMap);
        }
    }

    private static Thing2D importByID(PartsManager pm, Map<String, Object> childMap, Thing2D main, String childName, Parser p) {
        // The ID is passed through the same formula updater as part numbers before lookup. A
        // missing item becomes a placeholder keyed by that cleaned ID.
        String cleanedID = FormulaChangesUpdater.updatePartnumberFormulas(childMap.get("ID").toString());
        FileTreeNode m = pm.getItemByID(cleanedID);
        main = getThing2DFromFileTreeItem(m, main, childMap, childName);
        if (main == null) {
            main = getPlaceHolder(childName, cleanedID, null);
            Logger.getInstance().addEntry("debug", "Had to create a place holder because nothing could be found with ID: " + cleanedID);
            Logger.getInstance().addEntry("debug", "Perhaps the part number should be parsed");
        }
        checkForNewParser(main, p);
        return main;
    }

    private static void checkForNewParser(Thing2D main, Parser p) {
        try {
            // A null or empty parameter set means the item adopts p. Otherwise its parser is
            // chained under p, keeping its own parameters.
            if (main.getParser() == null || main.getParser().getParameterSet() == null || main.getParser().getParameterSet().isEmpty()) {
                main.setParser(p, true);
            } else {
                main.getParser().setParent(p);
            }
        } catch (NullPointerException ex) {
            Logger.getInstance().addEntry("debug", "got a null pointer exception and it should not have been possible");
        }
    }

    private static Thing2D importByPartnumber(PartsManager pm, Map<String, Object> childMap, Thing2D main, String childName, Parser p) {

        // Looks up the updated part number. A missing item becomes a placeholder carrying that
        // cleaned number.
        String partNum = childMap.get("partnumber").toString();
        String cleanedPartnumber = FormulaChangesUpdater.updatePartnumberFormulas(partNum);
        FileTreeNode m = pm.getItemByPartNum(cleanedPartnumber);
        main = getThing2DFromFileTreeItem(m, main, childMap, childName);
        if (main == null) {
            main = getPlaceHolder(childName, null, cleanedPartnumber);
            Logger.getInstance().addEntry("debug", "Had to create a place holder because nothing could be found with part number: " + childMap.get("partnumber").toString());
            Logger.getInstance().addEntry("debug", "Perhaps the part number should be parsed");
        }
        checkForNewParser(main, p);
        return main;
    }

    private static Thing2D getThing2DFromFileTreeItem(FileTreeNode node, Thing2D main, Map<String, Object> childMap, String childName) {
        // Returns the passed value unchanged when the node is not an item or the copy is not a
        // Thing2D. A found copy gets the map's revision; a revision that is not an integer is
        // logged and ignored.
        if (node instanceof FileTreeItem) {
            IsExportable exportable = ((FileTreeItem) node).getItemCopy(null);
            if (exportable instanceof Thing2D) {
                main = (Thing2D) exportable;
                if (childMap.containsKey("rev")) {
                    try {
                        int rev = Integer.parseInt(childMap.get("rev").toString());
                        main.getRevisionManager().setRevision(rev);
                    } catch (NumberFormatException ex) {
                        Logger.getInstance().addEntry("minor", "bad rev number in object: " + childName);
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }
            }
        }
        return main;
    }

    private static Thing2D importByParsedPartnumber(Parser p, Map<String, Object> childMap, PartsManager pm, Thing2D main, String childName) {
        try {
            // The stored part number is a formula. It is evaluated against the parser's last
            // parameter subset, updated, and looked up; an unmatched result becomes a placeholder.
            String partnumberFormula = childMap.get("partnumber").toString();
            String cleanedPartnumber = p.getLastParameterSubSet().parseString(partnumberFormula);
            cleanedPartnumber = FormulaChangesUpdater.updatePartnumberFormulas(cleanedPartnumber);

            FileTreeNode m = pm.getItemByPartNum(cleanedPartnumber);
            main = getThing2DFromFileTreeItem(m, main, childMap, childName);
            if (main == null) {
                main = getPlaceHolder(childName, null, cleanedPartnumber);
            }
            // The original formula is kept so exportHelper can write it back with the
            // byParsedPartNum mode. A listener built around the object is then added to the
            // parser.
            main.setParsedPartNumStr(childMap.get("partnumber").toString());
            checkForNewParser(main, p);
            p.addListener(new ParsedPartnumberParserChangedListener(main));
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "unable to get object from parser");
            Logger.getInstance().addEntry("minor", ex.getMessage());
            Logger.getInstance().addEntry("minor", p.exportParserReport(0));
        }
        return main;
    }

    /**
     * do the importing of locations.
     */
    public static Attachment2D importAttachmentYAML(Thing2D parent, Thing2D child, Map<String, Object> attributeMap) throws BadFormulaException {
        Attachment2D h = null;
        // Both origin keys must be present, or nothing is attached and null is returned. Blank or
        // missing values become "0", and null values are caught and left as "0".
        if (attributeMap.containsKey("OriginX") && attributeMap.containsKey("OriginY")) {
            String rot = "";
            if (attributeMap.containsKey("rotation")) {
                rot = attributeMap.get("rotation").toString();
            }
            if (rot.trim().isEmpty()) {
                rot = "0";
            }
            String OriginX = "";
            if (attributeMap.containsKey("OriginX")) {
                try {
                OriginX = attributeMap.get("OriginX").toString();
                } catch (NullPointerException ex) {
                    Logger.getInstance().addEntry("debug", "bad OriginX in attachment for thing " + child.getName());
                }
            }            
            if (OriginX.trim().isEmpty()) {
                OriginX = "0";
            }
            String OriginY = "";
            if (attributeMap.containsKey("OriginY")) {
                try {
                OriginY = attributeMap.get("OriginY").toString();
                } catch (NullPointerException ex) {
                    Logger.getInstance().addEntry("debug", "bad OriginY in attachment for thing " + child.getName());
                }
            }
            if (OriginY.trim().isEmpty()) {
                OriginY = "0";
            }
            // Unlike the XML path, the attachment is appended at the back of the parent.
            // addAttach2D would insert at the front and reverse the file's order.
            if (parent != null) {
                h = new Attachment2D(OriginX, OriginY, rot, child.getParser());
                h.setChild(child);
                parent.addAttach2DToBack(h);
            } else {
                h = new Attachment2D(OriginX, OriginY, rot, child.getParser());
                h.setChild(child);
            }
            // onBottom takes precedence over onSameSide, and the default is the same side. Scale
            // factors are read only when present.
            if (attributeMap.containsKey("onBottom")) {
                h.setOnSameSide(attributeMap.get("onBottom").toString().equalsIgnoreCase("true"));
            } else if (attributeMap.containsKey("onSameSide")) {
                h.setOnSameSide(attributeMap.get("onSameSide").toString().equalsIgnoreCase("true"));
            } else {
                h.setOnSameSide(true);
            }
            if (attributeMap.containsKey("scaleFactorX")) {
                h.getScaleFactor().getX().setValStr(attributeMap.get("scaleFactorX").toString());
            }
            if (attributeMap.containsKey("scaleFactorY")) {
                h.getScaleFactor().getY().setValStr(attributeMap.get("scaleFactorY").toString());
            }
        }
        return h;
    }

    protected void fixAnyChildTextForProblemsArisingFromV6ImportAndScaleFactors() {
        // Does nothing at this level; only passes the call to each child.
        for (Thing2D t : getChildren()) {
            t.fixAnyChildTextForProblemsArisingFromV6ImportAndScaleFactors();
        }
    }

    @Override
    public void conversionsAfterImport6to7() {
        // Runs the superclass conversion, then recurses into every non-null child.
        super.conversionsAfterImport6to7();
        for (Attachment2D a : getAttachment2Ds()) {
            if (a.getChild() != null) {
                a.getChild().conversionsAfterImport6to7();
            }
        }
    }

    @Override
    public void conversionsAfterImport() {

        // Files older than 7.2 that hold one particular part number receive a revision upgrade
        // before anything else.
        if (getFileVersion() < 7.2) {
            if (getPartnumber() != null) {
                if (getPartnumber().equals("80mmFanDiagonals")) {
                    PartUpgrader.upgradeRevisionModifications(this, null);
                }
            }
        }

        // Attachments left with no child after import are dropped. The loop runs backwards because
        // it removes entries, and every other attachment runs its own conversion.
        int idx = attachment2Ds.size();
        while (--idx >= 0) {
            Attachment2D childAttachment2D = attachment2Ds.get(idx);
            if (childAttachment2D.getChild() == null) {
                attachment2Ds.remove(childAttachment2D);
            } else {
                childAttachment2D.conversionsAfterImport();
            }
        }
        super.conversionsAfterImport();
    }

    private void transferTemplateFlagToChildren(Thing2D parent) {
        // DXF export roots are skipped. For any other node, every descendant is given that node's
        // template flag.
        if (parent != null && !(parent instanceof IsRootThing2DForDXFExport)) {
            List<Thing2D> children = parent.getAllChildren();
            for (Thing2D child : children) {
                child.setTemplate(parent.isTemplate());
            }
        }
    }

    /**
     * export a single Thing2D
     */
    @Override
    public Map<String, Map<String, Object>> exportPD() {
        // LinkedHashMap keeps keys in insertion order. The outer key "Thing2D" is the class name
        // that importDirectlyFromMap dispatches on.
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        exportHelper(attributeMap);
        exportBounds(attributeMap);
        exportFlatsPD(attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("Thing2D", attributeMap);
        return topLevel;
    }

    protected void exportMatedComponets(Map<String, Object> attributeMap) {
        // Omits the key entirely when there are no mated components.
        if (matedThings.size() > 0) {
            List<Object> matedComponentsList = new ArrayList<Object>();
            for (MatedComponent t : matedThings) {
                t.exportPD(matedComponentsList);
            }
            attributeMap.put("MatedComponents", matedComponentsList);
        }
    }

    protected void exportBounds(Map<String, Object> attributeMap) {
        // Bounds are skipped only when both width and height strings are exactly "0". For example,
        // width "0" with height "2" is still written.
        if (Width != null && Height != null && (!Width.getValStr().equals("0") || !Height.getValStr().equals("0"))) {
            Map<String, Object> boundsMap = new LinkedHashMap<String, Object>();
            boundsMap.put("width", getWidth().exportPD());
            boundsMap.put("height", getHeight().exportPD());
            boundsMap.put("x", getX().exportPD());
            boundsMap.put("y", getY().exportPD());
            attributeMap.put("Bounds", boundsMap);
        }
    }

    public void exportColor(Element e) {
        // Requires a non-null type, and writes the colour only for types that store one.
        if (type.isStoreColor()) {
            e.setAttribute("color", getColorStr());
        }
    }

    @Override
    public void exportHelper(Map<String, Object> attributeMap) {
        // A parsed part number replaces the type and colour with the formula and the
        // byParsedPartNum mode that the importer understands. The generic attributes, layer,
        // attachment and mated components follow.
        if (getParsedPartNumStr() != null) {
            attributeMap.put("partnumber", getParsedPartNumStr());
            attributeMap.put("inLibrary", "byParsedPartNum");
        } else {
            exportPathType(attributeMap);
        }
        super.exportHelper(attributeMap);
        if (layerName != null) {
            attributeMap.put("layer", getLayerName());
        }
        exportAttachmentPD(attributeMap);
        exportMatedComponets(attributeMap);
    }

    protected void exportPathType(Map<String, Object> attributeMap) {
        // An untyped assembly writes neither type nor colour, and a colour is written only when
        // set and stored by the type.
        if (type != null) {
            attributeMap.put("type", type.toString());
            if (color != null && type.isStoreColor()) {
                attributeMap.put("color", color.getColorStr());
            }
        }
    }

    public void exportAttachmentPD(Map<String, Object> parentMap) {
        if (getAttach2D() != null) {
            // Rotation is omitted when its string is "0" or "0.0", which matches the import
            // default of "0". A rotation written as "0.00" would still be exported.
            if (!(attach2D.getRotCCW().getValStr()).equals("0.0") && 
                    !(attach2D.getRotCCW().getValStr()).equals("0")) {
                parentMap.put("rotation", getAttach2D().getRotCCW().exportPD());
            }
            parentMap.put("OriginX", getAttach2D().getLocation().getX().exportPD());
            parentMap.put("OriginY", getAttach2D().getLocation().getY().exportPD());
            // The side is always written under onSameSide. Scale factors are written only when
            // their string differs from "1.0".
            parentMap.put("onSameSide", getAttach2D().isOnSameSide());
            if (!(getAttach2D().getScaleFactor().getX().getValStr()).equals("1.0")) {
                parentMap.put("scaleFactorX", getAttach2D().getScaleFactor().getX().exportPD());
            }
            if (!(getAttach2D().getScaleFactor().getY().getValStr()).equals("1.0")) {
                parentMap.put("scaleFactorY", getAttach2D().getScaleFactor().getY().exportPD());
            }

        }
    }

    public void exportFlatsPD(Map<String, Object> parentMap) {
        // Children that are not exportable are skipped. The Attachment2Ds key is always written,
        // even as an empty list.
        List flats = new ArrayList();
        for (Thing2D child : getChildren()) {
            if (child != null && child.isExportable()) {
                Map linkedMap = new LinkedHashMap();
                linkedMap.putAll(child.exportPD());
                flats.add(linkedMap);
            }
        }
        parentMap.put("Attachment2Ds", flats);
    }

    /**
     * True unless irrelevant Thing
     *
     * @return
     */
    public boolean isExportable() {
        return true;
    }

    @Override
    public void exportParserIfNeededPD(Map<String, Object> attributeMap) {
        // A parser is written only when it differs from the parent's: the attachment's parent, or
        // the face when detached. A thing with neither always writes it.
        if (getParser() != null && !getParser().isEmpty()) {
            Thing parentThing;
            if (attach2D == null) {
                parentThing = parentFace;
            } else {
                parentThing = attach2D.getParent();
            }
            if (parentThing == null || !parentThing.getParser().equivalent(getParser())) {
                attributeMap.put("Parser", getParser().exportPD().get("Parser"));
            }
        }
    }

    public final void exportSVG(Document doc, Node parentN, IsDrawable2D drawable2D, SVGExportOption options) {
        Logger.getInstance().addEntry("debug", "Total Memory Before Any Exporting of SVG Happens: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + "MB Free Memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB Max Memory: " + Runtime.getRuntime().maxMemory() / (1024 * 1024));

        if (isExist()) {
            Element e = doc.createElement("svg");
            double[] offset;
            Rectangle2D.Double rectNew;
            // With a header or presentation bitmap, the SVG size comes from the drawn rectangle
            // and the view box starts at zero. Otherwise the stored width and height, in inches,
            // set both the size and the view box.
            if (options.isIncludeHeader() || options.isIncludePresentationBitmap()) {
                rectNew = getRect(drawable2D.getDrawOptions(), drawable2D.showingBottom());
                offset = new double[]{0, 0};
                e.setAttribute("width", String.format("%fin", rectNew.getWidth()));
                e.setAttribute("height", String.format("%fin", rectNew.getHeight() ));
                e.setAttribute("viewBox", String.format("%f %f %f %f", offset[0], offset[1], rectNew.getWidth(), rectNew.getHeight() ));

            } else {
                e.setAttribute("width", String.format("%fin", getWidth().getVal() ) );
                e.setAttribute("height", String.format("%fin", getHeight().getVal() ) );
                e.setAttribute("viewBox", String.format("0 0 %f %f", getWidth().getVal(), getHeight().getVal() ) );
            }

            e.setAttribute("xmlns", "http://www.w3.org/2000/svg");
            e.setAttribute("version", "1.1");            
            Logger.getInstance().addEntry("silly", "adding child " + this.getName() + " to " + parentN.toString());
            Constants.SILKSCREEN_ALIGNMENT_TYPE alignType = null;
            // The alignment mark follows the first match: a rectangular cutout, then any cutout on
            // either side, then the face edge. Without a guide there is no alignment.
            if (options.isWithGuide()) {
                //visit the Thing2D structure to find rectangular cutouts to align against
                RectangleOfTypeFinderStrategy rectStrat = new RectangleOfTypeFinderStrategy(Thing2D.PATH_TYPE.CUTOUT);
                Thing2DVisitor.visit(rectStrat, drawable2D.getThing2DToDraw());
                if (!rectStrat.rectangles.isEmpty()) { //a rectangular cutout was found
                    alignType = Constants.SILKSCREEN_ALIGNMENT_TYPE.RECTANGLE;
                } else if (drawable2D.getThing2DToDraw().hasType(Thing2D.PATH_TYPE.CUTOUT, Face.SIDE_SEARCH_FLAG.BOTH)) {
                    alignType = Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT;
                } else {
                    alignType = Constants.SILKSCREEN_ALIGNMENT_TYPE.EDGE;
                }
            } else {
                alignType = Constants.SILKSCREEN_ALIGNMENT_TYPE.NONE;
            }
            //create the subelement for the actual face and if option given create subelement for the background.
            Element subE = doc.createElement("g");
            // The group's ID joins the thing's name with the kind of print used on this side of
            // the parent face. It requires parentFace to be set.
            String digiOrSilkFaceStr = getParentFace().isDirectColorPrinting(isOnBottom()) ? "DigitalPrintFace" : "SilkscreenFace";
            subE.setAttribute("id", getName() + "-" + digiOrSilkFaceStr);
            double[] scales = drawable2D.calculateSVGExportOffsetsAndFlips();
            // The drawable supplies the offsets and the axis flips as four numbers, for translate
            // and scale in that order.
            subE.setAttribute("transform", String.format("translate(%f,%f)scale(%f,%f)", scales[0], scales[1], scales[2], scales[3]));
            if (options.isDrawBackground()) {
                if (drawable2D instanceof FaceCanvas) {
                    Face f = drawable2D.getThing2DToDraw().getContainingFace();
                    f.exportBackgroundSVG(doc, subE, drawable2D);
                }
            }
            // The outline is drawn when always requested or when aligning to the edge. Afterwards
            // the alignment is cleared so exportSubSVG does not draw the edge a second time.
            if (options.isDrawOutLineAlways() || alignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.EDGE)) {
                if (drawable2D instanceof FaceCanvas) {
                    Face f = drawable2D.getThing2DToDraw().getContainingFace();
                    f.exportOutlineSVG(doc, subE, drawable2D, options);
                    alignType = Constants.SILKSCREEN_ALIGNMENT_TYPE.NONE; //do this so that it can't be double time
                }
            }
            exportSubSVG(doc, subE, drawable2D, alignType, options);
            e.appendChild(subE);
            // A failure to attach the result to the parent node is logged, and the export ends
            // without it.
            try {
                parentN.appendChild(e);
            } catch (Exception ex) {
                Logger.getInstance().addEntry("minor", "was unable to attach the svg object to the root parentN");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    public void ungroupGroups(List<Thing2D> groups) {
        // Each non-template group with children is dissolved, and its children are moved to the
        // root. A child's attachment is first composed with the group's, so it keeps its place on
        // the face, and it takes the group's layer name.
        int idx = groups.size();
        while (--idx >= 0) {
            Thing2D t = groups.get(idx);
            if (!t.isTemplate() && t.hasChildren()) {
                String layerName = t.getLayerName();
                List<Attachment2D> attachs = t.getAttachment2Ds();
                int i2 = attachs.size();
                // Walking the group's children backwards while inserting each at the root's front
                // keeps their original order. For example, children [a, b, c] end up as [a, b, c,
                // …] on the root.
                while (--i2 >= 0) {
                    Attachment2D a = attachs.get(i2);
                    Thing2D tmp = a.getChild();
                    tmp.getAttach2D().composeWithParentAttachment(t.getAttach2D());
                    getRootThing2D().addAttach2D(tmp.getAttach2D());
                    tmp.onPlacementInFace();
                    tmp.setLayerName(layerName);
                }
                // The emptied group's attachment is removed from the root last.
                getRootThing2D().removeAttach2D(t.getAttach2D());
            }
        }

    }

/**
     * export all the children of this thing in an SVG file
     */
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parentN, IsDrawable2D drawable2D, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption option) {
        Logger.getInstance().addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + "MB Free Memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB Max Memory: " + Runtime.getRuntime().maxMemory() / (1024 * 1024));
        // The alignment type is threaded through the attachments in list order, so whichever child
        // first satisfies the alignment can switch it off for those after it.
        Constants.SILKSCREEN_ALIGNMENT_TYPE typeAfter = alignType;
        if (isExist()) {
            for (Attachment2D a : attachment2Ds) {
                typeAfter = a.exportSubSVG(doc, parentN, drawable2D, typeAfter, option);
            }
        }
        return typeAfter;
    }

    public static Thing2D importVer3DBCutoutPD(Element e, Parser p, boolean[] partFlips) {
        Thing2D t = null;
        //create a template of the standard part by searching using e's nodeName
        String name = e.getNodeName();
        FileTreeNode ftn = null;
        // The element name prefix selects one of six fixed library connector parts. Any other name
        // ends at the log entry below and null.
        if (name.startsWith("db9")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB9");
        } else if (name.startsWith("db15")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB15");
        } else if (name.startsWith("db25")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB25");
        } else if (name.startsWith("db37")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB37");
        } else if (name.startsWith("db50")) {
            ftn = PartsManager.Instance().getItemByPartNum("DB50");
        } else if (name.startsWith("dvi")) {
            ftn = PartsManager.Instance().getItemByPartNum("DVI");
        }

        if (ftn != null && ftn instanceof FileTreeItem) {
            IsExportable item = ((FileTreeItem) ftn).getItemCopy(null);
            if (item != null && item instanceof Thing2D) {
                t = (Thing2D) item;
                // The library copy is switched to the import's parser before its location is set.
                t.setParser(p, true);  //set to the parser for the import
                NodeList nodes = e.getChildNodes();
                Element originEl = null, rotationEl = null;
                ////get the origin (x and y in cm), and the rotation (rad)
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node n = nodes.item(i);
                    if (n.getNodeName().equals("origin")) {
                        originEl = (Element) n;
                    } else if (n.getNodeName().equals("rotation")) {
                        rotationEl = (Element) n;
                    }
                }
                //get the rotCCW and the loc (x,y)
                if (originEl == null) {
                    return null;
                }
                double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
                double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));
                double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotationEl)));
                Attachment2D a = new Attachment2D(originX, originY, rotation, p);
                t.setAttach2D(a);

                //need to account for flips/reflections
                if (partFlips != null) {
                    if (partFlips[0]) {
                        t.reflectX();
                    }
                    if (partFlips[1]) {
                        t.reflectY();
                    }
                }
                return t;
            } else {
                return null;
            }
        }
        Logger.getInstance().addEntry("debug", "importVer3DBCutoutPD", new Object() {
        }.getClass().getEnclosingMethod().getName(), "Unable to find part for " + name);
        return null;
    }

    public static Thing2D importVer3ArbCutoutPD(Element e, Parser p, boolean[] partFlips, int version) {
        Thing2D t = null;
        try {
            t = new Thing2D();
            t.setParser(p, true);  //set to the parser for the import

            t.setName(e.getAttribute("name"));
            // Sizes arrive in centimetres and are stored in inches.
            t.Height = new Value(Conversions.cmToInches(e.getAttribute("height")), p);				// convert cm to inches
            t.Width = new Value(Conversions.cmToInches(e.getAttribute("width")), p);				// convert cm to inches

            NodeList nodes = e.getChildNodes();
            Element originEl = null, anchorEl = null, rotationEl = null, contourListEl = null;
            ////get the origin (x, y, and rot), the anchor (x and y sometimes), and all the contours
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equals("origin")) {
                    originEl = (Element) n;
                } else if (n.getNodeName().equals("anchor")) {
                    anchorEl = (Element) n;
                } else if (n.getNodeName().equals("rotation")) {
                    rotationEl = (Element) n;
                } else if (n.getNodeName().equals("contourList")) {
                    contourListEl = (Element) n;
                }
            }
            // Origin, rotation and contour list are all required; the anchor is optional and
            // defaults to zero.
            if (originEl == null || rotationEl == null || contourListEl == null) {
                return null;
            }

            double anchorX = 0.0, anchorY = 0.0;
            if (anchorEl != null) {
                anchorX = Conversions.cmToInches(Double.parseDouble(anchorEl.getAttribute("x")));
                anchorY = Conversions.cmToInches(Double.parseDouble(anchorEl.getAttribute("y")));
            }
            // The anchor is a point inside the cutout, given in centimetres. The bounds start at
            // minus the anchor, the attachment moves by plus the anchor, and each contour moves by
            // minus the anchor. For example, an anchor of 2.54 cm (1 in) with origin 0 gives X =
            // -1, attachment at 1, and every contour shifted by -1, leaving the shape where the
            // file placed it.
            t.X = new Value(-anchorX, p);
            t.Y = new Value(-anchorY, p);
            //get the rotCCW and the loc (x,y, but add the anchor).  convert to inches.
            double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x"))) + anchorX;
            double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y"))) + anchorY;
            double rotation = Conversions.rad2deg(Double.parseDouble(CASReader.parseElementBodyText(rotationEl)));
            Attachment2D a = new Attachment2D(originX, originY, rotation, p);
            t.setAttach2D(a);

            //add the contours as composite paths, subtract the anchor
            t.addPathsFromContourListElement(contourListEl, anchorX, anchorY, version);

            //need to account for flips/reflections
            if (partFlips != null) {
                if (partFlips[0]) {
                    t.reflectX();
                }
                if (partFlips[1]) {
                    t.reflectY();
                }
            }

        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "error importing arbitrary cutout named " + e.getAttribute("name"));
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return t;
    }

    private void addPathsFromContourListElement(Element contoursEl, double anchorX, double anchorY, int version) {
        NodeList nodes = contoursEl.getChildNodes();
        // Only contour elements are read; other nodes in the list are skipped.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equals("contour")) {
                addAPathFromContourElement((Element) n, anchorX, anchorY, version);
            }
        }
    }

    private void addAPathFromContourElement(Element contourEl, double anchorX, double anchorY, int version) {
        NodeList nodes = contourEl.getChildNodes();
        Thing2D t = null;
        //what kind of contour is it?
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            //make a rectangle
            if (n.getNodeName().equals("rectSegment")) {
                //create a rectangle
                t = Rectangle.importVer3ArbCutoutPD((Element) n, getParser());
                break;
            } //make a circle
            else if (n.getNodeName().equals("circSegment2")) {
                //create a Circle
                t = Circle.importVer3ArbCutoutPD((Element) n, getParser());
                break;
            } // make a general path
            else if (n.getNodeName().equals("arcSegment3") || n.getNodeName().equals("lineSegment")) {
                //create a GeneralPath
                t = CompositePath.importVer3PD(contourEl, getParser(), version);
                break;
            }
        }
        // The new path is shifted by minus the anchor, then inserted at the front of this thing's
        // attachments.
        if (t != null) {
            //need to subtract the anchor
            t.getAttach2D().getLocation().subtract(new double[]{anchorX, anchorY});
            addAttach2D(t.getAttach2D());
        }
    }

    public Element exportVer3PD(Document doc, Element Contours) {
        Element e = null, tmpE;
        // Only the root call, with no contour list yet, writes the header and creates the list;
        // recursive calls append to the list they are given and return null. Inches become
        // centimetres by multiplying by 2.54. The anchor is minus the stored X and Y, so X = -1 in
        // is written as 2.54 cm, reversing importVer3ArbCutoutPD.
        if (Contours == null) { //only add this for the root object
            e = doc.createElement("arbCutout");
            e.setAttribute("name", this.getName());
            e.setAttribute("width", Double.toString(this.getWidth().getVal() * 2.54));
            e.setAttribute("height", Double.toString(this.getHeight().getVal() * 2.54));
            e.setAttribute("version", "1");
            e.setAttribute("nodelete", "false");

            tmpE = doc.createElement("partnum");
            tmpE.setTextContent(this.getPartnumber());
            e.appendChild(tmpE);

            tmpE = doc.createElement("manufacturer");
            tmpE.setTextContent(this.getManufacturer());
            e.appendChild(tmpE);

            tmpE = doc.createElement("ManufacturerPartUrl");
            tmpE.setTextContent(this.getManufacturerPartUrl());
            e.appendChild(tmpE);

            tmpE = doc.createElement("description");
            tmpE.setTextContent(this.getDescription());
            e.appendChild(tmpE);
            
            tmpE = doc.createElement("origin");
            tmpE.setAttribute("units", "cm");
            tmpE.setAttribute("x", "0");
            tmpE.setAttribute("y", "0");
            e.appendChild(tmpE);
            
            tmpE = doc.createElement("anchor");
            tmpE.setAttribute("units", "cm");
            tmpE.setAttribute("x", Double.toString(-1 * this.getX().getVal() * 2.54));
            tmpE.setAttribute("y", Double.toString(-1 * this.getY().getVal() * 2.54));
            e.appendChild(tmpE);

            tmpE = doc.createElement("rotation");
            tmpE.setAttribute("unit", "radians");
            tmpE.setTextContent("0.0");
            e.appendChild(tmpE);

            //create the contours element
            Contours = doc.createElement("contourList");
            e.appendChild(Contours);
        }

        exportFlatsVer3PD(doc, Contours);

        return e;
    }

    public void exportFlatsVer3PD(Document doc, Element Contours) {
        Element tmpE = null;
        // Each non-null child writes its contours into the shared list.
        if (getAttachment2Ds() != null) {
            for (Attachment2D a : getAttachment2Ds()) {
                if (a.getChild() != null) {
                    a.getChild().exportVer3PD(doc, Contours);
                }
            }
        }
    }

    /**
     * create a copy of the current Thing.
     *
     * @return
     */
    @Override
    public Thing2D copy() {
        // Uses the copy constructor, which shares the bound Values and deep-copies children but
        // leaves the copy without an attachment.
        return new Thing2D(this);
    }

    public Thing2D copyWithAttach2D() {
        // The copy gets a copy of this thing's attachment, so it has the same placement without
        // being linked to it.
        Thing2D t = copy();
        if (getAttach2D() != null) {
            t.setAttach2D(getAttach2D().copy());
        }
        return t;
    }

    public void composeWithParent() {
        // Repeats composition with the parent attachment for as long as a step changes the
        // attachment's parent. The loop ends on the first step that leaves the parent as it was; a
        // detached thing is untouched.
        Attachment2D a = getAttach2D();
        if (a != null) {
            Thing2D parent;
            do {
                parent = a.getParent();
                a.composeWithParentAttachment();
            } while (!parent.equals(a.getParent())); // we do the equals instead of a == null in order to make sure that the parent does not change.
        }
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        // Only other Thing2Ds are copied. The bound Values are taken as the same instances, while
        // the colour is rebuilt from its string on this thing's parser.
        if (t instanceof Thing2D) {
            Thing2D t2 = (Thing2D) t;
            this.Height = t2.getHeight();
            this.Width = t2.getWidth();
            this.X = t2.getX();
            this.Y = t2.getY();
            if (t2.getSilkColor() == null) {
                this.color = null;
            } else {
                try {
                    this.color = new SilkColor(t2.getColorStr(), getParser());
                } catch (NullPointerException ex) {
                    this.color = new SilkColor(t2.getColorStr(), getParser());
                }
            }
            type = t2.type;

            // All current children are removed first, backwards so indexes stay valid. The
            // source's child attachments themselves, not copies, are then added, with this thing
            // set as their parent.
            int idx = getAttachment2Ds().size();
            while (--idx >= 0) {
                this.removeAttach2D(getAttachment2Ds().get(idx));
            }
            for (Thing2D child : t2.getChildren()) {
                this.addAttach2D(child.getAttach2D());
            }
        }

    }

    public boolean duplicates(Thing2D t) {
        // Part numbers must match, so both must be non-null. A matching non-empty ID then settles
        // it as a duplicate before the class and name are checked.
        if (t == null) {
            return false;
        }
        if (!t.getPartnumber().equals(this.getPartnumber())) {
            return false;
        }
        if (t.getID() != null && !t.getID().isEmpty() && t.getID().equals(getID())) {
            return true;
        }
        if (!t.getClass().getName().equals(this.getClass().getName())) {
            return false;
        }
        if (!t.getName().equals(this.getName())) {
            return false;
        }
        // A node with children and the same attachment count is compared attachment by attachment
        // in list order. Otherwise type and colour decide: both untyped or the same type, and both
        // without colour or with duplicate colours.
        if (this.hasChildren() && attachment2Ds.size() == t.attachment2Ds.size()) {
            for (int i = 0; i < attachment2Ds.size(); i++) {
                if (!attachment2Ds.get(i).duplicates(t.attachment2Ds.get(i))) {
                    return false;
                }
            }

        } else if ((type == null) != (t.type == null)) {
            return false;
        } else if (type != null && !type.equals(t.type)) {
            return false;
        } else if (color == null) {
            if (t.color != null) {
                return false;
            }
        } else if (t.color == null) {
            return false;
        } else if (!color.duplicates(t.color)) {
            return false;
        }
        return true;
    }

    /**
     * Determine if the thing is similar to another; always false here.
     *
     * @param thing
     * @return false
     */
    @Override
    public boolean approxEquals(Thing thing, double tolerance) {
        // Never reports similarity at this level.
        return false;
    }

    public String getENTITIES() {
        // Builds DXF entities for this thing alone: local coordinates, no templates, zero offset,
        // and no profile or root. Every setting is spelled out explicitly.
        DXFLayer layer = new DXFLayer();
        DXFOptions opts = new DXFOptions();
        opts.setCutoutLayer(layer);
        opts.setUseAbsoluteCoords(false);
        opts.setFolderBendsLayer(null);
        opts.setOuterLayer(null);
        opts.setExportTemplates(false);
        opts.setFlipZ(false);
        opts.setOffset(new double[]{0, 0});
        opts.setProfileFace(null);
        opts.setRootThing2D(null);
        opts.setLineType(null);

        return BuildDXFEntityStringVisitor.performOn(this, opts).toString();
    }

    /**
     * Writes nothing in this class.
     */
    public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer) {
    }

    /**
     * the root used for DXF entity export: the options' root if set, otherwise
     * the flats of the containing face.
     */
    protected IsRootThing2DForDXFExport getBuildDXFEntityStringRootThing2D(DXFOptions dxfOptions) {
        // The containing face's flats serve as the root unless the options name one, which takes
        // precedence.
        IsRootThing2DForDXFExport root = null;
        if (getContainingFace() != null) {
            root = getContainingFace().getFlats();
        }
        boolean hasRootThing2D = dxfOptions.hasRootThing2D();
        if (hasRootThing2D) {
            root = dxfOptions.getRootThing2D();
        }
        return root;
    }

    public Rectangle2D.Double getRectBounds() {
        // Assemblies report their stored bounds; paths compute theirs from their geometry through
        // getRect.
        if (isAssembly()) {
            return new Rectangle2D.Double(X.getVal(), Y.getVal(), Width.getVal(), Height.getVal());
        } else {
            return getRect();
        }
    }

    public void makeRectBounds() {
        // Caches the computed rectangle into the four bound Values, creating any that are null and
        // overwriting the rest with numbers.
        Rectangle2D.Double r = getRect();
        Parser p = getParser();
        if (X == null) {
            X = new Value(r.x, p);
        } else {
            X.setValStr(r.x);
        }
        if (Y == null) {
            Y = new Value(r.y, p);
        } else {
            Y.setValStr(r.y);
        }
        if (Width == null) {
            Width = new Value(r.width, p);
        } else {
            Width.setValStr(r.width);
        }
        if (Height == null) {
            Height = new Value(r.height, p);
        } else {
            Height.setValStr(r.height);
        }
    }

    /**
     *
     * @return
     */
    public List<double[]> createBounds() {
        // Returns an empty list in this class.
        return new ArrayList<double[]>();
    }

    /**
     * the local boundary for the object.
     *
     * @return
     */
    public List<double[]> getBounds() {
        // Computed by Bounds2D from this thing, in its own coordinates.
        return Bounds2D.getRelativeBounds(this);
    }

    public Rectangle2D.Double getRectForCanvas(LayerDrawOptions layerDrawOptions, boolean showingBottom) {
        return getRect(layerDrawOptions, showingBottom);
    }

    /**
     * Gets a Rectangle2D bounds that are absolutely oriented, not relative to
     * parent.
     *
     * @return
     */
    public Rectangle2D getAbsolutelyOrientedRect() {
        // Turns the local rectangle by the accumulated orientation and takes the axis-aligned box
        // around the result. For example, a 2 by 1 rectangle turned 45 degrees gives a box about
        // 2.12 on each side, from (2 + 1) × 0.707.
        Rectangle2D r = getRect();
        AffineTransform at = getOrientationTransform();
        return at.createTransformedShape(r).getBounds2D();
    }

    /**
     * gets a Rectangle2D which bounds the item. Orientation is relative to
     * parent, not absolute.
     *
     * @return
     */
    public Rectangle2D.Double getRect() {
        // Computed by Bounds2D in the parent's orientation, not in absolute terms.
        return Bounds2D.getRelativeRect(this);
    }

    /**
     * the rectangle that the thing occupies if it is constrained to
     * allowablePathTypes.
     *
     * @param allowablePathTypes
     * @return
     */
    public Rectangle2D.Double getRectByPathTypes(List<PATH_TYPE> allowablePathTypes) {
        return Bounds2D.getRelativeRectByPathTypes(this, allowablePathTypes);
    }

    /**
     * gets the bounding rectangle used for symmetry detection.
     *
     * @return the bounding Rectangle2D
     */
    public Rectangle2D.Double getRectForSymmetryDetection() {
        // Same rectangle as getRect here.
        return getRect();
    }

    public Rectangle2D.Double getRect(LayerDrawOptions drawOptions) {
        return Bounds2D.getRelativeRect(this, drawOptions);
    }

    public Rectangle2D.Double getRect(LayerDrawOptions drawOptions, boolean showingBottom) {
        return Bounds2D.getRelativeRect(this, drawOptions, showingBottom);
    }

    public Rectangle2D.Double getSurroundingRect(LayerDrawOptions drawOptions) {
        return getRect(drawOptions);

    }

    public double[] getCenterInRootCoords() {
        // The centre of the local rectangle, mapped up to root coordinates.
        return toRoot2DCoords(getCenter());
    }

    public double[] getCenter() {
        Rectangle2D.Double r = getRect();
        return new double[]{r.getCenterX(), r.getCenterY()};
    }

    public double[] getCenter(LayerDrawOptions drawOptions) {
        Rectangle2D.Double r = getRect(drawOptions);
        return new double[]{r.getCenterX(), r.getCenterY()};
    }

    public List<double[]> getFromLocalBounds() {
        // Each local boundary vertex mapped to root coordinates.
        List<double[]> fromLocalBounds = new ArrayList<double[]>();
        for (double[] bound : getBounds()) {
            fromLocalBounds.add(toRoot2DCoords(bound));
        }
        return fromLocalBounds;
    }

    public List<double[]> getFromLocalBounds(Thing2D parent) {
        // Same as getFromLocalBounds, but each vertex goes only as far up as the given parent's
        // frame.
        List<double[]> fromLocalBounds = new ArrayList<double[]>();
        for (double[] bound : getBounds()) {
            fromLocalBounds.add(CoordinateChangeFactory.ascend(bound, this, parent));
        }
        return fromLocalBounds;
    }

    /**
     * gets a Rectangle2D which bounds the item in root coordinates.
     *
     * @return
     */
    public Rectangle2D.Double getFromLocalRect() {
        List<double[]> verts = getFromLocalBounds();
        // The first pass finds the minimum corner and the second the largest extent from it. For
        // example, vertices (1,2), (4,3) and (2,6) give x 1, y 2, width 3, height 4. With no
        // vertices the result is positioned at infinity with zero size.
        Double x = Double.POSITIVE_INFINITY, y = Double.POSITIVE_INFINITY, w = 0.0, h = 0.0;
        for (double[] p : verts) {
            if (p[0] < x) {
                x = p[0];
            }
            if (p[1] < y) {
                y = p[1];
            }
        }
        for (double[] p : verts) {
            if (p[0] - x > w) {
                w = p[0] - x;
            }
            if (p[1] - y > h) {
                h = p[1] - y;
            }
        }
        return new Rectangle2D.Double(x, y, w, h);
    }

    public Rectangle2D.Double getFromLocalRect(Thing2D parent) {
        // Same bounding box calculation as getFromLocalRect, using vertices in the given parent's
        // frame.
        List<double[]> verts = getFromLocalBounds(parent);
        Double x = Double.POSITIVE_INFINITY, y = Double.POSITIVE_INFINITY, w = 0.0, h = 0.0;
        for (double[] p : verts) {
            if (p[0] < x) {
                x = p[0];
            }
            if (p[1] < y) {
                y = p[1];
            }
        }
        for (double[] p : verts) {
            if (p[0] - x > w) {
                w = p[0] - x;
            }
            if (p[1] - y > h) {
                h = p[1] - y;
            }
        }
        return new Rectangle2D.Double(x, y, w, h);
    }
    
   public Rectangle2D.Double getViewRect() {
        // Same bounding box calculation, using boundary vertices in view coordinates.
        List<double[]> verts = getViewBounds();
        Double x = Double.POSITIVE_INFINITY, y = Double.POSITIVE_INFINITY, w = 0.0, h = 0.0;
        for (double[] p : verts) {
            if (p[0] < x) {
                x = p[0];
            }
            if (p[1] < y) {
                y = p[1];
            }
        }
        for (double[] p : verts) {
            if (p[0] - x > w) {
                w = p[0] - x;
            }
            if (p[1] - y > h) {
                h = p[1] - y;
            }
        }
        return new Rectangle2D.Double(x, y, w, h);
    }

    public List<double[]> getViewBounds() {
        // Each local boundary vertex mapped through toView2DCoords.
        List<double[]> viewBounds = new ArrayList<double[]>();
        for (double[] bound : getBounds()) {
            viewBounds.add(toView2DCoords(bound));
        }
        return viewBounds;
    }

    /**
     * converts the coordinates from the root system to the object's system.
     *
     * @param pt - the location in the root coordinate system
     * @return the location in the local coordinate system
     */
    public double[] fromRoot2DCoords(double[] pt) {
        // A detached thing returns the same array object it was given, not a copy.
        if (attach2D == null) {
            return pt;
        } else {
            return attach2D.getLocationFromParent(pt);
        }
    }

    /**
     * converts the coordinates from the object's system to the parent's system
     * - ie X and Y are converted.
     *
     * @param pt - the location in the local coordinate system
     * @return the absolute location (Root Coordinate System)
     */
    public double[] toRoot2DCoords(double[] pt) {
        // A detached thing returns the same array object unchanged; otherwise its attachment maps
        // the point up through the parent chain.
        if (attach2D == null) {
            return pt;
        } else {
            return attach2D.getLocationInParent(pt);
        }
    }

    /**
     * converts the coordinates from the object's system to the parent's system
     * - ie rotCCWs are followed
     *
     * @param pt - the location in the local coordinate system
     * @return the absolute location (Root Coordinate System)
     */
    public double[] orientToRoot2DCoords(double[] pt) {
        // Padded to three components, with z = 0, so Transform3D can apply. The transforms run
        // from the last in the list to the first, and the result is cut back to two components.
        pt = Arrays.copyOf(pt, 3);
        if (getAttach2D() != null) {
            List<Transform3D> transforms = getAttach2D().getTransformsAffectingOrientation();

            int idx = transforms.size();
            while (--idx >= 0) {
                pt = transforms.remove(idx).applyToVector(pt);
            }

        }
        return Arrays.copyOf(pt, 2);
    }

    /**
     * converts the coordinates from the root system to the object's system
     * - ie rotCCWs are taken off
     *
     * @param pt - the location in the root coordinate system
     * @return the location in the local coordinate system
     */
    public double[] orientFromRoot2DCoords(double[] pt) {
        // Applies the inverses in list order, the reverse of orientToRoot2DCoords, so a point
        // taken up and back returns where it started. No padding is done here.
        if (getAttach2D() != null) {
            List<Transform3D> transforms = getAttach2D().getTransformsAffectingOrientation();
            for (Transform3D transform : transforms) {
                pt = transform.applyInverseToVector(pt);
            }
        }
        return pt;
    }

    public double[] toView2DCoords(double[] pt) {
        // Goes to root coordinates first. The face-to-view step is added only when the root is a
        // face's flats whose face has a transform.
        pt = toRoot2DCoords(pt);
        Thing2D root = get2DRoot();
        if (root instanceof FaceFlats) {
            Face f = root.getContainingFace();
            if (f != null) {
                if (f.getFaceTrans() != null) {
                    pt = f.getFaceTrans().convertCoordinateFromFaceToView(pt);
                }
            }
        }
        return pt;
    }

    public double[] fromView2DCoords(double[] pt) {
        // Reverses toView2DCoords: view to face first, then from root down to this thing's frame.
        Thing2D root = get2DRoot();
        if (root instanceof FaceFlats) {
            Face f = root.getContainingFace();
            if (f != null) {
                if (f.getFaceTrans() != null) {
                    pt = f.getFaceTrans().convertCoordinateFromViewToFace(pt);
                }
            }
        }
        pt = fromRoot2DCoords(pt);
        return pt;
    }

    /**
     * convert the vector v into the absolute system.
     *
     * @param v - the vector to adjust
     * @return the vector under the absolue system coordinates
     */
    public double[] toAdjustedRoot2DCoords(double[] v) {
        // After reaching root coordinates, a point under face flats is carried into the frame of
        // the face's adjusted profile, when that profile has an attachment.
        v = toRoot2DCoords(v);
        Thing2D root = get2DRoot();
        if (root instanceof FaceFlats) {

            Face f = root.getContainingFace();
            if (f != null) {
                CompositePath adjustedProfile = f.getAdjustedProfile();
                if (adjustedProfile != null) {
                    if (adjustedProfile.getAttach2D() != null) {
                        v = adjustedProfile.getAttach2D().getLocationFromDirectParent(v);
                    }
                }
            }
        }

        return v;
    }

    /**
     * adjust the polygon to hold absolute coordinates.
     *
     * @param polygon
     */
    public void toRoot2DCoords(Polygon polygon) {
        // Both polygon versions convert in place through the attachment and leave a detached
        // thing's polygon untouched.
        if (attach2D != null) {
            attach2D.putPolygonInRoot2DCoords(polygon);
        }
    }

    /**
     * adjust the polygon to hold root coordinates.
     *
     * @param polygon
     */
    public void toAdjustedRoot2DCoords(Polygon polygon) {
        if (attach2D != null) {
            attach2D.putPolygonInRoot2DCoords(polygon);
        }
    }

    public void fromFace(boolean invertX, boolean invertY) {
        // fromFace and toFace hand the inversion flags to the attachment and do nothing when
        // detached.
        if (getAttach2D() != null) {
            getAttach2D().fromFace(invertX, invertY);
        }
    }

    public void toFace(boolean invertX, boolean invertY) {
        if (getAttach2D() != null) {
            getAttach2D().toFace(invertX, invertY);
        }
    }

    public void reflectX() {
        // The reflection helpers require an attachment.
        getAttach2D().reflectX();
    }

    public void reflectY() {
        getAttach2D().reflectY();
    }

    public void reflectFormulaX() throws BadFormulaException {
        getAttach2D().reflectFormulaX();
    }

    public void reflectFormulaY() throws BadFormulaException {
        getAttach2D().reflectFormulaY();
    }

    //path related stuff:
    /**
     * only "PathObject"s return a path in this implementation. This is most
     * useful for drawing to the screen.
     *
     * @return
     */
    public GeneralPath getGeneralPath() {
        // Returns an empty path in this class.
        return new GeneralPath();
    }

    /**
     * gets the area for intersection testing; empty in this implementation.
     *
     * @return
     */
    public Area getAbsoluteArea() {
        // Both area methods return a new empty Area each call in this class, so a base Thing2D
        // never intersects anything.
        return new Area();
    }

    public Area getAreaRelativeTo(Thing2D parent) {
        return new Area();
    }

    /**
     * whether the other thing intersects this Thing, based upon their
     * absolute areas.
     *
     * @param t
     * @return
     */
    public boolean intersects(Thing2D t) {
        // Null and this thing itself never count. The intersection is done on the fresh area
        // returned for this thing, so no stored shape is changed.
        if (t == null) {
            return false;
        }
        if (this.equals(t)) {
            return false;
        }
        Area a = getAbsoluteArea();
        a.intersect(t.getAbsoluteArea());
        return !a.isEmpty();
    }

    /**
     * does this Thing2D contain the other input Thing2D?
     *
     * @param t
     * @return
     */
    public boolean contains(Thing2D t) {
        // Answered from the other side by asking whether t lies inside this thing.
        if (t == null) {
            return false;
        }
        return (t.containedIn(this));
    }

    /**
     * is this thing contained within the area specified?
     *
     * @param area
     * @return
     */
    public boolean containedIn(Area area) {
        // The bounding boxes are checked first as a cheap rejection. Only then is the other area
        // subtracted; an empty remainder means this thing lies wholly inside.
        if (!RectangleMath.containedIn(getFromLocalRect(), (area.getBounds2D()))) {
            return false;
        }
        Area a = getAbsoluteArea();
        a.subtract(area);
        return a.isEmpty();
    }

    /**
     * is this thing contained within the input thing?
     *
     * @param t
     * @return
     */
    public boolean containedIn(Thing2D t) {
        // Same two-step test as containedIn(Area), using the other thing's root rectangle and
        // area.
        if (!RectangleMath.containedIn(getFromLocalRect(), t.getFromLocalRect())) {
            return false;
        }
        Area a = getAbsoluteArea();
        a.subtract(t.getAbsoluteArea());
        return a.isEmpty();
    }

    /**
     * is this thing contained within any of the input areas?
     *
     * @param areas
     * @return
     */
    public boolean containedIn(List<Area> areas) {
        // True as soon as one area contains this thing; an empty list gives false.
        for (Area area : areas) {
            if (containedIn(area)) {
                return true;
            }
        }
        return false;
    }

    /**
     * is this thing contained within any area in the map of areas, other than
     * its own?
     *
     * @param areaMap
     * @return true if contained or equal, false otherwise.
     */
    public boolean containedIn(Map<Thing2D, Area> areaMap) {
        for (Thing2D t : areaMap.keySet()) {
            // This thing's own entry is skipped, so it is not counted as contained in itself.
            if (!t.equals(this)){
                        if(containedIn(areaMap.get(t))){
                        return true;
            }
        }
        }
        return false;
    }

    /**
     * Do the areas of this thing and the other intersect?
     *
     * @param t - the other thing to test
     * @return true if they do, false otherwise
     */
    public boolean doPathsIntersect(Thing2D t) {
        // Never true for the same thing. Bounding boxes reject far-apart pairs before the costlier
        // area intersection.
        if (!this.equals(t)) {
            if (!RectangleMath.doRectsIntersect(getFromLocalRect(), t.getFromLocalRect())) {
                return false;
            }
            Area a = getAbsoluteArea();
            a.intersect(t.getAbsoluteArea());
            return !a.isEmpty();
        }
        return false;
    }

    /**
     * instead of using this.getAbsoluteArea, it converts all areas in this to
     * the local coordinate system, and compares with t's local.
     *
     * @param parent
     * @param thingToCheck
     * @return
     */
    public boolean doPathsIntersectInParentCoords(Thing2D parent, Thing2D thingToCheck) {
        // Same test as doPathsIntersect, with rectangles and areas taken in the parent's frame
        // instead of root coordinates.
        if (!this.equals(thingToCheck)) {
            if (!RectangleMath.doRectsIntersect(getFromLocalRect(parent), thingToCheck.getFromLocalRect(parent))) {
                return false;
            }
            Area a = getAreaRelativeTo(parent);
            a.intersect(thingToCheck.getAreaRelativeTo(parent));
            return !a.isEmpty();
        }
        return false;
    }
    
 	public boolean doesAbsoluteAreaIntersectAbsolutePath(PathSegmentAbsolute segment){
        // Tests only the bounding box of this thing's area, rebuilt as an axis-aligned rectangle
        // path placed at the box corner. Without a containing face the answer is false.
        Area area = getAbsoluteArea();
        Rectangle2D.Double r = (Rectangle2D.Double) area.getBounds2D();
        double w = r.width;
        double h = r.height;
        double x = r.x;
        double y = r.y;
        Face f = getContainingFace();
        if(f == null){
            return false;
        }
 		Parser p = (f==null? new Parser(): f.getParser());
        Rectangle rect = new Rectangle(w, h, p);
        rect.setAttach2D(new Attachment2D(x, y, 0.0, p)); 
 		// The rectangle's segments in face coordinates are checked against the single given
 		// segment; any crossing gives true.
 		List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(rect);
		return !PathSegmentAbsolutesManager.findIntersections(segments, segment).isEmpty();
 	}

    /**
     * Do any of the objects of the provided type in one thing intersect any of
     * the objects of the provided type in the other.
     *
     * @param t - the other thing to test
     * @param type - the class that must match in order to be tested.
     * @return true if they do, false otherwise
     */
    public boolean doPathsOfTypeIntersect(Thing2D t, Object type) {
        // Compares the exact runtime class, so a subclass of type does not match, and the other
        // thing's class is not checked at all.
        if (getClass() == type) {
            if (!this.equals(t)) {
                if (!RectangleMath.doRectsIntersect(getFromLocalRect(), t.getFromLocalRect())) {
                    return false;
                }
                Area a = getAbsoluteArea();
                a.intersect(t.getAbsoluteArea());
                return !a.isEmpty();
            }
        }
        return false;
    }

    /**
     * checks to see if there are any intersections in this thing
     *
     * @return true if it intersects and test is successfully run.
     */
    public boolean hasIntersections() {
        ResultHandlerManager severeErrorsHandlerManager = ResultHandlerManagerFactory.createSevereErrorNonInteractiveManager();

        DesignCheckResults designCheckResults = new DesignCheckResults();

        //Check for intersections of children
        for (Thing2D t : getChildren()) {
            // Each direct child is checked for placement conflicts against the whole 2D tree from
            // the root.
            designCheckResults.addResults(Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(get2DRoot(), t, false));
        }

        // useHandlers answers true when no handler took a result, that is when nothing intersects.
        return !severeErrorsHandlerManager.useHandlers(designCheckResults);
    }

    public List<Thing2D> getNonAssemblyChildren() {
        // Descends through assemblies without checking them and collects leaves that exist. A leaf
        // under a missing assembly is still excluded, because isExist checks ancestors.
        List<Thing2D> thing2Ds = new ArrayList<Thing2D>();
        if (isAssembly()) {
            for (Thing2D t : getChildren()) {
                thing2Ds.addAll(t.getNonAssemblyChildren());
            }
        } else if (isExist()) {
            thing2Ds.add(this);
        }
        return thing2Ds;
    }

    public boolean thisPathContainsPt(double x, double y) {
        // No path at this level, so no point is inside.
        return false;
    }

    /**
     * Does the boundary of "this" contain pt.  Simply put, if they are colinear, they have the pt on boundary
     * @param pt, the x and y coordinates of a point, it is assumed to be in local coordinates for this Thing2D
     * @param canBeArc - whether the point can be on an arced portion of the boundary.  
     * @return
     */
    public boolean hasPointOnBoundary(double[] pt, boolean canBeArc){
    	// Uses a fixed tolerance of 1e-10.
    	return hasPointOnBoundary(pt, canBeArc, 1e-10);
    }

    /**
     * Does the boundary of "this" contain pt.  Simply put, if they are colinear, they have the pt on boundary
     * @param pt, the x and y coordinates of a point, it is assumed to be in local coordinates for this Thing2D
     * @param tolerance - the distance that is ok for the sake of the measurement
     * @param canBeArc - whether the point can be on an arced portion of the boundary.  
     * @return
     */
    public boolean hasPointOnBoundary(double[] pt, boolean canBeArc, double tolerance){
    	// Builds the boundary from this thing's flat-connection segments in face coordinates.
    	List<PathSegmentAbsolute> boundary = PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(this, Connectable.CONNECTION_TYPE.FLAT);
    	return PathSegmentAbsoluteInterragator.hasPointOnBoundary(boundary, pt, canBeArc, tolerance);
    }
    
    /**
     * the shape used to test whether the mouse is over this thing.
     *
     */
    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        // Uses the stored bounds rectangle; the resolution manager is not consulted.
        return new Rectangle2D.Double(X.getVal(), Y.getVal(), Width.getVal(), Height.getVal());
    }

    @Override
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }

    /**
     * does "this" or any of its flats contain the point (x, y)?
     *
     * @param x
     * @param y
     * @return
     */
    public boolean containsPt(double x, double y) {
        // True if this path holds the point or any attachment reports that it does.
        if (thisPathContainsPt(x, y)) {
            return true;
        }
        for (Attachment2D a : getAttachment2Ds()) {
            if (a.containsPt(x, y)) {
                return true;
            }
        }
        return false;

    }

    public boolean containedWithin(Thing2D other) {
        if (other == null) {
            return false;
        } else {
            
            // Passes if either full containment holds or the boundary segments lie in the other
            // thing's area; null gives false.
            List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(this);
            return (containedIn(other) || PathSegmentAbsolutesManager.isInArea(segments, other.getAbsoluteArea()));
        }
    }

    public boolean moveObjectToBack(Thing2D child) {
        // Same as moveObjectToTopOfDrawStack.
        return moveObjectToTopOfDrawStack(child);
    }

    public boolean moveObjectToTopOfDrawStack(Thing2D child) {
        if (child != null) {
            if (getChildren().contains(child)) {
                //remove and add to back of list
                removeAttach2D(child.getAttach2D());
                addAttach2DToBack(child.getAttach2D());
                return true;
            }
        }
        return false;
    }

    public boolean moveObjectToBottomOfDrawStack(Thing2D child) {
        if (child != null) {
            if (getChildren().contains(child)) {
                //remove and add front of list
                removeAttach2D(child.getAttach2D());
                addAttach2D(child.getAttach2D());
                return true;
            }
        }
        return false;
    }

    public boolean moveObjectTo(Thing2D child, int idx) {
        if (child != null) {
            if (getChildren().contains(child)) {
                //remove and add in front of index
                removeAttach2D(child.getAttach2D());
                addAttach2DAt(child.getAttach2D(), idx);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getPriority() {
        // Fixed priority of 1 for every Thing2D.
        return 1;
    }

    public void moveDelta(double[] delta) {
        // Moves by a relative offset through the attachment; a detached thing stays put.
        if (getAttach2D() != null) {
            getAttach2D().moveDelta(delta[0], delta[1]);
        }
    }

    public boolean isWIType() {
        // True for exactly five types: CALLOUT, DIMENSION_LINES, TAG, GRAIN_DIRECTION and
        // BEND_LINE_TEXT.
        return (type == PATH_TYPE.CALLOUT)
                || (type == PATH_TYPE.DIMENSION_LINES)
                || (type == PATH_TYPE.TAG)
                || (type == PATH_TYPE.GRAIN_DIRECTION)
                || (type == PATH_TYPE.BEND_LINE_TEXT);
    }

    /**
     * does one of the Thing's children have the type type on the searched side?
     *
     * @param type - the type to search for
     * @param flag - which side to search
     * @return true if it contains the type on that side
     */
    public boolean hasType(PATH_TYPE type, Face.SIDE_SEARCH_FLAG flag) {
        // At this level only children can report the type; a thing that does not exist reports
        // nothing.
        if (isExist()) {
            //look at the children for each index before goig to the next
            for (Attachment2D a : getAttachment2Ds()) {
                if (a.getChild() != null) {
                    if (a.getChild().hasType(type, flag)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    public boolean hasNonEmptyType(PATH_TYPE type, Face.SIDE_SEARCH_FLAG flag) {
        // Same recursive search as hasType, using each child's non-empty test.
        if (isExist()) {
            for (Attachment2D a : getAttachment2Ds()) {
                if (a.getChild() != null) {
                    if (a.getChild().hasNonEmptyType(type, flag)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * does one of the Thing's children have the type type, added by the
     * customer?
     *
     * @param type - the type to search for
     * @param OnBottom - which side to search
     * @return true if it contains the type on that side
     */
    public boolean hasCustomerPathType(PATH_TYPE type, Boolean OnBottom) {
        // Templates are skipped, since they are not customer additions, except face flats, which
        // are searched even when marked as templates.
        if (isExist() && (!isTemplate() || this instanceof FaceFlats)) {
            for (Attachment2D a : getAttachment2Ds()) {
                if (a.getChild() != null) {
                    if (a.getChild().hasCustomerPathType(type, OnBottom)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean wasAddedByCustomer() {

        // Face flats are never customer additions, and non-templates always are. A template takes
        // its answer from its parent; for example, a template inside a user group counts, while a
        // detached template does not.
        if (this instanceof FaceFlats) {
            return false;
        }
        if (this.isTemplate()) {
            if (this.getAttach2D() != null) {

                if (this.getAttach2D().getParent() != null) {
                    return this.getAttach2D().getParent().wasAddedByCustomer();
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * for this thing and any child, does it have a composite path in the face?
     *
     * @param OnBottom
     * @return
     */
    public boolean hasCompositePath(Boolean OnBottom) {
        // Searches children only; this thing itself never counts as a composite path at this
        // level.
        for (Attachment2D a : getAttachment2Ds()) {
            if (a.getChild() != null) {
                if (a.getChild().hasCompositePath(OnBottom)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Find the first CompositePath child Thing2D object
     */
    public CompositePath getFirstCompositePathChild(Boolean OnBottom) {
        CompositePath child;
        // Depth-first: the first child whose subtree holds one wins.
        for (Attachment2D a : getAttachment2Ds()) {
            if (a.getChild() != null) {
                child = a.getChild().getFirstCompositePathChild(OnBottom);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    public List<Footprint> getFeet() {
        List<Footprint> feet = new ArrayList<Footprint>();
        this.getFeet(feet);
        return feet;
    }

    public void getFeet(List<Footprint> feet) {
        // Collects in pre-order, this thing before its children, and skips entries that point back
        // at this thing.
        if (this instanceof Footprint) {
            feet.add((Footprint) this);
        }
        for (Attachment2D a : getAttachment2Ds()) {
            if (a.getChild() != this) {
                a.getChild().getFeet(feet);
            }
        }
    }

    public void convertColorsToStockSilkscreenColors(boolean onBottom) {
        // Children convert first. This thing then converts only if it is an attached GRAPHIC on
        // the requested side.
        for (Thing2D t : getChildren()) {
            t.convertColorsToStockSilkscreenColors(onBottom);
        }
        if (this.getType() == PATH_TYPE.GRAPHIC) {

            if (attach2D != null) {
                if (this.isOnBottom() == onBottom) {
                    convertThisColorsToStockSilkscreenColors();
                }
            }
        }
    }

    public void convertThisColorsToStockSilkscreenColors() {

        // Only colour names with the custom prefix are converted; stock colours are left alone.
        if (this.getSilkColor().getColorName().startsWith("<- Custom Color ")) {
            int oldC = getSilkColor().getColor().getRGB();
            // The red, green and blue bytes are pulled from the packed RGB value. For example,
            // 0xFF3366CC gives 51, 102 and 204, and the nearest stock silkscreen colour replaces
            // it.
            int[] newC = ProtoSilkColor.getNearest(new int[]{(oldC >> 16) & 0xff, (oldC >> 8) & 0xff, (oldC >> 0) & 0xff});
            this.setSilkColor(new SilkColor(ProtoSilkColor.getString(new Color(newC[0], newC[1], newC[2])), getParser()));
        }
    }

    /**
     * Creates a clone of the current Thing.
     *
     * @return a clone of the Thing which is not used for UnDo.
     */
    @Override
    public Thing2D clone() throws CloneNotSupportedException {
        // Starts from the superclass clone, then builds a new attachment list. Each child that is
        // untyped or not ephemeral is cloned deeply, along with its attachment; draw objects,
        // selection rectangles and anchors are left out.
        Thing2D t = (Thing2D) super.clone();
        t.attachment2Ds = new ArrayList<Attachment2D>();
        for (Attachment2D a : attachment2Ds) {
            if (a.getChild().getType() == null || !a.getChild().getType().isEphemeral()) {
                Attachment2D aClone = a.clone();
                aClone.setChild(a.getChild().clone());
                t.addAttach2D(aClone);
            }
        }
        t.type = type;
        t.setLayerName(layerName);
        // The colour is copied, so the clone and original can change colour independently.
        if (color != null) {
            t.color = new SilkColor(color);
        } else {
            t.color = null;
        }
        return t;
    }

    /**
     * Creates a clone of the current Thing. Doesn't clone any subAttachments.
     *
     * @return the clone
     */
    @Override
    public Thing2D backUpClone() throws CloneNotSupportedException {
        // Like clone but with an empty attachment list, so no child is copied.
        Thing2D t = (Thing2D) super.backUpClone();
        t.attachment2Ds = new ArrayList<Attachment2D>();
        t.type = type;
        t.setLayerName(layerName);
        if (color != null) {
            t.color = new SilkColor(color);
        } else {
            t.color = null;
        }
        return t;
    }

    /**
     * Creates a clone of the current Thing including the used Attachment2D.
     *
     * @return the clone
     */
    public Thing2D cloneWithAttach2D() throws CloneNotSupportedException {
        // Adds a clone of this thing's own attachment on top of clone, so the copy keeps the same
        // placement.
        Thing2D clonedThing2D = this.clone();
        Attachment2D clonedAttach2D = null;
        if (attach2D != null) {
            clonedAttach2D = attach2D.clone();
        }
        if (clonedAttach2D != null) {
            clonedThing2D.setAttach2D(clonedAttach2D);
        }
        return clonedThing2D;
    }

    @Override
    public void unClone(Object o) {
        // Restores state from a snapshot. The snapshot's attachments themselves are adopted, with
        // this thing set as their parent, and the colour object is shared rather than copied.
        if (!(o instanceof Thing2D)) {
            Logger.getInstance().addEntry("error", "Trying to unclone a Thing2D from a non-Thing2D");
        } else {
            super.unClone(o);
            Thing2D t = (Thing2D) o;
            attachment2Ds = new ArrayList<Attachment2D>();
            for (Attachment2D a : t.getAttachment2Ds()) {
                addAttach2D(a);
            }
            type = t.type;
            layerName = t.layerName;
            color = t.color;
        }
    }

    public boolean isDrawn(LayerDrawOptions drawOptions) {
        return isDrawn(drawOptions, drawOptions.isShowingBottom());
    }

    public boolean isDrawn(LayerDrawOptions drawOptions, boolean showingBottom) {
        // The side test compares isOnBottom with the side being shown; the draw options make the
        // final choice.
        boolean onThisSide = (isOnBottom() == showingBottom);
        return drawOptions.doDraw(this, onThisSide);
    }

    /**
     * draw this thing
     *
     * @param g
     * @param layerDrawOptions, an object that has selected objects
     */
    @Override
    public void draw(Graphics2D g, LayerDrawOptions layerDrawOptions, DisplayStrategy displayStrategy) {
        // A missing thing draws nothing. Children are painted from the last attachment to the
        // first, so index 0 ends up on top.
        if (isExist()) {
            //look at the children for each index before goig to the next to draw objects.
            int idx = getAttachment2Ds().size();
            while (--idx >= 0) {
                getAttachment2Ds().get(idx).draw(g, layerDrawOptions, displayStrategy);
            }
        }
    }

    /**
     * Does nothing in this class.
     */
    public void onDrewInFace() {
        //silently fail for any child classes that do not handle.
    }

    public void addAttach2DToBack(Attachment2D attachment) {
        // The back is the end of the list, painted first; the front is index 0, painted last.
        addAttach2DAt(attachment, attachment2Ds.size());
    }

    public void addAttach2DToFront(Attachment2D attachment) {
        addAttach2D(attachment);
    }

    /**
     * adds the attachment at the front of this Thing2D's attachments.
     *
     * @param attachment - the Attachment2D to add
     */
    public void addAttach2D(Attachment2D attachment) {
        addAttach2DAt(attachment, 0);
    }

    private void addAttach2DAt(Attachment2D attachment, int idx) {
        // Null or already present attachments are ignored, so the list never holds duplicates.
        // Each added attachment points back to this thing and takes its file version.
        if ((attachment != null) && !attachment2Ds.contains(attachment)) {
            attachment2Ds.add(idx, attachment);
            attachment.setParent(this);
            attachment.setFileVersion(getFileVersion());
        }
    }

    public final void addAttach2Ds(List<Thing2D> thing2Ds) {
        // Each attachment is inserted at the front in turn, so the last thing in the list ends up
        // first. Things without an attachment are skipped.
        for (Thing2D t : thing2Ds) {
            if (t.getAttach2D() != null) {
                addAttach2D(t.getAttach2D());
            }
        }
    }

    /**
     * remove an attachment2D from the design.
     *
     * @param attachment - the Attachment2D to remove.
     */
    public void removeAttach2D(Attachment2D attachment) {
        // The parent link is cleared only when the attachment was actually in this list.
        if (attachment2Ds.contains(attachment)) {
            attachment2Ds.remove(attachment);
            attachment.setParent(null);
        }
    }

    /**
     * remove all the Attachment2D's
     */
    public void clearAttach2Ds() {
        // Walks backwards so removal does not shift the remaining indexes, and clears each parent
        // link.
        int i = attachment2Ds.size();
        while (--i >= 0) {
            Attachment2D a = attachment2Ds.get(i);
            removeAttach2D(a);
        }
    }

    /**
     * the Attachment2D attaching this thing to its parent
     */
    public Attachment2D getAttach2D() {
        return attach2D;
    }

    public boolean hasAttach2D() {
        return attach2D != null;
    }

    /**
     * detach this thing from its parent Thing2D, if any.
     */
    public void removeFromParent() {
        // The attachment is kept, so the thing keeps its location and can be re-added elsewhere.
        if (attach2D != null) {
            if (attach2D.getParent() != null) {
                attach2D.getParent().removeAttach2D(attach2D);
            }
        }
    }

    public void setAttach2D(Attachment2D attachment) {
        // Sets the back link from the attachment to this thing. No parent list is changed.
        attach2D = attachment;
        if (attachment != null) {
            attachment.setChild(this);
        }
    }

    /**
     * copy all the attachment2Ds of old into this. Each child is copied, so
     * even though there are Concerns about child loops, this may be a bad idea
     * to have child loops.
     *
     * @param old, the object to copy from
     */
    public void copyAttachment2Ds(Thing2D old) {
        // Walks the source backwards, skips entries pointing at the source itself, and passes this
        // thing and a copy of each child to copyTo.
        int idx = old.getAttachment2Ds().size();
        while (--idx >= 0) {
            Attachment2D a = old.getAttachment2Ds().get(idx);
            if (!a.getChild().equals(this)) {
                Thing2D t = a.getChild();
                a.copyTo(this, t.copy());
            }
        }
    }

    /**
     * copy all the attachment2D_v6s of old and add them to this.
     *
     * @param old, the object to copy from
     */
    public final void copyAttachment2Dv6s(Thing2D_v6 old) {
        // Each legacy attachment becomes a new Attachment2D built with this thing.
        for (Attachment2D_v6 a : old.getAttach2Ds()) {
            new Attachment2D(a, this);
        }
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        // One column, 180 wide, with a name tool followed by the attachment tools from the
        // factory.
        EditorPropertiesPanel propsPanel = new EditorPropertiesPanel(1, editor);
        propsPanel.setToolWidth(180);
        propsPanel.addFixedTool(new AssemblyNameTool(editor, false));
        propsPanel.addFixedTools(EditorPropertiesFactory.getAttach2DProperties(editor));
        return propsPanel;
    }

    @Override
    public Thing2D getThing2DOfInterest() {
        return this;
    }

    /**
     * the name that shows up in the toolbar
     *
     * @return
     */
    @Override
    public String getHoverObjDisplayName() {
        return getDisplayName();
    }

    @Override
    public Drag createDrag() {
        // Dragging always uses an AttachDrag, and drag ignores any other kind.
        return new AttachDrag();
    }

    @Override
    public void highlight() {
    }

    @Override
    public void unHighlight() {
    }

    @Override
    public boolean isHighlight() {
        return false;
    }

    @Override
    public void drag(Drag drag) {
        if (drag instanceof AttachDrag) {
            ((AttachDrag) drag).drag(this);
        }
    }

    @Override
    public void OnDoneDrag() {
    }

    /**
     * the treepath describing the location of this Thing2D in the JTree
     * structure of the attach2D items.
     */
    @Override
    public TreePath getTreePath() {
        // Built recursively: the parent's path with this thing appended. A detached or top thing
        // starts a new path.
        if (attach2D != null && attach2D.getParent() != null) {
            return attach2D.getParent().getTreePath().pathByAddingChild(this);
        }
        return new TreePath(this);
    }

    @Override
    public List<Thing> getTreeChildren() {
        // Only children that exist appear in the tree.
        List<Thing> children = new ArrayList<Thing>();
        for (Thing2D t : getChildren()) {
            if (t.isExist()) {
                children.add(t);
            }
        }
        return children;
    }

    /**
     * get a string of the 2dThing's children and it's children's children
     *
     * @return
     */
    public String getThingInfoTree() {
        // Nests an HTML list of existing non-template children under this thing's description.
        StringBuilder sb = new StringBuilder(toString());
        if (getAttachment2Ds() != null) {
            sb.append("<ul>");
            for (Attachment2D a : getAttachment2Ds()) {
                if (a.getChild().isExist() && !a.getChild().isTemplate()) {
                    sb.append("<li>");
                    sb.append(a.getThingInfoTreeHTML());
                    sb.append("</li>");
                }
            }
            sb.append("</ul>");

        }
        return sb.toString();
    }

    /**
     * The transform for this object in the coordinate system above
     */
    public AffineTransform getTransform() {
        // Collects attachments from this thing up to the first with no parent, including that one.
        // They are concatenated from the topmost down, so the result maps local points to root.
        // For example, a parent shifted by (5, 0) and a child by (1, 0) send the child's origin to
        // (6, 0).
        List<Attachment2D> handles = new ArrayList<Attachment2D>();
        Attachment2D a = getAttach2D();
        Thing2D tmpT;
        AffineTransform at = new AffineTransform();
        at.setToIdentity();
        while ((a != null) && (null != a.getParent())) {
            handles.add(a);
            tmpT = a.getParent();
            if (tmpT == null) {
                a = null;
            } else {
                a = tmpT.getAttach2D();
            }
        }
        if (a != null) {
            handles.add(a);
        }
        int idx = handles.size();
        while (--idx >= 0) {
            a = handles.remove(idx);
            at.concatenate(a.getTransform());

        }
        return at;
    }

    /**
     * The transform for this object in the coordinate system of "parent"
     */
    public AffineTransform getTransformTo(Thing2D parent) {
        // Same chain as getTransform, except it stops at the attachment whose parent is the given
        // thing, which is still included. The result maps into that parent's frame.
        List<Attachment2D> handles = new ArrayList<Attachment2D>();
        Attachment2D a = getAttach2D();
        Thing2D tmpT;
        AffineTransform at = new AffineTransform();
        at.setToIdentity();
        while ((a != null) && (null != a.getParent()) && !a.getParent().equals(parent)) {
            handles.add(a);
            tmpT = a.getParent();
            if (tmpT == null) {
                a = null;
            } else {
                a = tmpT.getAttach2D();
            }
        }
        if (a != null) {
            handles.add(a);
        }
        int idx = handles.size();
        while (--idx >= 0) {
            a = handles.remove(idx);
            at.concatenate(a.getTransform());

        }
        return at;
    }

    /**
     * The orientation transform for this object, composed through its Thing2D
     * parents.
     */
    public AffineTransform getOrientationTransform() {
        // A null parent fails the instanceof test, so the walk stops at the same place as
        // getTransform. Each step contributes only its orientation part.
        List<Attachment2D> handles = new ArrayList<Attachment2D>();
        Attachment2D a = getAttach2D();
        Thing2D tmpT;
        AffineTransform at = new AffineTransform();
        at.setToIdentity();
        while ((a != null) && (a.getParent() instanceof Thing2D)) {
            handles.add(a);
            tmpT = a.getParent();
            if (tmpT == null) {
                a = null;
            } else {
                a = tmpT.getAttach2D();
            }
        }
        if (a != null) {
            handles.add(a);
        }
        int idx = handles.size();
        while (--idx >= 0) {
            a = handles.remove(idx);
            at.concatenate(a.getOrientationTransform());

        }

        return at;

    }

    /**
     * Returns an empty polygon in this class; the no-argument form uses this thing's own side.
     */
    public Polygon getPolygon(boolean isOnBottom) {
        return new Polygon();
    }

    public Polygon getPolygon() {
        return getPolygon(isOnBottom());
    }

    /**
     * Only cutouts have surfaces here. Each bottom corner has the normal appended to its
     * coordinates.
     */
    public List<double[]> getBottomSurface(double[] bottomNormal) {
        List<double[]> bottomSurface = new ArrayList<double[]>();
        if (isSameType(PATH_TYPE.CUTOUT)) {
            List<double[]> bottomVerts = get3DCornersInRootCoords(true);
            for (double[] bottomVert : bottomVerts) {
                bottomSurface.add(VecMath.concatArrays(bottomVert, bottomNormal));
            }
        }
        return bottomSurface;
    }

    /**
     * Same as getBottomSurface, using the top corners raised to the metal thickness.
     */
    public List<double[]> getTopSurface(double[] topNormal) {
        List<double[]> topSurface = new ArrayList<double[]>();
        if (isSameType(PATH_TYPE.CUTOUT)) {
            List<double[]> topVerts = get3DCornersInRootCoords(false);
            for (double[] topVert : topVerts) {
                topSurface.add(VecMath.concatArrays(topVert, topNormal));
            }
        }
        return topSurface;
    }

    /**
     * 
     * @param middleNormal normal vector for side surfaces
     * @param surfColor color for the surface
     * @return 
     */
    public List<GLSurface> getMiddleSurfaces(double[] middleNormal, Color surfColor){
        // Returns an empty list in this class.
        return new ArrayList<GLSurface>();
    }
    
    public GLStaticSurface getSideSurface(Color surfColor) {
        if (!isSameType(PATH_TYPE.CUTOUT)) {
            return null;
        }
        List<double[]> bottomVerts = get3DCornersInRootCoords(true);
        List<double[]> topVerts = get3DCornersInRootCoords(false);
        // Builds a quad strip as bottom and top pairs for each corner, then repeats the first pair
        // to close the wall. A square therefore gives five pairs, ten points.
        List<double[]> loop = new ArrayList<double[]>();
        for (int i = 0; i < bottomVerts.size(); i++) {
            addVertsToLoopAtIndex(loop, bottomVerts, topVerts, i);
        }
        
        addVertsToLoopAtIndex(loop, bottomVerts, topVerts, 0);
        return new GLStaticSurface(loop, getContainingFace(), Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.QUADSTRIP);
    }

    private void addVertsToLoopAtIndex(List<double[]> loop, List<double[]> bottomVerts, List<double[]> topVerts, int i) {
        // The next corner wraps to 0 after the last. The face normal comes from the bottom edge
        // crossed with (0, 0, -1); a degenerate edge is logged and its pair left out.
        if (i < bottomVerts.size()) {
            int j = i == bottomVerts.size() - 1 ? 0 : i + 1;
            double[] v0 = bottomVerts.get(i);
            double[] v1 = topVerts.get(i);
            double[] v2 = bottomVerts.get(j);
            double[] sideNormal = VecMath.normalVector(VecMath.subtract(v2, v0), new double[]{0, 0, -1});
            if (sideNormal == null || VecMath.isZeroVector(sideNormal, 1e-8)) {
                Logger.getInstance().addEntry("debug", "side normal was null!");
            } else {
                loop.add(VecMath.concatArrays(v0, sideNormal));
                loop.add(VecMath.concatArrays(v1, sideNormal));
            }
        }
    }

    public List<GLSurface> getWireframeSideSurfaces(Matrix M, Color surfColor, GLDrawOptions.GL_DRAW_STATE glDrawState) {
        List<GLSurface> surfs = new ArrayList<GLSurface>();
        if (!isSameType(PATH_TYPE.CUTOUT)) {
            return surfs;
        }
        List<double[]> bottomVerts = get3DCornersInRootCoords(true);
        List<double[]> topVerts = get3DCornersInRootCoords(false);
        double n[] ={0, 1, 0};
        // One black strip is made for each vertical edge at a corner, with a fixed normal. The
        // colour and matrix arguments are not read.
        for (int i = 0; i < bottomVerts.size(); i++) {
            int j = i == bottomVerts.size() - 1 ? 0 : i + 1;
            List<double[]> loop = new ArrayList<double[]>();
            double[] v0 = bottomVerts.get(i);
            double[] v1 = topVerts.get(i);
            loop.add(VecMath.concatArrays(v0, n));
            loop.add(VecMath.concatArrays(v1, n));
            
            loop.add(VecMath.concatArrays(v0, n));
            loop.add(VecMath.concatArrays(v1, n));
           
            surfs.add(new GLStaticSurface(loop, getContainingFace(), Solid.EDGE_TYPE.SIDE, Color.BLACK, GLSurface.PolyType.QUADSTRIP));
        }
        return surfs;
    }

    public List<double[]> get3DCornersInRootCoords(boolean onBottom) {
        // The polygon for the requested side is moved into adjusted root coordinates in place. Top
        // corners are raised to the metal thickness, or 0 without metal.
        Polygon poly = getPolygon(onBottom);
        toAdjustedRoot2DCoords(poly);
        if (!onBottom) {
            double thickness = getMetal() != null ? getMetal().getThickness() : 0;
            for (double[] vert : poly.getVertices()) {
                vert[2] = thickness;
            }
        }
        List<double[]> verts = poly.getCopyOfVertices();
        
        // A closing vertex that repeats the first is dropped. For example, five vertices with the
        // last equal to the first become four.
        if (verts.size() > 2) {
            double[] startVert = verts.get(0);            
            double[] endVert = verts.get(verts.size() - 1);
            if (VecMath.equal2D(startVert, endVert, 1e-8)) {
                verts.remove(verts.size() - 1);
            }
        }
        return verts;
    }

    @Override
    public boolean hasDynamicSurfaces() {
        // Always false in this class.
        return false;
    }
    
    @Override 
    public void clearSnapPts2D(Visibility visibility) {
        super.clearSnapPts2D(visibility);
        for (Thing2D child : getChildren()) {
            if (child instanceof SnapPt && child.getVisibilityList().satisfies(visibility)) {
                child.removeFromParent();
            }
        }
    }   

    @Override 
    public void clearProjectedSnapPts2D(Visibility visibility) {
        super.clearProjectedSnapPts2D(visibility);
        for (Thing2D child : getChildren()) {
            if (child instanceof SnapPt && child.getVisibilityList().satisfies(visibility)) {
                child.removeFromParent();
            }
        }
    }   

    public List<SnapPt> regenerateSnapPts(LayerDrawOptions drawOptions) {
        // Old points for this visibility are cleared first. Each new point's ID joins this thing's
        // ID, the visibility and the point's own ID. The points are returned to the caller, not
        // attached by this method.
        clearSnapPts2D(drawOptions.visibility);
        List<SnapPt> snapPtsAdded = new ArrayList<SnapPt>();
        String id = ProgrammaticIDBuilder.buildIDForThing2D(this);
        for (SnapPoint2D snapPt2D : makeSnapPts(true)) {
            SnapPt snapPt = new SnapPt(snapPt2D);
            snapPt.setID(id + ", " + drawOptions.visibility + ", " + snapPt.getID());
            snapPt.getVisibilityList().setToList(drawOptions.creationVisibilityList);
            snapPtsAdded.add(snapPt);
        }
        return snapPtsAdded;
    }

    public SnapPt makeBoundingSnapPt(double[] dSnapPt, String name, Visibility visibility) {
        // Unlike regenerateSnapPts, the new point is attached at the front of this thing.
        String id = ProgrammaticIDBuilder.buildIDForThing2D(this);
        id += ", " + visibility.toString() + ", " + name;
        SnapPt snapPt = new SnapPt(dSnapPt, id);
        snapPt.getVisibilityList().setToVisibility(visibility);
        addAttach2DToFront(snapPt.getAttach2D());
        return snapPt;
    }
    
    @Override
    public void updateVisibility(VisibilityList visibilityList) {
        // Children that depend on snap points are left alone; every other child gains the new
        // entries.
        super.updateVisibility(visibilityList);
        for (Thing2D child : getChildren()) {
            if (!child.isSnapPtDependent()) {
                child.getVisibilityList().addAll(visibilityList);
            }
        }
    }

    /**
     * Always false in this class.
     */
    public boolean isSnapPtDependent() {
        return false;
    } 

    public void updateSnapPtDependentChildren() {
        // Uses options that cover everything.
        updateSnapPtDependentChildren(new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING));
    }

    public void updateSnapPtDependentChildren(LayerDrawOptions drawOptions) {
        // Dimension lines are updated before callouts.
        DimensionLineFactory.updateSnapPtDimensionLines(this, drawOptions); 
        CalloutFactory.updateCalloutsFromSnapPts(this, drawOptions);
    }

    public boolean isEligibleForAutogeneratedDimensionLines() {
        return true;
    }

    @Override
    public FaceToViewCoordinateTransform getFaceTrans() {
        // A thing without a face gets a new transform bound to its parser.
        Face f = getContainingFace();
        if (f != null) {
            return f.getFaceTrans();
        } else {
            return new FaceToViewCoordinateTransform(getParser());
        }
    }

    /**
     * Only non-assembly things take part.
     */
    public boolean isValidForEmptyAreaCheck() {
        return !isAssembly();
    }

    @Override
    public boolean onThing2DToDrawChanged(Editor editor) {
        UndoManager undoManager = editor.getUndoManager();
        List<UndoItem> undoItems = undoManager.getSortedHistory();
        for (UnCloneable modifiedUI : UndoManager.getModifiedUndoItemHandles(undoItems)) {
            if (modifiedUI instanceof Thing) {
                Thing t = (Thing) modifiedUI;
                if (t.getAutoGeneratedType() == Thing.AUTO_GENERATED_TYPE.AUTOGENERATED) {
                    t.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.MODIFIED_AUTOGENERATED);
                }
            }
        }

        for (UnCloneable deletedUI : UndoManager.getDeletedUndoItemHandles(undoItems)) {
            if (deletedUI instanceof Thing2D) {
                Thing2D t = (Thing2D) deletedUI;
                if (t.getAutoGeneratedType() == Thing.AUTO_GENERATED_TYPE.NOT_AUTOGENERATED) {
                    t.removeFromParent();
                } else {
                    t.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.DELETED_AUTOGENERATED);
                }
            }
        }
        if (!editor.hasViewer2DParent()) {
            undoManager.clearHistory();
        }
        undoManager.fireStateChangedListeners();
        return true;
    }
}
