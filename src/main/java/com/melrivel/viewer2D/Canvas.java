/*
 * Draws a tree of 2D things, held in root, inside a Swing component and sends mouse input to the
 * current EditorMode. Model units times ScaleFac give pixels. Width and height offsets centre the
 * root's bounding rectangle in the component and then shift it by panX and panY. fromCanvasX and
 * fromCanvasY undo that mapping and respect the flip flags. Each paint first rebuilds the flippy
 * transform, then draws the background, grid, root, mode overlay and origin arrows. Selection and
 * popup actions report to the parent viewer: selection changes call CheckContext, and edits record
 * undo state in the parent's held item, which is then accepted, undone or cleared.
 */
package com.melrivel.viewer2D;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;
import com.melrivel.util.Constants;
import com.melrivel.util.Grid;
import com.melrivel.viewer2D.modes.CompPathEnum;
import com.melrivel.viewer2D.modes.EditorMode;
import com.melrivel.viewer2D.modes.MoveMode.MoveMode;
import com.melrivel.viewer2D.toolbar.ToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

/**
 * The canvas is its own mouse, wheel and motion listener, and also the listener of the timer
 * created in the constructor.
 */
public class Canvas extends JComponent implements Drawable2D, MouseListener, MouseWheelListener, MouseMotionListener, ActionListener {

    /**
     * Kinds of overlay marks whose colour getFeatureColor chooses to contrast with the current
     * background.
     */
    public enum FEATURE_TYPE {

        ANCHOR,
        SELECTION,
        CUTOUT,
        MOVE_HANDLE
    };

    /**
     * When null, painting draws nothing, cutout sizes are 0, and setRoot, initScale and initPan
     * skip their model-dependent work.
     */
    private Thing2D_v6 root;
    private ViewerPanel parent;
    /**
     * Current pixels per model unit; zooming changes it.
     */
    private double ScaleFac;
    /**
     * Fit-to-panel scale set by initScale; zoom limits in zoomOnMouseWheel are measured against
     * it.
     */
    private double ScaleFacFixed;
    /**
     * Maps scaled model coordinates to component pixels; recalcScale rebuilds it on every paint
     * and export.
     */
    private AffineTransform flippy;
    /**
     * Pixel shift added to the centring offset; its sign in getWidthOffset and getHeightOffset
     * depends on the flip flags.
     */
    private double panX;
    private double panY;
    private Color BackgroundDrawColor;
    /**
     * May be null or an empty list; removeSelectedObj and clearSelectedObj reset it to null, while
     * deleteSelectedObj leaves it empty.
     */
    private ArrayList<Thing2D_v6> selectedObj;
    private Rectangle2D.Double RectBounds;
    private EditorMode mode;
    private boolean showCutout;
    private boolean showExclusion;
    private boolean showSilkscreen;
    private boolean showConstruction;
    /**
     * Three states: true, false, or null, which setShowingBottom maps to different side labels.
     */
    private Boolean showingBottom;
    private PathObject_v6.PATH_TYPE drawType;
    private String currentSilksColor;
    private Timer timer;
    /**
     * Pixel position of the previous middle-button event; mousePressed creates it and mouseDragged
     * measures pan deltas from it.
     */
    private double[] posBefore;
    /**
     * Pan target that actionPerformed steps panX toward; animateNumY does the same for panY.
     */
    private double animateNumX;
    private double animateNumY;

    private CompPathEnum currentState;

    /**
     * Picks a colour for each feature from the background's RGB. Example: the default background
     * is about (87,142,117); for ANCHOR red is not above 150, so bright red is returned; for
     * SELECTION the channels are not all at least 150, so white; for CUTOUT they are not all at
     * most 30, so black.
     */
    public Color getFeatureColor(FEATURE_TYPE type) {
        switch (type) {
            case ANCHOR:
                // A strongly red background gets a dark red anchor so the anchor still differs
                // from the background.
                if (BackgroundDrawColor.getRed() > 150 && BackgroundDrawColor.getBlue() < 50 && BackgroundDrawColor.getGreen() < 50) {
                    return new Color(120, 0, 0);
                } else {
                    return new Color(255, 0, 0);
                }
            case SELECTION:
            case MOVE_HANDLE:
                // Light backgrounds get dark grey selection and handle marks instead of white.
                if (BackgroundDrawColor.getRed() >= 150 && BackgroundDrawColor.getBlue() >= 150 && BackgroundDrawColor.getGreen() >= 150) {
                    return new Color(80, 80, 80);
                } else {
                    return Color.white;
                }
            case CUTOUT:
                // Near-black backgrounds get dark grey cutouts so the cutouts remain visible.
                if (BackgroundDrawColor.getRed() <= 30 && BackgroundDrawColor.getBlue() <= 30 && BackgroundDrawColor.getGreen() <= 30) {
                    return new Color(50, 50, 50);
                } else {
                    return Color.black;
                }
            default:
                return null;
        }
    }
    /**
     * Only stored and read through its accessors here.
     */
    private boolean isSegmentChanged = false;
    private JLabel msgLabel;
    private String msgText = "";
    /**
     * Flip flags mirror both the drawing transform and the pixel-to-model conversions; the invert
     * flags are only stored and returned.
     */
    private boolean flipXAxis;
    private boolean flipYAxis;
    private boolean invertXAxis;
    private boolean invertYAxis;
    /**
     * Created by showGrid or setShowGrid; it stays null until one of them runs.
     */
    private Grid grid;
    private boolean showGrid;
    private boolean snapToGrid;
    private ValuePoint2D gridSize;
    private JLabel ModeHelpTxt;
    private JPopupMenu popupContextMenu;
    /**
     * Set when a popup trigger hits a thing; every popup menu action works on this thing and never
     * on the root.
     */
    private Thing2D_v6 thing2DUnderMouse;

