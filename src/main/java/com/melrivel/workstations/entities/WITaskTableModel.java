/*
 * Builds a two-column table model, station name and completion flag, from a part's instructions.
 * The constructor sets the headers, the column types (String and Boolean) and the editability,
 * where only the status is editable. It then resets the data to zero rows and adds one row per
 * ControllerInstruction in the inherited controllerInstructions list, in list order. Entries of
 * any other type get no row.
 */
package com.melrivel.workstations.entities;

import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.PartWorkInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.instructions.AbstractWITableModel;

public class WITaskTableModel extends AbstractWITableModel {

    /**
     * Column indexes that match the order of the headers below.
     */
    public static final int CONTROLLER_INSTRUCTION = 0;
    public static final int STATUS = 1;
    private final Object[][] data = new Object[][]{};

    /**
     * Creates a Work Instruction Task Table model with a station and a status
     * column for each controller instruction.
     *
     * @param instructions the instructions given to this table constructor
     */
    public WITaskTableModel(PartWorkInstruction instructions) {
        super(instructions);

        this.columns = new String[]{
            "Station",
            "STATUS"
        };

        this.types = new Class[]{
            String.class,
            Boolean.class
        };

        this.canEdit = new boolean[]{
            false, true
        };

        // Installs the headers and clears any existing rows before this class adds its own.
        this.setDataVector(data, columns);

        addInstructionsToTable();
    }

    @Override
    protected void addInstructionsToTable() {
        for (WorkInstruction workInstruction : controllerInstructions) {
            if (workInstruction instanceof ControllerInstruction) {
                ControllerInstruction controllerInstruction = (ControllerInstruction) workInstruction;
                // The Boolean column type makes JTable's default rendering a checkbox unless
                // another renderer is set.
                addRow(new Object[]{controllerInstruction.getRemoteDisplayTableName(), controllerInstruction.isTaskCompleted()});
            }
        }
    }
}
