/*
 * Drives a font family combo for text elements. Choosing a family sets it on each selected Text2D,
 * or in popup mode on the text under the mouse, and runs an interactive placement check on each.
 * The name is then passed to every registered FontFamilyChangedListener. onRefreshTool shows the
 * first selected text's family and notifies the listeners as well, so a dependent tool such as a
 * size list stays matched to it. checkVisible shows the combo only when the selection contains
 * text.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Text2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

public class FontFamilyTool extends ComboSelectTool
{

	private final List<FontFamilyChangedListener> listeners = 
	        new ArrayList<FontFamilyChangedListener>();

	public void addFontFamilyChangedListener(FontFamilyChangedListener listener) 
	{
	    // ignore null and duplicate listeners
	    if (null != listener 
	           && false == this.listeners.contains(listener)) 
	    {
	        this.listeners.add(listener);
	    }
	}

	public void removeFontFamilyChangedListener(FontFamilyChangedListener listener) 
	{
	    this.listeners.remove(listener);
	}

	public void clearFontFamilyChangedListeners() 
	{
	    this.listeners.clear();
	}

	public FontFamilyTool(Editor editor, String[] fonts, boolean autoUpdate)
	{
		super(editor, fonts, autoUpdate);
		Config conf = Config.Instance();
		// Starts on the configured default family when one is set.
		if(conf.getDefaultFontFamily() != null)
		{
			JComboBox cb = (JComboBox)getComponent();
			cb.setSelectedItem(conf.getDefaultFontFamily());
		}
	}
	
	public DesignCheckResults onNewSelectedObject(Object newObject)
	{
		DesignCheckResults designCheckResults = new DesignCheckResults();

		// A non-string value is only logged. Listeners are notified once per call, even when no
		// text was changed.
		if(newObject instanceof String)
		{
			if(NotPopupMenu)
			{
				for(Thing2D t : getSelectionManager().getSelectedThing2Ds())
				{
					if(t instanceof Text2D)
					{
						Text2D text = (Text2D)t;
						text.setFontFamily((String)newObject);
						designCheckResults.addResults(Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(editor.getThing2DToDraw(), t, false));
					}
				}
			}
			else if(underMouse != null && underMouse.getThing2DOfInterest() instanceof Text2D)
			{
				Text2D text = (Text2D)underMouse.getThing2DOfInterest();
				text.setFontFamily((String)newObject);
				designCheckResults.addResults(Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(editor.getThing2DToDraw(), text, NotPopupMenu));
			}

			checkFontFamilyChangedListeners((String)newObject);
		}
		else
		{
			Logger.getInstance().addEntry("debug","font family tool passed non-string!");
		}
		return designCheckResults;
	}

	public void onRefreshTool()
	{
		Text2D text = null;
		if(NotPopupMenu)
		{
			for(Thing2D t : getSelectionManager().getSelectedThing2Ds())
			{
				if(t instanceof Text2D)
				{
					text = (Text2D)t;
					break;
				}
			}
		}
		else if(underMouse != null && underMouse.getThing2DOfInterest() instanceof Text2D)
		{
			text = (Text2D)underMouse.getThing2DOfInterest();
		}
		
		// The combo follows only families found in FontFamilyMap.familyMap; a text using any other
		// family leaves the combo and the listeners unchanged.
		if(text != null && FontFamilyMap.familyMap.containsKey(text.getFontFamily()))
		{
			setSelectedItemWithoutFiring(text.getFontFamily());
			checkFontFamilyChangedListeners(text.getFontFamily());
		}
	}

	/**
	 * Calls listeners in the order they were added; an exception from one stops the rest.
	 */
	private void checkFontFamilyChangedListeners(String newFamily)
	{
	   for (FontFamilyChangedListener listener : listeners) 
	   {
	       listener.fontFamilyChanged(newFamily);
	   }
	}
	
	@Override
	public void checkVisible()
	{
		//make it not visable by default
		getComponent().setVisible(false);
		
		for(Thing2D t : getSelectionManager().getSelectedThing2Ds())
		{
			if(t instanceof Text2D)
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
