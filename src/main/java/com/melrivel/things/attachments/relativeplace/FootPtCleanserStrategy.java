/*
 * Visitor strategy that removes every FootPt from each visited Thing3D. Where a removed point was
 * the parent end of a connection, it also clears the child point's connection. The visit only
 * follows connections that exist and are not virtual.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;

import java.util.List;

class FootPtCleanserStrategy implements Thing3DVisitorStrategy {

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        List<AttachPt> attachPts = thing3DToVisit.getAttachPts();
        int idx = attachPts.size();
        // Walks from the last index down, so that if removeFromParent shrinks this list, the
        // indices still to be visited do not shift.
        while (--idx >= 0) {
            if (attachPts.get(idx) instanceof FootPt) {
                FootPt footPt = (FootPt) attachPts.get(idx);
                footPt.removeFromParent();
                RelativePlace rp = footPt.getConnection();
                if (rp != null) {
                    if (rp.isParentPt(footPt)) {
                        if (rp.getChildPt() != null) {
                            rp.getChildPt().clearConnection();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        return (connection != null && connection.isExist() && !connection.isVirtual());
    }
}
