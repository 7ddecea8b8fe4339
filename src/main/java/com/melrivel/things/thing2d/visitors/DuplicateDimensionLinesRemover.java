/*
 * Removes duplicate snap-point dimension lines, either under one 2D thing or on every face of a
 * part. For a part, a face-only visitor runs DuplicateDimensionLinesRemoverStrategy, which calls
 * back into the 2D overload with each face's flats. The 2D overload collects every
 * SnapPtDimensionLine and lets a mediator group them into duplication lists. It then keeps only
 * the first line of each list.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.visitors.PartOnlyFaceOnlyVisitor;
import com.melrivel.utils.ListHelpers;
import com.melrivel.viewer.utils.visibility.VisibilityList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DuplicateDimensionLinesRemover
{

    public static void removeDuplicationIn( Part part )
    {
        DuplicateDimensionLinesRemoverStrategy strategy = new DuplicateDimensionLinesRemoverStrategy();
        PartOnlyFaceOnlyVisitor.visit( strategy, part, false );
    }

    public static void removeDuplicationIn( Thing2D thing2DToCheck )
    {
        List<SnapPtDimensionLine> dimensionLines = ListHelpers.asArrayList( Class2DCollector.getThing2DsByClassIn( thing2DToCheck, SnapPtDimensionLine.class ) );

        SnapPtDimensionLineDuplicationMediator mediator = new SnapPtDimensionLineDuplicationMediator();
        mediator.sortDimensionLinesByDuplication( dimensionLines );
        List<SnapPtDimensionLineDuplicationList> duplicationLists = mediator.getDimensionLineDuplicationLists();
        if ( ! duplicationLists.isEmpty() )
        {
            // Logged at the "silly" level once per call, however many groups are found.
            Logger.getInstance().addEntry( "silly", "Duplicate dimension lines found!" );
            for ( SnapPtDimensionLineDuplicationList duplicationList : duplicationLists )
            {
                // Counts down from the last index and stops before 0, so a list of 3 removes
                // indices 2 and 1 and keeps index 0.
                int idx = duplicationList.size();
                while ( --idx > 0 )
                {
                    duplicationList.get( idx ).removeFromParent();
                }
            }
        }
    }

    private static Map<VisibilityList, List<SnapPtDimensionLine>> sortDimensionLinesByVisibility( List<SnapPtDimensionLine> dimensionLines )
    {
        // A LinkedHashMap keeps the groups in the order in which each visibility list first
        // appears. Lines with equal visibility lists share one group.
        Map<VisibilityList, List<SnapPtDimensionLine>> dimensionLinesByVis = new LinkedHashMap<VisibilityList, List<SnapPtDimensionLine>>();
        for ( SnapPtDimensionLine dimensionLine : dimensionLines )
        {
            VisibilityList visibilityList = dimensionLine.getVisibilityList();
            if ( ! dimensionLinesByVis.containsKey( visibilityList ) )
            {
                dimensionLinesByVis.put( visibilityList, new ArrayList<SnapPtDimensionLine>() );
            }
            dimensionLinesByVis.get( visibilityList ).add( dimensionLine );
        }
        return dimensionLinesByVis;
    }
}
