/*
 * Holds an ordered list of layer names and hands each call straight to a List, which keeps
 * duplicates and insertion order. Cloning deep-copies the list for undo, while unClone adopts
 * another instance's list object.
 */
package com.melrivel.things.thing2d;

import com.melrivel.undo.UnCloneable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the list of available layers to apply to a thing2D
 * (drawing object).
 */
public class LayerList implements UnCloneable, Cloneable
{

    public LayerList()
    {
        layerList = new ArrayList<String>();
    }

    public List<String> getLayerList()
    {
        return layerList;
    }

    public void setLayerList(List<String> layerList)
    {
        this.layerList = layerList;
    }

    public void add(String name)
    {
        layerList.add(name);
    }

    public void remove(String name)
    {
        layerList.remove(name);
    }

    public int indexOf(String name)
    {
        return layerList.indexOf(name);
    }

    public int size()
    {
        return layerList.size();
    }

    public boolean contains(String name)
    {
        return layerList.contains(name);
    }

    public String get(int index)
    {
        return layerList.get(index);
    }

    private List<String> layerList;

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies only the field reference, so a fresh list is filled with the same
        // names to keep the clone independent.
        LayerList l = (LayerList) super.clone();

        l.setLayerList(new ArrayList<String>());
        for (String layer : layerList)
        {
            l.add(layer);
        }

        return l;
    }

    @Override
    public void unClone(Object copy)
    {
        if (copy instanceof LayerList)
        {
            LayerList l = (LayerList) copy;
            // The copy's list object itself is taken, not copied, so both instances share it
            // afterwards; any argument that is not a LayerList is ignored.
            this.setLayerList(l.layerList);
        }
    }
}
