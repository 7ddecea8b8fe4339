/*
 * Renders an Assembly into a still image for a work instruction, using the inherited camera and
 * draw options at the size it is given. The wireframe flag chooses between the two ViewGenerator
 * renderings. When items are collected, the instruction adds only itself.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.things.Assembly;
import com.melrivel.utils.viewgenerators.ViewGenerator;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.image.BufferedImage;
import java.util.List;

public class AssemblyImageWI extends Thing3DImageWI
{
    public AssemblyImageWI(Assembly assembly, LayerDrawOptions drawOptions)
	{
		super(assembly, drawOptions);
	}
	
    @Override
	protected BufferedImage make3DImage(int imageWidth, int imageHeight)
    {
    	Assembly assembly = getThingDrawn();
    	// The same assembly, camera, size and draw options go to both renderers, so only the
    	// wireframe flag changes the output.
    	if(isWireframe())
    		return ViewGenerator.makeWireframeViewOf(assembly, camera, imageWidth, imageHeight, drawOptions);
    	else
    		return ViewGenerator.makeFilledViewOf(assembly, camera, imageWidth, imageHeight, drawOptions);
	}//end make3DImage()

    public Assembly getThingDrawn()
    {
    	// The cast holds because the only constructor takes an Assembly.
    	return (Assembly) thingDrawn;
    }//end getThingDrawn()

	@Override
	public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems)
	{
		workInstructionItems.add(this);
	}//end addToWorkInstructionItems()
    
}
