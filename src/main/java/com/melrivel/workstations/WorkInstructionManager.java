/*
 * Keeps static registries of station managers: one ordered list for local display, one for remote
 * display, and a single assembly manager. All of them are built when the class loads.
 * generateWorkInstructions picks a list from Config, then lets each manager that claims the part
 * fill a new PartWorkInstruction in list order, with the assembly manager last. swapRedGreenPEMs
 * swaps the PEMs on the part and rebuilds the instruction list. Managers whose PEM instructions
 * are affected regenerate their instructions, and all other instructions are carried over in their
 * old order.
 */
package com.melrivel.workstations;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.PartWorkInstructionParameterSet;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.actions.BendToolingChangedListener;
import com.melrivel.workstations.operations.AbstractStationManager;
import com.melrivel.workstations.operations.AssemblyStationManager;
import com.melrivel.workstations.operations.BendManager;
import com.melrivel.workstations.operations.BuffPEMSManager;
import com.melrivel.workstations.operations.ChemFilmManager;
import com.melrivel.workstations.operations.ChopSawManager;
import com.melrivel.workstations.operations.CountersinkDrillTapManager;
import com.melrivel.workstations.operations.DigitalPrintingManager;
import com.melrivel.workstations.operations.ExtrudedSidesMaskingManager;
import com.melrivel.workstations.operations.PEMAfterChemFilmManager;
import com.melrivel.workstations.operations.PEMAfterGraphicManager;
import com.melrivel.workstations.operations.PEMBeforeChemNSilkStationManager;
import com.melrivel.workstations.operations.PEMPaintPluggingManager;
import com.melrivel.workstations.operations.PaintManager;
import com.melrivel.workstations.operations.PaintMaskingManager;
import com.melrivel.workstations.operations.PaintPretreatmentManager;
import com.melrivel.workstations.operations.SilkscreenManager;
import com.melrivel.workstations.operations.TappedHolePaintPluggingManager;
import com.melrivel.workstations.operations.TravellingPageManager;
import com.melrivel.workstations.operations.WeldingManager;
import com.melrivel.workstations.remotedisplay.operations.CountersinkDrillTapRDManager;
import com.melrivel.workstations.stations.AbstractStationController;

import java.util.ArrayList;
import java.util.List;

public class WorkInstructionManager {
	/**
	 * List order is the order in which managers fill a PartWorkInstruction.
	 */
	public static final List<AbstractStationManager> localDisplayOperationManagers;
	public static final List<AbstractStationManager> remoteDisplayOperationmanagers;
	/**
	 * Not final: clearOperationManagers sets it to null and initOperationManagers replaces it.
	 */
	public static AssemblyStationManager assemblyOperationManager;
	
	static {
		localDisplayOperationManagers = new ArrayList<AbstractStationManager>();
		remoteDisplayOperationmanagers = new ArrayList<AbstractStationManager>();
		initOperationManagers();
	}

	@SuppressWarnings("deprecation")
	private static void setupLocalDisplayOperationManagers() {
		localDisplayOperationManagers.add(new TravellingPageManager());
		localDisplayOperationManagers.add(new CountersinkDrillTapManager());
		localDisplayOperationManagers.add(new BendManager());
		// The program-admin flag is read only at setup, so later changes to it take effect only
		// after clearOperationManagers and initOperationManagers.
		if (Config.Instance().isProgramAdmin() == true) {
			localDisplayOperationManagers.add(new WeldingManager());
		}
		localDisplayOperationManagers.add(new PEMBeforeChemNSilkStationManager());
		localDisplayOperationManagers.add(new BuffPEMSManager());
		localDisplayOperationManagers.add(new ChopSawManager());
		localDisplayOperationManagers.add(new PaintPretreatmentManager());
		localDisplayOperationManagers.add(new ChemFilmManager());
		localDisplayOperationManagers.add(new ExtrudedSidesMaskingManager());
		localDisplayOperationManagers.add(new PaintMaskingManager());
		localDisplayOperationManagers.add(new PEMAfterChemFilmManager());
		localDisplayOperationManagers.add(new PEMPaintPluggingManager());
		localDisplayOperationManagers.add(new TappedHolePaintPluggingManager());
		localDisplayOperationManagers.add(new PaintManager());
		localDisplayOperationManagers.add(new DigitalPrintingManager());
		localDisplayOperationManagers.add(new SilkscreenManager());
		localDisplayOperationManagers.add(new PEMAfterGraphicManager());
		return;
	}

