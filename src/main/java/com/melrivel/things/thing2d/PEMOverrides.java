package com.melrivel.things.thing2d;

import com.melrivel.things.MetalInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * this code handles SheetMetal PEMs which are getting too small of holes. There doesn't seem to be a
 * simple formula for determining the hole diameter for SS or Stand Off PEMs, so there is a list of specific
 * holes sizes for specific threads and metal types.
 */
public class PEMOverrides
{

    /**
     * Hole diameters by thread name, used in place of the PEM's own cutout.
     */
    private final static Map<String, Double> steelHoleSizeOverrides = new HashMap<String, Double>();

    static
    {
        steelHoleSizeOverrides.put("2-56", 0.164);
        steelHoleSizeOverrides.put("4-40", 0.164);
        steelHoleSizeOverrides.put("M3", 0.164);
        steelHoleSizeOverrides.put("M2.5", 0.163);
    }
    private final static Map<String, Double> alHoleSizeOverrides = new HashMap<String, Double>();

    static
    {
        alHoleSizeOverrides.put("2-56", 0.165);
        alHoleSizeOverrides.put("4-40", 0.165);
        alHoleSizeOverrides.put("M3", 0.165);
        alHoleSizeOverrides.put("M2.5", 0.164);
    }

    /**
     * The table value is returned only for plain standoffs with non-null metal and a thread in the
     * table. A material name containing "Aluminum" (case-sensitive) uses the aluminium table, and
     * every other metal uses the steel table. Anything else falls back to getCutoutDiam.
     */
    public static double cutoutDiameterSpecialCase(PEM pem, MetalInfo metal)
    {
        // only standoffs that are not concealed-head or wide-base use the override table
        if (metal != null && pem.getPEMType() == PEM.PEM_TYPE.STANDOFF && !pem.isConcealedHeadFastener() && !PEM.isWideBasePartnumber(pem.getPartnumber()))
        {
            if (metal.getMaterialName().contains("Aluminum"))
            {
                if (alHoleSizeOverrides.containsKey(pem.getThread()))
                {
                    return alHoleSizeOverrides.get(pem.getThread());
                }
            } else
            {
                if (steelHoleSizeOverrides.containsKey(pem.getThread()))
                {
                    return steelHoleSizeOverrides.get(pem.getThread());
                }
            }
        }
        return pem.getCutoutDiam().getVal();
    }
}
