/*
 * Holds a dotted revision string and orders revisions by the numbers in it. Each getter reruns a
 * shared regex on the stored string and parses one of its three groups, and compareTo combines the
 * three comparisons into a single weighted result.
 */
package com.melrivel.utils;

import com.melrivel.logger.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DesignerRevision implements Comparable {

    // the build designation for this iteration of the designer:
    private String revisionString;

    public String getRevisionString() {
        return revisionString;
    }

    public void setRevisionString(String revisionString) {
        this.revisionString = revisionString;
        // A string that fails the pattern is still stored; the mismatch is only logged.
        if (!revisionString.matches("([^.]*).([^.]*).([^.]*)")) {
            Logger.getInstance().addEntry("minor", "revision string " + revisionString + " is not formatted properly");
        }

    }
    private static final Pattern revisionPattern = Pattern.compile("([^.]*).([^.]*).([^.]*)");

    /**
     * Returns Integer.MIN_VALUE when the pattern finds nothing; a non-numeric first group throws
     * NumberFormatException instead.
     */
    public Integer getMajorRev() {
        Matcher matcher = revisionPattern.matcher(this.revisionString);

        if (matcher.find()) {
            return Integer.parseInt(matcher.group(1));
        }

        Logger.getInstance().addEntry("minor", "could match revision string " + revisionString + " for major rev");
        matcher.reset();
        matcher.find();

        return Integer.MIN_VALUE;

    }

    /**
     * parseInt throws NumberFormatException if the second group is not a plain number.
     */
    public Integer getMinorRev() {
        Matcher matcher = revisionPattern.matcher(this.revisionString);
        matcher.find();
        return Integer.parseInt(matcher.group(2));

    }

    public Integer getMaintenanceRev() {
        Matcher matcher = revisionPattern.matcher(this.revisionString);
        matcher.find();
        String afterLastDot = matcher.group(3);
        // Only the text before the first space counts, so a last group of "3 beta" gives 3.
        String[] splits = afterLastDot.split(" ");

        return Integer.parseInt(splits[0]);

    }

    /*
     * Constructors
     */
    public DesignerRevision() {
        revisionString = "4.5.3";
    }

    public DesignerRevision(String revisionString) {
        this.revisionString = revisionString;
    }

    /*
     * Orders revisions by major, then minor, then maintenance number.
     * Returns 0 if either revision cannot be parsed.
     */
    @Override
    public int compareTo(Object o) {
        // comparing to a null revision is an error
        if (o == null) {
            throw new NullPointerException("comparing designer revision "+ this.revisionString + " to a null revision");
        }

        // The cast sits outside the try, so an argument that is not a DesignerRevision throws
        // ClassCastException rather than returning 0.
        DesignerRevision otherRev = (DesignerRevision) o;
        try {
            // Integer.compareTo yields -1, 0 or 1, so the weights let major outweigh minor and
            // minor outweigh maintenance. Example: 4.5.3 against 4.6.0 gives 0 - 1000 + 1 = -999,
            // so it sorts first.
            return getMajorRev().compareTo(otherRev.getMajorRev()) * 10000 + getMinorRev().compareTo(otherRev.getMinorRev()) * 1000 + getMaintenanceRev().compareTo(otherRev.getMaintenanceRev());
        } catch (Exception e) {
            return 0;
        }

    }
}