	/**
	 * Compared with the local list, this one uses CountersinkDrillTapRDManager and omits seven
	 * managers: ChopSaw, ChemFilm, ExtrudedSidesMasking, PaintMasking, PEMPaintPlugging,
	 * TappedHolePaintPlugging and Paint.
	 */
	private static void setupRemoteDisplayOperationmanagers() {
		remoteDisplayOperationmanagers.add(new TravellingPageManager());
		remoteDisplayOperationmanagers.add(new CountersinkDrillTapRDManager());
		remoteDisplayOperationmanagers.add(new BendManager());
		if (Config.Instance().isProgramAdmin() == true) {
			remoteDisplayOperationmanagers.add(new WeldingManager());
		}
		remoteDisplayOperationmanagers.add(new PEMBeforeChemNSilkStationManager());
		remoteDisplayOperationmanagers.add(new BuffPEMSManager());
		remoteDisplayOperationmanagers.add(new PaintPretreatmentManager());
		remoteDisplayOperationmanagers.add(new PEMAfterChemFilmManager());
		remoteDisplayOperationmanagers.add(new DigitalPrintingManager());
		remoteDisplayOperationmanagers.add(new SilkscreenManager());
		remoteDisplayOperationmanagers.add(new PEMAfterGraphicManager());
	}

	/**
	 * generateWorkInstructions must not run until initOperationManagers has been called again,
	 * since the assembly manager is null here.
	 */
	public static void clearOperationManagers() {
		localDisplayOperationManagers.clear();
		remoteDisplayOperationmanagers.clear();
		assemblyOperationManager = null;
	}

	/**
	 * Appends without clearing, so call clearOperationManagers first when rebuilding, or every
	 * manager is registered twice.
	 */
	public static void initOperationManagers() {
		setupLocalDisplayOperationManagers();
		setupRemoteDisplayOperationmanagers();
		assemblyOperationManager = new AssemblyStationManager();
	}

	/**
	 * Builds a fresh PartWorkInstruction from the part's own parameter set and fills it from every
	 * manager that says the part needs instructions.
	 */
	public static PartWorkInstruction generateWorkInstructions(Assembly assem, WIPart wiPart, List<BendToolingChangedListener> bendToolingChangedListeners, WorkInstructionParameterContainer parameterContainer) throws BadScrewFinishAndTypeException {
		PartWorkInstructionParameterSet paramSet = wiPart.getParameterSet();
		PartWorkInstruction pwi = new PartWorkInstruction(wiPart, paramSet);
		
		// The debug entries carry the part name, a step marker and Config's changeInTime value in
		// ms.
		Logger.getInstance().addEntry("debug", "generateWorkInstructions: " + wiPart.getPart().getName() + "3: " + Config.Instance().changeInTime() + "ms");

		List<AbstractStationManager> operationManagers;
		// Chosen on every call, so one process can switch between the remote and local sets by
		// changing Config.
		if ((Config.Instance()).isForWIRemoteDisplay() == true)
			operationManagers = remoteDisplayOperationmanagers;
		else
			operationManagers = localDisplayOperationManagers;
			
		for(AbstractStationManager om : operationManagers) {
			if (om.shouldHaveInstructions(wiPart)) {
				// The shared BendManager's press brake and folder controllers get this call's
				// listeners and parameter container before filling, replacing those from the
				// previous part.
				if (om instanceof BendManager) {
					BendManager bendOM = (BendManager)om;
					bendOM.getPressBrakeController().setBendToolingChangedListeners(bendToolingChangedListeners);
					bendOM.getPressBrakeController().setParameterContainer(parameterContainer);
					bendOM.getFolderController().setBendToolingChangedListeners(bendToolingChangedListeners);
					bendOM.getFolderController().setParameterContainer(parameterContainer);
				}
				om.fillOutPartWorkInstruction(pwi);
				Logger.getInstance().addEntry("debug", "generateWorkInstructions" + om.getOperationName() + ": " + wiPart.getPart().getName() + "4: " + Config.Instance().changeInTime() + "ms");
			}
		}
		// The assembly must be set before shouldHaveInstructions is asked; the assembly manager
		// always runs after the station managers.
		assemblyOperationManager.setAssembly(assem);
		Logger.getInstance().addEntry("debug", "generateWorkInstructions: " + wiPart.getPart().getName() + "6: " + Config.Instance().changeInTime() + "ms");
		if(assemblyOperationManager.shouldHaveInstructions(wiPart)) {
			assemblyOperationManager.fillOutPartWorkInstruction(pwi);
		}
		Logger.getInstance().addEntry("debug", "generateWorkInstructions: " + wiPart.getPart().getName() + "7: " + Config.Instance().changeInTime() + "ms");
		return pwi;
	}
	