    /**
     * Cleared by mouseExited; the move, click, press, release and wheel handlers ignore events
     * while it is false.
     */
    private boolean inWindow = true;

    /**
     * The undo methods below hand straight to the parent viewer, which owns the held undo item
     * that callers later accept, undo or clear.
     */
    public void storeUndo(UndoItem[] ui) {
        parent.storeUndo(ui);
    }

    public void storeUndo(UndoItem ui) {
        parent.storeUndo(ui);
    }

    public void storeUndo(UnCloneable u) {
        parent.storeUndo(u);
    }

    public void addUndo(UnCloneable u) {
        parent.addUndo(u);
    }

    public void acceptHeldItem() {
        parent.acceptHeldItem();
    }

    public void clearHeldItem() {
        parent.clearHeldItem();
    }

    public void undoHeldItem() {
        parent.undoHeldItem();
    }

    public boolean isSnapToGrid() {
        return snapToGrid;
    }

    public void setSnapToGrid(boolean isSnap) {
        snapToGrid = isSnap;
    }

    public Grid getGrid() {
        return grid;
    }

    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    public boolean isFlipXAxis() {
        return flipXAxis;
    }

    public void setFlipXAxis(boolean flipXAxis) {
        this.flipXAxis = flipXAxis;
    }

    public boolean isFlipYAxis() {
        return flipYAxis;
    }

    public void setFlipYAxis(boolean flipYAxis) {
        this.flipYAxis = flipYAxis;
    }

    public boolean isInvertXAxis() {
        return invertXAxis;
    }

    public boolean isInvertYAxis() {
        return invertYAxis;
    }

    public void setInvertXAxis(boolean invertX) {
        this.invertXAxis = invertX;
    }

    public void setInvertYAxis(boolean invertY) {
        this.invertYAxis = invertY;
    }

    public Thing2D_v6 getThing2DUnderMouse() {
        return thing2DUnderMouse;
    }

    public void setThing2DUnderMouse(Thing2D_v6 thing2DUnderMouse) {
        this.thing2DUnderMouse = thing2DUnderMouse;
    }

    public String getMsgText() {
        return msgText;
    }

    /**
     * Also pushes the text into the on-canvas label, which the constructor creates.
     */
    public void setMsgText(String msgText) {
        this.msgText = msgText;
        msgLabel.setText(msgText);
    }

    public boolean isIsSegmentChanged() {
        return isSegmentChanged;
    }

    public void setIsSegmentChanged(boolean isSegmentChanged) {
        this.isSegmentChanged = isSegmentChanged;
    }

    public Color getBackgroundDrawColor() {
        return BackgroundDrawColor;
    }

    public void setBackgroundDrawColor(Color BackgroundDrawColor) {
        this.BackgroundDrawColor = BackgroundDrawColor;
    }

    public CompPathEnum getCurrentState() {
        return currentState;
    }

    public void setCurrentState(CompPathEnum currentState) {
        this.currentState = currentState;
    }

    /**
     * Midpoint of the bounds in model units, e.g. x=2, y=1, width 10, height 4 gives {7, 3}.
     */
    public double[] getOuterBoundCenter() {
        return new double[]{RectBounds.width / 2 + RectBounds.x, RectBounds.height / 2 + RectBounds.y};
    }

    public Rectangle2D.Double getRectBounds() {
        // Returns the field itself, so any change a caller makes to the rectangle alters later
        // scaling and drawing.
        return RectBounds;
    }

    public final void setRectBounds(Rectangle2D.Double RectBounds) {
        this.RectBounds = RectBounds;
    }

    public double getAnimateNumX() {
        return animateNumX;
    }

    public void setAnimateNumX(double animateNumX) {
        this.animateNumX = animateNumX;
    }

    public double getAnimateNumY() {
        return animateNumY;
    }

    public void setAnimateNumY(double animateNumY) {
        this.animateNumY = animateNumY;
    }

    public double getPanX() {
        return panX;
    }

    public void setPanX(double panX) {
        this.panX = panX;
    }

    public double getPanY() {
        return panY;
    }

    public void setPanY(double panY) {
        this.panY = panY;
    }

    public Boolean isShowingBottom() {
        return showingBottom;
    }

    /**
     * Also updates the parent's side label, so parent must already be set; the constructor calls
     * this after assigning it.
     */
    public void setShowingBottom(Boolean isShowingBottom) {
        this.showingBottom = isShowingBottom;
    if (showingBottom == null) {
      parent.setShowingSideText("Showing ");
    } else if (showingBottom) {
      parent.setShowingSideText("Showing Outside of ");
    } else {
      parent.setShowingSideText("Showing Inside of ");
    }
    }

    /**
     * Pixel centre of the component, e.g. an 800 by 600 canvas gives (400, 300).
     */
    public java.awt.geom.Point2D.Double getCanvasCenterByPx() {
        double centerX = this.getWidth() / 2.0;
        double centerY = this.getHeight() / 2.0;
        return new java.awt.geom.Point2D.Double(centerX, centerY);
    }

    public String getCurrentSilksColor() {
        return currentSilksColor;
    }

    public void setCurrentSilksColor(String currentSilksColor) {
        this.currentSilksColor = currentSilksColor;
    }

    public boolean isShowConstruction() {
        return showConstruction;
    }

    /**
     * Anchors and drawings have no toggle here; both methods always report them as shown.
     */
    public boolean isShowAnchor() {
        return true;
    }

    public boolean isShowDraw() {
        return true;
    }

    public void setShowConstruction(boolean showConstruction) {
        this.showConstruction = showConstruction;
    }

