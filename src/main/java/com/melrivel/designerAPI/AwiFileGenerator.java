/*
 * Callbacks for generating DXF files and for saving, printing or closing instructions.
 */
package com.melrivel.designerAPI;

public interface AwiFileGenerator {
	
	public void onGenerateDxfs();
	public void onInstructionsSaved();
	public void onInstructionsPrinted();
	public void onInstructionsClosed();

	
}
