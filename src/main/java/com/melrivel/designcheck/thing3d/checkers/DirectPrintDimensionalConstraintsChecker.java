/*
 * Flags a direct-printed face whose part does not fit the direct printing envelope. checkThisFace
 * runs the size test only when a side carrying graphics is also printed directly.
 * getPrinterConstraintErrors then compares the face's 3D bounding box with the envelope obtained
 * from the face's parser, and retries with the X and Y maxima swapped. If both attempts fail, it
 * builds an error result with an HTML message that highlights the directly printed graphics.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.DirectDimensionalResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.AxisAlignedBoundingBox;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

public class DirectPrintDimensionalConstraintsChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Face) {
            Face face = (Face)thing3DToCheck;
            designCheckInfo.addResult(this.checkThisFace(face));
        }
    }
    
    private DirectDimensionalResult checkThisFace(Face face) {
        DirectDimensionalResult result = null;
       
        // if there are no graphics, don't do this test
        if((ThingInterrogator.hasGraphicsOnSide(face, true)&& face.isBottomDirectPrinting())
                ||(ThingInterrogator.hasGraphicsOnSide(face, false)&& face.isTopDirectPrinting()))   {
            result = getPrinterConstraintErrors(face, face.getFlats());  
        }
        
        return result;
    }
    
    /**
     * Being public and static, this can be called without a checker instance. It returns null when
     * the part is missing, when the box fits either way round, or when no directly printed
     * graphics are found to highlight.
     */
    public static DirectDimensionalResult getPrinterConstraintErrors(Face face, Thing2D flatsOfThing) {
        DirectDimensionalResult result = null;
        Part partToCheck = face.getParentPart();
        boolean isOK = true;
        AxisAlignedBoundingBox box = null;
        // With no parent part, box stays null and isOK stays true, so the method logs and then
        // returns null.
        if(partToCheck != null)
        {
            box = face.buildAABBFrom3DExtents();
            AxisAlignedBoundingBox directPrintingAABB = AxisAlignedBoundingBox.getDirectPrintingAABB(face.getParser());
            // Example: a box with max corner (50, 20, 10) that fails as it is gets retried as (20,
            // 50, 10); if that fits, the part passes.
            if(!directPrintingAABB.containsAABB(box))
            {
                // see if the part fits with its X and Y sizes swapped
                ValuePoint3D max = new ValuePoint3D(box.getMax().getY(), box.getMax().getX(), box.getMax().getZ());
                AxisAlignedBoundingBox boxSwapped = new AxisAlignedBoundingBox(box.getMin(), max);
                if(!directPrintingAABB.containsAABB(boxSwapped))
                    isOK= false;
            }
        }
        else
            Logger.getInstance().addEntry("silly","Part should never be null in DesignCheck");
        if (!isOK) {
            List<Thing2D> toHighlight = new ArrayList<>();
            String message = getDimensionConstraintsErrorMessage(face, box);
            
            // get the top and bottom graphics
            if(face.isTopDirectPrinting())
                toHighlight.addAll(ThingInterrogator.getGraphicsOnSide(face, false));
            if(face.isBottomDirectPrinting())
                toHighlight.addAll(ThingInterrogator.getGraphicsOnSide(face, true));
            
            // A box that is too large still yields no result when neither directly printed side
            // has graphics to highlight.
            if(!toHighlight.isEmpty())
            {
                result = new DirectDimensionalResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR, message, toHighlight);
            }
        }
        return result;
    }

    private static String getDimensionConstraintsErrorMessage(Face face, AxisAlignedBoundingBox box) {
        // Width is read from the box's max X, height from max Z and depth from max Y. The listed
        // maxima are fixed text in the message.
        String str = "<b>Dimensional Constraint</b>: The dimensions of part violate the direct color printing constraints: " +
               "<ul>" +
               "<li> Part dimensions: " +
               "<ul>"+
               "<li> Width: " + box.getMax().getX().getValStr()+"\" </li>"+
               "<li> Height: " + box.getMax().getZ().getValStr()+"\" </li>"+
               "<li> Depth: " + box.getMax().getY().getValStr()+"\" </li>"+
               "</ul>"+
               "</li>" +
               "<li> Direct Color Printing dimension constraints: " +
               "<ul>"+
               "<li> Max Width: 46\" </li>"+
               "<li> Max Height: 24\" </li>"+
               "<li> Max Depth: 46\" </li>"+
               "</ul></li></ul>";
        return str;
               
    }
}
