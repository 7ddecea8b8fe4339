/*
 * Flattens group nesting under a root Thing2D. The children of each existing group child are
 * re-attached to the group's root, with the group's attachment composed into theirs, and then the
 * group's attachment is removed. Groups lifted out of a group become new direct children and are
 * found on the next pass; the loop ends once no existing group child is left.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

public class GroupManager {

    public static void ungroupFlats(Thing2D rootThing2D) {
        List<Thing2D> groups = getGroupChildren(rootThing2D);
        while (!groups.isEmpty()) {
            int idx = groups.size();
            while (--idx >= 0) {
                unGroupAGroup(groups.get(idx));
            }
            groups = getGroupChildren(rootThing2D);
        }
    }

    private static void unGroupAGroup(Thing2D group) {
        List<Thing2D> children = group.getChildren();
        Thing2D rootParent = group.getRootThing2D();
        int j = children.size();
        while (--j >= 0) {
            Thing2D child = children.get(j);
            // The group's attachment is composed into the child's before the child is re-attached,
            // and this happens before the group is removed.
            child.getAttach2D().composeWithParentAttachment(group.getAttach2D());
            rootParent.addAttach2D(child.getAttach2D());
        }
        rootParent.removeAttach2D(group.getAttach2D());
    }

    public static List<Thing2D> getGroupChildren(Thing2D parentThing2D) {
        List<Thing2D> groups = new ArrayList<>();
        for (Thing2D child : parentThing2D.getChildren()) {
            if (child != null && child.isGroupIncludingTemplates() && child.isExist()) {
                groups.add(child);
            }
        }
        return groups;
    }

}
