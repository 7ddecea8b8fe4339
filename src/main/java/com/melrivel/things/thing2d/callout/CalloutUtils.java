/*
 * Collects the Callout children attached directly to a Thing2D, optionally filtered by part number
 * (ignoring case) and by a list of callouts to leave out, and uses those lists to find and resolve
 * overlaps between callouts. The collectors build a fresh list each call, which the interference
 * and post-check methods then sort or shrink freely. checkCalloutInterference returns after its
 * first change, so one call resolves at most one overlap. performPostCalloutCheck tries to merge
 * each single-element callout into another callout of the same part number, then clears lines and
 * recomputes location and text for every callout.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.utils.ListHelpers;
import com.melrivel.utils.sort.SortCalloutsByNumberOfCalloutElements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalloutUtils {

    /**
     * Searches through Class2DCollector rather than the direct attachments, and returns the first
     * callout whose ID equals the argument, or null if none does; a null ID never matches.
     */
    public static Callout getCalloutByID(Thing2D parent, String ID) {
        List<Callout> callouts = ListHelpers.asArrayList(Class2DCollector.getThing2DsByClassIn(parent, Callout.class));
        for (Callout callout : callouts) {
            if (callout.getID().equals(ID)) {
                return callout;
            }
        }
        return null;
    }

    public static List<Callout> getAllCallouts(Thing2D parent)
    {
        // A new list is returned on each call, in attachment order, so callers may sort it or
        // remove from it without touching the parent.
        List<Callout> callouts = new ArrayList<Callout>();

        for(Attachment2D attachment2D : parent.getAttachment2Ds())
        {
            if ((attachment2D.getChild() != null) && (attachment2D.getChild() instanceof Callout)) {
                callouts.add((Callout) attachment2D.getChild());
            }
        }

        return callouts;
    }

    public static List<Callout> getAllCalloutsMinus(Thing2D parent, Callout badCallout)
    {
        // Wraps the single exclusion in a list so the list overload does the filtering.
        List<Callout> badCallouts = new ArrayList<Callout>();
        badCallouts.add(badCallout);

        return getAllCalloutsMinus(parent, badCallouts);
    }

    public static List<Callout> getAllCalloutsMinus(Thing2D parent, List<Callout> badCallouts)
    {
        List<Callout> callouts = new ArrayList<Callout>();

        for (Attachment2D attachment2D : parent.getAttachment2Ds()) {
            if ((attachment2D.getChild() != null) && (attachment2D.getChild() instanceof Callout)) {
                Callout callout = (Callout)attachment2D.getChild();
                // Exclusion relies on List.contains, so it uses Callout.equals to decide whether a
                // callout is left out.
                if (!badCallouts.contains(callout)) {
                    callouts.add((Callout) attachment2D.getChild());
                }
            }
        }

        return callouts;
    }

    public static List<Callout> getCalloutsOfType(Thing2D parent, String partNum)
    {
        List<Callout> callouts = new ArrayList<Callout>();

        for(Attachment2D attachment2D : parent.getAttachment2Ds())
        {
            if ((attachment2D.getChild() != null) && (attachment2D.getChild() instanceof Callout)) {
                Callout callout = (Callout)attachment2D.getChild();
                // Matching ignores case, so part number "ab12" selects callouts stored as "AB12";
                // a null partNum matches nothing.
                if (callout.getPartnumber().equalsIgnoreCase(partNum)) {
                    callouts.add(callout);
                }
            }
        }

        return callouts;
    }

    public static List<Callout> getCalloutsOfTypeMinus(Thing2D parent, String partNum, Callout badCallout)
    {
        List<Callout> badCallouts = new ArrayList<Callout>();
        badCallouts.add(badCallout);

        return getCalloutsOfTypeMinus(parent, partNum, badCallouts);
    }

    public static List<Callout> getCalloutsOfTypeMinus(Thing2D parent, String partNum, List<Callout> badCallouts)
    {
        List<Callout> callouts = new ArrayList<Callout>();

        for(Attachment2D attachment2D : parent.getAttachment2Ds())
        {
            if ((attachment2D.getChild() != null) && (attachment2D.getChild() instanceof Callout)) {
                Callout callout = (Callout)attachment2D.getChild();
                // Applies both filters: not excluded, and same part number ignoring case.
                if (!badCallouts.contains(callout) && callout.getPartnumber().equalsIgnoreCase(partNum)) {
                    callouts.add(callout);
                }
            }
        }

        return callouts;
    }

    public static boolean hasCalloutInterference(Thing2D parent)
    {
        List<Callout> callouts = getAllCallouts(parent);
        // With zero or one callout there is no pair to compare.
        if (callouts.isEmpty() || (callouts.size() == 1)) { return false; }
        else {
            int numCallouts = callouts.size();
            // Visits each unordered pair once and stops at the first overlap; for three callouts
            // it checks (0,1), (0,2), (1,2).
            for (int i = 0; i < numCallouts; ++i) {
                Callout calloutI = callouts.get(i);
                for (int j = i + 1; j < numCallouts; ++j) {
                    Callout calloutJ = callouts.get(j);
                    if (calloutI.hasInterferenceWith(calloutJ)) {
                        return true;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Checks each combination only once
     * i.e. for callouts A, B, C, D, E
     * it only compares AB, AC, AD, AE, BC, BD, BE, CD, CE, DE
     * it does not compare BA, CB, DC, ED, etc.
     * The callouts are sorted by their number of callout elements before comparing.
     */
    public static void checkCalloutInterference(Thing2D parent)
    {
        // The list is sorted with that comparator first, so which callout counts as i and which as
        // j depends on element counts.
        List<Callout> callouts = getAllCallouts(parent);
        //sort the callouts:
        Collections.sort(callouts, new SortCalloutsByNumberOfCalloutElements());
        //now compare:
        int numCallouts = callouts.size();
        for (int i = 0; i < numCallouts; ++i) {
            for (int j = i + 1; j < numCallouts; ++j) {
                //we have to take each callout element in iCallout and compare it to element in jCallout
                //we will remove the interfering callout element with the longer line length
                for (CalloutElement calloutElementI : callouts.get(i).getCalloutElementsByIDs()) {
                    //check against the callout text
                    if (calloutElementI.hasInterferenceWithCalloutText(callouts.get(j).getText2D())) {
                        // The method returns only when unGroupAt reports success; otherwise it
                        // keeps checking the remaining pairs.
                        if (callouts.get(i).unGroupAt(calloutElementI.getElement().getID())) {
                            return;
                        }
                    }
                    //so this is the element we want to check against list J
                    for (CalloutElement calloutElementJ : callouts.get(j).getCalloutElementsByIDs()) {
                        //compare the J element against the I callout's text
                        if (calloutElementJ.hasInterferenceWithCalloutText(callouts.get(i).getText2D())) {

                            // The element with the longer line is ungrouped, and a tie goes to i;
                            // with lengths 12.0 and 8.5, the element from callout i is removed.
                            double lengthI = calloutElementI.getLine().pathLength();
                            double lengthJ = calloutElementJ.getLine().pathLength();

                            if (lengthI >= lengthJ) {
                                callouts.get(i).unGroupAt(calloutElementI.getElement().getID());
                            } else {
                                callouts.get(j).unGroupAt(calloutElementJ.getElement().getID());
                            }
                            // Unlike the text check above, this returns whether or not unGroupAt
                            // succeeded.
                            return; //we only make one change per call
                        }
                        // Element against element overlap uses the same longer-line rule as the
                        // text case.
                        if (calloutElementI.hasInterferenceWith(calloutElementJ)) {

                            double lengthI = calloutElementI.getLine().pathLength();
                            double lengthJ = calloutElementJ.getLine().pathLength();

                            if (lengthI >= lengthJ) {
                                callouts.get(i).unGroupAt(calloutElementI.getElement().getID());
                            } else {
                                callouts.get(j).unGroupAt(calloutElementJ.getElement().getID());
                            }
                            return; //we only make one change per call
                        }
                    }
                }
            }
        }
    }

    public static void performPostCalloutCheck(Thing2D parent)
    {
        List<Callout> calloutsWithOneElement = getAllCallouts(parent);

        // Walks backwards so remove(idx) shifts only entries already visited; a size of 4 visits
        // 3, 2, 1, 0.
        for(int idx = calloutsWithOneElement.size(); --idx >= 0;) {
            Callout callout = calloutsWithOneElement.get(idx);
            if (callout.getCalloutElementsByIDs().size() > 1) {
                calloutsWithOneElement.remove(idx);  //remove the callouts with > 1 element from the list of callouts to deal with in this stage
            }
        }

        for (Callout calloutWithOneElement : calloutsWithOneElement) {
            // Only callouts with at most one element remain, so this takes that element; a callout
            // with none would make get(0) throw.
            CalloutElement calloutElement = calloutWithOneElement.getCalloutElementsByIDs().get(0);
            // Candidates share the element's part number and exclude the callout that owns it,
            // sorted by element count before trying them in order.
            List<Callout> calloutsOfSameType = getCalloutsOfTypeMinus(parent, calloutElement.getElementPartnumber(), calloutWithOneElement);
            Collections.sort(calloutsOfSameType, new SortCalloutsByNumberOfCalloutElements());
            boolean success = false;
            for (Callout callout : calloutsOfSameType) {
                // The first callout that accepts the element ID ends the search for this element.
                success = callout.addCalloutElementID(calloutElement.getElement().getID());
                if (success) {
                    break;
                } else { //restore things so we can try again
                    // A failed add may have changed the element's callout, so it is pointed back
                    // at its original callout and that callout's location and text are
                    // recalculated before the next candidate is tried.
                    calloutElement.setCallout(calloutWithOneElement);
                    calloutWithOneElement.recalcLocationAndText();
                }
            }
        }

        //now we clear the lines and recalc the callout locations
        for (Callout c : getAllCallouts(parent)) {
            for (CalloutElement ce : c.getCalloutElementsByIDs()) {
                // Every stored line is cleared before the location is recomputed.
                ce.clearLine();
            }
            // The callout is moved to the centre of its locations only when the parent has a
            // containing face, using that face's flats; the text is remade either way.
            Face f = parent.getContainingFace();
            if (f != null) {
                c.setLocationToCenterOfCalloutLocations(f.getFlats());
            }
            c.remakeText2D();
        }

    }



}
