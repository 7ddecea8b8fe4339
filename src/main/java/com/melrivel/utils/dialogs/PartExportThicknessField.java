package com.melrivel.utils.dialogs;

import com.melrivel.things.Part;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;

/**
 * Number field that carries its part. thickness and columns are used directly, so neither may be
 * null.
 */
class PartExportThicknessField extends JFormattedTextField
{
	private Part partToExport;
	
	
	public PartExportThicknessField(Part partToExport, Double thickness, Integer columns)
	{
		super(NumberFormat.getNumberInstance());
		this.partToExport = partToExport;
		
		setColumns(columns);
		setText(thickness.toString());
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
