/*
 * Keeps a map from ID to image string, with lookups in both directions, filled from DOM bitmapPair
 * elements that carry id and imageStr attributes. The importers fill the map they are given or a
 * new one, not this instance. Every addition passes through addPair, so the first pair seen for an
 * ID is the one kept.
 */
package com.melrivel.things.thing2d.legacy;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BitmapMap {

    // ID <--> imageStr

    public HashMap<String, String> map = new HashMap();

    public void importBitmaps(Element doc, BitmapMap bitmapMap) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("bitmapPair")) {
                importPair((Element) n, bitmapMap);
            }
        }
    }

    /**
     * Reads the id and imageStr attributes. getNamedItem yields null when one is missing, so such
     * a pair throws NullPointerException.
     */
    public void importPair(Element doc, BitmapMap bitmapMap) {
        String ID = "";
        String imageStr = "";

        //this version uses attributes instead of elements
        ID = doc.getAttributes().getNamedItem("id").getNodeValue();
        imageStr = doc.getAttributes().getNamedItem("imageStr").getNodeValue();

        bitmapMap.addPair(ID, imageStr);
    }

    public void importPair2(Element doc, BitmapMap bitmapMap) {


        //this version uses elements instead of attributes

        NodeList nodes = doc.getChildNodes();
        Node n = null;

        String ID = "";
        String imageStr = "";

        // A later id or imageStr child overwrites an earlier one, and each value comes from an
        // attribute named like its child.
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("id")) {
                ID = ((Element) n).getAttribute("id");
            }
            else if (n.getNodeName().equalsIgnoreCase("imageStr")) {
                imageStr = ((Element) n).getAttribute("imageStr");
            }

            System.out.println(ID);
            System.out.println(imageStr);

        }

        bitmapMap.addPair(ID, imageStr);


    }

    public BitmapMap importBitmaps(Element doc) {
        BitmapMap bitmapMap = new BitmapMap();
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("bitmapPair")) {
                // getAttribute returns an empty string for an absent attribute, and addPair's
                // assertion rejects that only when assertions are enabled.
                bitmapMap.addPair(((Element) n).getAttribute("id"), ((Element) n).getAttribute("imageStr"));
            }
        }
        return bitmapMap;
    }

    public void addPair(String ID, String imageStr) {
        assert !(ID.equalsIgnoreCase("") || imageStr.equalsIgnoreCase("")) : "trying to add empty bitmap string";
                    // A duplicate ID is ignored, keeping the first image string stored for it.
                    if (!map.containsKey(ID)) {
                map.put(ID, imageStr);
            }
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    /**
     * Scans the entries one by one and returns null if none holds imageStr; if several do, the one
     * the HashMap iterates first wins.
     */
    public String getID(String imageStr) {
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (entry.getValue().equals(imageStr)) {
                return (String) entry.getKey();
            }
        }

        return null;
    }

    public String getImageStr(String ID) {

        // An unknown ID yields an empty string rather than null.
        String imageStr = "";

        if (map.containsKey(ID)) {
            imageStr = map.get(ID);
        }



        return imageStr;
    }

    public String[] getImageStrs() {
        Collection<String> allC = map.values();

        int count = allC.size();
        String[] cStrs = new String[count];

        for (int i = 0; i < count; i++) {
            // Each slot holds the ID that getID finds for a stored value, not the value itself.
            cStrs[i] = getID((String) allC.toArray()[i]);
        }

        return cStrs;
    }


}
