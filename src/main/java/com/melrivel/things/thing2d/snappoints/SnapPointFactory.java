/*
 * Filters snap point lists down to the points flagged as editor-root snap points. A second variant
 * for 2D points also keeps only points whose ID carries a matching visibility tag. That variant
 * turns the Visibility into a string once, then compares it with the text between braces in each
 * point's ID.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.ArrayList;
import java.util.List;

public class SnapPointFactory {

    public static List<SnapPoint2D> getEditorRootThing2DSnapPts2D(List<SnapPoint2D> snapPts) {
        List<SnapPoint2D> editorRootThing2DSnapPts = new ArrayList<SnapPoint2D>();
        for (SnapPoint2D snapPt : snapPts) {
            if (snapPt.isEditorRootThing2DSnapPt()) {
                editorRootThing2DSnapPts.add(snapPt);
            }
        }
        return editorRootThing2DSnapPts;
    }

    public static List<SnapPoint2D> getEditorRootThing2DSnapPts2D(List<SnapPoint2D> snapPts, Visibility visibilty) {
        List<SnapPoint2D> editorRootThing2DSnapPts = new ArrayList<SnapPoint2D>();
        String visibility = getVisibilityStr(visibilty);
        for (SnapPoint2D snapPt : snapPts) {
            if (snapPt.isEditorRootThing2DSnapPt() && hasVisibility(snapPt, visibility)) {
                editorRootThing2DSnapPts.add(snapPt);
            }
        }
        return editorRootThing2DSnapPts;
    }

    /**
     * Returns the text between the first '{' and the next '}' of the visibility's string form, or
     * the whole string when it has no '{'; for example an input string "Visibility{Top}" yields
     * "Top".
     */
    private static String getVisibilityStr(Visibility visibility) {
        String visibilityStr = visibility.toString();
        if (visibilityStr.contains("{")) {
            visibilityStr = visibilityStr.split("\\{")[1];
            visibilityStr = visibilityStr.split("\\}")[0];
            return visibilityStr;
        }
        return visibilityStr;
    }

    /**
     * A point matches only if its ID contains "Visibility". If the ID has braces, the enclosed
     * text must equal the requested string exactly. If it has no braces, it matches every
     * visibility only when it contains "UnrestrictedVisibility". Any other ID is rejected; when an
     * ID has braces the brace test decides and the unrestricted check is never reached.
     */
    private static boolean hasVisibility(SnapPoint2D snapPt, String visibility) {
        String snapPtID = snapPt.getID();
        if (snapPt.getID().contains("Visibility")) {
            if (snapPtID.contains("{")) {
                String snapPtVisibility = snapPtID.split("\\{")[1];
                snapPtVisibility = snapPtVisibility.split("\\}")[0];
                return visibility.equals(snapPtVisibility);
            } else if (snapPtID.contains("UnrestrictedVisibility")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * The same editor-root filter as the first method, applied to SnapPt lists. Input order is
     * kept and the input list itself is left unchanged.
     */
    public static List<SnapPt> getEditorRootThing2DSnapPts(List<SnapPt> snapPts) {
        List<SnapPt> editorRootThing2DSnapPts = new ArrayList<SnapPt>();
        for (SnapPt snapPt : snapPts) {
            if (snapPt.isEditorRootThing2DSnapPt()) {
                editorRootThing2DSnapPts.add(snapPt);
            }
        }
        return editorRootThing2DSnapPts;
    }
}
