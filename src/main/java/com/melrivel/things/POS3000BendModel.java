/*
 * Estimates a bend's K-factor by filling a DataPoint with the bend's angle, collinear length, side
 * length, inner radius and thickness and passing it to KFactorReader along with the current
 * POS3000 material and bending tool. adjustKFactor first maps the bend's material name onto an
 * entry of a fixed material table through setMetal, then computes a value, writes it to every
 * collinear bend and remembers the bend as lastBend. The thickness-override variant follows the
 * same path but gives a calibrated thickness to the DataPoint and an actual thickness to the
 * reader. Reader failures fall back to the bend's existing K-factor.
 */
package com.melrivel.things;

import com.melrivel.POS3000.KFactorReader;
import com.melrivel.POS3000.POS3000BendingTool;
import com.melrivel.POS3000.POS3000Material;
import com.melrivel.POS3000.data.DataPoint;
import com.melrivel.POS3000.exceptions.FolderOffException;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.BendInfo;
import com.melrivel.things.solids.faces.PathBend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * this calculates the K-Factor estimate from solids model info using the
 * POS3000 folders
 */
public class POS3000BendModel implements MetalBendModel
{

    /**
     * Last bend whose K-factor was applied; a later request for an equal bend returns its stored
     * K-factor without a reader lookup.
     */
    private BendInfo lastBend;

    private POS3000Material material;
    private POS3000BendingTool tool;
    /**
     * Fixed table matched case-insensitively against bend material names; its first entry is the
     * default material.
     */
    private static final List<POS3000Material> materials;

    static
    {
        materials = new ArrayList<POS3000Material>();
        materials.add(new POS3000Material("Cold Rolled Steel", "Stahl", "actual"));
        materials.add(new POS3000Material("Aluminum", "Aluminium", "actual"));
        materials.add(new POS3000Material("Stainless Steel", "Edelstahl", "actual"));
        materials.add(new POS3000Material("Galvanneal", "Stahl", "actual"));
    }

    /**
     * Uses the first table entry and a THICK tool until setMetal or setTool change them.
     */
    public POS3000BendModel()
    {
        material = materials.get(0);
        tool = new POS3000BendingTool(POS3000BendingTool.TOOL_THICKNESS.THICK);
    }

    @Override
    public void beforeAdjusting(Assembly assembly)
    {
        //doesn't do anything for this
    }

    @Override
    public void adjustKFactor(BendInfo bend) throws FolderOffException
    {
        // Computes only when setMetal recognises the material; otherwise no K-factor changes and a
        // minor entry is logged. NotFullyDefinedException is logged here while FolderOffException
        // passes to the caller.
        if (this.setMetal(bend))
        {
            try
            {
                double newKFactor = this.calculateKFactor(bend);
                List<BendInfo> coBends = bend.getCollinearBends();

                for (BendInfo coBend : coBends)
                {
                    // The bend itself is updated only if getCollinearBends includes it, since its
                    // own K-factor is not set separately.
                    coBend.setKFactor(newKFactor);
                }

                // Recorded only after the values were applied, so the cache in calculateKFactor
                // refers to an updated bend.
                lastBend = bend;

            } catch (NotFullyDefinedException ex)
            {
                Logger.getInstance().addEntry("minor", "bend wasn't fully defined, cannot calculate kfactor");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }            
        } else
        {
            Logger.getInstance().addEntry("minor", "Could not adjust kfactor");
        }
    }

    /**
     * Clears material before searching, so an unknown name leaves material null and returns false
     * instead of keeping a previous match; "aluminum", for example, matches the "Aluminum" entry.
     * calculateKFactor reads material, so it should run only after this returns true.
     */
    public boolean setMetal(BendInfo bend)
    {
        try {
            if (bend.getMaterialName() == null) {
                Logger.getInstance().addEntry("debug", "bend's metal was not defined.");
                return false;
            } else {
                this.material = null;

                for (POS3000Material mat: materials) {

                    if (mat.getName().equalsIgnoreCase(bend.getMaterialName())) {
                        this.material = mat;
                        return true;
                    }
                }
            }
        } catch (NotFullyDefinedException ex)
        {
            Logger.getInstance().addEntry("minor", "could not set metal for this bend model");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }

        return false;
    }