	/**
	 * Mutates the WIPart itself and empties currentWIs as it goes. Example: [A, C1, C2, B] where
	 * C1 and C2 belong to manager M with PEM instructions, and C2 supplies [N1, N2]. B gives [B];
	 * C2 gives [N1, N2, B]; C1 is dropped because M is already handled; A gives [A, N1, N2, B].
	 */
	public static PartWorkInstruction swapRedGreenPEMs(PartWorkInstruction currentWIs) throws BadScrewFinishAndTypeException {
		PartWorkInstructionParameterSet paramSet = currentWIs.getParameterSet();
		WIPart wiPart = currentWIs.getWIPart();
		wiPart.swapRedGreenPEMs();
		PartWorkInstruction pwi = new PartWorkInstruction(wiPart, paramSet);
		// Managers already replaced, so the first controller seen from the end supplies the new
		// instructions and the manager's other controllers add nothing.
		List<AbstractStationManager> handledManagers = new ArrayList<AbstractStationManager>();
		// Walk backwards so that inserting at index 0 keeps the original order
		int idx = currentWIs.size();
		while (--idx >= 0) {
			WorkInstruction instr = currentWIs.remove(idx);
			if (instr instanceof ControllerInstruction) {
				ControllerInstruction controller = (ControllerInstruction)instr;
				AbstractStationController c = controller.getController();
				// The controller is pointed at the new container before its instructions are
				// requested.
				c.setPartWorkInstruction(pwi);
				AbstractStationManager operationManager = c.getManager();
				if (operationManager.shouldHavePEMInstructions(wiPart) == true) {
					if (!handledManagers.contains(operationManager)) {
						List<WorkInstruction> newInstructions = c.getWorkInstructionsToAdd();
						int idx2 = newInstructions.size();
						// Inserting from the last element to the first at index 0 keeps
						// newInstructions in their own order.
						while (--idx2 >= 0) {
							pwi.add(0, newInstructions.get(idx2));
						}
					}
					handledManagers.add(operationManager);
				}
				else {
					pwi.add(0, instr);
				}
				// Applied to the old controller instruction in both branches, even when it is
				// dropped from the new list.
				if (operationManager.needsTagRegeneration() == true) {
					controller.clearImages();
					controller.stageComponentForUpdate();
				}
			}
			else {
				pwi.add(0, instr);
			}
		}
		return pwi;
	}

	/**
	 * Same operation under another name; it delegates directly.
	 */
	public static PartWorkInstruction swapGoodBadPEMs(PartWorkInstruction currentWIs) throws BadScrewFinishAndTypeException {
		return swapRedGreenPEMs(currentWIs);
	}
}
