/*
 * Lists the manufacturing steps a part can go through. getCategoryVisibility builds a station
 * controller around a fresh manager and returns the visibility that controller creates for the
 * step. CUSTOMER maps to a fixed "User" view, and steps without a station get a logged "None"
 * view. notesOnAssembly is true only for ASSEMBLY_PACKAGING.
 */
package com.melrivel.designerAPI;

import com.melrivel.logger.Logger;
import com.melrivel.viewer.utils.visibility.CategoryVisibility;
import com.melrivel.workstations.operations.AssemblyStationManager;
import com.melrivel.workstations.operations.BendManager;
import com.melrivel.workstations.operations.BlankCuttingManager;
import com.melrivel.workstations.operations.CountersinkDrillTapManager;
import com.melrivel.workstations.operations.DeburrManager;
import com.melrivel.workstations.operations.PEMBeforeChemNSilkStationManager;
import com.melrivel.workstations.operations.PaintManager;
import com.melrivel.workstations.operations.PaintPretreatmentManager;
import com.melrivel.workstations.operations.SilkscreenManager;
import com.melrivel.workstations.operations.SilkscreenPrepManager;
import com.melrivel.workstations.stations.AssemblyStationController;
import com.melrivel.workstations.stations.CountersinkDrillTapController;
import com.melrivel.workstations.stations.DeburrController;
import com.melrivel.workstations.stations.LaserController;
import com.melrivel.workstations.stations.PEMBeforeChemNSilkController;
import com.melrivel.workstations.stations.PaintController;
import com.melrivel.workstations.stations.PaintPretreatmentController;
import com.melrivel.workstations.stations.PressBrakeController;
import com.melrivel.workstations.stations.SilkscreenController;
import com.melrivel.workstations.stations.SilkscreenPrepController;
import com.melrivel.workstations.stations.WaterjetController;

public enum ManufacturingOperation
{
	LASER_CUTTING,
	DEBURR,
	MACHINING,
	BENDING,
	PEM,
	WELDING,
	PAINT_PREPARATION,
	PAINTING,
	SILKSCREEN_PREPARATION,
	SILKSCREEN,
	ASSEMBLY_PACKAGING,
	LASER_PREPARATION,
	WATERJET_CUTTING, 
	FORTYFIVE_DRIVES_ASSEMBLY, 
	CHEMFILM, 
	BRUSHING, 
	WATERJET_PREPARATION,
	CHOPSAW, 
	DIGITAL_PRINTER,
	CNC_3AXIS_MILLING,
	CNC_3AXIS_PROGRAMMING,
	PART_MARKING, 
	BANDSAW, 
	FOLDING,
	BLENDING,
	CUSTOMER;

	/**
	 * A new controller, manager and visibility object are created on every call; nothing is cached
	 * between calls.
	 */
	public CategoryVisibility getCategoryVisibility()
	{
		CategoryVisibility cView = null;

		switch (this)
		{
			case LASER_CUTTING:
				cView = (new LaserController(new BlankCuttingManager())).createCategoryVisibility();
				break;
			// Laser preparation reuses the laser cutting controller, so both steps yield the same
			// kind of view.
			case LASER_PREPARATION:
				cView = (new LaserController(new BlankCuttingManager())).createCategoryVisibility();
				break;
			case WATERJET_CUTTING:
				cView = (new WaterjetController(new BlankCuttingManager())).createCategoryVisibility();
				break;
			// Waterjet preparation shares the waterjet cutting view in the same way.
			case WATERJET_PREPARATION:
				cView = (new WaterjetController(new BlankCuttingManager())).createCategoryVisibility();
				break;	
			case DEBURR:
				cView = (new DeburrController(new DeburrManager())).createCategoryVisibility();
				break;
			case MACHINING:
				cView = (new CountersinkDrillTapController(new CountersinkDrillTapManager())).createCategoryVisibility();
				break;
			case BENDING:
				cView = (new PressBrakeController(new BendManager())).createCategoryVisibility();
				break;				
			case PEM:
				cView = (new PEMBeforeChemNSilkController(new PEMBeforeChemNSilkStationManager())).createCategoryVisibility();
				break;	
			case PAINT_PREPARATION:
				cView = (new PaintPretreatmentController(new PaintPretreatmentManager())).createCategoryVisibility();
				break;				
			case PAINTING:
				cView = (new PaintController(new PaintManager())).createCategoryVisibility();
				break;			
			case SILKSCREEN_PREPARATION:
				cView = (new SilkscreenPrepController(new SilkscreenPrepManager())).createCategoryVisibility();
				break;				
			case SILKSCREEN:
				cView = (new SilkscreenController(new SilkscreenManager())).createCategoryVisibility();
				break;
			case ASSEMBLY_PACKAGING:
				cView = (new AssemblyStationController(new AssemblyStationManager())).createCategoryVisibility();
				break;
				
			// No station controller is involved; the view is built directly with the "User" label.
			case CUSTOMER:
				cView = new CategoryVisibility("User");
				break;
				
				
			// The remaining twelve constants land here, for example WELDING, which logs "do not
			// have a station for WELDING" and gets "None". A newly added constant also falls here
			// until it is given a case.
			default:
				Logger.getInstance().addEntry("minor", "do not have a station for " + this.toString());
				cView = new CategoryVisibility("None");
				break;

		}

		return cView;
	}

	/**
	 * Enum constants are singletons, so equals here amounts to an identity check.
	 */
	public boolean notesOnAssembly()
	{
		return (this.equals(ManufacturingOperation.ASSEMBLY_PACKAGING));
	}
}
