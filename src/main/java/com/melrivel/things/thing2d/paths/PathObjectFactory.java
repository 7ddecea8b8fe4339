/*
 * Builds PathObject instances from XML elements and from YAML maps by matching a case-insensitive
 * type name to that class's importPD or importYAML, and returns null for names it does not
 * recognise. The helper methods read the attributes common to every kind of path onto an existing
 * object: the filled flag, line thickness, colour and path type. importPD also reads attachments
 * onto the new object, while the two sub-importers take either the first recognised child element
 * or the single key of a wrapper map.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.reliefs.CornerRelief;
import com.melrivel.things.thing2d.reliefs.StandardRelief;
import com.melrivel.workstations.entities.PartMark;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PathObjectFactory {

    /**
     * Scans the element's children in document order and imports only the first one named
     * Rectangle, Circle, CompositePath, Ellipse or DPort. Text nodes and other names are skipped,
     * and the result is null when nothing matches. A BadFormulaException from CompositePath passes
     * straight to the caller.
     */
    public static PathObject importSubPD(Element el, Parser parser) throws BadFormulaException {
        NodeList childNodes = el.getChildNodes();
        Node childN;
        PathObject imported = null;

        for (int i = 0; i < childNodes.getLength(); i++) {
            childN = childNodes.item(i);
            if (childN.getNodeName().equalsIgnoreCase("Rectangle")) {
                imported = Rectangle.importPD((Element) childN, parser);
                break;
            } else if (childN.getNodeName().equalsIgnoreCase("Circle")) {
                imported = Circle.importPD((Element) childN, parser);
                break;
            } else if (childN.getNodeName().equalsIgnoreCase("CompositePath")) {
                imported = CompositePath.importPD((Element) childN, parser);
                break;
            } else if (childN.getNodeName().equalsIgnoreCase("Ellipse")) {
                imported = Ellipse.importPD((Element) childN, parser);
                break;
            } else if (childN.getNodeName().equalsIgnoreCase("DPort")) {
                imported = DPort.importPD((Element) childN, parser);
                break;
            }
        }

        return imported;
    }

    /**
     * Expects a wrapper map whose first key names the path type and whose value is that path's own
     * attribute map, e.g. {Circle: {...}}. An empty map makes iterator().next() throw
     * NoSuchElementException, and any keys after the first are ignored. Besides the names
     * importSubPD knows, Line and Arc are accepted here.
     */
    public static PathObject importSubYAML(Map<String, Object> attributeMap, Parser parser) {
        String childName = attributeMap.keySet().iterator().next(); // This is the name (Rectangle, Circle, etc...)
        PathObject imported = null;

        if (childName.equalsIgnoreCase("Rectangle")) {
            imported = Rectangle.importYAML((Map<String, Object>) attributeMap.get(childName), parser);
        } else if (childName.equalsIgnoreCase("Circle")) {
            imported = Circle.importYAML((Map<String, Object>) attributeMap.get(childName), parser);
        } else if (childName.equalsIgnoreCase("CompositePath")) {
            imported = CompositePath.importYAML((Map<String, Object>) attributeMap.get(childName), parser);
        } else if (childName.equalsIgnoreCase("Ellipse")) {
            imported = Ellipse.importYAML((Map<String, Object>) attributeMap.get(childName), parser);
        } else if (childName.equalsIgnoreCase("DPort")) {
            imported = DPort.importYAML((Map<String, Object>) attributeMap.get(childName), parser);
        } else if (childName.equalsIgnoreCase("Line")) {
            imported = Line.importYAML((Map<String, Object>) attributeMap.get(childName), parser);
        } else if (childName.equalsIgnoreCase("Arc")) {
            imported = Arc.importYAML((Map<String, Object>) attributeMap.get(childName), parser);
        }

        return imported;
    }

    /**
     * Dispatches on the element's own tag name, not on its children. The XML name for an arc is
     * CircleArc3, and the two relief kinds are the only ones given the parent.
     */
    public static PathObject importPD(Thing2D parent, Element el, Parser parser) {
        PathObject pathObject = null;

        if (el.getNodeName().equalsIgnoreCase("Rectangle")) {
            pathObject = Rectangle.importPD(el, parser);
        } else if (el.getNodeName().equalsIgnoreCase("Circle")) {
            pathObject = Circle.importPD(el, parser);
        } else if (el.getNodeName().equalsIgnoreCase("CompositePath")) {
            // A bad CompositePath formula is logged as minor and leaves pathObject null instead of
            // propagating.
            try {
                pathObject = CompositePath.importPD(el, parser);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Composite Path had bad profile: ");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        } else if (el.getNodeName().equalsIgnoreCase("Ellipse")) {
            pathObject = Ellipse.importPD(el, parser);
        } else if (el.getNodeName().equalsIgnoreCase("Line")) {
            pathObject = Line.importPD(el, parser);
        } else if (el.getNodeName().equalsIgnoreCase("CircleArc3")) {
            pathObject = Arc.importPD(el, parser);
        } else if (el.getNodeName().equalsIgnoreCase("DPort")) {
            pathObject = DPort.importPD(el, parser);
        } else if (el.getNodeName().equalsIgnoreCase("BendLine")) {
            pathObject = BendLine.importPD(el, parser);
        } else if (el.getNodeName().equalsIgnoreCase("StandardRelief")) {
            pathObject = StandardRelief.importPD(parent, el, parser);
        } else if (el.getNodeName().equalsIgnoreCase("CornerRelief")) {
            pathObject = CornerRelief.importPD(parent, el, parser);
        } else {
            Logger.getInstance().addEntry("debug", "Non-existent PathObject type: " + el.getNodeName());
            // Returns before the attachment step, so unknown tags never reach importAttachment.
            return null;
        }
        // Check for attachments.  The return value will include them. 
        try {
            // Attachments are read only after the object is built; a failure here is logged at the
            // silly level and the object is still returned.
            Thing2D.importAttachment(parent, pathObject, el);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "unable to import attachment for " + el.toString());
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }
        return pathObject;
    }

    // Note: childMap here is the map of keys to values for just the ONE pathObject
    public static PathObject importYAML(String childName, Map<String, Object> childMap, Parser parser) {
        PathObject pathObject;
        // Unlike importPD, no attachments are read and no exceptions are caught here. PartMark is
        // accepted only on this YAML path, and the arc name is Arc rather than CircleArc3.
        if (childName.equalsIgnoreCase("Rectangle")) {
            pathObject = Rectangle.importYAML(childMap, parser);
        } else if (childName.equalsIgnoreCase("Circle")) {
            pathObject = Circle.importYAML(childMap, parser);
        } else if (childName.equalsIgnoreCase("CompositePath")) {
            pathObject = CompositePath.importYAML(childMap, parser);
        } else if (childName.equalsIgnoreCase("Ellipse")) {
            pathObject = Ellipse.importYAML(childMap, parser);
        } else if (childName.equalsIgnoreCase("Line")) {
            pathObject = Line.importYAML(childMap, parser);
        } else if (childName.equalsIgnoreCase("Arc")) {
            pathObject = Arc.importYAML(childMap, parser);
        } else if (childName.equalsIgnoreCase("DPort")) {
            pathObject = DPort.importYAML(childMap, parser);
        } else if (childName.equalsIgnoreCase("PartMark")) {
            pathObject = PartMark.importYAML(childMap, parser);
        } else {
            Logger.getInstance().addEntry("debug", "Non-existent PathObject type: " + childName);
            return null;
        }
        return pathObject;
    }

    /**
     * Only a value equal to true, ignoring case, sets filled. Any other present value, e.g. "yes"
     * or "1", gives false, and a missing attribute leaves the default true.
     */
    public static void importFilled(PathObject pathObject, Element el) {
        // get filled, defaults to true
        pathObject.filled = true;
        if (el.hasAttribute("filled")) {
            pathObject.filled = el.getAttribute("filled").equalsIgnoreCase("true");
        }
    }

    /**
     * Same rule as importFilled, applied to the string form of the map value, so a YAML boolean
     * true and the string "TRUE" both give true.
     */
    public static void importFilledYAML(PathObject pathObject, Map<String, Object> attributeMap) {
        // get filled, defaults to true
        pathObject.filled = true;
        if (attributeMap.containsKey("filled")) {
            pathObject.filled = attributeMap.get("filled").toString().equalsIgnoreCase("true");
        }
    }

    /**
     * Sets only the filled flag, by the same rule as importFilledYAML; no other attribute is read.
     */
    public static void importYAML(PathObject pathObject, Map<String, Object> attributeMap) {
        // get filled, defaults to true
        pathObject.filled = true;
        if (attributeMap.containsKey("filled")) {
            pathObject.filled = attributeMap.get("filled").toString().equalsIgnoreCase("true");
        }
    }

    /**
     * Reads the optional thickness attribute into the pathObject's
     * lineThickness. If the attribute is missing or is not a valid formula,
     * lineThickness stays null.
     *
     * @param pathObject
     * @param el
     * @param p
     */
    public static void importThickness(PathObject pathObject, Element el, Parser p) {
        // Clearing first means that a re-import with a bad or missing thickness does not keep an
        // earlier value.
        pathObject.lineThickness = null;
        try {
            if (el.hasAttribute("thickness")) {
                pathObject.lineThickness = new Value(el.getAttribute("thickness"), p);
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bad thickness listed: " + el.getAttribute("thickness"));
        }
    }

    public static void importThicknessYAML(PathObject pathObject, Map<String, Object> attributeMap, Parser p) {
        // Same rule as importThickness; the map value becomes formula text through toString, so a
        // YAML number such as 2.5 is parsed as "2.5".
        pathObject.lineThickness = null;
        try {
            if (attributeMap.containsKey("thickness")) {
                pathObject.lineThickness = new Value(attributeMap.get("thickness").toString(), p);
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bad thickness listed: " + attributeMap.get("thickness"));
        }
    }

    /**
     * Reads the attributes shared by XML path types onto po in a fixed order: template flag,
     * parser, filled, thickness, the common Thing2D fields, colour and finally the path type. The
     * type is set in every case, even when the attribute is missing or unknown.
     */
    public static void importHelper(PathObject po, Element el, Parser p) {
        Thing.importIsTemplate(po, el);
        po.setParser(p, true);
        // get filled -- defaults to true
        importFilled(po, el);
        // and get the line thickness
        importThickness(po, el, p);
        Thing2D.importHelperPD(po, el);
        po.importColor(el);
        Thing2D.PATH_TYPE type;
        try {
            // The "SILKSCREEN" type attribute is read as GRAPHIC.
            String typeStr = el.getAttribute("type");
            // The comparison is case-sensitive, so a lower-case silkscreen is not matched here and
            // goes through valueOf instead.
            if (typeStr.equals("SILKSCREEN")) {
                type = Thing2D.PATH_TYPE.GRAPHIC;
            } else {
                type = Thing2D.PATH_TYPE.valueOf(el.getAttribute("type"));
            }

        } catch (IllegalArgumentException iae) {
            // fall back to the default type
            Logger.getInstance().addEntry("silly", "invalid or missing type in " + el.toString() + " using default CUTOUT");
            // A missing attribute and a name that is not a PATH_TYPE constant both make valueOf
            // throw, so both end up here.
            type = Thing2D.PATH_TYPE.CUTOUT;
        }

        po.setType(type);
    }

    /**
     * Unlike importHelper, this sets neither the template flag nor the parser, and it does not
     * read the type itself. CUTOUT is set only when getType() is still null after the preceding
     * calls.
     */
    public static void importHelperYAML(PathObject po, Map<String, Object> attributeMap, Parser p) {
        importFilledYAML(po, attributeMap);
        importThicknessYAML(po, attributeMap, p);
        Thing2D.importHelperYAML(po, attributeMap, p);
        Thing2D.importColorYAML(po, attributeMap);
        if (po.getType() == null) {
            // fall back to the default type
            Logger.getInstance().addEntry("silly", "invalid or missing type in " + attributeMap + " using default CUTOUT");
            po.setType(Thing2D.PATH_TYPE.CUTOUT);
        }
    }

}
