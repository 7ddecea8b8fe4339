/*
 * A Thing3DVisitor strategy that clears the display lists for one GL draw state on each visited
 * node and on each connection it examines. It walks on only through connections that exist to
 * children that exist.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

public class ClearDispListsVisitorStrategy implements Thing3DVisitorStrategy{
    private final GLDrawOptions.GL_DRAW_STATE gLDrawState;
    public ClearDispListsVisitorStrategy(GLDrawOptions.GL_DRAW_STATE gLDrawState) {
        this.gLDrawState = gLDrawState;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int level) {
        if(thing3DToVisit != null) {
            thing3DToVisit.clearDispList(gLDrawState);
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        if(connection != null) {
            connection.clearDispList(gLDrawState);
        }
        // Clearing runs before the existence test, so a connection that is not followed still has
        // its list cleared.
        return(connection != null && connection.isExist() && connection.getChild().isExist());
    }
}
