/*
 * Check box that starts selected and holds a Part reference, readable and replaceable through its
 * getter and setter.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.things.Part;

import javax.swing.JCheckBox;

class PartExportCheckbox extends JCheckBox
{
	private Part partToExport;
	
	public PartExportCheckbox(Part partToExport)
	{
		super();
		setSelected(true);
		this.partToExport = partToExport;
	}
	
	public Part getPartToExport()
	{
		return partToExport;	
	}
	
	public void setPartToExport(Part part)
	{
		partToExport = part;	
	}
}
