/*
 * Keeps a revision number, a list of revision changes tagged with versions, a map from new part
 * names to old ones and a shared Parser. The query methods filter the change list by the revision
 * held in a Revisionable's manager and by change subtype. getOldPartForPart pairs a new part with
 * an old one through a fixed chain of tests. The copy constructor duplicates each change, while
 * exportPD and the two import helpers move the same state to and from nested maps.
 */
package com.melrivel.formula.revisions;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RevisionManager {
    /**
     * Starts at 1, and exportPD writes nothing while it is 1 or less.
     */
    private int revision;
    /**
     * Both constructors create a LinkedList, but setRevisionChanges stores the caller's list
     * object itself, and addRevisionModification replaces a null list with an ArrayList.
     */
    private List<AbstractRevisionChange> revisionChanges;

    private Map<String, String> newToOldPartNameConversions;
    private Parser parser;

    public void putNewToOldPartNameConversion(String newName, String oldName) {
        this.newToOldPartNameConversions.put(newName, oldName);
    }

    public Parser getParser() {
        return this.parser;
    }

    public void setParser(Parser parser) {
        this.parser = parser;
    }

    public List<AbstractRevisionChange> getRevisionChanges() {
        return this.revisionChanges;
    }

    public void setRevisionChanges(List<AbstractRevisionChange> revisions) {
        this.revisionChanges = revisions;
    }

    public final void addRevisionModification(AbstractRevisionChange revision) {
        if (this.revisionChanges == null) {
            this.revisionChanges = new ArrayList();
        }
        this.revisionChanges.add(revision);
    }

    public void clearRevisionModifications() {
        this.revisionChanges.clear();
    }

    public List<AbstractRevisionChange> getAllChangesForRevision(Revisionable revisionable) {
        List<AbstractRevisionChange> revMods = new ArrayList();
        // The revision number comes from the argument's own manager, not from this manager's
        // revision field. For example, revision 3 selects every change whose getVersion() is 3, in
        // list order. The result is never null, only possibly empty.
        int revisionNumber = revisionable.getRevisionManager().getRevision();
        if (this.revisionChanges != null) {
            for (AbstractRevisionChange rm : this.revisionChanges) {
                if (rm.getVersion() == revisionNumber) {
                    revMods.add(rm);
                }
            }
        }
        return revMods;
    }

    public List<AbstractRevisionTransfer> getAllTransfersForRevision(Revisionable revisionable) {
        List<AbstractRevisionTransfer> revMods = new ArrayList();
        int revisionNumber = revisionable.getRevisionManager().getRevision();
        if (this.revisionChanges != null) {
            for (AbstractRevisionChange rm : this.revisionChanges) {
                if ((rm instanceof AbstractRevisionTransfer && rm.getVersion() == revisionNumber)) {
                    revMods.add((AbstractRevisionTransfer) rm);
                }
            }
        }
        return revMods;
    }

    public List<AbstractRevisionTransfer> getParameterTransfers(Revisionable revisionable) {
        List<AbstractRevisionTransfer> parameterTransfers = new ArrayList();
        for (AbstractRevisionTransfer transfer : getAllTransfersForRevision(revisionable)) {
            // Together with getNonParameterTransfers, this splits the current revision's transfers
            // into two disjoint lists whose union is the whole transfer list.
            if ((transfer instanceof ParameterTransferModification) || (transfer instanceof NumericParameterTransferModification)) {
                parameterTransfers.add(transfer);
            }
        }
        return parameterTransfers;
    }

    public List<AbstractRevisionTransfer> getNonParameterTransfers(Revisionable revisionable) {
        List<AbstractRevisionTransfer> nonParameterTransfers = new ArrayList();
        for (AbstractRevisionTransfer transfer : getAllTransfersForRevision(revisionable)) {
            if ((!(transfer instanceof ParameterTransferModification)) && (!(transfer instanceof NumericParameterTransferModification))) {
                nonParameterTransfers.add(transfer);
            }
        }
        return nonParameterTransfers;
    }

    public List<AbstractRevisionModification> getAllModsForRevision(Revisionable revisionable) {
        List<AbstractRevisionModification> revMods = new LinkedList();
        int revisionNumber = revisionable.getRevisionManager().getRevision();
        if (this.revisionChanges != null) {
            for (AbstractRevisionChange rm : this.revisionChanges) {
                if ((rm instanceof AbstractRevisionModification && rm.getVersion() == revisionNumber)) {
                    revMods.add((AbstractRevisionModification) rm);
                }
            }
        }
        return revMods;
    }

    public Part getOldPartForPart(Part newPart, List<Part> oldParts) {
        // Tests run in priority order: explicit name conversion, then part number, then name, then
        // display name. All are case-insensitive, and each returns the first match in oldParts
        // order. If a conversion exists but its old name matches nothing, the later tests still
        // run.
        if (this.newToOldPartNameConversions.containsKey(newPart.getName())) {
            String oldName = this.newToOldPartNameConversions.get(newPart.getName());
            for (Part part : oldParts) {
                if (part.getName().equalsIgnoreCase(oldName)) {
                    return part;
                }
            }
        }
        // Empty part numbers skip this test, so two parts that both lack a number are not paired
        // by that alone. The same holds for empty names below.
        if (!newPart.getPartnumber().isEmpty()) {
            for (Part part : oldParts) {
                if (part.getPartnumber().equalsIgnoreCase(newPart.getPartnumber())) {
                    return part;
                }
            }
        }
        if (!newPart.getName().isEmpty()) {
            for (Part part : oldParts) {
                if (part.getName().equalsIgnoreCase(newPart.getName()) ) {
                    return part;
                }
            }
        }
        // Display names are compared even when empty, so this is the last fallback; null means no
        // old part was found.
        for (Part part : oldParts) {
            if (part.getDisplayName().equalsIgnoreCase(newPart.getDisplayName())) {
                return part;
            }
        }
        return null;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void incrementRevision() {
        ++this.revision;
    }

    public RevisionManager() {
        revision = 1;
        revisionChanges = new LinkedList<AbstractRevisionChange>();
        parser = null;
        newToOldPartNameConversions = new HashMap<String, String>();
    }

    protected RevisionManager(RevisionManager oldManager) {
        // Revision and name-map entries go into new collections, and each change is replaced by
        // what its copy() returns, in the same order. The Parser reference is shared with the old
        // manager.
        revision = oldManager.revision;
        revisionChanges = new LinkedList<AbstractRevisionChange>();
        for (AbstractRevisionChange change : oldManager.revisionChanges) {
            addRevisionModification(change.copy());
        }
        parser = oldManager.parser;
        newToOldPartNameConversions = new HashMap<String, String>();
        for (String key : oldManager.newToOldPartNameConversions.keySet()) {
            newToOldPartNameConversions.put(key,oldManager.newToOldPartNameConversions.get(key));
        }
    }

    public RevisionManager copy() {
        return new RevisionManager(this);
    }

    public void exportPD(Map<String, Object> attributeMap) {
        Map<String, Object> revisionMap = new HashMap();
        // A manager still at revision 1 adds no "Revision Manager" entry, leaving attributeMap
        // unchanged.
        if (revision > 1) {
            // The number is written as a string; the import helpers read it back through
            // toString() and Integer.parseInt.
            revisionMap.put("revision", Integer.toString(revision));
            if (!revisionChanges.isEmpty()) {
                List<Object> revisionList = new ArrayList();
                for (AbstractRevisionChange revisionChange : revisionChanges) {
                    revisionChange.exportPD(revisionList);
                }
                revisionMap.put("Revision Mods", revisionList);
            }
            if (!newToOldPartNameConversions.isEmpty()) {
                revisionMap.put("New To Old Part Name Conversions", newToOldPartNameConversions);
            }
            attributeMap.put("Revision Manager", revisionMap);
        }
    }

    public void importHelperYAML(Map<String,Object> parentMap, Parser parser) {
        // Precedence is "rev", then "revision", then a nested "Revision Manager" map in the form
        // exportPD writes. A non-integer value makes Integer.parseInt throw NumberFormatException.
        if (parentMap.containsKey("rev") &&
            null != parentMap.get("rev")) {
                revision = Integer.parseInt(parentMap.get("rev").toString());
        } else if (parentMap.containsKey("revision") &&
                   null != parentMap.get("revision")) {
            revision = Integer.parseInt(parentMap.get("revision").toString());
        } else if (parentMap.containsKey("Revision Manager")) {
            importHelperYAML2((Map<String,Object>)parentMap.get("Revision Manager"), parser);
            // Returning here skips "revisionList". That list is read only with the flat "rev" or
            // "revision" forms, or when none of the three keys is present, in which case revision
            // keeps its current value.
            return;
        }

        if (parentMap.containsKey("revisionList") &&
            null != parentMap.get("revisionList")) {
            for (Map<String, Object> map : (List<Map<String, Object>>) parentMap.get("revisionList")) {
                // Imported changes are appended to those already held, and a null result from
                // importYAML is dropped.
                AbstractRevisionChange mod = AbstractRevisionChange.importYAML(map, parser);
                if (mod != null) {
                    addRevisionModification(mod);
                }
            }
        }
    }

    public void importHelperYAML2(Map<String, Object> attributeMap, Parser parser) {
        if (attributeMap.containsKey("revision")) {
            revision = Integer.parseInt(attributeMap.get("revision").toString());
        } else {
            // Without a number, the revision keeps its current value, which is 1 for a freshly
            // built manager.
            Logger.getInstance().addEntry("debug", "missing revision number");
        }
        // A "Revision Mods" value that is not a List is ignored rather than cast.
        if (attributeMap.containsKey("Revision Mods") &&
            (attributeMap.get("Revision Mods") instanceof List<?>)) {
            for (Map<String, Object> map : (List<Map<String, Object>>) attributeMap.get("Revision Mods")) {
                AbstractRevisionChange mod = AbstractRevisionChange.importYAML(map, parser);
                if (mod != null) {
                    addRevisionModification(mod);
                }
            }
        }
        if (attributeMap.containsKey("New To Old Part Name Conversions") &&
            (attributeMap.get("New To Old Part Name Conversions") instanceof Map<?,?>)) {
            // The imported map object replaces the whole name-conversion map rather than being
            // merged into it.
            newToOldPartNameConversions = (Map<String,String>)attributeMap.get("New To Old Part Name Conversions");
        }
    }
}