    public double calculateKFactor(BendInfo bend) throws NotFullyDefinedException, FolderOffException
    {
        // A bend equal to lastBend returns its current K-factor without rebuilding the DataPoint.
        if (lastBend != null && lastBend.equals(bend))
        {
            return lastBend.getKFactor();
        } else
        {
            DataPoint dp = new DataPoint();

            double bendAngle = bend.bendAngleDeg();
            dp.setBendAngle(bendAngle);

            // Sums the lengths of all collinear bends; two segments of 100 and 50 give a bend
            // width of 150 for the reader.
            double bendLength = 0;
            double bendSideLength = bend.getBendWidth();
            List<BendInfo> coBends = bend.getCollinearBends();

            for (BendInfo coBend : coBends)
            {
                Logger.getInstance().addEntry("silly", "added colinear bend " + ((PathBend) coBend).getName());
                bendLength += coBend.getBendLength();

                // While the running side length is nonzero, each PathBend overwrites it with its
                // own width, so the last PathBend wins; once it is 0, including a starting width
                // of 0, it stays 0.
                if (bendSideLength != 0 && coBend instanceof PathBend)
                {
                    bendSideLength = ((PathBend) coBend).getBendWidth();
                }
            }

            dp.setBendSideLength(bendSideLength);
            Logger.getInstance().addEntry("silly", "Bend, " + this.material.getMaterialID() + ", length: " + bendLength + " bendSideLength: " + dp.getBendSideLength());
            dp.setBendWidth(bendLength);
            dp.setInnerRadius(bend.getIRadVal());
            dp.setThickness(bend.getThickness());
            Logger.getInstance().addEntry("silly", "bendangle: " + bendAngle + " bendRad: " + dp.getInnerRadius() + " thickness: " + dp.getThickness());

            try
            {
                // The reader fills in the bend shortening and K-factor on dp.
                KFactorReader.setBendShortening(dp, this.material, this.tool);
                Double kfac = dp.getKfactor();
                Logger.getInstance().addEntry("silly", "bend Shortening: " + dp.getBendShortening() + " kfactor: " + kfac);
                // NaN, infinite values and values outside the open range 0 to 1 are only logged
                // and still returned.
                if (kfac.isNaN() || kfac.isInfinite() || kfac <= 0 || kfac >= 1)
                {
                    Logger.getInstance().addEntry("debug", "kfactor was " + kfac + " which is probably wrong");

                }
                return kfac;

            } catch (FolderOffException ex)
            {
                Logger.getInstance().addEntry("debug", "Folder off error reading");
                Logger.getInstance().addEntry("debug", ex.getMessage());
                // On a reader failure the bend's existing K-factor is returned, so adjustKFactor
                // writes that same value to the collinear bends.
                return bend.getKFactor();
            }  catch (IOException ex)
            {
                Logger.getInstance().addEntry("debug", "io error reading");
                Logger.getInstance().addEntry("debug", ex.getMessage());
                return bend.getKFactor();

            }
        }

    }

    /**
     * Same steps as the other overload, except dp gets calibratedThickness while actualThickness
     * goes to the reader; the lastBend shortcut ignores both thicknesses.
     */
    public double calculateKFactor(double calibratedThickness, BendInfo bend, double actualThickness) throws NotFullyDefinedException, FolderOffException
    {

        if (lastBend != null && lastBend.equals(bend))
        {
            return lastBend.getKFactor();
        } else
        {
            DataPoint dp = new DataPoint();

            double bendAngle = bend.bendAngleDeg();
            dp.setBendAngle(bendAngle);

            double bendLength = 0;
            double bendSideLength = bend.getBendWidth();
            List<BendInfo> coBends = bend.getCollinearBends();

            for (BendInfo coBend : coBends)
            {
                Logger.getInstance().addEntry("silly", "added colinear bend " + ((PathBend) coBend).getName());
                bendLength += coBend.getBendLength();

                if (bendSideLength != 0 && coBend instanceof PathBend)
                {
                    bendSideLength = ((PathBend) coBend).getBendWidth();
                }
            }

            dp.setBendSideLength(bendSideLength);
            Logger.getInstance().addEntry("silly", "Bend, " + this.material.getMaterialID() + ", length: " + bendLength + " bendSideLength: " + dp.getBendSideLength());
            dp.setBendWidth(bendLength);
            dp.setInnerRadius(bend.getIRadVal());
            dp.setThickness(calibratedThickness);
            Logger.getInstance().addEntry("silly", "bendangle: " + bendAngle + " bendRad: " + dp.getInnerRadius() + " thickness: " + dp.getThickness());

            try
            {
                KFactorReader.setBendShortening(dp, this.material, this.tool, actualThickness);
                Double kfac = dp.getKfactor();
                Logger.getInstance().addEntry("silly", "bend Shortening: " + dp.getBendShortening() + " kfactor: " + kfac);
                if (kfac.isNaN() || kfac.isInfinite() || kfac <= 0 || kfac >= 1)
                {
                    Logger.getInstance().addEntry("debug", "kfactor was " + kfac + " which is probably wrong");

                }
                return kfac;

            } catch (FolderOffException ex)
            {
                Logger.getInstance().addEntry("debug", "Folder off error reading");
                Logger.getInstance().addEntry("debug", ex.getMessage());
                return bend.getKFactor();
            }  catch (IOException ex)
            {
                Logger.getInstance().addEntry("debug", "io error reading");
                Logger.getInstance().addEntry("debug", ex.getMessage());
                return bend.getKFactor();

            }
        }

    }

    /**
     * @return the tool
     */
    public POS3000BendingTool getTool() {
        return tool;
    }

    /**
     * @param tool the tool to set
     */
    public void setTool(POS3000BendingTool tool) {
        this.tool = tool;
    }

    /**
     * Mirrors adjustKFactor but uses the thickness-aware calculation.
     */
    @Override
    public void adjustKFactorThicknessOvveride(BendInfo bend, double calibratedThickness, double actualThickness) throws FolderOffException {
        if (this.setMetal(bend))
        {
            try
            {
                double newKFactor = this.calculateKFactor(calibratedThickness, bend, actualThickness);
                List<BendInfo> coBends = bend.getCollinearBends();

                for (BendInfo coBend : coBends)
                {
                    coBend.setKFactor(newKFactor);
                }

                lastBend = bend;

            } catch (NotFullyDefinedException ex)
            {
                Logger.getInstance().addEntry("minor", "bend wasn't fully defined, cannot calculate kfactor");
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }            
        } else
        {
            Logger.getInstance().addEntry("minor", "Could not adjust kfactor");
        }
    }
}