  public boolean isShowCutout() {
        return showCutout;
    }

    public void setShowCutout(boolean showCutout) {
        this.showCutout = showCutout;
    }

    public boolean isShowExclusion() {
        return showExclusion;
    }

    public void setShowExclusion(boolean showExclusion) {
        this.showExclusion = showExclusion;
    }

    public boolean isShowSilkscreen() {
        return showSilkscreen;
    }

    public void setShowSilkscreen(boolean showSilkscreen) {
        this.showSilkscreen = showSilkscreen;
    }

    public PathObject_v6.PATH_TYPE getDrawType() {
        return drawType;
    }

    public void setDrawType(PathObject_v6.PATH_TYPE drawType) {
        this.drawType = drawType;
    }

    public JLabel getModeHelpTxt() {
        return ModeHelpTxt;
    }

    public double getScaleFac() {
        return ScaleFac;
    }

    public void setScaleFac(double ScaleFac) {
        this.ScaleFac = ScaleFac;
    }

    public double getDPI() {
        return Constants.ScreenResolution;
    }

  /**
   * Returns the live list or null; callers that change it skip the select flags and the
   * CheckContext notification.
   */
  public ArrayList<Thing2D_v6> getSelectedObj() {
        return selectedObj;
    }

    /**
     * Replaces the list without calling setSelect or unsetSelect on any thing.
     */
    public void setSelectedObj(ArrayList<Thing2D_v6> selectedObj) {
        this.selectedObj = selectedObj;

        parent.CheckContext();
    }

    /**
     * Records the root and every selected attachment in the held undo item, detaches each thing
     * from its parent, then accepts the item as one undoable step.
     */
    public void deleteSelectedObj() {
        if (selectedObj != null && selectedObj.size() > 0) {
            parent.clearHeldItem();
            parent.addUndo(this.root);
            for(Thing2D_v6 t : selectedObj) {
                parent.addUndo(t.getAttach2D());
            }

            // Each pass removes the head element, so the loop ends once the list is empty; the
            // field stays an empty list, not null.
            while (selectedObj != null && selectedObj.size() > 0) {
                Thing2D_v6 t = selectedObj.get(0);
                t.getAttach2D().getParent().removeAttach2D(t.getAttach2D());
                t.unsetSelect();
                selectedObj.remove(t);
            }
            parent.acceptHeldItem();
            repaint();
        }
        parent.CheckContext();
    }

    /**
     * Null things and template things are ignored. A thing already in the list is not added twice,
     * but setSelect is still called on it.
     */
    public void addSelectedObj(Thing2D_v6 t) {
        if (t != null && !t.isTemplate()) {
            if (getSelectedObj() != null) {
                if (!getSelectedObj().contains(t)) {
                    getSelectedObj().add(t);
                }
            } else {
                this.selectedObj = new ArrayList<>();
                selectedObj.add(t);
            }
            t.setSelect();
        }
        parent.CheckContext();
    }

    /**
     * Sets the list to null once its last element goes. unsetSelect is called even if t was not in
     * the list.
     */
    public void removeSelectedObj(Thing2D_v6 t) {

        if (t != null) {
            if (getSelectedObj() != null && getSelectedObj().contains(t)) {
                getSelectedObj().remove(t);
                if (selectedObj.isEmpty()) {
                    this.selectedObj = null;
                }
            }
            t.unsetSelect();
        }
        parent.CheckContext();
    }

    /**
     * Unselects every thing before dropping the list, so no thing keeps its selected flag.
     */
    public void clearSelectedObj() {
        if (selectedObj != null) {
            while (selectedObj.size() > 0) {
                selectedObj.get(0).unsetSelect();
                selectedObj.remove(0);
            }
            this.selectedObj = null;
        }
        parent.CheckContext();
    }

    public void toggleSelectedObj(Thing2D_v6 t) {
        if (t != null) {
            if (selectedObj != null && selectedObj.contains(t)) {
                removeSelectedObj(t);
            } else {
                addSelectedObj(t);
            }
        }
    }

    public boolean hasSelectedObject(Thing2D_v6 t) {
        return (t != null && selectedObj != null && selectedObj.contains(t));
    }

    public boolean isOneObjectSelected() {
        return (selectedObj != null && selectedObj.size() == 1);
    }

    public ViewerPanel getParentViewer() {
        return parent;
    }

    public AffineTransform getFlippy() {
        return flippy;
    }

    public Thing2D_v6 getRoot() {
        return root;
    }

    /**
     * Uses the root's parser so values share its context; with no root a new Parser is returned.
     */
    public Parser getParser() {
        Parser p = null;
        if (getRoot() != null) {
           p = getRoot().getParser();
        }
        else {
            p = new Parser();
        }
        return p;
    }

    /**
     * An array shorter than two passes NaN, which blanks the parent's position readout.
     */
    public void setWhere(double[] pos) {
        if (pos.length >= 2) {
            parent.setWhere(pos[0], pos[1]);
        } else {
            parent.setWhere(Double.NaN, Double.NaN);
        }
    }

    public void getFeatureColor() {

    }

    public void setStatus(String s) {
        parent.setModeText(s);

    }

    /**
     * A null root is stored but the previous bounds, scale and pan stay as they were. The bounds
     * must be copied before initScale, which reads them.
     */
    public void setRoot(Thing2D_v6 mRoot) {
        this.root = mRoot;
        if (mRoot != null) {
            // This makes sure the coordinate system is valid before calculation
            setRectBounds(mRoot.getRectBounds());
            initScale();
            repaint();
        }
    }

    public EditorMode getMode() {
        return this.mode;
    }

