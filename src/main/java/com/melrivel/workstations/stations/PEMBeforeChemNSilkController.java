/*
 * Supplies the PEM controller used before chemical and silkscreen steps, drawing its PEM lists
 * from the work-instruction part's "before chem" collections. It turns off metal color, graphics,
 * masking and watermarks, and names its station "PEM".
 */
package com.melrivel.workstations.stations;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.workstations.entities.PEMCollection;
import com.melrivel.workstations.operations.PEMBeforeChemNSilkStationManager;

import java.util.List;

public class PEMBeforeChemNSilkController extends PEMController
{
	@Override
	public PEMBeforeChemNSilkStationManager getManager()
	{
		// The constructor only accepts a PEMBeforeChemNSilkStationManager, which is what this cast
		// expects to find in the inherited field.
		return (PEMBeforeChemNSilkStationManager)this.manager;
	}

	public PEMBeforeChemNSilkController(PEMBeforeChemNSilkStationManager manager)
	{
		super(manager);
	}

	@Override
	public PEMCollection getPEMsForWorkInstruction(Face face)
	{
		return partWorkInstruction.getWIPart().getBeforeChemNGraphicsPEMs(face);
	}

	@Override
	public PEMCollection getPEMsForWorkInstruction()
	{
		return partWorkInstruction.getWIPart().getBeforeChemNGraphicsPEMs();
	}

	/**
	 * The false values from these hooks are read by PEMController.initLayerDrawOptions and
	 * createAPEMInstruction. As a result, this station's instructions show plain colors and no
	 * graphics, masking or watermark.
	 */
	@Override
	protected boolean useMetalColor()
	{
		return false;
	}

	@Override
	protected boolean drawGraphics()
	{
		return false;
	}

	@Override
	protected boolean drawMasking()
	{
		return false;
	}

	@Override
	protected boolean drawWatermark(Thing3D t)
	{
		return false;
	}

	@Override
	public String getStationName()
	{
		return "PEM";
	}

	@Override
	public List<PEM> getPemsToCallout()
	{
		return partWorkInstruction.getWIPart().getBeforeChemPemsToCallout();
	}

	@Override
	public List<PEM> getPemsAlreadyInPart()
	{
		return partWorkInstruction.getWIPart().getBeforeChemPemsAlreadyInPart();
	}

}
