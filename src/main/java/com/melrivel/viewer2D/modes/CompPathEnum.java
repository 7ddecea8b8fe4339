/*
 * Mutable holder for one of four composite-path drawing states; NULL here is an ordinary enum
 * constant, distinct from a null reference.
 */
package com.melrivel.viewer2D.modes;

public class CompPathEnum {

    private currentCompPathState state;

    public static enum currentCompPathState {
            ARC,
            LINE,
            COMPOSITE,
            NULL
    }

    public currentCompPathState getState() {
        return state;
    }

    public void setState(currentCompPathState state) {
        this.state = state;
    }
    
    public CompPathEnum( currentCompPathState state ) {
        this.state = state;
    }
}
