/*
 * A variant of the PEM station for PEMs fitted after chem film. Each PEM source it overrides reads
 * the WIPart's after-chem-film lists, and its drawing hooks turn off metal color, graphics and the
 * watermark while keeping masking on. Layer setup and instruction building come from PEMController
 * or above.
 */
package com.melrivel.workstations.stations;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.workstations.entities.PEMCollection;
import com.melrivel.workstations.operations.PEMAfterChemFilmManager;

import java.util.List;

public class PEMAfterChemFilmController extends  PEMController {
    public PEMAfterChemFilmController(PEMAfterChemFilmManager manager) {
        super(manager);
    }

    @Override
    public PEMCollection getPEMsForWorkInstruction(Face f) {
        return this.partWorkInstruction.getWIPart().getAfterChemFilmPEMs(f);
    }

    @Override
    public PEMCollection getPEMsForWorkInstruction() {
        return this.partWorkInstruction.getWIPart().getAfterChemFilmPEMs();
    }

    @Override
    protected boolean useMetalColor() {
        return false;
    }

    @Override
    protected boolean drawGraphics() {
        return false;
    }

    @Override
    protected boolean drawMasking() {
        return true;
    }

    /**
     * Returns false for every part, whether or not it carries graphics.
     */
    @Override
    protected boolean drawWatermark(Thing3D t) {
        return false;
    }

    @Override
    public String getStationName() {
        return "PEM After Chem Film";
    }

    @Override
    public PEMAfterChemFilmManager getManager() {
        return (PEMAfterChemFilmManager)this.manager;
    }

    @Override
    public List<PEM> getPemsToCallout() {
        return this.partWorkInstruction.getWIPart().getAfterChemPemsToCallout();
    }

    @Override
    public List<PEM> getPemsAlreadyInPart() {
        return this.partWorkInstruction.getWIPart().getAfterChemPemsAlreadyInPart();
    }

}
