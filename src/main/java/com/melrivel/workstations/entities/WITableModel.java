package com.melrivel.workstations.entities;

import com.melrivel.workstations.PartWorkInstruction;
import com.melrivel.workstations.instructions.AbstractWITableModel;

/**
 * The model has one read-only String column with one row per controller name.
 */
public class WITableModel extends AbstractWITableModel {

    /**
     * Creates a Work Instruction Table model with one row per work
     * instruction station.
     *
     * @param instructions the instructions given to this table constructor
     */
    public WITableModel(PartWorkInstruction instructions) {

        super(instructions);

        //initialize member variables
        this.instructions = instructions;

        // Columns must be set before addInstructionsToTable so that addRow has one column to fill.
        // controllerNames must already be filled by the super constructor.
        this.columns = new String[]{"Work Instruction Stations"};

        this.types = new Class[]{
            String.class
        };

        this.canEdit = new boolean[]{
            false
        };

        // add a row for each work instruction station
        addInstructionsToTable();
    }

    @Override
    protected void addInstructionsToTable() {
        for (String controllerName : controllerNames) {
            addRow(new Object[]{controllerName});
        }
    }
}
