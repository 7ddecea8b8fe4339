package com.melrivel.io;

import com.melrivel.things.thing2d.Thing2D;

import org.w3c.dom.Node;

/**
 * Used while exporting to PD SVG files.  By passing an exporter off to the thing,
 * the thing can decide if it wants to handle the node and what to do with it.
 * 
 */
public interface SVGNodeMaker {
    
    /**
     * Lets a maker report whether it dealt with the node.
     */
    public static enum COMMAND_STATUS {

        HANDLED, NOT_HANDLED
    }
    
    /**
     * Returns HANDLED if this maker processed the node for the thing.
     */
    public COMMAND_STATUS make(Node node, Thing2D thing);
    
}
