/*
 * Represents a work instruction tied to one station controller, optionally wrapping one
 * AbstractWorkInstructionItem. Most content queries (3D image, view thing, editor instructions,
 * image lists, item collection by class) are forwarded to that item. The controller answers the
 * station questions: its manager, good-side display, laser type and station name. Each constructor
 * builds the displayed table name from the controller's toString, optionally with a suffix, and
 * toString returns that name. A completion flag can be set or toggled for the task.
 */
package com.melrivel.workstations;

import com.melrivel.things.Thing3D;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;
import com.melrivel.workstations.instructions.Editor3DWorkInstruction;
import com.melrivel.workstations.instructions.EditorWorkInstruction;
import com.melrivel.workstations.instructions.ImageWorkInstruction;
import com.melrivel.workstations.operations.AbstractStationManager;
import com.melrivel.workstations.stations.AbstractStationController;
import com.melrivel.workstations.stations.LaserController;

import java.util.ArrayList;
import java.util.List;

public class ControllerInstruction extends WorkInstruction {

    /**
     * Fixed at construction; getManager, alwaysDisplaysGoodSide and isLaserController all read it.
     */
    private final AbstractStationController controller;
    /**
     * Stays null when the item-less constructors are used; the guarded delegating methods then
     * return false, null or an empty list.
     */
    private AbstractWorkInstructionItem instruction;
    private String taskDescription;
    /**
     * Label for this entry; toString returns it, and PartWorkInstruction.getEntryByTableName and
     * getTableNames match on it.
     */
    private String tableName;
    private boolean taskCompleted;

    public String getTableName() {
        return tableName;
    }

    public ControllerInstruction(AbstractStationController controller, Thing3D thingOfInterest, String category, String ID) {
        super(category, ID, thingOfInterest);
        this.controller = controller;
        this.instruction = null;
        this.tableName = controller.toString();
        this.taskDescription = "";
        this.taskCompleted = false;
    }
    
    /**
     * The item is given this controller at once, so the item argument must not be null here.
     */
    public ControllerInstruction(AbstractStationController controller, AbstractWorkInstructionItem instruction, Thing3D thingOfInterest, String category, String ID) {
        super(category, ID, thingOfInterest);
        this.controller = controller;
        this.instruction = instruction;
        instruction.setController(controller);
        this.tableName = controller.toString();
        this.taskDescription = "";
        this.taskCompleted = false;
    }
    
    /**
     * The label gains a suffix: a controller printing as "Laser" with tableName "Front" gives
     * "Laser: Front".
     */
    public ControllerInstruction(AbstractStationController controller, Thing3D thingOfInterest, String category, String ID, String tableName) {
        super(category, ID, thingOfInterest);
        this.controller = controller;
        this.instruction = null;
        this.tableName = controller.toString() + ": " + tableName;
        this.taskDescription = "";
        this.taskCompleted = false;
    }
    
    public ControllerInstruction(AbstractStationController controller, AbstractWorkInstructionItem instruction, Thing3D thingOfInterest, String category, String ID, String tableName) {
        super(category, ID, thingOfInterest);
        this.controller = controller;
        this.instruction = instruction;
        instruction.setController(controller);
        this.tableName = controller.toString() + ": " + tableName;
        this.taskDescription = "";
        this.taskCompleted = false;
    }

    public boolean isTaskCompleted() {
        return taskCompleted;
    }

    public void setTaskCompleted(boolean taskCompleted) {
        this.taskCompleted = taskCompleted;
    }
    
    /**
     * Flips the flag, so two calls leave it as it was.
     */
    public void changeTaskCompleted() {
        setTaskCompleted(!isTaskCompleted());
    }

    public AbstractStationManager getManager() {
        return this.controller.getManager();
    }

