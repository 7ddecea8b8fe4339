package com.melrivel.utils.dialogs;

import com.melrivel.things.Part;

import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;

/**
 * Number field that carries its part. thickness and columns are used directly, so neither may be
 * null. The thickness is shown and read in the default locale, to ten decimals.
 */
class PartExportThicknessField extends JFormattedTextField
{
	private Part partToExport;
	
	
	public PartExportThicknessField(Part partToExport, Double thickness, Integer columns)
	{
		super(new DecimalFormat("0.0#########"));
		this.partToExport = partToExport;
		
		setColumns(columns);
		setValue(thickness);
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
