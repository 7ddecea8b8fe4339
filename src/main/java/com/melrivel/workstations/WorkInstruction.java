/*
 * Abstract base for one work instruction, holding a category, an ID, a Thing3D of interest and an
 * optional remote display table name. Subclasses supply the content queries: 3D image, view,
 * editor instructions and item lists. They also supply the change, clear and staging hooks. The
 * base builds visibility objects from the current category and ID, and finds the first container
 * through the subclass's item lookup. The remote display table name falls back to the controller's
 * station name for ControllerInstruction instances.
 */
package com.melrivel.workstations;

import com.melrivel.things.Thing3D;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer.utils.visibility.CategoryVisibility;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.Editor3DWorkInstruction;
import com.melrivel.workstations.instructions.EditorWorkInstruction;
import com.melrivel.workstations.instructions.ImageWorkInstruction;
import com.melrivel.workstations.instructions.WorkInstructionContainer;

import java.util.List;

public abstract class WorkInstruction {
	private String category;
	private String ID;
	private Thing3D thingOfInterest;
	private String remoteDisplayTableName;

	/**
	 * The remote display table name starts null, so getRemoteDisplayTableName uses its controller
	 * fallback until a name is set.
	 */
	public WorkInstruction(String category, String ID, Thing3D t) {
		this.category = category;
		this.ID = ID;
		thingOfInterest = t;
		return;
	}

	/**
	 * A new object is built on each call from the current category and ID, so values set later
	 * through the setters reach only later calls.
	 */
	public RestrictedVisibility createRestrictedVisibility() {
		return new RestrictedVisibility(category, ID);
	}

	public CategoryVisibility createCategoryVisibility() {
		return new CategoryVisibility(category);
	}

	abstract public boolean contains3DImage();
	abstract public ViewThing3D getViewThing3D();
	abstract public boolean containsDimensionedView();
	abstract public boolean hasEditorWorkInstruction();
	abstract public boolean hasEditor3DWorkInstruction();
	abstract public EditorWorkInstruction getEditorWorkInstruction();
	abstract public Editor3DWorkInstruction getEditor3DWorkInstruction();
	abstract public List<ImageWorkInstruction> getImageWorkInstructions();
	abstract public <T extends AbstractWorkInstructionItem> List<T> getWorkInstructionItemsByClass(Class classToCollect);
	abstract public <T extends AbstractWorkInstructionItem> List<T> getWorkInstructionItemsAssignableFromClass(Class classToCollect);

	/**
	 * Relies on the subclass's by-class lookup; an empty result gives null rather than an
	 * exception.
	 */
	public WorkInstructionContainer getFirstInstructionContainer() {
		List<WorkInstructionContainer> wIContainers = this.getWorkInstructionItemsByClass(WorkInstructionContainer.class);
		if (wIContainers.isEmpty() == false)
			return wIContainers.get(0);
		else
			return null;
	}

	abstract public void onPreInstructionChanged();
	abstract public void onPostInstructionChanged();
	abstract public void clearAll();
	abstract public void clearImages();
	abstract public void clearImagesByClass(Class classToClear);
	abstract public void stageComponentForUpdate();

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public Thing3D getThingOfInterest() {
		return thingOfInterest;
	}

	public void setThingOfInterest(Thing3D thingOfInterest) {
		this.thingOfInterest = thingOfInterest;
	}

	/**
	 * Defaults of false; the base itself never returns true from these three queries.
	 */
	public boolean alwaysDisplaysGoodSide() {
		return false;
	}

	public boolean isLaserController() {
		return false;
	}

	public boolean isWorkInstructionByControllerStationName(String stationName) {
		return false;
	}

	public String getRemoteDisplayTableName() {
		// An explicit name always wins, including an empty string. Only a null name on a
		// ControllerInstruction falls back to its controller's station name; any other subclass
		// returns null.
		if (remoteDisplayTableName == null && this instanceof ControllerInstruction) {
			return ((ControllerInstruction)this).getController().getStationName();
		}
		return remoteDisplayTableName;
	}

	public void setRemoteDisplayTableName(String remoteDisplayTableName) {
		this.remoteDisplayTableName = remoteDisplayTableName;
	}
}
