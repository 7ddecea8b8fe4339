/*
 * Builds a toolbar panel with a "Filled" checkbox and an editable line-thickness combo. It pushes
 * their values into the sketch manager as drawing defaults, and into the selected shapes or, in
 * popup mode, into the shape under the mouse. User changes go through onSelection to the base
 * class update(). doUpdateToSelectedObject applies fill, then thickness, then recomputes which
 * controls show and returns design-check results. onRefreshTool copies the selection's state back
 * into the controls without firing.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.IsFillable;
import com.melrivel.things.thing2d.paths.IsLineSizable;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.visitors.FillablePathCollector;
import com.melrivel.things.thing2d.visitors.LineSizablePathCollector;
import com.melrivel.undo.UndoItem;
import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.HasDefaultIsFillable;
import com.melrivel.viewer2D.modular.editor.modes.HasDefaultLineSize;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectModel;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class FillOrSizeTool extends ContextPanelTool implements FocusListener
{
	private JCheckBox filledChk;
	private JComboBox<String> lineSizeCombo;
	private ComboSelectModel model; 
        private boolean defaultLineSizeSelected;  // to show the selected line is the default if nothing is selected
        
	public FillOrSizeTool(Editor editor)
	{
            this(editor,true);
	}

	public FillOrSizeTool(Editor editor, boolean autoUpdate)
	{
		super(editor,autoUpdate);
		
		//make the boarder
		getComponent().setBorder(BorderFactory.createRaisedBevelBorder());
		
		//add the filled checkbox
		filledChk = new JCheckBox("Filled");
		// In popup mode the checkbox gets no listener, so its state is applied only when
		// doUpdateToSelectedObject reads it.
		if(NotPopupMenu)
		{
			filledChk.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					onSelection();
				}
			});
		}

		filledChk.setAlignmentX(Component.LEFT_ALIGNMENT);
		getComponent().add(filledChk);
		filledChk.setFont(new Font("SansSerif",Font.PLAIN, 10));
		
		String[] sizes = new String[10];
		for(int size = 1; size <= sizes.length; size++)
		{
			sizes[size-1] = createEntryFromSize(size);
		}

		//create the model for the size entries
		model = new ComboSelectModel(sizes);
		
		//add the combo box for the size
		lineSizeCombo = new JComboBox<String>(model);
		lineSizeCombo.setSelectedIndex(1);
		lineSizeCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onSelection();
			}
		});
		lineSizeCombo.addActionListener(new UserUsageEventHandler());
		lineSizeCombo.setEditable(true);
		lineSizeCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
		lineSizeCombo.getEditor().getEditorComponent().addFocusListener(this);
		getComponent().add(lineSizeCombo);
		
		
		getComponent().setPreferredSize(new Dimension(180,60));
		getComponent().setMaximumSize(new Dimension(180,60));
	}
	
	/**
	 * Labels a point size with its length in display units, at 72 points per inch. For 2 it gives
	 * "2.0pt (", then 2/72 inch formatted by Config, then ")". OnSelection parses the number back
	 * from the text before the first "p".
	 */
	private String createEntryFromSize(double size)
	{
		return String.format("%2.1fpt (%s)", size, Config.Instance().getDisplayUnits().convertAndFormat(size/72.0, Units.UNITS.INCHES, Config.Instance().getDecimalDigitsForDisplay()));
	}

	public void onSelection()
	{
		//if the box was checked, call the update to implement the checked state
		if(NotPopupMenu && !model.isNoFire())
		{
			update();
		}
	}
	
	public boolean isSelected()
	{
		return filledChk.isSelected();
	}
	
	public void setSelected(boolean selected)
	{
		filledChk.setSelected(selected);
	}

	/**
	 * Applies only the controls that are visible, fill first and then thickness. It then runs
	 * design checks on every selected thing, or in popup mode on the thing under the mouse, and
	 * merges the results.
	 */
	public DesignCheckResults doUpdateToSelectedObject()
	{
		DesignCheckResults designCheckResults = new DesignCheckResults();

		if(filledChk.isVisible())
		{
			onPressed(filledChk.isSelected());
		}
		
		if(lineSizeCombo.isVisible())
		{
			OnSelection();
		}
		
		setIndividualComponentsVisibleOrNot();
		
		if(NotPopupMenu)
		{
			for(Thing2D t : getSelectionManager().getSelectedThing2Ds())
			{
				designCheckResults.addResults(Thing2DDesignChecker.doFullCheckOnOneThing2D(editor.getThing2DToDraw(), t, false));
			}
		}
		else if(underMouse != null)
		{
			designCheckResults.addResults(Thing2DDesignChecker.doFullCheckOnOneThing2D(editor.getThing2DToDraw(), underMouse.getThing2DOfInterest(), false));
		}
		return designCheckResults;
	}
	
	
	/**
	 * Takes the thickness from the first line-sizable path of each line-sizable selected thing and
	 * the fill from its first fillable path. With several selected things, the last one processed
	 * wins. With nothing selected, the sketch manager's current thickness is shown instead.
	 */
	public void onRefreshTool()
	{
		setIndividualComponentsVisibleOrNot();

		if(!getSelectionManager().getSelectedThing2Ds().isEmpty())
		{
			for(Thing2D t : getSelectionManager().getSelectedThing2Ds())
			{
				if(t instanceof IsLineSizable)
				{
					IsLineSizable po = LineSizablePathCollector.getLineSizablePathsIn(t).get(0);
					
					model.setSelectedItemWithoutFiring(createEntryFromSize(po.getLineThicknessDouble()));
				}
				
				if(t instanceof IsFillable)
				{
					List<IsFillable> fillablePaths = FillablePathCollector.getFillablePathsIn(t);
					if(!fillablePaths.isEmpty()) filledChk.setSelected(fillablePaths.get(0).isFilled());
				}
			}
		}
		else
		{
			model.setSelectedItem(createEntryFromSize(editor.getSketchManager().getLineThickness()));
		}
	}

	//dependent on selection manager being up to date
	private void setIndividualComponentsVisibleOrNot()
	{
		//update the state of the UI based on the selection
		if(!getSelectionManager().getSelectedThing2Ds().isEmpty())
		{
			// A line is a Line, an Arc or any open path; a fillable is any thing holding at least
			// one fillable path. The loop stops once both are found.
			boolean foundLines = false;
			boolean foundFillables = false;

			for(Thing2D t : getSelectionManager().getSelectedThing2Ds())
			{
				if(t instanceof PathObject)
				{
					PathObject po = (PathObject)t;
					if((po instanceof Line) || (po instanceof Arc) || !po.isClosed()) 
					{
						foundLines = true;
					}
				}
				
				if(t instanceof IsFillable)
				{
					List<IsFillable> fillablePaths = FillablePathCollector.getFillablePathsIn(t);
					if(!fillablePaths.isEmpty()) foundFillables = true;
				}
				
				if(foundLines && foundFillables) break;
			}
			
			filledChk.setVisible(foundFillables);
			
			// The combo shows for lines, or while the checkbox is shown but unchecked, so closed
			// shapes offer a thickness only while unfilled.
			if(foundLines || (filledChk.isVisible() && !filledChk.isSelected()))
			{
				lineSizeCombo.setVisible(true);
			}
			else
			{
				lineSizeCombo.setVisible(false);
			}
		}
		else
		{
			// With nothing selected, the sketch mode decides. Fillable modes show the checkbox and
			// hide the combo while it is checked. Other modes hide the checkbox and show the combo
			// only if the mode is line-sizable.
			if(editor == null)
			{
				filledChk.setVisible(true);
				lineSizeCombo.setVisible(true);
			}
			else if(editor.getSketchManager().isModeFillable())
			{
				filledChk.setVisible(true);
				lineSizeCombo.setVisible(!filledChk.isSelected());
			}
			else
			{
				filledChk.setVisible(false);
				lineSizeCombo.setVisible(editor.getSketchManager().isModeLineSizeable());
			}
		}
		
		editor.repaint();
	}
	
	/**
	 * Stores the fill state as the sketch manager default, then sets it on every fillable path
	 * inside each selected thing, or in popup mode inside the thing under the mouse.
	 */
	public void onPressed(boolean isSelected)
	{
		//set the fill state in the sketch manager
		editor.getSketchManager().setFilled(isSelected);
		
		if(NotPopupMenu)
		{
			//set the fill state in all the selected items
			for(Thing2D t : getSelectionManager().getSelectedThing2Ds())
			{
				List<IsFillable> pathObjects = FillablePathCollector.getFillablePathsIn(t);
				
				for(IsFillable po : pathObjects)
				{
						po.setFilled(isSelected);
				}
			}
		}
		else if(underMouse != null)
		{
			List<IsFillable> pathObjects = FillablePathCollector.getFillablePathsIn(underMouse.getThing2DOfInterest());
			
			for(IsFillable po : pathObjects)
			{
					po.setFilled(isSelected);
			}
		}
	}
	
	/**
	 * Reads the thickness in points from the combo. A preset such as "2.0pt (...)" yields the
	 * number before its first "p", 2.0. A bare typed number is taken in display units, converted
	 * by Config.fromDisplay and multiplied by 72, the factor createEntryFromSize divides by. Text
	 * that fails to parse is logged and the starting value of 4 is used; zero or negative results
	 * change nothing.
	 */
	public void OnSelection()
	{
		String selection = (String) model.getSelectedItem();
		double newThickness = 4;
		try
		{
			if(selection.contains("p"))
			{
				int startIndex = 0;
				int endIndex = selection.indexOf("p");
				newThickness = Double.parseDouble(selection.substring(startIndex, endIndex));
			}
			else
			{
				newThickness = Double.parseDouble(selection);
				newThickness = Config.Instance().fromDisplay(newThickness);
				newThickness *= 72.0;
			}
		}
		catch(NumberFormatException ex)
		{
			Logger.getInstance().addEntry("minor","could not decode line thickness: " + selection);
		}
		
		if(newThickness > 0)
		{
			editor.getSketchManager().setLineThickness(newThickness);
			
			//set the line thickness in all the selected items
			for(Thing2D t : getSelectionManager().getSelectedThing2Ds())
			{
				if(t instanceof PathObject)
				{
					PathObject po = (PathObject)t;
					
					// Line-sizable paths always take the new thickness. Any other path is skipped
					// when it is filled, or when its type is none of GRAPHIC, CONSTRUCT, OUTLINE
					// and VIEW_THING3D. Things that are not PathObjects are never changed.
					if(!(po instanceof IsLineSizable) && (po.isFilled() || !(po.getType().equals(Thing2D.PATH_TYPE.GRAPHIC) || po.getType().equals(Thing2D.PATH_TYPE.CONSTRUCT) || po.getType().equals(Thing2D.PATH_TYPE.OUTLINE) || po.getType().equals(Thing2D.PATH_TYPE.VIEW_THING3D)))) continue;
					
					po.setLineThicknessDouble(newThickness);
				}
			}
			editor.repaint();
                
                	if(defaultLineSizeSelected)
                	    editor.getSketchManager().setLineThickness(newThickness);
		}
	}
	
	/**
	 * The panel shows as soon as one selected thing is line-sizable, fillable or a graphic, with
	 * fillable cutouts ignored. It then returns without touching either control, leaving that to
	 * setIndividualComponentsVisibleOrNot. Otherwise the mode's HasDefaultLineSize and
	 * HasDefaultIsFillable interfaces decide which controls, and so whether the panel, show.
	 */
	@Override
	public void checkVisible()
	{
            defaultLineSizeSelected = false;
            
		//make it not visible by default
		getComponent().setVisible(false);
		
		for(Thing2D t : getSelectionManager().getSelectedThing2Ds())
		{
			if((t.getType() == Thing2D.PATH_TYPE.CUTOUT) && (t instanceof IsFillable))
			{
				// fillable cutouts do not make the tool visible
				continue;
			}
			else if((t instanceof IsLineSizable) || (t instanceof IsFillable) || (t.getType() == Thing2D.PATH_TYPE.GRAPHIC))
			{
				//make it visible if and only if one of the selections is fillable, lineSizable or a graphic
				getComponent().setVisible(true);
				return;
			}
		}
                
                EditorSketchMode mode = editor.getSketchManager().getMode(); 
                if(mode instanceof HasDefaultLineSize) 
                {
                    getComponent().setVisible(true);
                    defaultLineSizeSelected = true;
                    lineSizeCombo.setVisible(true);
                }
                else
                    lineSizeCombo.setVisible(false);
                    
                if(mode instanceof HasDefaultIsFillable)
                {
                    getComponent().setVisible(true);
                    filledChk.setVisible(true);
                }
                else
                    filledChk.setVisible(false);
	}

	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType()
	{
		return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
	}
	
	/**
	 * Switches the editor to text-entry key bindings so typing in the combo is not taken by the
	 * editor's bound keys.
	 */
	@Override
	public void focusGained(FocusEvent e)
	{
		editor.setKeyBindingsForTextEntry();
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		// Temporary focus loss, such as when the window is deactivated, is ignored. A permanent
		// loss outside popup mode commits the typed value through update() and restores the
		// editor's key bindings.
		if(!e.isTemporary())
		{
			if(NotPopupMenu)
			{
				update();	// Any change you made has been committed
				editor.setKeyBindingsForNonTextEntry(); // allow editor to respond to standard bound keys
			}
		}
	}
}
