package com.melrivel.viewer2D.toolbar;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6.PATH_TYPE;
import com.melrivel.things.thing2d.legacy.Bitmap_V3;
import com.melrivel.things.thing2d.legacy.TextPath_V3;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.InvalidColorException;
import com.melrivel.viewer2D.ViewerPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PathTypeSelectorTool extends ComboSelectTool
{

   /**
    * This list sets the combo order and also the set of path types that refreshTool will display.
    */
   private static List<PATH_TYPE> drawTypes = new ArrayList<PATH_TYPE>(Arrays.asList(PATH_TYPE.CUTOUT,
           PATH_TYPE.SILKSCREEN, PATH_TYPE.EXCLUSION, PATH_TYPE.CONSTRUCT));

   public PathTypeSelectorTool(ViewerPanel parent)
   {
      super(parent, drawTypes.toArray());
   }

   /**
    * Retypes paths of the selected non-template objects. Returns true if any of them then
    * intersects the root.
    */
   @Override
   public boolean OnNewSelectedObject(Object newObject)
   {
      boolean badMove = false;
      //set selected context objects to that type
      if (newObject instanceof PATH_TYPE && selectedObject != null)
      {
         for (Thing2D_v6 t : selectedObject)
         {
            if (!t.isTemplate())
            {
               for (PathObject_v6 p : t.getPaths())
               {
                  if (TextPath_V3.class.isInstance(p))
                  {
                     // text paths keep their type
                  }
                  else if (Bitmap_V3.class.isInstance(p))
                  {
                     // bitmaps keep their type
                  }
                  else
                  {
                     // Text paths and bitmaps are skipped above, so only other path types change
                     // type here.
                     p.type = (PATH_TYPE) newObject;
                     //if the type is silkscreen, also set the color
                     //  to the currently selected color
                     if (p.type == PATH_TYPE.SILKSCREEN)
                     {
                        try
                        {
                           // A silkscreen path takes the canvas's current silkscreen colour. An
                           // unknown colour is only logged.
                           p.setColorStr(parentViewerPanel.getCanvas().getCurrentSilksColor());
                        }
                        catch (InvalidColorException ex)
                        {
                           Logger.getInstance().addEntry("debug", "DrawTypeSelectorTool", "OnNewObject",
                                   "Color " + parentViewerPanel.getCanvas().getCurrentSilksColor() + " doesn't exist!");
                        }
                     }
                  }
               }
               // check for intersections after the paths have been modified so exclusions are tested //
               if (!badMove && parentViewerPanel.getCanvas().getRoot().hasIntersectionsWith(t))
               {
                  badMove = true;
               }
            }
         }
         if (!badMove)
         {
            // The colour tool is added only when no overlap was found.
            parentViewerPanel.addColorToolToContextBar();
         }
      }
      return badMove;
   }

   @Override
   public void refreshTool()
   {
      // Shows the type of the first path whose type is in drawTypes. If none matches, the combo
      // stays unchanged.
      if (selectedObject != null)
      {
         //FIXME: If the selection had bitmaps, text, circles, and rects, and had cutouts,
         //this tool would select cutout without any indication that any of the items
         //were actually another type

         for (Thing2D_v6 t : selectedObject)
         {
            if (t.getPaths() != null)
            {
               for (PathObject_v6 po : t.getPaths())
               {
                  if (drawTypes.contains(po.type))
                  {
                     setSelectedItem(po.type);
                     return;
                  }
               }
            }
         }
      }
   }
}
