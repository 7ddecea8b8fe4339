/*
 * Counts and lists the parts in a Thing3D tree for hardware reporting. The map methods gather
 * every Part through Class3DCollector, filter them by a hardware or template rule chosen by the
 * customerHardware flag, and tally them per part number; the quantity methods sum those tallies.
 * The non-PEM variant also drops parts whose parent assembly sits on a PEM or Screw footprint
 * point, and it skips parts with no parent assembly. The list methods return Part objects instead
 * of counts, and use a part-only visit when the top level is itself a Part.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.FootPt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HardwareCollector
{
    /**
     * With customerHardware true, every non-template part counts whether or not it is hardware;
     * with false, only parts flagged as hardware count. Example: three included parts numbered A
     * and one numbered B give {A=3, B=1}.
     */
    public static Map<String,Integer> getHardwareInThing3D(Thing3D topLevelThing3D, boolean customerHardware)
    {
        List<Part> parts = Class3DCollector.getThing3DsByClassIn(topLevelThing3D, Part.class);
        
        Map<String,Integer> hardware = new HashMap<String,Integer>();
        
        for(Part part : parts)
        {
            boolean addHardware = false;
            if(customerHardware)
            {
                addHardware = !part.isTemplate();
            } else
            {
                addHardware = part.isHardware();
            }

            if(addHardware)
            {
                // Starts at one for this part and adds any earlier tally, so parts that share a
                // part number merge into one entry.
                int num = 1;

                if(hardware.containsKey(part.getPartnumber()))
                {
                    num += hardware.get(part.getPartnumber());
                }

                hardware.put(part.getPartnumber(), num);
            }
        }
        return hardware;
    }
    

    /**
     * A thing that isn't a Thing3D has no parts to search, so an empty list comes back instead of
     * null.
     */
    public static List<Part> getHardwarePartsInThing(Thing topLevelThing, boolean customerHardware)
    {
        if(topLevelThing instanceof Thing3D)
        {
            return HardwareCollector.getHardwarePartsInThing3D((Thing3D)topLevelThing, customerHardware);
        } else
        {
            return new ArrayList<Part>();
        }
    }

    
    /**
     * When the top level is a Part, the part-only strategy limits the walk to seams, absolute
     * places and hardware assemblies, and it drops duplicates. Otherwise every Part found in the
     * tree is kept if isHardware is true.
     */
    public static List<Part> getHardwarePartsInThing3D(Thing3D topLevelThing3D, boolean customerHardware)
    {
        if(topLevelThing3D instanceof Part)
        {
            HardwareCollectorInPartOnlyStrategy hardwareCollectorInPartOnlyStrategy = new HardwareCollectorInPartOnlyStrategy();
            Thing3DVisitor.visit(hardwareCollectorInPartOnlyStrategy, topLevelThing3D);
            return hardwareCollectorInPartOnlyStrategy.getHardwareParts();
        } else
        {
            List<Part> hardwareParts = new ArrayList<Part>();
            List<Part> parts = Class3DCollector.getThing3DsByClassIn(topLevelThing3D, Part.class);
            for(Part part : parts)
            {
                if(part.isHardware())
                {
                    hardwareParts.add(part);
                }
            }
            return hardwareParts;
        }
    }
    
    /**
     * counts the quantities (of each hardware part) and adds them together to return a total hardware quantity
     */
    public static int getQuantityInThing3D(Thing3D topLevelThing3D, boolean customerHardware)
    {
        // The map values add up to the number of included parts; the result is zero when none
        // qualify.
        int quantity = 0;
        Map<String,Integer> hardware = HardwareCollector.getHardwareInThing3D(topLevelThing3D, customerHardware);
        for(Map.Entry<String, Integer> entry : hardware.entrySet())
        {
            quantity += entry.getValue().intValue();
        }
        return quantity;
    }


    public static Map<String,Integer> getNonPEMHardwareInThing3D(Thing3D topLevelThing3D, boolean customerHardware)
    {
        List<Part> parts = Class3DCollector.getThing3DsByClassIn(topLevelThing3D, Part.class);
        
        Map<String,Integer> hardware = new HashMap<String,Integer>();
        
        for(Part part : parts)
        {
            // Unlike getHardwareInThing3D, this method never counts a part that has no parent
            // assembly.
            Assembly pa = part.getParentAssembly();
            if(pa != null)
            {
                Connectable conn = pa.getParentConnection();
                boolean isFastener = false;
                // A part counts as a fastener when its parent assembly is attached by a
                // RelativePlace whose parent point is a FootPt on a PEM or Screw footprint; such
                // parts are left out.
                if(conn instanceof RelativePlace)
                {
                    if(((RelativePlace)conn).getParentPt() instanceof FootPt)
                    {
                        Footprint fp = ((FootPt)(((RelativePlace)conn).getParentPt())).getFootprint();
                        if(fp instanceof PEM || fp instanceof Screw)
                        {
                            isFastener = true;
                        }
                    }
                }
                boolean addHardware = false;
                // In customer mode a part must be both non-template and hardware, which is
                // stricter than the customer rule in getHardwareInThing3D.
                if(customerHardware)
                {
                    addHardware = !part.isTemplate() && part.isHardware();
                } else
                {
                    addHardware = part.isHardware();
                }

                // The per-part-number tally works the same way as in getHardwareInThing3D.
                if(addHardware && !isFastener)
                {
                    int num = 1;

                    if(hardware.containsKey(part.getPartnumber()))
                    {
                        num += hardware.get(part.getPartnumber());
                    }

                    hardware.put(part.getPartnumber(), num);
                }
            }
        }
        return hardware;
    }

    /**
     * counts the quantities (of each non-PEM hardware part) and adds them together to return a total quantity
     */
    public static int getNonPEMQuantityInThing3D(Thing3D topLevelThing3D, boolean customerHardware)
    {
        // Example: tallies {A=2, B=3} give 5.
        int quantity = 0;
        Map<String,Integer> nonPEMs = HardwareCollector.getNonPEMHardwareInThing3D(topLevelThing3D, customerHardware);
        for(Map.Entry<String, Integer> entry : nonPEMs.entrySet())
        {
            quantity += entry.getValue().intValue();
        }
        return quantity;
    }
}
