/*
 * A thing that carries only descriptive fields: name, description, part number, manufacturer, a
 * verified flag and an ID. importV2 builds one from the attributes of a subMenu element, and
 * exportPD writes the same attributes back. The verified flag is written through the inherited
 * exportVerified.
 */
package com.melrivel.things;

import com.melrivel.space.Polygon;

import java.util.ArrayList;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SubMenu extends thing {

    public SubMenu(String name, String description, String partnum, String manuf, String ID, boolean verified) {
        this.name = name;
        this.description = description;
        this.partNum = partnum;
        this.manufacturer = manuf;
        setID(ID);
        this.verified = verified;
    }

    /**
     * Draws a random UUID so each new entry gets its own ID; the text fields start empty and
     * verified starts false.
     */
    public SubMenu() {
        this.name = "New Category";
        this.description = "";
        this.partNum = "";
        this.manufacturer = "";
        this.verified = false;
        this.setID(UUID.randomUUID().toString());
    }

    public static SubMenu importV2(Element doc) {
        // Only the text "true", in any letter case, counts as verified; any other value yields
        // false.
        boolean v = doc.getAttribute("verified").equalsIgnoreCase("true");
        return new SubMenu(doc.getAttribute("name"), doc.getAttribute("description"), doc.getAttribute("partnum"),
                doc.getAttribute("manufacturer"), doc.getAttribute("id"), v);
    }

    @Override
    public void exportPD(Document doc, Node parentN, boolean UseShorthand) {

        Element e = doc.createElement("subMenu");

        e.setAttribute("name", this.name);
        e.setAttribute("partnum", this.partNum);
        e.setAttribute("description", this.description);
        e.setAttribute("manufacturer", this.manufacturer);
        this.exportVerified(e);
        e.setAttribute("id", this.getID());

        parentN.appendChild(e);
    }

    @Override
    public thing copy() {
        // The copy keeps the same ID instead of drawing a new UUID, so the original and the copy
        // share an identity.
        return new SubMenu(name, description, partNum, manufacturer, this.getID(), verified);
    }

    @Override
    public ArrayList<Polygon> getPolygons(MetalInfo metal) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void replaceItemsIdentifiedByPartnumber() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
