/*
 * Drives a font size combo for selected items that have editable text, or in popup mode for the
 * one under the mouse. The size list runs from a per-family minimum up to 99. When a new family
 * arrives through FontFamilyChangedListener, fontFamilyChanged rebuilds the list and keeps the
 * current size or moves to the nearest allowed one. Choosing a size sets it on each target, marks
 * it user-edited and returns placement-check results.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FontSizeTool extends ComboSelectTool implements FontFamilyChangedListener
{
	public List<HasEditableText> getEditableText()
	{
		List<HasEditableText> texts = new ArrayList<HasEditableText>();
		if(NotPopupMenu)
		{
			for(Thing2D t : getSelectionManager().getSelectedThing2Ds())
			{
				if(t instanceof HasEditableText)
				{
					texts.add((HasEditableText)t);
				}
			}
		}
		else if(underMouse != null && underMouse.getThing2DOfInterest() instanceof HasEditableText)
		{
			texts.add((HasEditableText)underMouse.getThing2DOfInterest());
		}
		return texts;
	}
	
	public FontSizeTool(Editor editor)
	{
            this(editor,true);
	}
	
	public FontSizeTool(Editor editor, boolean autoUpdate)
	{
		super(editor, makeFontSizes(9),autoUpdate);
		getComponent().setPreferredSize(new Dimension(46, 30));
		Config conf = Config.Instance();
		if(conf.getDefaultFontSize() != null)
		{
			setSelectedItemWithoutFiring(new Integer(conf.getDefaultFontSize()));
		}
		else
		{
			// With no configured default, the entry nearest the list's first value is chosen,
			// which is 9 itself.
			setToNearestSize(makeFontSizes(9), makeFontSizes(9)[0]);
		}
	}
	
	public void fontFamilyChanged(String newFamily)
	{
		// The minimum comes from FontFamilyMap. When the editor's face has a metal whose colour
		// name contains "sandtex" in any case, it rises by 2, so Times New Roman's 11 becomes 13
		// on such a face.
		int minSize = FontFamilyMap.familyMap.get(newFamily);
		Face containingFace = editor.getFace();
		if (containingFace != null) 
		{
			MetalInfo metal = containingFace.getMetal();
			if (metal != null) 
			{
				if (metal.getColorName().toLowerCase().contains("sandtex")) 
				{
					minSize += 2;
				}
			}
		}
		Integer[] sizes = makeFontSizes(minSize);
		// The current selection is read before setNewItems replaces the entries.
		Integer size = (Integer)getSelectedItem();
		setNewItems(sizes);
		List<Integer> sizeList = Arrays.asList(sizes);
		if(sizeList.contains(size))
		{
			setSelectedItem(size);
		}
		else
		{
			setToNearestSize(sizes, size);
		}
	}
	
	/**
	 * Picks the entry closest to size; on a tie the earlier, smaller entry wins because the
	 * comparison is strict. For the list 11 to 99 and a size of 9, the result is 11.
	 */
	private void setToNearestSize(Integer[] sizes, Integer size)
	{
		Integer nearestSize = 38;
		Integer difference = Integer.MAX_VALUE;
		for(Integer aSize : sizes)
		{
			if((Math.abs(size - aSize)) < difference)
			{
				difference = Math.abs(size - aSize);
				nearestSize = aSize;
			}
		}
		setSelectedItem(nearestSize);
	}
	
	/**
	 * Builds sizes from min upward in steps of 1, with max excluded. A min of 9 gives 91 entries,
	 * 9 to 99.
	 */
	public static Integer[] makeFontSizes(int min)
	{
		int max = 100;
		int inc = 1;
		int num = (max-min)/inc;
		Integer[] fontSizes = new Integer[num];
		
		for (int i = 0; i < num; i ++)
		{
			int value = min + i * inc;
			fontSizes[i] = new Integer(value);
		}
		return fontSizes;
	}
	
	public DesignCheckResults onNewSelectedObject(Object newObject)
	{
		DesignCheckResults designCheckResults = new DesignCheckResults();
		for(HasEditableText het : getEditableText())
		{
			het.setFontSize((Integer)newObject);
			het.setUserEditedFontSize(true);
			Logger.getInstance().addEntry("silly", "set font size to " + newObject.toString() + " fontSize: " + het.getFontSize());
			if(het instanceof Thing2D)
			{
				designCheckResults.addResults(Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(editor.getThing2DToDraw(), (Thing2D)het, false));
			}
		}
		return designCheckResults;
	}

	public void onRefreshTool()
	{
		List<HasEditableText> texts = getEditableText();
		if(!texts.isEmpty())
		{
			// Shows the first target's font size rounded to the nearest whole point.
			setSelectedItemWithoutFiring(new Integer((int)Math.round(texts.get(0).getFontSize().getVal().doubleValue())));
		}
	}

	
	@Override
	public void checkVisible()
	{
		//make it not visable by default
		getComponent().setVisible(false);
		
		for(Thing2D t : getSelectionManager().getSelectedThing2Ds())
		{
			if(t instanceof HasEditableText)
			{
				//make it visable if and only if one of the selections is a text element
				getComponent().setVisible(true);
				return;
			}
		}
	}

	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType()
	{
		return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
	}
}
