/*
 * Turns SVG group elements into Thing2D children during SVG import. make handles only DOM elements
 * named g, in any letter case, and returns NOT_HANDLED for every other node. For a group, it
 * creates a Thing2D that shares the parent's parser and links it to the parent through a new
 * Attachment2D. When the element has a transform attribute, translation, scale and rotation are
 * each read with their own pattern and written to that attachment. A missing part leaves the
 * attachment's value unchanged, and a part that fails to parse is logged without stopping the
 * others.
 */
package com.melrivel.things.thing2d;

import com.melrivel.io.SVGNodeMaker;
import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SVGThing2DNodeMaker implements SVGNodeMaker {

    @Override
    public COMMAND_STATUS make(Node node, Thing2D parent) {
        if (node instanceof Element) {
            String nodeName = node.getNodeName();
            if ("g".equalsIgnoreCase(nodeName)) {
                makeAndAttachThing2D((Element) node, parent);
                return COMMAND_STATUS.HANDLED;
            }
        }
        return COMMAND_STATUS.NOT_HANDLED;
    }
    
    private void makeAndAttachThing2D(Element element, Thing2D parent) {

        Thing2D thing2D = new Thing2D("svg element", parent.getParser());
        
        attachThing2DToParent(element, parent, thing2D);
        
    }
    
    private void attachThing2DToParent(Element element, Thing2D parent, Thing2D child) {
        
        // The attachment is built with zeros first, and any transform values found below overwrite
        // its fields.
        Attachment2D attachment2D = new Attachment2D(parent, child, 0, 0, 0, parent.getParser());
        
        if (element.hasAttribute("transform")) {
            String transform = element.getAttribute("transform");
            
            // The three readers are independent: each searches the whole transform string for its
            // first match only.
            applySVGTranslationToAttachment2D(transform, attachment2D);
            applySVGScaleToAttachment2D(transform, attachment2D);
            applySVGRotationToAttachment2D(transform, attachment2D);
        }
    }
    
    private void applySVGTranslationToAttachment2D(String transform, Attachment2D attachment2D) {
        // Accepts the spellings translate and translation, with two comma-separated numbers. For
        // example, translate(10, -5) sets location x=10 and y=-5. Space-separated or single-value
        // forms do not match, so nothing is applied. The character class also allows an empty
        // capture or text like 1.2.3, which Double.parseDouble rejects with the
        // NumberFormatException caught below.
        Pattern pattern = Pattern.compile("translat(?:e|ion)\\s*\\(\\s*([-\\.0-9]*)\\s*,\\s*([-\\.0-9]*)\\s*\\)");
        Matcher matcher = pattern.matcher(transform);
        if (matcher.find()) {
            try {
                double dx = Double.parseDouble(matcher.group(1));
                double dy = Double.parseDouble(matcher.group(2));
                
                attachment2D.getLocation().getX().setValStr(dx);
                attachment2D.getLocation().getY().setValStr(dy);
                
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("minor", "Could not parse translation from transform: " + transform);
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }
    
    private void applySVGScaleToAttachment2D(String transform, Attachment2D attachment2D) {
        // Needs two comma-separated values: scale(2, 3) sets x=2 and y=3, while a one-argument
        // scale(2) does not match and leaves the scale unchanged.
        Pattern pattern = Pattern.compile("scale\\s*\\(\\s*([-\\.0-9]*)\\s*,\\s*([-\\.0-9]*)\\s*\\)");
        Matcher matcher = pattern.matcher(transform);
        if (matcher.find()) {
            try {
                double dx = Double.parseDouble(matcher.group(1));
                double dy = Double.parseDouble(matcher.group(2));
                
                attachment2D.getScaleFactor().getX().setValStr(dx);
                attachment2D.getScaleFactor().getY().setValStr(dy);
                
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("minor", "Could not parse scale from transform: " + transform);
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }
    
    private void applySVGRotationToAttachment2D(String transform, Attachment2D attachment2D) {
        // Matches only the word rotation followed by exactly three comma-separated numbers.
        Pattern pattern = Pattern.compile("rotation\\s*\\(\\s*([-\\.0-9]*)\\s*,\\s*([-\\.0-9]*)\\s*,\\s*([-\\.0-9]*)\\s*\\)");
        Matcher matcher = pattern.matcher(transform);
        if (matcher.find()) {
            try {
                double rotation = Double.parseDouble(matcher.group(1));
                double r2 = Double.parseDouble(matcher.group(2));
                double r3 = Double.parseDouble(matcher.group(3));
                
                // The first number is stored only when the other two are both within Constants.eps
                // of zero. For example, rotation(30, 0, 0) sets 30, while rotation(30, 5, 5) is
                // logged and ignored.
                if (Math.abs(r2) < Constants.eps && Math.abs(r3) < Constants.eps) {
                    attachment2D.getRotCCW().setValStr(rotation);
                } else {
                    Logger.getInstance().addEntry("minor", "non-standard rotation in transform, ignoring: " + transform);
                }
                
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("minor", "Could not parse translation from transform: " + transform);
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }
}
