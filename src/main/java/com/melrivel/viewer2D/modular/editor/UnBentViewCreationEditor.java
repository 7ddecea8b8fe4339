/*
 * Extends the flat-pattern editor so bend lines can be grouped into collections. The collection
 * list is rebuilt from the combo tools on the context bar and handed to the draw options, and
 * collection changes are broadcast by bend name, which is resolved to a BendLine in the drawn 2D
 * thing before listeners are told. Selection and hover are limited to bend lines that the current
 * draw options draw.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.viewer2D.modular.canvas.UnBentViewCreationCanvas;
import com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools.BendCollectionComboTool;

import java.util.ArrayList;
import java.util.List;

public class UnBentViewCreationEditor extends WIFlatpatternEditor
{
    /**
     * Holds the combo tools' collections as of the last resetBendCollections; getBendCollections
     * returns this live list, not a copy.
     */
    private final List<BendCollection> bendCollections = new ArrayList<>();
    private final List<BendCollectionChangedListener> bendCollectionChangedListeners = new ArrayList<>();

    public List<BendCollection> getBendCollections()
    {
        return bendCollections;
    }

    public int getNumBendCollections()
    {
        return bendCollections.size();
    }

    /**
     * Rebuilds from scratch so collections of removed tools drop out; order follows
     * getToolsByClass, and the draw options receive this same list instance.
     */
    public void resetBendCollections()
    {
        bendCollections.clear();
        List<BendCollectionComboTool> bendCollectionComboTools = getContextBar().getToolsByClass(BendCollectionComboTool.class);
        for (BendCollectionComboTool bendCollectionComboTool : bendCollectionComboTools)
        {
            bendCollections.add(bendCollectionComboTool.getBendCollection());
        }
        getDrawOptions().setBendCollections(bendCollections);
    }

    public List<BendCollectionChangedListener> getBendCollectionChangedListeners()
    {
        return bendCollectionChangedListeners;
    }

    public void addBendCollectionChangedListener(BendCollectionChangedListener listener)
    {
        if (!bendCollectionChangedListeners.contains(listener))
        {
            bendCollectionChangedListeners.add(listener);
        }
    }

    public void removeBendCollectionChangedListener(BendCollectionChangedListener listener)
    {
        bendCollectionChangedListeners.remove(listener);
    }

    /**
     * Empties the whole list; the argument is not used.
     */
    public void clearBendCollectionChangedListener(BendCollectionChangedListener listener)
    {
        bendCollectionChangedListeners.clear();
    }

    /**
     * Looks up the bend by name among BendLine things under getThing2DToDraw once, then passes the
     * result to each listener's add callback.
     */
    public void fireAddToBendCollectionChangedListeners(String bendName)
    {
        BendLine bend = (BendLine) ThingExplorer.findThing2DWithName(getThing2DToDraw(), bendName, BendLine.class);
        for (BendCollectionChangedListener listener : bendCollectionChangedListeners)
        {
            listener.onAddToBendCollection(bend);
        }
    }

    /**
     * Uses the same single lookup and passes the result to each listener's remove callback.
     */
    public void fireRemoveFromBendCollectionChangedListeners(String bendName)
    {
        BendLine bend = (BendLine) ThingExplorer.findThing2DWithName(getThing2DToDraw(), bendName, BendLine.class);
        for (BendCollectionChangedListener listener : bendCollectionChangedListeners)
        {
            listener.onRemoveFromBendCollection(bend);
        }
    }

    @Override
    public UnBentViewCreationCanvas getCanvas()
    {
        return (UnBentViewCreationCanvas) canvas;
    }

    @Override
    public boolean canSelectThisThing2D(Thing2D thing2D)
    {
        // Only bend lines drawn under the current draw options can be selected; every other kind
        // of thing is rejected.
        return thing2D instanceof BendLine && thing2D.isDrawn(getDrawOptions());
    }

    @Override
    public boolean isHoverable(Selectable2D selectable)
    {
        // Hover follows the same rule as selection: a drawn BendLine only.
        return selectable instanceof BendLine && ((BendLine) selectable).isDrawn(getDrawOptions());
    }


}
