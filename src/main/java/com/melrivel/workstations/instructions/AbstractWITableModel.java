package com.melrivel.workstations.instructions;

import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.PartWorkInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.ReorderableTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Table model listing only the controller entries of a PartWorkInstruction. Subclasses supply
 * columns, canEdit and types, which the column methods index directly.
 */
public abstract class AbstractWITableModel extends DefaultTableModel implements ReorderableTableModel
{
	protected PartWorkInstruction instructions;
	protected List<ControllerInstruction> controllerInstructions;
	protected List<String> controllerNames;
	protected String[] columns;
	protected boolean[] canEdit;
	protected Class[] types;

	public AbstractWITableModel(PartWorkInstruction instructions)
	{
		this.instructions = instructions;
		// The name list is built from controllerInstructions, so this call must come first.
		initControllerInstructions();
		initControllerNames();
		initColumns();
	}

	private void initControllerInstructions()
	{
		controllerInstructions = new ArrayList<ControllerInstruction>();
		// Entries that are not ControllerInstructions are skipped, so row numbers count controller
		// entries only.
		for(WorkInstruction instruction : instructions.getEntries())
		{
			if(instruction instanceof ControllerInstruction)
				controllerInstructions.add((ControllerInstruction) instruction);
		}
	}//end initControllerInstructions()

	private void initControllerNames()
	{
		controllerNames = new ArrayList<String>();
		for(ControllerInstruction instruction : controllerInstructions)
			controllerNames.add(instruction.getTableName());
	}//end initControllerNames()

	private void initColumns()
	{
		this.addColumn(columns);
	}

	public PartWorkInstruction getInstructions()
	{
		return instructions;
	}

	public void setInstructions(PartWorkInstruction instructions)
	{
		this.instructions = instructions;
		// Old rows are cleared before the lists are rebuilt and the subclass adds new rows, so no
		// stale rows remain.
		removeAllRows();
		initControllerInstructions();
		initControllerNames();
		addInstructionsToTable();
	}

	public List<ControllerInstruction> getControllerInstructions()
	{
		return controllerInstructions;
	}

	public void setControllerInstructions(List<ControllerInstruction> controllerInstructions)
	{
		this.controllerInstructions = controllerInstructions;
	}

	public List<String> getControllerNames()
	{
		return controllerNames;
	}

	public void setControllerNames(List<String> controllerNames)
	{
		this.controllerNames = controllerNames;
	}

	/**
	 * The column index must be within types, canEdit and columns, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public Class getColumnClass(int column)
	{
		return types[column];
	}

	public String getColumnName(int i)
	{
		return this.columns[i];
	}

	public boolean isCellEditable(int row, int column)
	{
		return this.canEdit[column];
	}

	/**
	 * Equal indices do nothing. The target is the drop's insert index, so it is shifted down by one
	 * when the entry moves down past its own old row. With 5 names, moving 1 to 3 uses row 2,
	 * while moving 3 to 1 keeps row 1, and moving 4 to 5 leaves it in place.
	 */
	public void reorder(int fromIndex, int toIndex)
	{
		if (fromIndex != toIndex)
		{
			//only decrement toIndex when moving the entry down
			if(fromIndex < toIndex)
				toIndex = Math.max(0, toIndex - 1);
			// The name and its row are moved to the adjusted index. The same adjusted indices then
			// go to changeEntry.
			controllerNames.add(toIndex, controllerNames.remove(fromIndex));
			moveRow(fromIndex, fromIndex, toIndex);
			instructions.changeEntry(fromIndex, toIndex);
		}//end if from to are different

	}

	protected void removeAllRows()
	{
		if (getRowCount() > 0)
		{
			// Rows are removed from the last one down, so removing a row never shifts the index of
			// one still to be removed.
			for (int i = getRowCount() - 1; i > -1; i--)
			{
				removeRow(i);
			}
		}
	}

	/**
	 * uses the instructions variable to get a list of the instructions, then adds the values in
	 * that list to this model
	 */
	protected abstract void addInstructionsToTable();
}
