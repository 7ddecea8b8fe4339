/*
 * Reports PEMs on a face that do not suit the face's metal, do not suit its thickness, or are
 * non-stock. Each PEM found in the face is tested against all three conditions on its own, so one
 * PEM can land in up to three groups. Each condition keeps a map from the PEM's toString() to the
 * PEMs failing it, and each map entry later yields a single result naming the first PEM in that
 * entry and the face. The results come back as a DesignCheckResults that checkThing3D adds to the
 * shared results.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.PemCompatibleWithMetalResult;
import com.melrivel.designcheck.thing3d.results.PemCompatibleWithThicknessResult;
import com.melrivel.designcheck.thing3d.results.PemNotInStockResults;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.visitors.Class2DCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncompatiblePEMsInPartChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Face) {
            Face face = (Face) thing3DToCheck;
            designCheckInfo.addResults(checkThisFace(face));
        }
    }

    private DesignCheckResults checkThisFace(Face face) {
        List<DesignCheckResult> errors = new ArrayList<DesignCheckResult>();
        errors.addAll(getIncompatiblePEMsIn(face));

        return new DesignCheckResults(errors);
    }

    /**
     * A null face gives no PEMs and returns an empty list. Grouping by toString() means PEMs with
     * the same string form produce one result per condition, not one per PEM. For example, two "A"
     * PEMs and one "B" PEM failing the metal test give two metal results, naming the first "A" and
     * the "B".
     */
    private List<DesignCheckResult> getIncompatiblePEMsIn(Face face) {
        Map<String, List<PEM>> pemNotCompatibleWithMetalByPemType = new HashMap<String, List<PEM>>();
        Map<String, List<PEM>> pemNotCompatibleWithThicknessByPemType = new HashMap<String, List<PEM>>();
        Map<String, List<PEM>> pemNotNonStockByPemType = new HashMap<String, List<PEM>>();
        List<DesignCheckResult> errors = new ArrayList<DesignCheckResult>();

        if (face != null) {
            // Both compatibility tests below are given this same MetalInfo object.
            MetalInfo metal = face.getMetal();

            // PEMs are taken in the order Class2DCollector returns them, and that order decides
            // which PEM is first in each group and so named in the result.
            for (PEM pem : Class2DCollector.<PEM>getThing2DsByClassIn(face, PEM.class)) {

                if (!pem.isCompatibleWithMetal(metal)) {
                    List<PEM> pemNotCompatibleWithMetal = pemNotCompatibleWithMetalByPemType.get(pem.toString());
                    if (null == pemNotCompatibleWithMetal) {
                        pemNotCompatibleWithMetal = new ArrayList<PEM>();
                        pemNotCompatibleWithMetalByPemType.put(pem.toString(), pemNotCompatibleWithMetal);
                    }
                    pemNotCompatibleWithMetal.add(pem);
                }

                if (!pem.isCompatibleWithThickness(metal)) {
                    List<PEM> pemNotCompatibleWithThickness = pemNotCompatibleWithThicknessByPemType.get(pem.toString());
                    if (null == pemNotCompatibleWithThickness) {
                        pemNotCompatibleWithThickness = new ArrayList<PEM>();
                        pemNotCompatibleWithThicknessByPemType.put(pem.toString(), pemNotCompatibleWithThickness);
                    }
                    pemNotCompatibleWithThickness.add(pem);
                }

                // Unlike the two tests above, this one records the PEM when the call returns true.
                if (pem.isNonStock()) {
                    List<PEM> pemNotInStock = pemNotNonStockByPemType.get(pem.toString());
                    if (null == pemNotInStock) {
                        pemNotInStock = new ArrayList<PEM>();
                        pemNotNonStockByPemType.put(pem.toString(), pemNotInStock);
                    }
                    pemNotInStock.add(pem);
                }
            }
        }

        // Results are added by condition: metal first, then thickness, then stock. Within each
        // condition the order follows HashMap iteration and is not defined.
        for (Map.Entry<String, List<PEM>> entry : pemNotCompatibleWithMetalByPemType.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                PemCompatibleWithMetalResult pemCompatibleWithMetalResult = new PemCompatibleWithMetalResult();
                pemCompatibleWithMetalResult.addErrorSubject(entry.getValue().get(0));
                pemCompatibleWithMetalResult.addErrorSubject(face);
                errors.add(pemCompatibleWithMetalResult);
            }
        }

        for (Map.Entry<String, List<PEM>> entry : pemNotCompatibleWithThicknessByPemType.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                PemCompatibleWithThicknessResult pemCompatibleWithThicknessResult = new PemCompatibleWithThicknessResult();
                pemCompatibleWithThicknessResult.addErrorSubject(entry.getValue().get(0));
                pemCompatibleWithThicknessResult.addErrorSubject(face);
                errors.add(pemCompatibleWithThicknessResult);
            }
        }

        for (Map.Entry<String, List<PEM>> entry : pemNotNonStockByPemType.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                PemNotInStockResults pemNotInStockResults = new PemNotInStockResults();
                pemNotInStockResults.addErrorSubject(entry.getValue().get(0));
                pemNotInStockResults.addErrorSubject(face);
                errors.add(pemNotInStockResults);
            }
        }
        return errors;
    }
}