    public AbstractStationController getController() {
        return this.controller;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public AbstractWorkInstructionItem getInstruction() {
        return instruction;
    }

    /**
     * The controller passed here is handed to the item but not stored, so the final controller
     * field keeps the value set at construction.
     */
    public void setInstruction(AbstractWorkInstructionItem instruction, AbstractStationController controller) {
        instruction.setController(controller);
        this.instruction = instruction;
    }

    @Override
    public boolean contains3DImage() {
        if (instruction != null) {
            return instruction.contains3DImage();
        }
        return false;
    }

    @Override
    public ViewThing3D getViewThing3D() {
        if (instruction != null) {
            return instruction.getViewThing3D();
        }
        return null;
    }

    @Override
    public boolean containsDimensionedView() {
        if (instruction != null) {
            return instruction.containsDimensionedView();
        }
        return false;
    }

    /**
     * This method, the three editor getters below and the pre/post change hooks call the item
     * without a null check. They expect an item to be set; with none they throw
     * NullPointerException.
     */
    @Override
    public boolean hasEditorWorkInstruction() {
        return instruction.hasEditorWorkInstruction();
    }
    
    @Override
    public boolean hasEditor3DWorkInstruction() {
        return instruction.hasEditor3DWorkInstruction();
    }
    
    @Override
    public EditorWorkInstruction getEditorWorkInstruction() {
        return instruction.getEditorWorkInstruction();
    }

    @Override
    public Editor3DWorkInstruction getEditor3DWorkInstruction() {
         return instruction.getEditor3DWorkInstruction();
    }
    
    @Override
    public List<ImageWorkInstruction> getImageWorkInstructions() {
        // The item adds its image instructions into this fresh list, so with no item the caller
        // still gets an empty list rather than null.
        List<ImageWorkInstruction> imageWorkInstructions = new ArrayList();
        if (instruction != null) {

            instruction.addToImageWorkInstructions(imageWorkInstructions);
        }
        return imageWorkInstructions;
    }

    @Override
    public <T extends AbstractWorkInstructionItem> List<T> getWorkInstructionItemsByClass(Class classToCollect) {
        List<T> workInstructions = new ArrayList();
        if (instruction != null) {
            // When an item is present, the list the item returns replaces the empty default.
            workInstructions = instruction.getWorkInstructionItemsByClass(classToCollect);
        }
        return workInstructions;
    }

    @Override
    public <T extends AbstractWorkInstructionItem> List<T> getWorkInstructionItemsAssignableFromClass(Class classToCollect) {
        List<T> workInstructions = new ArrayList();
        if (instruction != null) {
            workInstructions = instruction.getWorkInstructionItemsAssignableFromClass(classToCollect);
        }
        return workInstructions;
    }

    @Override
    public void stageComponentForUpdate() {
        if (instruction != null) {
            instruction.stageComponentForUpdate();
        }
    }

    @Override
    public void clearImages() {
        // Works on whatever image instructions the item reports; with no item the loop body never
        // runs.
        for (ImageWorkInstruction imageWorkInstruction : getImageWorkInstructions()) {
            imageWorkInstruction.clearImage();
        }
    }

    @Override
    public void clearImagesByClass(Class classToClear) {
        for (ImageWorkInstruction imageWorkInstruction : getImageWorkInstructions()) {
            // Name and Class must both match, so only instances of exactly classToClear are
            // cleared, never its subclasses.
            if (imageWorkInstruction.getClass().getName().equals(classToClear.getName())
                    && imageWorkInstruction.getClass().equals(classToClear)) {
                imageWorkInstruction.clearImage();
            }
        }
    }

    @Override
    public void clearAll() {
        // Images are cleared before the item is staged for update.
        clearImages();
        stageComponentForUpdate();
    }
    
    @Override
    public void onPreInstructionChanged() {
        instruction.onPreInstructionChanged();
    }
    
    @Override
    public void onPostInstructionChanged() {
        instruction.onPostInstructionChanged();
    }

    @Override
    public String toString() {
        return tableName;
    }

    @Override
    public boolean alwaysDisplaysGoodSide() {
        return controller.alwaysDisplaysGoodSide();
    }

    @Override
    public boolean isLaserController() {
        return controller instanceof LaserController;
    }

    @Override
    public boolean isWorkInstructionByControllerStationName(String stationName) {
        // Returns false when there is no controller; stationName must be non-null, because equals
        // is called on it.
        return controller != null && stationName.equals(controller.getStationName());
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

}
