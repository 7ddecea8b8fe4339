/*
 * Holds a growable list of AttachmentInfo values, added directly or by wrapping Attachment2D
 * objects, and compares two such lists as unordered collections. equals checks sizes first, then
 * asks each list whether it contains every entry of the other, matching entries with
 * AttachmentInfo's tolerance-based equals.
 */
package com.melrivel.things.thing2d.lists;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.AttachmentInfo;

import java.util.ArrayList;
import java.util.List;

public class ListOfAttachmentInfos {

    private final List<AttachmentInfo> attachmentInfos;

    public ListOfAttachmentInfos() {
        this.attachmentInfos = new ArrayList<>();
    }

    public ListOfAttachmentInfos(List<AttachmentInfo> attachmentInfos) {
        // The given list is stored as is, not copied, so later changes by the caller show through
        // here, and it must support add.
        this.attachmentInfos = attachmentInfos;
    }

    public void addAttachmentInfo(AttachmentInfo attachmentInfo) {
        if (attachmentInfo != null) {
            attachmentInfos.add(attachmentInfo);
        }
    }

    public void addAttachmentInfo(Attachment2D attachment2D) {
        if (attachment2D != null) {
            this.addAttachmentInfo(new AttachmentInfo(attachment2D));
        }
    }

    /**
     * Null entries are skipped by the overload below; the list argument itself must not be null.
     */
    public void addAll(List<Attachment2D> attachment2Ds) {
        for(Attachment2D attachment2D : attachment2Ds) {
            this.addAttachmentInfo(attachment2D);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ListOfAttachmentInfos other = (ListOfAttachmentInfos) obj;
        if (this.attachmentInfos == null ||
            other.attachmentInfos == null ||
            this.attachmentInfos.size() != other.attachmentInfos.size()) {
            return false;
        }
        // Containment is checked in both directions after the size check, yet [a, a, b] and [a, b,
        // b] still compare equal, since each element finds a match in the other.
        return this.contains(other) && other.contains(this);
    }

    private boolean contains(ListOfAttachmentInfos other) {
        if (other == null ||
            other.attachmentInfos == null) {
            return false;
        }
        for (AttachmentInfo at2D : other.attachmentInfos) {
            if (!containsAttachmentInfo(at2D)) {
                return false;
            }
        }
        return true;
    }

    private boolean containsAttachmentInfo(AttachmentInfo other) {
        if (this.attachmentInfos == null) {
            return false;
        }
        for (AttachmentInfo attachmentInfo : this.attachmentInfos) {
            // Entries match when AttachmentInfo's equals agrees within a tolerance of 1e-10.
            if (other.equals(attachmentInfo, 1e-10)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Multiplication does not depend on order, so two lists holding the same entries in any
        // order hash alike, in line with equals ignoring order.
        for (AttachmentInfo attachmentInfo : this.attachmentInfos) {
            hash *= attachmentInfo.hashCode();
        }
        return hash;
    }
}
