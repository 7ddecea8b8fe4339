/*
 * Describes a threaded hole by its screw size and fills in tap drill size, major diameter and
 * metric flag from two fixed tables, metric (millimetres divided by 25.4) and standard.
 * getTappedHoleList joins the two tables with the metric entries first. Export writes only the
 * screw size, and import reads only the screw size. Imported names go through a fixed map so that
 * short metric names such as "M3" become the pitched table form, and the constructor then rebuilds
 * the numbers from the tables. Equality, hashing and clone also go by screw size alone.
 */
package com.melrivel.space;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole.TappedHoleModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class TappedHole {

    private double tapDrillSize;
    private double majorDiameter;
    private String screwSize;
    private boolean metric;
    /**
     * Keys are the accepted stored names, and table-form names map to themselves. A name that is
     * not a key gives null from get, so importing an unknown size yields a null screw size.
     */
    private final static Map<String, String> oldToNewScrewSize = new HashMap<String, String>();

    static {
        oldToNewScrewSize.put("M2", "M2-.4");
        oldToNewScrewSize.put("M3", "M3-.5");
        oldToNewScrewSize.put("M4", "M4-.7");
        oldToNewScrewSize.put("M5", "M5-.8");
        oldToNewScrewSize.put("M2-.4", "M2-.4");
        oldToNewScrewSize.put("M3-.5", "M3-.5");
        oldToNewScrewSize.put("M4-.7", "M4-.7");
        oldToNewScrewSize.put("M5-.8", "M5-.8");
        oldToNewScrewSize.put("2-56", "2-56");
        oldToNewScrewSize.put("4-40", "4-40");
        oldToNewScrewSize.put("6-32", "6-32");
        oldToNewScrewSize.put("8-32", "8-32");
        oldToNewScrewSize.put("10-32", "10-32");
    }

    /**
     * "none" matches no table entry, so drill size and major diameter stay 0 and metric stays
     * false.
     */
    public TappedHole() {
        this.screwSize = "none";
    }

    public TappedHole(String screwSize) {
        this.screwSize = screwSize;
        // The match ignores case, and the loop does not break, so a later match would overwrite an
        // earlier one. With no match, including a null size, the numbers keep their defaults of 0
        // and false while the given size is still stored.
        TappedHoleModel[] options = TappedHole.getTappedHoleList();
        for (TappedHoleModel tb : options) {
            if (tb.getScrewSizeModel().equalsIgnoreCase(this.screwSize)) {
                this.tapDrillSize = tb.getTapDrillSizeModel();
                this.majorDiameter = tb.getMajorDiameterModel();
                this.metric = tb.isMetricModel();
            }
        }
    }

    public Map<String, Object> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        exportHelper(attributeMap);
        return attributeMap;
    }

    public void exportHelper(Map<String, Object> attributeMap) {
        exportScrewSize(attributeMap);
    }

    public void exportScrewSize(Map<String, Object> attributeMap) {
        // A null size is left out, so a later importPD finds no attribute, logs a minor entry and
        // returns null.
        if (screwSize != null) {
            attributeMap.put("screwSize", this.screwSize);
        }
    }

    public static TappedHole importPD(Element el, Parser parser) {
        TappedHole cs = null;
        if (el.hasAttribute("screwSize")) {
            // The stored name is normalised before the table lookup, e.g. "M4" becomes "M4-.7".
            cs = new TappedHole(oldToNewScrewSize.get(el.getAttribute("screwSize")));
        } else {
            Logger.getInstance().addEntry("minor", "import tapped hole failed");
        }
        return cs;
    }

    public static TappedHole importYAML(Map<String, Object> attributeMap, Parser parser) {
        TappedHole cs = null;
        if (attributeMap.containsKey("screwSize")) {
            cs = new TappedHole(oldToNewScrewSize.get(attributeMap.get("screwSize").toString()));
        } else {
            Logger.getInstance().addEntry("minor", "import tapped hole failed");
        }
        return cs;
    }

    public void importScrewSize(Element e) throws BadFormulaException {
        if (e.hasAttribute("screwSize")) {
            // Only the name changes here; drill size, major diameter and metric flag are not
            // refreshed from the tables.
            this.screwSize = oldToNewScrewSize.get(e.getAttribute("screwSize"));
        }
    }

    public void importScrewSizeYAML(Map<String, Object> attributeMap) {
        if (attributeMap.containsKey("screwSize")) {
            this.screwSize = oldToNewScrewSize.get(attributeMap.get("screwSize").toString());
        }
    }

    public boolean isMetric() {
        return metric;
    }

    public void setMetric(boolean metric) {
        this.metric = metric;
    }

    public String getScrewSize() {
        return screwSize;
    }

    public void setScrewSize(String screwSize) {
        this.screwSize = screwSize;
    }

    public double getTapDrillSize() {
        return tapDrillSize;
    }

    public double getMajorDiameter() {
        return majorDiameter;
    }

    public void setMajorDiameter(double majorDiameter) {
        this.majorDiameter = majorDiameter;
    }

    @Override
    public String toString() {
        return this.getScrewSize() + " [" + Conversions.round(this.tapDrillSize, 3) + "]";
    }

    @Override
    public TappedHole clone() {
        // The copy is rebuilt from the tables by screw size, so values changed through setMetric
        // or setMajorDiameter are not carried over.
        return new TappedHole(this.screwSize);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Only the screw size is hashed, matching equals; a null size gives 29 * 7 = 203.
        hash = 29 * hash + (this.screwSize != null ? this.screwSize.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TappedHole other = (TappedHole) obj;
        // This comparison is case-sensitive, although the constructor matches table names ignoring
        // case.
        if ((this.screwSize == null) ? (other.screwSize != null) : !this.screwSize.equals(other.screwSize)) {
            return false;
        }
        return true;
    }

    // picks the tapped hole whose tap drill size is closest to the circle's diameter
    public static Circle resizeCircleTappedHoleToClosestSize(Circle c) {
        TappedHoleModel[] threads;
        // Only the list for the current display units is searched, so a metric display never picks
        // a standard size.
        if (Config.Instance().getDisplayUnits().isMetric()) {
            threads = getMetricTappedHoleList();
        } else {
            threads = getStandardTappedHoleList();
        }
        Double circleDiameter = c.getDiam();
        Double minRadiusDist = Double.MAX_VALUE;
        for (TappedHoleModel thm : threads) {
            TappedHole tb = new TappedHole(thm.getScrewSizeModel());
            Double currentTestTapDrillSize = tb.getTapDrillSize();
            // The strict < keeps the first of two equally close entries. Example: a diameter of
            // 0.1 in the standard list gives distances .030, .011, .0065, .036 and .059, so 6-32
            // is set last and kept.
            if (Math.abs(currentTestTapDrillSize - circleDiameter) < minRadiusDist) {
                minRadiusDist = Math.abs(currentTestTapDrillSize - circleDiameter);
                c.setTappedHole(tb);
            }
        }
        return c;
    }

    // metric sizes, stored in inches
    public static TappedHoleModel[] getMetricTappedHoleList() {
        TappedHoleModel[] tappedHoleList = new TappedHoleModel[]{
            new TappedHoleModel("M2-.4", 1.6 / 25.4, 2.0 / 25.4, true),
            new TappedHoleModel("M3-.5", 2.5 / 25.4, 3.0 / 25.4, true),
            new TappedHoleModel("M4-.7", 3.3 / 25.4, 4.0 / 25.4, true),
            new TappedHoleModel("M5-.8", 4.2 / 25.4, 5.0 / 25.4, true),
        };
        return tappedHoleList;
    }

    public static TappedHoleModel[] getStandardTappedHoleList() {
        TappedHoleModel[] tappedHoleList = new TappedHoleModel[]{
            new TappedHoleModel("2-56", .070, .0854, false),
            new TappedHoleModel("4-40", .089, .1112, false),
            new TappedHoleModel("6-32", .1065, .1372, false),
            new TappedHoleModel("8-32", 0.1360, .1631, false),
            new TappedHoleModel("10-32", 0.1590, .1890, false),};
        return tappedHoleList;
    }

    public static TappedHoleModel[] getTappedHoleList() {
        TappedHoleModel[] metricList = getMetricTappedHoleList();
        TappedHoleModel[] standardList = getStandardTappedHoleList();

        // Metric entries take indexes 0 to 3 and the standard ones follow, 9 in all; each call
        // builds new arrays.
        TappedHoleModel[] tappedHoleList = new TappedHoleModel[metricList.length + standardList.length];
        System.arraycopy(metricList, 0, tappedHoleList, 0, metricList.length);
        System.arraycopy(standardList, 0, tappedHoleList, metricList.length, standardList.length);

        return tappedHoleList;
    }
}
