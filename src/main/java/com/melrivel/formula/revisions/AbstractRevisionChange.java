/*
 * Base of all template-revision changes: it keeps the revision number a change applies from, and
 * it dispatches loading by the change's saved name. importPD reads the older XML element form and
 * importYAML reads the map form. Both pick the concrete class from the name and hand the remaining
 * fields to it, or log and return null when the name is unknown. Subclasses supply getName, copy
 * and exportPD, and exportPD must write a "name" that importYAML recognises so that saved changes
 * load back.
 */
package com.melrivel.formula.revisions;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * One change a template revision brings, tagged with the revision (version) it upgrades from.
 * Saved in a RevisionManager's "Revision Mods" list, each entry named by getName.
 */
public abstract class AbstractRevisionChange {

    /**
     * The copy constructor shares this value rather than cloning it; exporters write it as
     * baseRevision.
     */
    private final Integer version;

    public AbstractRevisionChange(Integer version) {
        this.version = version;
    }

    /**
     * For subclasses' copy(): the new change keeps the same version.
     */
    protected AbstractRevisionChange(AbstractRevisionChange oldChange) {
        this.version = oldChange.version;
    }

    public Integer getVersion() {
        return version;
    }

    /**
     * The "name" written with the change, which importYAML reads it back by.
     */
    public abstract String getName();

    public abstract AbstractRevisionChange copy();

    public abstract void exportPD(List<Object> dataList);

    /**
     * Reads one change of the older XML form, an element named after the change (or carrying its
     * name in a "name" attribute) with attributes baseRevision, from and to. Null (logged) for a
     * name it does not know.
     */
    public static AbstractRevisionChange importPD(Element e, Parser parser) {
        // An explicit name attribute wins over the element's tag, so an element tagged
        // ParameterTransfer and one carrying name="ParameterTransfer" load the same way.
        String name = e.hasAttribute("name") ? e.getAttribute("name") : e.getNodeName();
        try {
            // Names compare case-insensitively here, unlike in importYAML.
            if (name.equalsIgnoreCase("FaceFeatureTransfer")) {
                return FaceFeatureTransferModification.importPD(e, parser);
            } else if (name.equalsIgnoreCase(ParameterTransferModification.NAME)) {
                // Under DOM a missing baseRevision attribute reads as an empty string, which
                // parseInt rejects, so control lands in the catch below.
                return new ParameterTransferModification(Integer.parseInt(e.getAttribute("baseRevision")), e.getAttribute("from"), e.getAttribute("to"));
            } else if (name.equalsIgnoreCase(NumericParameterTransferModification.NAME)) {
                return new NumericParameterTransferModification(Integer.parseInt(e.getAttribute("baseRevision")), e.getAttribute("from"), e.getAttribute("to"));
            }
        } catch (NumberFormatException ex) {
            // A non-numeric baseRevision turns the whole change into a logged null rather than an
            // exception.
            Logger.getInstance().addEntry("minor", "failed to import base version for revision from " + e.getAttribute("baseRevision"));
            return null;
        }
        Logger.getInstance().addEntry("minor", "unknown revision change " + name);
        return null;
    }

    /**
     * Reads one saved change; null (logged) for a name it does not know.
     */
    public static AbstractRevisionChange importYAML(Map<String, Object> map, Parser parser) {
        Object name = map.get("name");
        // The literal is the receiver, so a map without "name" falls through to the unknown-name
        // log entry with "null" instead of throwing.
        if ("FaceFeatureTransfer".equals(name)) {
            return FaceFeatureTransferModification.importYAML(map, parser);
        } else if (ParameterTransferModification.NAME.equals(name)) {
            // Checked by name, not by type, so the numeric subclass is never read as a plain
            // transfer.
            return ParameterTransferModification.importYAML(map);
        } else if (NumericParameterTransferModification.NAME.equals(name)) {
            return NumericParameterTransferModification.importYAML(map);
        }
        Logger.getInstance().addEntry("minor", "unknown revision change " + name);
        return null;
    }
}