    /**
     * With no root the mode is not switched; only the help text is refreshed from the current
     * mode. When switching, the old mode gets OnExitMode first.
     */
    public void setMode(EditorMode mode) {
        if (this.getRoot() != null) {
            this.mode.OnExitMode();
            this.mode = mode;
            repaint();
        }

        this.ModeHelpTxt.setText(this.mode.getModeHelpText());
    }

    public void clearMode() {
        parent.clearMode();
        repaint();
    }

    public Color getBackColor() {
        return this.BackgroundDrawColor;
    }

    public ValuePoint2D getGridSize() {
        return this.gridSize;
    }

    /**
     * The grid must already exist, for example after showGrid, because the size is passed straight
     * to it.
     */
    public void setGridSize(ValuePoint2D gridSize) {
        this.gridSize = gridSize;
        grid.setSize(gridSize);
    }

    /**
     * Requires a non-null parent, because setShowingBottom below calls into it.
     */
    public Canvas(ViewerPanel parent) {
        this.parent = parent;

        this.flipXAxis = this.invertXAxis = false;
        this.flipYAxis = this.invertYAxis = false;

        this.addMouseListener(this);
        this.addMouseWheelListener(this);
        this.addMouseMotionListener(this);
        this.setFocusable(true);
        // The float channels become roughly RGB (87,142,117), the default board colour.
        this.BackgroundDrawColor = new Color((float) 0.341, (float) 0.557, (float) 0.459);
        // Canvases start in move mode; setMode later replaces it only while a root is set.
        this.mode = new MoveMode(this);
        this.ModeHelpTxt = new JLabel("");
        this.selectedObj = null;
        // Unit bounds keep the offset and scale arithmetic finite until setRoot supplies real
        // bounds.
        this.setRectBounds(new Rectangle2D.Double(0, 0, 1, 1));

        this.setShowingBottom(true);

        this.drawType = PathObject_v6.PATH_TYPE.CUTOUT;
        this.currentSilksColor = Constants.silkColorDefault;
        this.showConstruction = true;
        this.showCutout = true;
        this.showExclusion = true;
        showSilkscreen = true;

        // Ticks every 5 ms into actionPerformed once started; it is created but not started here.
        timer = new Timer(5, this);

        msgLabel = new JLabel();
        msgLabel.setFont(new Font("SansSerif", Font.PLAIN, 18));
        msgLabel.setText(this.msgText);
        this.add(msgLabel, BorderLayout.CENTER);

        // Context menu shown by the popup-trigger paths of mousePressed and mouseReleased; every
        // item works on thing2DUnderMouse.
        this.popupContextMenu = new JPopupMenu();
        JMenuItem mit = new JMenuItem("Delete");
        mit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OnDeletePopupPressed();
            }
        });
        popupContextMenu.add(mit);

        mit = new JMenuItem("Rotate");
        mit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OnRotatePopupPressed();
            }
        });
        popupContextMenu.add(mit);

        mit = new JMenuItem("Properties");
        mit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OnPropertiesPopupPressed();
            }
        });
        popupContextMenu.add(mit);

        mit = new JMenuItem("Send Behind");
        mit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                OnSendBehindPressed();
            }
        });
        popupContextMenu.add(mit);

    }

    /**
     * Timer tick that raises panX and panY by one pixel each until they reach animateNumX and
     * animateNumY; a pan already at or above its target is left alone.
     */
    public void actionPerformed(ActionEvent e) {

        if (panX < animateNumX) {

            panX += 1;
        }

        if (panY < animateNumY) {

            panY += 1;
        }
        repaint();
    }

    /**
     * Model length to whole pixels, e.g. ScaleFac 40 and 2.5 units give 100; the Double is
     * unboxed, so null is not allowed.
     */
    public int toCanvas(Double val) {
        return (int) Math.round(ScaleFac * val);
    }

    /**
     * The X and Y variants apply no offset or flip; callers add getWidthOffset or getHeightOffset
     * themselves.
     */
    public int toCanvasY(Double valY) {
        return toCanvas(valY);
    }

    public int toCanvasX(Double valX) {
        return toCanvas(valX);
    }

    public Double fromCanvas(int val) {
        return new Double(val) / ScaleFac;
    }

    /**
     * Pixel x to model x, with model 0 at pixel getWidthOffset(). Example, not flipped: offset 50,
     * ScaleFac 40, pixel 250 gives (250-50)/40 = 5.0. When flipped, x is measured leftward from
     * the cutout's right edge.
     */
    public Double fromCanvasX(int val) { // X
        Double x;
        if (isFlipXAxis()) {
            x = (getWidthOffset() + getCutoutWidth() - val) / ScaleFac;
            
        } else {
            x = ((val - getWidthOffset()) / ScaleFac);
        }
        return x;
    }

    public Double fromCanvas(double val) {
        return new Double(val) / ScaleFac;
    }

    /**
     * Pixel y to model y. Unflipped, y grows upward from the cutout's bottom edge: offset 20,
     * cutout height 400, ScaleFac 40 and pixel 340 give (420-340)/40 = 2.0. Flipped, y grows
     * downward from the offset.
     */
    public Double fromCanvasY(int val) { // Y
        this.getRectBounds();
        Double y;
        if (isFlipYAxis()) {
            y = (val - getHeightOffset()) / ScaleFac;
        } else {
            y = (getHeightOffset() + getCutoutHeight() - val) / ScaleFac;
            
        }
        return y;
    }

    /**
     * Bounds width in pixels at the current zoom; 0 without a root.
     */
    public double getCutoutWidth() {
        if (getRoot() != null) {
            double w1 = getRectBounds().getWidth() * ScaleFac;
            return w1;
        } else {
            return 0;
        }
    }

    public double getCutoutHeight() {

        if (getRoot() != null) {
            return getRectBounds().getHeight() * ScaleFac;
        } else {
            return 0;
        }
    }

    /**
     * Centres the cutout vertically and then shifts it by panY, e.g. height 600, cutout 400 and
     * panY 0 give 100. The pan sign flips with the axis so drags still follow the cursor.
     */
    public double getHeightOffset() {
        if (isFlipYAxis()) {
            return ((getHeight() - getCutoutHeight()) / 2) + panY;
        } else {
            return ((getHeight() - getCutoutHeight()) / 2) - panY;
        }
    }

    public double getWidthOffset() {
        if (isFlipXAxis()) {
            return ((getWidth() - getCutoutWidth()) / 2) - panX;
        } else {
            return ((getWidth() - getCutoutWidth()) / 2) + panX;
        }
    }

    // This initializes the scale to fit the panel and preserve the form factor
    // Should be called after changing the coordinate system!
    public void initScale() {
        // set the scale factor so the whole thing will always be in view

        if (getRoot() != null) {
            initScale(getRectBounds().getWidth(), getRectBounds().getHeight());
        }
    }

    /**
     * Fits the larger model dimension to the matching component dimension, e.g. an 800 by 600
     * component and 10 by 5 bounds use width, giving 80. Both the working and fixed scales are
     * reset. Before layout the component size is 0, which makes the scale 0.
     */
    public void initScale(double width, double height) {
        if (getRoot() != null) {
            if (width >= height) {
                this.ScaleFac = getWidth() / width;
                ScaleFacFixed = getWidth() / width;
            } else {
                this.ScaleFac = getHeight() / height;
                ScaleFacFixed = getHeight() / height;
            }
        }
        // This sets up the size of the "known" point  at a 5 pixel zone
        Constants.selectEps = 5.0 / ScaleFac;
        Constants.isClosedEps = this.fromCanvas(15);
    }

    /**
     * Moves the bounds' minimum corner onto the centred position, e.g. bounds x of -2 at ScaleFac
     * 40 gives panX 80.
     */
    public void initPan() {
        if (getRoot() != null) {
            panX = -1 * getRectBounds().getX() * ScaleFac;
            panY = -1 * getRectBounds().getY() * ScaleFac;
        } else {
            panX = 0;
            panY = 0;
        }
        repaint();
    }

    /**
     * Builds flippy from a scale of (1,-1) by default, so y points up. The Y translation then sits
     * at the cutout's bottom edge. Flipping X negates the x scale and moves the x translation to
     * the cutout's right edge; flipping Y makes y point down from the top offset.
     */
    private void recalcScale(Graphics2D g2) {

        double xScale = 1;
        double yScale = -1;
        double xOffset = this.getWidthOffset();
        double yOffset = this.getCutoutHeight() + this.getHeightOffset();

        if (isFlipXAxis()) {
            xScale *= -1;
            xOffset = getCutoutWidth() + getWidthOffset();
        }
        if (isFlipYAxis()) {
            yScale *= -1;
            yOffset = getHeightOffset();
        }

        flippy = new AffineTransform();
        AffineTransform trans = new AffineTransform();
        if (getRoot() != null) {
            trans.setToTranslation(xOffset, yOffset);
        }
        this.flippy.setToScale(xScale, yScale);
        // preConcatenate applies the translation after the scale, so pixel = (xScale*x + xOffset,
        // yScale*y + yOffset).
        this.flippy.preConcatenate(trans);

        // This sets up the size of the isClosed Epsilon at a 15 pixel zone
        Constants.isClosedEps = this.fromCanvas(15);
    }

    /**
     * Later draws cover earlier ones, so the order is background, grid, things, mode overlay, then
     * the origin arrows.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        if (getRoot() != null) {
            recalcScale(g2);
            // Saved so the transform can be restored at the end and other painting on this
            // Graphics is not left in model space.
            AffineTransform oldTransform = g2.getTransform();

            // Figure the scale ands only then, translate back to upper left, and re-scale
            g2.transform(this.flippy);

            // Put the outer bounds on the screen
            Rectangle2D r = getRectBounds();

            // With no parent face the bounds rectangle, scaled to pixels, is filled with the
            // background colour; g and g2 are the same object, so flippy applies to it.
            if (getRoot().getParentFace() == null) {
                g2.setColor(this.BackgroundDrawColor);
                int w = (int) Math.round(r.getWidth() * getScaleFac());
                int h = (int) Math.round(r.getHeight() * getScaleFac());
                int x = (int) Math.round(r.getX() * getScaleFac());
                int y = (int) Math.round(r.getY() * getScaleFac());
                g.drawRect(x, y, w, h);
                g.fillRect(x, y, w, h);
            } else {
                // A face supplies its metal's colour as the background, so the feature colours
                // then contrast with that metal.
                Face_v6 f = (Face_v6) getRoot().getParentFace();
                BackgroundDrawColor = f.getMetal().getColor();
                f.draw2D(g2, this, f.getMetal());
            }

            // draw the grid
            if (grid != null && showGrid) {
                grid.draw2D(g2);
            }

            // draw the components and their paths on top
            getRoot().draw2D(g2, this);

            // draws done in the mode are drawn on top of the components
            if (mode != null) {
                this.mode.draw2D(g2, this);
            }

            // lastly, draw the origin
            g.setColor(getFeatureColor(FEATURE_TYPE.ANCHOR));
            r.getMinX();
            r.getMinX();
            // Lazy but quick anchor point
            g.drawLine(0, 0, 16, 0);
            g.drawLine(20, 0, 16, -4);
            g.drawLine(20, 0, 16, 4);
            g.drawLine(16, -4, 16, 4);

            g.drawLine(0, 0, 0, 16);
            g.drawLine(0, 20, -4, 16);
            g.drawLine(0, 20, 4, 16);
            g.drawLine(-4, 16, 4, 16);

            g2.setTransform(oldTransform);
        }
    }

    /**
     * Same pipeline as painting but without background, grid or origin marks, and flippy is left
     * applied to the caller's graphics afterwards.
     */
    protected void export(Graphics2D g2) {
        if (getRoot() != null) {

            recalcScale(g2);

            g2.setColor(this.BackgroundDrawColor);

            // Figure the scale and then, translate back to upper left, and re-scale
            g2.transform(this.flippy);

            // draw the components and their paths on top
            getRoot().draw2D(g2, this);

            // draws done in the mode are drawn on top of the components
            if (mode != null) {
                this.mode.draw2D(g2, this);
            }

            // lastly, do not draw the origin
        }
    }

    /**
     * The left button goes to the mode. The middle button pans by the pixel change since the
     * previous event. Example, unflipped: dragging 10 px right gives countX 10 and raises panX by
     * 10, so the content moves right with the cursor.
     */
    public void mouseDragged(MouseEvent me) {
        mode.setMousePos(new double[]{fromCanvasX(me.getX()), fromCanvasY(me.getY())});
        if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
            mode.OnMouseDragged(me);
        } else if ((me.getModifiers() & InputEvent.BUTTON2_MASK) != 0) {

            double countX = me.getX() - posBefore[0];
            double countY = me.getY() - posBefore[1];

            // Flipped axes reverse the pan sign in the offset formulas, so the delta is negated to
            // keep the content under the cursor.
            if (isFlipXAxis()) {
                countX = countX * -1;
            }

            if (isFlipYAxis()) {
                countY = countY * -1;
            }

            animatePan(countX, countY);
            // Stored after each step so the next event pans only by its own movement.
            posBefore[0] = me.getX();
            posBefore[1] = me.getY();
        }
        repaint();
    }

    /**
     * Animates panning a certain number of times.
     * @param panNumX
     * @param panNumY
     * @param isAnimate
     */
    public void animatePan(final double panNumX, final double panNumY, boolean isAnimate) {
        if (timer != null) {
            timer.stop();
        }
        timer = new Timer(2, new ActionListener() {
            private int i = 0;
            private int j = 0;

            public void actionPerformed(ActionEvent e) {
                // i and j count the pixels panned so far; each tick pans by one pixel on each
                // axis that has not yet reached its amount, and the timer stops once both have.
                if (i <= panNumX) {
                    animatePan(1, 0);
                    i++;
                }
                if (j <= panNumY) {
                    animatePan(0, 1);
                    j++;
                }
                if (i > panNumX && j > panNumY) {
                    ((Timer) e.getSource()).stop();
                }
            }
        });
        timer.setInitialDelay(190);
        timer.start();
    }

    /**
     * Pans by the given number of pixels, one pixel at a time.
     * @param panNumX
     * @param panNumY
     */
    public void animatePan(double panNumX, double panNumY) {
        if (panNumX > 0) {
            for (int i = 0; i < Math.round(panNumX); i++) {
                panX = panX + 1;
            }
        } else {
            for (int i = 0; i > Math.round(panNumX); i--) {
                panX = panX - 1;
            }
        }
        if (panNumY > 0) {
            for (int i = 0; i < Math.round(panNumY); i++) {
                panY = panY - 1;
            }
        } else {
            for (int i = 0; i > Math.round(panNumY); i--) {
                panY = panY + 1;
            }
        }
        repaint();
    }

    /**
     * Keeps the mode's cursor and the parent's coordinate readout in model units as the mouse
     * moves.
     */
    public void mouseMoved(MouseEvent me) {
        if (inWindow) {
            mode.setMousePos(new double[]{fromCanvasX(me.getX()), fromCanvasY(me.getY())});
            parent.setWhere(fromCanvasX(me.getX()), fromCanvasY(me.getY()));
            mode.OnMouseMoved(me);
            repaint();
        }
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        if (inWindow) {
            mode.OnMouseClicked(me);

            repaint();
        }
    }

    /**
     * Taking focus on entry lets keyboard input reach the canvas without a click.
     */
    @Override
    public void mouseEntered(MouseEvent me) {
        inWindow = true;
        mode.OnMouseEntered(me);
        requestFocusInWindow();
    }

    /**
     * NaN blanks the coordinate readout while the pointer is outside.
     */
    @Override
    public void mouseExited(MouseEvent me) {
        inWindow = false;
        parent.setWhere(Double.NaN, Double.NaN);
    }

    /**
     * Converts the press point to model units for the mode. Popup triggers fire on press on some
     * platforms and on release on others, so both handlers check for them.
     */
    @Override
    public void mousePressed(MouseEvent me) {
        if (inWindow) {
            requestFocusInWindow();
            double xInCutout = fromCanvasX(me.getX());
            double yInCutout = fromCanvasY(me.getY());


            mode.setMousePos(new double[]{xInCutout, yInCutout});

            if (me.isPopupTrigger()) { // just record what was under the mouse, and display the context menu - NO other actions are taken
                if (getRoot() != null) {
                    // The menu appears only when the press hits a thing; thing2DUnderMouse is
                    // still overwritten, possibly with null.
                    thing2DUnderMouse = getRoot().getTopObjectContainingPt(xInCutout, yInCutout);
                    if (thing2DUnderMouse != null) {
                        popupContextMenu.show(me.getComponent(), me.getX(), me.getY());
                    }
                }
            } else {

                if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                    mode.OnMousePressed(me);
                } else if ((me.getModifiers() & InputEvent.BUTTON2_MASK) != 0) {
                    // A middle press records where the pan drag starts; mouseDragged reads this
                    // array.
                    posBefore = new double[2];
                    posBefore[0] = me.getX();
                    posBefore[1] = me.getY();
                }
            }

            repaint();
        }
    }

    /**
     * On release the popup hit test uses the mouse position the mode stored last, not the release
     * point. Left releases reach the mode only while a root is set.
     */
    @Override
    public void mouseReleased(MouseEvent me) {
        if (inWindow) {
            // Logged under the "silly" level, once for every release inside the window.
            Logger.getInstance().addEntry("silly", "Canvas", "mouseReleased", "mouse button released");
            if (me.isPopupTrigger()) { // just record what was under the mouse, and display the context menu - NO other actions are taken

                if (getRoot() != null) {
                    thing2DUnderMouse = getRoot().getTopObjectContainingPt(mode.getMousePos()[0], mode.getMousePos()[1]);
                    if (thing2DUnderMouse != null) {
                        popupContextMenu.show(me.getComponent(), me.getX(), me.getY());
                    }

                }

            } else {
                if (getRoot() != null) {
                    if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                        mode.OnMouseReleased(me);
                        repaint();
                    }
                }
            }
        }
    }

    /**
     * Not a MouseWheelListener callback, since that interface only declares mouseWheelMoved; it
     * runs only when something calls it.
     */
    public void mouseWheelPressed(MouseWheelEvent me) {
        if (inWindow) {
            requestFocusInWindow();
            mode.setMousePos(new double[]{fromCanvasX(me.getX()), fromCanvasY(me.getY())});
            mode.OnMouseWheelPressed(me);
            repaint();
        }
    }

    /**
     * The mode sees the wheel event first, then the view zooms about the cursor. Any non-positive
     * rotation, including 0, counts as -1 and zooms out.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent me) {

        if (inWindow) {
            int wheelRotation = 0;
            mode.setMousePos(new double[]{fromCanvasX(me.getX()), fromCanvasY(me.getY())});
            mode.OnMouseWheel(me);

            if (getRoot() != null) {
                Point p = null;
                wheelRotation = me.getWheelRotation();
                if (wheelRotation > 0) {
                    wheelRotation = 1;
                } else {
                    wheelRotation = -1;
                }
                double mouseCanvasX = mode.getMousePos()[0];
                double mouseCanvasY = mode.getMousePos()[1];

                this.zoomOnMouseWheel(wheelRotation, mouseCanvasX, mouseCanvasY);
            }
            repaint();
        }
    }

    /**
     * Changes the scale by 10 percent per notch and then adjusts the pan so the cursor's model
     * point keeps its pixel. Example, component width 800, bounds width 10, ScaleFac 40 and panX
     * 0: model x=8 sits at 320+200=520. At ScaleFac 44 it would sit at 352+180=532, so panX drops
     * by 12.
     */
    public void zoomOnMouseWheel(int wheelRotation, double mouseCanvasX, double mouseCanvasY) {

        double oldXCanvas = toCanvasX(mouseCanvasX) + this.getWidthOffset();
        double oldYCanvas = toCanvasY(mouseCanvasY) + this.getHeightOffset();
        ScaleFac = ScaleFac + (wheelRotation * ScaleFac) * 0.1;
        // Above 50 times the component width the scale resets to 50 times the fitted scale; below
        // a tenth of the fitted scale it is raised to that tenth.
        if (ScaleFac > (this.getWidth() * 50)) {
            ScaleFac = (ScaleFacFixed * 50);
        }
        if (ScaleFac < (ScaleFacFixed * 0.10)) {
            ScaleFac = (ScaleFacFixed * 0.10);
        }
        double newXCanvas = toCanvasX(mouseCanvasX) + this.getWidthOffset();
        double newYCanvas = toCanvasY(mouseCanvasY) + this.getHeightOffset();
        panX -= (newXCanvas - oldXCanvas);
        panY -= (newYCanvas - oldYCanvas);

    }

    /**
     * Always makes a new Grid, which drops any size set on the previous one; setShowGrid reuses an
     * existing grid.
     */
    public void showGrid() {

        this.showGrid = true;
        this.grid = new Grid(this);
        this.validate();
        repaint();
    }

    public void setShowGrid(boolean isShowGrid) {
        this.showGrid = isShowGrid;
        if (isShowGrid && grid == null) {
            this.grid = new Grid(this);
        }

        this.validate();
        repaint();
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    /**
     * Detaches every selected thing from its parent and returns the things without recording undo.
     * The loop ends because removeSelectedObj sets selectedObj to null when the last thing leaves.
     */
    public List<Thing2D_v6> cutSelectedObjects() {
        List<Thing2D_v6> thingsToCut = new ArrayList<>();

        if (selectedObj != null && selectedObj.size() > 0) {
            while (selectedObj != null) {
                Thing2D_v6 t = selectedObj.get(0);

                // clean up - remove references to attachments in this segment

                thingsToCut.add(t);
                t.getAttach2D().getParent().removeAttach2D(t.getAttach2D());

                removeSelectedObj(t);
            }
            repaint();
        }
        return thingsToCut;
    }

    /**
     * Returns copies made with t.copy(), whose attachments are set by copyTo against the root, and
     * then clears the selection; the originals stay attached.
     */
    public List<Thing2D_v6> copySelectedObjects() {
        List<Thing2D_v6> thingsToCopy = new ArrayList<>();

        if (selectedObj != null && selectedObj.size() > 0) {

            for (Thing2D_v6 t : selectedObj) {
                Thing2D_v6 tmp = t.copy();
                t.getAttach2D().copyTo(this.getRoot(), tmp);
                thingsToCopy.add(tmp);
            }
            clearSelectedObj();
            repaint();

        }
        return thingsToCopy;
    }

    /**
     * Needs a root and a non-empty selection. Walking backwards, the last selected clone fixes the
     * assembly's location and sits at (0,0); the others become relative to it. Example: last at
     * (4,2) and another at (6,5) give an assembly at (4,2) with members at (0,0) and (2,3).
     */
    public Thing2D_v6 makeAssemblyFromSelectedObjs() {
        List<Thing2D_v6> selectedObject = getSelectedObj();

        Thing2D_v6 assem = new Thing2D_v6("new assembly", this.getRoot().getParser());

        int i = selectedObject.size();
        // step backwards through the selection
        while (--i >= 0) {

            try {
                // Each clone gets its own attachment built from the original's, so shifting its
                // location below works on that new attachment.
                Thing2D_v6 t = (Thing2D_v6) selectedObject.get(i).clone();
                // set the location to be relative to the assembly, not to this segment
            t.setAttach2D(new Attachment2D_v6(t.getAttach2D()));
            if (i == selectedObject.size()-1) {
                Attachment2D_v6 a2 = new Attachment2D_v6(t.getAttach2D().getLocation(), new Value(0.0, t.getParser()));
                assem.setAttach2D(a2);
                t.getAttach2D().setLocation(new ValuePoint2D(0.0, 0.0, t.getParser()));
            } else {
                t.getAttach2D().getLocation().subtract(assem.getAttach2D().getLocation());
            }
                assem.addAttach2D(t.getAttach2D());
            } catch (CloneNotSupportedException ex) {
                Logger.getInstance().addEntry("debug", "Canvas", "makeAssemblyFromSelectedObjs", "There was an object that could not be cloned: " + selectedObj.get(i).getClass().toString());
            }
        }

        // Force bounds calculation
        Rectangle2D.Double bounds = assem.getRect();
        // The member bounds become the assembly's stored position and size.
        assem.setX(new Value(bounds.getMinX(), assem.getParser()));
        assem.setY(new Value(bounds.getMinY(), assem.getParser()));
        assem.setWidth(new Value(bounds.getWidth(), assem.getParser()));
        assem.setHeight(new Value(bounds.getHeight(), assem.getParser()));

        return assem;
    }

    /**
     * The root itself is never deleted; the thing's attachment is removed from the root, and the
     * change is held in undo and then accepted.
     */
    public void OnDeletePopupPressed() {
        if (thing2DUnderMouse != null && thing2DUnderMouse != getRoot()) {
            parent.storeUndo(this.getRoot());
            parent.addUndo(thing2DUnderMouse.getAttach2D());
            this.getRoot().removeAttach2D(thing2DUnderMouse.getAttach2D());
            parent.acceptHeldItem();
            repaint();
        }
    }

    /**
     * When the thing cannot be moved back, the held undo item is undone instead of accepted.
     */
    public void OnSendBehindPressed() {
        if (getRoot() != null && thing2DUnderMouse != null && thing2DUnderMouse != getRoot()) {
            parent.storeUndo(this.getRoot());
            if (getRoot().moveObjectToBack(thing2DUnderMouse)) {
                parent.acceptHeldItem();
                repaint();
            } else {
                parent.undoHeldItem();
            }
        }

    }

    /**
     * The dialog starts with the current counter-clockwise rotation. Input must parse as a plain
     * number before it is stored as the value string, so "45" is accepted and "30+15" rolls back.
     * Cancel clears the held item.
     */
    public void OnRotatePopupPressed() {
        if (thing2DUnderMouse != null && thing2DUnderMouse != getRoot()) {
            parent.storeUndo(this.getRoot());
            parent.addUndo(thing2DUnderMouse.getAttach2D());
            String newRotation = JOptionPane.showInputDialog(parent, "Rotation", thing2DUnderMouse.getAttach2D().getRotCCW().getVal());
            if (newRotation != null) {
                try {
                    // check if the input looks valid
                    Double.parseDouble(newRotation);
                    thing2DUnderMouse.getAttach2D().getRotCCW().setValStr(newRotation);
                    parent.acceptHeldItem();
                    repaint();

                } catch (BadFormulaException ex) {
                    parent.undoHeldItem();
                } catch(NumberFormatException ex) {
                    parent.undoHeldItem();
                }
            } else {
                parent.clearHeldItem();
            }
        }
    }

    /**
     * Records the root, the thing, its non-drawing paths and its attachment in undo before showing
     * the properties toolbar. With OK, a true result from UpdateAll undoes the held item and false
     * accepts it; cancel clears it.
     */
    public void OnPropertiesPopupPressed() {
        if (thing2DUnderMouse != null && thing2DUnderMouse != getRoot()) {
            parent.storeUndo(this.getRoot());
            parent.addUndo(thing2DUnderMouse);

            if (thing2DUnderMouse.getPaths() != null) {
                for (PathObject_v6 po : thing2DUnderMouse.getPaths()) {
                    // DRAW_OBJ paths are left out of the undo record.
                    if (po.type != PathObject_v6.PATH_TYPE.DRAW_OBJ) {
                        parent.addUndo(po);
                    }
                }
            }
            parent.addUndo(thing2DUnderMouse.getAttach2D());
            ToolBar props = thing2DUnderMouse.getPropertiesPanel(parent);
            props.refreshTools();
            if (JOptionPane.showConfirmDialog(parent, props, "properties", JOptionPane.OK_CANCEL_OPTION) == 0) {
                if (props.UpdateAll()) {
                    parent.undoHeldItem();
                } else {
                    parent.acceptHeldItem();
                    repaint();
                }
            } else {
                parent.clearHeldItem();
            }
            repaint();
        }
    }

}
