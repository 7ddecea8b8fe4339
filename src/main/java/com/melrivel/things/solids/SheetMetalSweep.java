package com.melrivel.things.solids;

import com.melrivel.formula.Parser;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds its own copy of a Sweep as the cached actual solid. The regenerate, make and edit hooks do
 * nothing, so that copy is used exactly as stored.
 */
public class SheetMetalSweep extends SheetMetalSolid {

    /**
     * def constructor for prototype
     */
    public SheetMetalSweep() {
    }

    public SheetMetalSweep(SheetMetalPart sheetPart, Sweep actualSweep) {
        super(sheetPart);

        // Adopts the sweep's parser, replacing any other, before the sweep is copied and placed.
        setParser(actualSweep.getParser(), true);

        initActualSolid(actualSweep);
    }

    public SheetMetalSweep(SheetMetalSweep sheetSweep) {
        super(sheetSweep);
        // The source may hold no actual solid, in which case none is copied. Copying it gives this
        // instance its own sweep rather than a shared one.
        Sweep actualSweep = sheetSweep.getActualSolid();
        cachedActualSolid = actualSweep == null ? null : actualSweep.copy();
    }

    private void initActualSolid(Sweep sweep) {

        // add a deep copy of the actual sweep as the cachedActualSolid
        cachedActualSolid = sweep.copy();

        // create a new abs place and add it as a neighbor
        AbsolutePlace ap = new AbsolutePlace(this, cachedActualSolid);

        // copy the transforms from the actual sweep's placement to the new abs place,
        // so the copied sweep ends up at the same location.
        Connectable c = sweep.getParentConnection();
        // Only an AbsolutePlace parent carries transforms to copy. Any other connection leaves the
        // new place with its defaults.
        if (c instanceof AbsolutePlace) {
            ap.setTransforms(((AbsolutePlace) c).getTransforms());
        }
    }

    @Override
    public SheetMetalSweep copy() {
        SheetMetalSweep sheetSweep = new SheetMetalSweep(this);
        // Connections are copied onto the finished instance, after the copy constructor has run.
        sheetSweep.deepCopyConnections(this);
        return sheetSweep;
    }

    public static SheetMetalSweep importYAML(SheetMetalPart sheetPart, Map<String, Object> attributeMap, Parser parentParser) {
        SheetMetalSweep sheetSweep = new SheetMetalSweep();

        // The parser is imported first because the helper and the sweep import both resolve values
        // through it.
        importParserYAML(sheetSweep, attributeMap, parentParser);
        importHelperYAML(sheetPart, sheetSweep, attributeMap, parentParser);

        importActualSweepYAML(sheetSweep, attributeMap);

        sheetPart.setSheetSolidQuietly(sheetSweep);

        return sheetSweep;
    }

    private static void importActualSweepYAML(SheetMetalSweep sheetSweep, Map<String, Object> attributeMap) {
        // When the key is missing or its value is null, the cached solid stays null and exportPD
        // writes no sweep entries.
        if (attributeMap.containsKey("Sweep")) {
            if (attributeMap.get("Sweep") != null) {
                // import the actual sweep
                sheetSweep.setCachedActualSolid(Sweep.importYAML(sheetSweep, (Map) attributeMap.get("Sweep"), sheetSweep.getParser(), false));
            }
        }
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();

        exportHelper(attributeMap);
        exportActualSweep(attributeMap);
        exportConnectionsPD(attributeMap);

        topLevel.put(getExportName(), attributeMap);
        return (topLevel);
    }

    private void exportActualSweep(Map<String, Object> parentMap) {
        if (cachedActualSolid != null) {
            // Merges the sweep's top-level export entries into this solid's map. Equal keys
            // overwrite earlier entries.
            parentMap.putAll(cachedActualSolid.exportPD());
        }
    }

    @Override
    protected String getExportName() {
        return "SheetMetalSweep";
    }

    @Override
    public Sweep getActualSolid() {
        // The cast assumes the cached solid is a Sweep. It returns null when none was set or
        // imported.
        return (Sweep) cachedActualSolid;
    }

    @Override
    public void regenerateActualSolid() {
        // do nothing
    }

    @Override
    public void makeActualSolid() {
    }

    @Override
    public void onActualSolidEdited() {
    }

    @Override
    public String getDescriptiveLabel() {
        return "Sheet Metal Sweep";
    }

    @Override
    public Solid getInitialSolid() {
        return cachedActualSolid;
    }
}
