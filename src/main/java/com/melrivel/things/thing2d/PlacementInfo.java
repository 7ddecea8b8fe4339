/*
 * Records the outcome of trying to place a Thing2D or a bend line: what was detected (placement
 * type), any error text, the decision taken (placement result) and an optional bend line status.
 * The dialog methods turn a placement type into message text and button labels and show them in a
 * modal JOptionPane. One set serves a canvas and can save the user's choice in Config. A parallel
 * set serves an editor's context tools and uses Yes/No labels. The static helpers scan a list of
 * these objects, reduce it to one type, ask the user once and map the chosen button to a result,
 * performing a face cut when that is chosen. setPlacementType presets the result for GOOD,
 * EMPTY_PATH and BAD_SILKSCREEN. Equality and hashing depend only on the error text.
 */
package com.melrivel.things.thing2d;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.faceoperations.CutFaceOperation;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.CutoutCanvas;
import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PlacementInfo {

    /**
     * The current status of this object, it's errors and potential user
     * interaction messages; use PLACEMENT_RESULT to determine if you should
     * accept or not
     */
    public static enum PLACEMENT_TYPE {
        //the given thing has intersected an exclusion zone, placement allowed or not given user choice
        BAD,
        /**
         * For this type the dialog text is built from getPlacementError and from whether the
         * visible face side uses direct color printing, not from a per-type phrase.
         */
        BAD_SILKSCREEN,
        WILL_RUST,
        //good is good
        GOOD,
        //thing intersects the boundary in a normal way, just give a warning, placement allowed or not given user choice
        INTERSECT_BOUNDARY,
        //group of things intersects the boundary, warn them that we don't support cuts on groups at the moment, placement allowed or not given user choice
        GROUP_INTERSECT_BOUNDARY,
        //the thing is off the face (entirely)
        OUTSIDE_BOUNDARY,
        /**
         * setPlacementType fixes the result of this type to REJECT, and both option methods return
         * no buttons for it.
         */
        EMPTY_PATH;

        /**
         * This tells you if you should call check, or if a flow should be
         * entirely ignored
         */
        public boolean requiresAdditionalPlacementChecks() {

            // Gives true for GOOD, BAD, BAD_SILKSCREEN and OUTSIDE_BOUNDARY, and false for the two
            // boundary-intersection types and EMPTY_PATH.
            switch (this) {
                case GOOD:
                    return true;
                case BAD:
                    return true;
                case BAD_SILKSCREEN:
                    return true;
                case INTERSECT_BOUNDARY:
                    return false;
                case GROUP_INTERSECT_BOUNDARY:
                    return false;
                case OUTSIDE_BOUNDARY:
                    return true;
                case EMPTY_PATH:
                    return false;
                // Reached by any constant without its own case above, which here includes
                // WILL_RUST. The answer is then true, after an error entry is logged.
                default:
                    Logger.getInstance().addEntry("error", "New PLACEMENT was added and not filled in.");
                    return true;
            }
        }
        
        /**
         * Given a state, tells whether the user is going to be asked
         * something, usually an accept/reject dialog
         */
        public boolean needsAcceptRejectDialog() {

            // Gives true for BAD, INTERSECT_BOUNDARY, GROUP_INTERSECT_BOUNDARY and
            // OUTSIDE_BOUNDARY, and false for GOOD, BAD_SILKSCREEN and EMPTY_PATH. WILL_RUST falls
            // to the default branch and also gets true.
            switch (this) {
                case GOOD:
                    return false;
                case BAD:
                    return true;
                case BAD_SILKSCREEN:
                    return false;
                case INTERSECT_BOUNDARY:
                    return true;
                case GROUP_INTERSECT_BOUNDARY:
                    return true;
                case OUTSIDE_BOUNDARY:
                    return true;
                case EMPTY_PATH:
                    return false;
                default:
                    Logger.getInstance().addEntry("error", "New PLACEMENT_TYPE was added and not filled in.");
                    return true;
            }
        }
    }
    
    /**
     * The current status of this line
     */
    public static enum BENDLINE_PLACEMENT_TYPE {
        VALID,
        INVALID;
    }
    
    /**
     * The current state of this placement attempt. Null is default.
     */
    public static enum PLACEMENT_RESULT {

        /**
         * getPlacementResultAfterUpdate produces CUT after cutting the face for one selected
         * thing. It produces SWAP_GRAPHICS_USED when the chosen button is neither Yes nor No
         * outside INTERSECT_BOUNDARY, which with the current option lists is "Try Silkscreen".
         */
        ACCEPT, REJECT, CUT, SWAP_GRAPHICS_USED
    }
    
    private Thing2D subject;
    /**
     * Holds what the placement check found. It is null for bend line entries and for objects built
     * with the default constructor.
     */
    private PLACEMENT_TYPE placementType;
    private String placementError;
    /**
     * Holds the decision for this placement. Null means no decision yet; setPlacementType or
     * setPlacementResult fill it in.
     */
    private PLACEMENT_RESULT placementResult;
    /**
     * Set only by the bend line constructors and the setter. Every other constructor leaves it
     * null.
     */
    private BENDLINE_PLACEMENT_TYPE bendLinePlacementType;
    
    /**
     * Used to check the status of a bendline placement
     */
    public BENDLINE_PLACEMENT_TYPE getBendLinePlacementType() {
        return bendLinePlacementType;
    }
    
    /**
     * Used to check the status of a bendline placement
     */
    public void setBendLinePlacementType(BENDLINE_PLACEMENT_TYPE bendLinePlacementType) {
        this.bendLinePlacementType = bendLinePlacementType;
    }

    /**
     * Used if a place could not be created due to an error.
     */
    public String getPlacementError() {
        return placementError;
    }

    public void setPlacementError(String placementError) {
        this.placementError = placementError;
    }

    public PLACEMENT_TYPE getPlacementType() {
        return placementType;
    }

    /**
     * Only the final cases preset a result. Other types leave any earlier result as it was, so
     * setting GOOD and then BAD keeps ACCEPT until setPlacementResult changes it.
     */
    public void setPlacementType(PLACEMENT_TYPE placementType) {

        // for the cases that are known and final, set them right here
        if (placementType == PLACEMENT_TYPE.EMPTY_PATH || placementType == PLACEMENT_TYPE.BAD_SILKSCREEN) {
            placementResult = PLACEMENT_RESULT.REJECT;
        } else if (placementType == PLACEMENT_TYPE.GOOD) {
            placementResult = PLACEMENT_RESULT.ACCEPT;
        }

        this.placementType = placementType;
    }

    /**
     * Returns the state of this placement
     */
    public PLACEMENT_RESULT getPlacementResult() {
        return placementResult;
    }

    /**
     * Sets the given result
     */
    public void setPlacementResult(PLACEMENT_RESULT placementResult) {
        this.placementResult = placementResult;
    }

    /**
     * Returns the thing that is associated with this placement if there is one
     */
    public Thing2D getSubject() {
        return subject;
    }

    /**
     * Sets the thing that is associated with this placement if there is one
     */
    public void setSubject(Thing2D t) {
        subject = t;
    }

    /**
     * Gives true for an INTERSECT_BOUNDARY placement or a VALID bend line, and false for every
     * other combination, including a fresh object where both fields are null.
     */
    public boolean isStorePartOperation() {
        if (placementType != null && placementType == PLACEMENT_TYPE.INTERSECT_BOUNDARY) {
            return true;
        }
        
        if(bendLinePlacementType != null && bendLinePlacementType == BENDLINE_PLACEMENT_TYPE.VALID) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Default constructor.
     */
    public PlacementInfo() {
        // Leaves the type null, so callers must set a type before calling any dialog, text or
        // option method. Those methods switch on the type, and switching on a null enum throws
        // NullPointerException.
        subject = null;
        placementType = null; //important
        placementError = null;
        placementResult = null; //important
    }

    public PlacementInfo(PLACEMENT_TYPE type) {
        subject = null;
        placementType = type;
        placementError = null;
        placementResult = null; //important
    }

    public PlacementInfo(Thing2D thing, PlacementInfo.PLACEMENT_TYPE type) {
        subject = thing;
        placementType = type;
        placementError = null;
        placementResult = null; //important
    }

    /**
     * The only constructor that takes a result. It assigns both fields directly without going
     * through setPlacementType, so a pair such as GOOD with REJECT is kept as given.
     */
    public PlacementInfo(PLACEMENT_TYPE p, PLACEMENT_RESULT r) {
        subject = null;
        placementType = p;
        placementError = null;
        placementResult = r;
    }
    
    /**
     * Bend line entries carry no placement type, so the static list scans skip them and the dialog
     * methods cannot be used on them.
     */
    public PlacementInfo(BENDLINE_PLACEMENT_TYPE type) {
        subject = null;
        placementType = null; //important
        placementError = null;
        placementResult = null; //important
        bendLinePlacementType = type;
    }
    
    public PlacementInfo(Thing2D thing, PlacementInfo.BENDLINE_PLACEMENT_TYPE type) {
        subject = thing;
        placementType = null; //important
        placementError = null;
        placementResult = null; //important
        bendLinePlacementType = type;
    }

    /**
     * Shows a modal dialog and returns the index of the chosen button in getPlacementOptions, or
     * JOptionPane.CLOSED_OPTION (-1) if the dialog is closed. If "do not show" is ticked, the
     * choice is saved in Config: Accept stops rejecting, Reject always rejects, and Cut Face turns
     * on cutting from the face.
     */
    public int getPlacementWarningDialog(Canvas canvas) {
        String msg = getPlacementWarningText(canvas);

        JPanel pnl = new JPanel(new BorderLayout());
        pnl.add(new JLabel(msg), BorderLayout.CENTER);
        JCheckBox doNotShowChk = new JCheckBox("Do not show warning again", false);
        doNotShowChk.setToolTipText("Select this if you do not wish to receive this warning again");
        pnl.add(doNotShowChk, BorderLayout.SOUTH);

        String[] options = getPlacementOptions(canvas);
        int decision;
        // The option type is picked from the button count: two buttons give YES_NO_OPTION, and any
        // other count gives YES_NO_CANCEL_OPTION.
        if (options.length == 2) {
            decision = JOptionPane.YES_NO_OPTION;
        } else {
            decision = JOptionPane.YES_NO_CANCEL_OPTION;
        }

        String title = (getPlacementType() == PlacementInfo.PLACEMENT_TYPE.BAD_SILKSCREEN) ? "Printing Constraint Warning!" : "Placement Warning";

        // The labels from getPlacementOptions become the buttons, with "Reject" as the initial
        // selection. The returned index points into that same array.
        int result = JOptionPane.showOptionDialog(canvas.getComponent(), //parentWindow
                pnl, title, decision, JOptionPane.QUESTION_MESSAGE, null, options, "Reject");

        if (doNotShowChk.isSelected()) {
            Config.Instance().setAskWhetherToRejectBadPlacement(false);
            // A closed dialog returns -1, which maps to an empty choice. In that case only the ask
            // setting is switched off and no reject or cut preference is saved. For example,
            // ticking the box and then pressing "Accept" stores reject-bad-placement as false.
            String choice = (result >= 0) ? options[result] : "";
            if (choice.equals("Accept")) {
                Config.Instance().setRejectBadPlacement(false);
            } else if (choice.equals("Reject")) {
                Config.Instance().setRejectBadPlacement(true);
            } else if (choice.equals("Cut Face")) {
                Config.Instance().setCutFromFace(true);
            }
        }

        return result;
    }

    /**
     * Needs a non-null type. For every type except BAD_SILKSCREEN it also needs a subject, because
     * the sentence names the subject's type.
     */
    public String getPlacementWarningText(Canvas canvas) {
        String msg = null;

        switch (getPlacementType()) {
            case GOOD:
                msg = "";
                break;
            case BAD:
                msg = "has intersected an exclusion zone. ";
                break;
            case BAD_SILKSCREEN:
                msg = ""; //not used in the message generation
                break;
            case INTERSECT_BOUNDARY:
                msg = "has intersected a face boundary. ";
                break;
            case GROUP_INTERSECT_BOUNDARY:
                msg = "is a group of objects intersecting the boundary of a face. ";
                break;
            case OUTSIDE_BOUNDARY:
                msg = "has landed entirely outside the face. ";
                break;
            case EMPTY_PATH:
                msg = "";
                break;
            case WILL_RUST:
                msg = "will rust. ";
                break;
            default:
                Logger.getInstance().addEntry("error", "programmer missed a case again");
                break;
        }

        String fullMsg;

        // The silkscreen message ignores msg entirely and is assembled from the printing mode and
        // the stored error text.
        if (getPlacementType() == PlacementInfo.PLACEMENT_TYPE.BAD_SILKSCREEN) {

            // True means the visible side of the canvas face uses direct color printing. The
            // message then says "should not" and offers to continue or try silkscreening. False
            // means plain silkscreening, where the message says "cannot" and getPlacementOptions
            // offers only "Reject".
            boolean printType = canvas.getFace().isDirectColorPrinting(canvas.isShowingBottom());

            fullMsg = "Silkscreen object ";
            fullMsg += printType ? "should not " : "cannot ";
            fullMsg += "be placed due to the following ";
            fullMsg += printType ? "direct color printing " : "silkscreening ";
            fullMsg += "constraints:";
            // The error text is appended directly after the colon with no separator, so any
            // spacing or line breaks must already be in it.
            fullMsg += getPlacementError();

            if (printType) {
                fullMsg += Constants.eol + "Would you like to continue anyway or try silkscreening instead?";
                fullMsg += Constants.eol + "If you wish to continue, know that we may not be able to fulfill you order.";
            }
        } else {
            fullMsg = "The object of type " + getSubject().getType().toString() + " you have drawn " + msg;
            // Groups get their own wording because a cut is not offered for them; their option
            // list has only Accept and Reject.
            if (placementType == PlacementInfo.PLACEMENT_TYPE.GROUP_INTERSECT_BOUNDARY) {
                fullMsg += "At this time, the cut operation is not supported for a group of objects. "
                        + "Would you like to place the object anyway (with no cut)? ";
            } else {
                fullMsg += "Would you like to place the object anyway? ";
            }
            fullMsg += "We will have to review your design before giving you an accurate quote "
                    + "and there is a possibility we cannot manufacture the design.";
        }

        // The text is word wrapped with width 600 before it is placed in the JLabel of the dialog.
        return DialogHelper.getWordWrappedText(fullMsg, 600);
    }

    /**
     * Returns the button labels for the canvas dialog. The order matters, because
     * getPlacementWarningDialog maps the chosen index back to these labels. GOOD and EMPTY_PATH
     * give an empty array.
     */
    public String[] getPlacementOptions(Canvas canvas) {
        String[] options = null;

        switch (getPlacementType()) {
            case GOOD:
                options = new String[]{};
                break;
            case BAD:
                options = new String[]{"Accept", "Reject"};
                break;
            case BAD_SILKSCREEN:
                if (canvas.getFace().isDirectColorPrinting(canvas.isShowingBottom())) {
                    options = new String[]{"Accept", "Reject", "Try Silkscreen"};
                } else {
                    options = new String[]{"Reject"};
                }
                break;
            case INTERSECT_BOUNDARY:
                // "Cut Face" is offered only when the subject is a cutout and the canvas is not a
                // CutoutCanvas. For example, a cutout drawn on an ordinary canvas gets three
                // buttons, while any other type gets two.
                if (canvas instanceof CutoutCanvas || getSubject().getType() != Thing2D.PATH_TYPE.CUTOUT) {
                    options = new String[]{"Accept", "Reject"};
                } else {
                    options = new String[]{"Accept", "Reject", "Cut Face"};
                }
                break;
            case GROUP_INTERSECT_BOUNDARY:
                options = new String[]{"Accept", "Reject"};
                break;
            case OUTSIDE_BOUNDARY:
                options = new String[]{"Accept", "Reject"};
                break;
            case EMPTY_PATH:
                options = new String[]{};
                break;
            case WILL_RUST:
                options = new String[]{"Accept", "Reject"};
                break;
            default:
                Logger.getInstance().addEntry("error", "programmer missed a case again");
                options = new String[]{};
                break;
        }

        return options;
    }

    /**
     * Unlike the canvas dialog, this returns -1 without showing anything when there are no options
     * (GOOD, EMPTY_PATH). It does not write the "do not show" choice to Config. The parent window
     * comes from the editor.
     */
    public int getContextToolsWarningDialog(Editor editor) {
        String msg = getContextToolsWarningText(editor);

        JPanel pnl = new JPanel(new BorderLayout());
        pnl.add(new JLabel(msg), BorderLayout.CENTER);
        JCheckBox doNotShowChk = new JCheckBox("Do not show warning again", false);
        doNotShowChk.setToolTipText("Select this if you do not wish to receive this warning again");
        pnl.add(doNotShowChk, BorderLayout.SOUTH);

        String[] options = getContextToolsOptions(editor);
        int decision;
        if (options.length == 2) {
            decision = JOptionPane.YES_NO_OPTION;
        } else if(options.length > 0) {
            decision = JOptionPane.YES_NO_CANCEL_OPTION;
        } else {
            return -1;
        }

        String title = (getPlacementType() == PlacementInfo.PLACEMENT_TYPE.BAD_SILKSCREEN) ? "Printing Constraint Warning!" : "Placement Warning";

        int result = JOptionPane.showOptionDialog(
                editor.getParentAWTWindow(), //parentWindow
                pnl,
                title,
                decision,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options, "Reject");

        return result;
    }

    public String getContextToolsWarningText(Editor editor) {
        // The types that append to this prefix build a sentence about several objects. GOOD,
        // BAD_SILKSCREEN and EMPTY_PATH replace it with an empty string, and
        // GROUP_INTERSECT_BOUNDARY replaces it with its own text.
        String msg = "Some objects have ";

        switch (getPlacementType()) {
            case GOOD:
                msg = "";
                break;
            case BAD:
                msg += "intersected an exclusion zone. Continue?";
                break;
            case BAD_SILKSCREEN:
                msg = "";
                break;
            case INTERSECT_BOUNDARY:
                msg += "intersected a face boundary. Continue?";
                break;
            case GROUP_INTERSECT_BOUNDARY:
                msg = "A group of objects have intersected the boundary of a face. "
                        + "At this time, the cut operation is not supported for a group of objects, "
                        + "but we are working on it. For now, you may place the group of objects "
                        + "without cutting the face. Continue?";
                break;
            case OUTSIDE_BOUNDARY:
                msg += "landed entirely outside the face. Continue?";
                break;
            case WILL_RUST:
                msg += "a risk of rusting. Continue?";
                break;
            case EMPTY_PATH:
                msg = "";
                break;
            default:
                Logger.getInstance().addEntry("error", getClass().getCanonicalName(), new Object() {
                }.getClass().getEnclosingMethod().getName(), "programmer missed a case again");
                msg = null;
                break;
        }

        return DialogHelper.getWordWrappedText(msg, 600);
    }

    /**
     * Returns the context tools button labels. Their indexes must match those shown by
     * getContextToolsWarningDialog, because getPlacementResultAfterUpdate looks the label up again
     * by index.
     */
    public String[] getContextToolsOptions(Editor editor) {
        String[] options = null;

        switch (getPlacementType()) {
            case GOOD:
                options = new String[]{};
                break;
            case BAD:
                options = new String[]{"Yes", "No"};
                break;
            case BAD_SILKSCREEN:
                // Mirrors the canvas silkscreen case: direct color printing on the visible side
                // allows Yes, No and "Try Silkscreen"; otherwise only No is offered.
                if (editor.getFace().isDirectColorPrinting(editor.showingBottom())) {
                    options = new String[]{"Yes", "No", "Try Silkscreen"};
                } else {
                    options = new String[]{"No"};
                }
                break;
            case INTERSECT_BOUNDARY:
                // Here the choice depends only on the editor kind. "Cut Face" is offered in any
                // editor other than a CutoutEditor, whatever the subject's type.
                if (editor instanceof CutoutEditor) {
                    options = new String[]{"Yes", "No"};
                } else {
                    options = new String[]{"Yes", "No", "Cut Face"};
                }
                break;
            case GROUP_INTERSECT_BOUNDARY:
                options = new String[]{"Yes", "No"};
                break;
            case OUTSIDE_BOUNDARY:
                options = new String[]{"Yes", "No"};
                break;
            case WILL_RUST:
                options = new String[]{"Yes", "No"};
                break;
            case EMPTY_PATH:
                options = new String[]{};
                break;
            default:
                Logger.getInstance().addEntry("error", "programmer missed a case again");
                options = new String[]{};
                break;
        }

        return options;
    }

    /**
     * Entries with a null type never match. An empty list gives false, and a null list throws
     * NullPointerException when the loop starts.
     */
    public static boolean containsPlacementOfType(List<PlacementInfo> placementInfos, PlacementInfo.PLACEMENT_TYPE checkType) {
        for (PlacementInfo placementInfo : placementInfos) {
            if (placementInfo.getPlacementType() != null && placementInfo.getPlacementType() == checkType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entries with a null type, such as bend line entries, are ignored, so a list holding only
     * those, or an empty list, gives false.
     */
    public static boolean hasNonGoodPlacementType(List<PlacementInfo> placementInfos) {
        for (PlacementInfo placementInfo : placementInfos) {
            if (placementInfo.getPlacementType() != null && placementInfo.getPlacementType() != PlacementInfo.PLACEMENT_TYPE.GOOD) {
                return true;
            }
        }
        return false;
    }

    public static PlacementInfo.PLACEMENT_RESULT getPlacementResultAfterUpdate(List<PlacementInfo> placementInfos, Editor editor) {

        //default is accept
        PlacementInfo.PLACEMENT_RESULT placementResult = PlacementInfo.PLACEMENT_RESULT.ACCEPT;

        // This object has no subject, so only the context tools methods, which never read the
        // subject, are used on it.
        PlacementInfo placementInfo = new PlacementInfo();

        PlacementInfo.PLACEMENT_TYPE type;

        // Reduces the whole list to one type so the user sees a single dialog. The first match
        // wins, in this order: EMPTY_PATH, BAD, BAD_SILKSCREEN, GROUP_INTERSECT_BOUNDARY,
        // INTERSECT_BOUNDARY, OUTSIDE_BOUNDARY, WILL_RUST. For example, one BAD and three INTERSECT_BOUNDARY
        // entries give BAD.
        if (containsPlacementOfType(placementInfos, PlacementInfo.PLACEMENT_TYPE.EMPTY_PATH)) {
            type = PlacementInfo.PLACEMENT_TYPE.EMPTY_PATH;
        } else if (containsPlacementOfType(placementInfos, PlacementInfo.PLACEMENT_TYPE.BAD)) {
            type = PlacementInfo.PLACEMENT_TYPE.BAD;
        } else if (containsPlacementOfType(placementInfos, PlacementInfo.PLACEMENT_TYPE.BAD_SILKSCREEN)) {
            type = PlacementInfo.PLACEMENT_TYPE.BAD_SILKSCREEN;
        } else if (containsPlacementOfType(placementInfos, PlacementInfo.PLACEMENT_TYPE.GROUP_INTERSECT_BOUNDARY)) {
            type = PlacementInfo.PLACEMENT_TYPE.GROUP_INTERSECT_BOUNDARY;
        } else if (containsPlacementOfType(placementInfos, PlacementInfo.PLACEMENT_TYPE.INTERSECT_BOUNDARY)) {
            type = PlacementInfo.PLACEMENT_TYPE.INTERSECT_BOUNDARY;
        } else if (containsPlacementOfType(placementInfos, PlacementInfo.PLACEMENT_TYPE.OUTSIDE_BOUNDARY)) {
            type = PlacementInfo.PLACEMENT_TYPE.OUTSIDE_BOUNDARY;
        } else if (containsPlacementOfType(placementInfos, PlacementInfo.PLACEMENT_TYPE.WILL_RUST)) {
            type = PlacementInfo.PLACEMENT_TYPE.WILL_RUST;
        } else {
            type = PlacementInfo.PLACEMENT_TYPE.GOOD;
        }

        // setPlacementType also presets a result on this object, but the method decides from its
        // local placementResult. That is why EMPTY_PATH sets REJECT explicitly below.
        placementInfo.setPlacementType(type);
        if (type == PlacementInfo.PLACEMENT_TYPE.EMPTY_PATH) {
            placementResult = PlacementInfo.PLACEMENT_RESULT.REJECT;
        }

        int result = placementInfo.getContextToolsWarningDialog(editor);

        // A negative index, meaning no dialog was shown or it was closed, keeps the default
        // result (REJECT for EMPTY_PATH, otherwise ACCEPT).
        if (result >= 0) {
            // The options are recomputed from the same type and editor, so the index from the
            // dialog picks the same label that was shown.
            String choice = placementInfo.getContextToolsOptions(editor)[result];
            if (choice.equals("Yes")) {
                placementResult = PlacementInfo.PLACEMENT_RESULT.ACCEPT;
            } else if (choice.equals("No")) {
                placementResult = PlacementInfo.PLACEMENT_RESULT.REJECT;
            } else if (placementInfo.getPlacementType() == PlacementInfo.PLACEMENT_TYPE.INTERSECT_BOUNDARY) {
                Face face = editor.getFace();
                if (editor.getSelectionManager().getSelectedThing2Ds().size() == 1) {
                    Thing2D t = editor.getSelectionManager().getSelectedThing2Ds().get(0);

                    // The undo entry for the face operations manager is added before the cut, so
                    // the cut can be undone.
                    editor.addUndo(face.getFaceOpsManager(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
                    CutFaceOperation cf = new CutFaceOperation(t);
                    cf.performCutFaceOp(face);

                    placementResult = PlacementInfo.PLACEMENT_RESULT.CUT;
                } else {
                    // Only one selected thing can be cut, so the placement is not accepted uncut.
                    placementResult = PlacementInfo.PLACEMENT_RESULT.REJECT;
                }
            } else {
                // Any other third label, which with the current option lists is "Try Silkscreen"
                // under BAD_SILKSCREEN, is reported back to the caller as SWAP_GRAPHICS_USED.
                placementResult = PlacementInfo.PLACEMENT_RESULT.SWAP_GRAPHICS_USED;
            }
        }

        return placementResult;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PlacementInfo other = (PlacementInfo) obj;
        // Only the error text is compared. Two objects with different types, subjects or results
        // but both with a null error are equal.
        if ((this.placementError == null) ? (other.placementError != null) : !this.placementError.equals(other.placementError)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Uses the same single field as equals, so equal objects hash alike. A null error gives 59
        // * 5 + 0 = 295.
        hash = 59 * hash + (this.placementError != null ? this.placementError.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Returns the error text, which is null unless one was set.
        return placementError;
    }
}
