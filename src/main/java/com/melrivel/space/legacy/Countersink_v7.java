/*
 * Holds the four settings of an old countersink and fills them from either an XML element or a
 * YAML map. Both importers start from a fresh instance whose Values are zero and whose flag is
 * false. Every value goes through importValue, which keeps that default when the key is absent or
 * its formula does not parse. Every Value is built with the one Parser passed in, so all formulas
 * resolve against it, and the screw size is upper-cased before parsing in both paths.
 */
package com.melrivel.space.legacy;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.Value;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * A countersink as files before version 8.0 hold it: a cone angle, a screw size, an outer (top)
 * radius and a metric flag. It is only read, then turned into a Countersink by upgradeVersion.
 */
public class Countersink_v7 {

    private Parser parser;
    private Value angle;
    private Value screwSize;
    private Value outerRadius;
    private boolean metric;

    /**
     * Each Value starts at 0 so that an importer which finds no key can hand the existing field
     * back as its fallback.
     */
    public Countersink_v7(Parser parser) {
        this.parser = parser;
        this.angle = new Value(0d, parser);
        this.screwSize = new Value(0d, parser);
        this.outerRadius = new Value(0d, parser);
        this.metric = false;
    }

    public Parser getParser() {
        return parser;
    }

    public Value getAngle() {
        return angle;
    }

    public Value getScrewSize() {
        return screwSize;
    }

    public Value getOuterRadius() {
        return outerRadius;
    }

    public boolean isMetric() {
        return metric;
    }

    /**
     * Reads the attributes angle, screwSize, outerRadius and metric of the old XML countersink
     * element. Values that do not calculate are logged and keep their default.
     */
    public static Countersink_v7 importPD(Element e, Parser parser) {
        Countersink_v7 cs = new Countersink_v7(parser);
        cs.angle = importValue(e.hasAttribute("angle") ? e.getAttribute("angle") : null, cs.angle, parser);
        cs.screwSize = importValue(e.hasAttribute("screwSize") ? e.getAttribute("screwSize").toUpperCase() : null, cs.screwSize, parser);
        cs.outerRadius = importValue(e.hasAttribute("outerRadius") ? e.getAttribute("outerRadius") : null, cs.outerRadius, parser);
        // DOM getAttribute returns an empty string for a missing attribute, so an absent flag
        // reads as false; surrounding spaces and any letter case are accepted.
        cs.metric = e.getAttribute("metric").trim().equalsIgnoreCase("true");
        return cs;
    }

    /**
     * Reads the same keys from a YAML map.
     */
    public static Countersink_v7 importYAML(Map<String, Object> attributeMap, Parser parser) {
        Countersink_v7 cs = new Countersink_v7(parser);
        cs.angle = importValue(attributeMap.get("angle"), cs.angle, parser);
        Object screwSize = attributeMap.get("screwSize");
        cs.screwSize = importValue(screwSize == null ? null : screwSize.toString().toUpperCase(), cs.screwSize, parser);
        cs.outerRadius = importValue(attributeMap.get("outerRadius"), cs.outerRadius, parser);
        // Unlike the XML path there is no trim, so " true" stays false; a Boolean true becomes
        // "true" through toString and is accepted.
        cs.metric = attributeMap.get("metric") != null && attributeMap.get("metric").toString().equalsIgnoreCase("true");
        return cs;
    }

    private static Value importValue(Object o, Value fallback, Parser parser) {
        if (o == null) {
            return fallback;
        }
        try {
            // Any non-null object is parsed through its toString text, so a number such as 82
            // becomes the formula "82".
            return new Value(o.toString(), parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "unable to import countersink value " + o);
            Logger.getInstance().addEntry("minor", ex.getMessage());
            return fallback;
        }
    }

    /**
     * The current form of this countersink.
     */
    public Countersink upgradeVersion() {
        return new Countersink(this);
    }
}
