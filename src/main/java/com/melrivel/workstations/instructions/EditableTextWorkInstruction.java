package com.melrivel.workstations.instructions;

import com.melrivel.things.Note;
import com.melrivel.things.Part;
import com.melrivel.utils.gui.EditableJLabel;
import com.melrivel.utils.gui.ValueChangedListener;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.entities.WIPart;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Text instruction edited in place, with a Remove Note button. Edits are mirrored into a Note on
 * the part, matched by visibility and text.
 */
public class EditableTextWorkInstruction extends TextWorkInstruction implements ValueChangedListener
{
	private EditableJLabel label;
	private DesignerButton removeButton;
	private final WIPart wIPart;
	
	public EditableTextWorkInstruction(String instruction, LayerDrawOptions drawOptions, boolean centered, boolean colorOn, WIPart wIPart)
	{
		super(instruction, drawOptions, centered, colorOn);
		this.wIPart = wIPart;
		// Needs label to exist already: createLabel must have run during construction, or setText
		// fails.
		syncLabelWithPart();
	}//end EditableTextWorkInstruction()
	
	@Override
	protected void initComponent()
	{
		this.component = new JPanel(){
			@Override 
			public Dimension getMaximumSize()
			{
				// Capping the maximum at the preferred size stops BoxLayout from stretching the
				// panel.
				return super.getPreferredSize();
			}//end getMaximumSize()
		};//end inner class
		this.component.setLayout(new BoxLayout(this.component, BoxLayout.Y_AXIS));
		this.component.setAlignmentX(0.5f);
		this.component.setAlignmentY(0.5f);
		this.component.add(createLabel(getInstruction()));
	}//end initComponent()
	
	@Override
	protected JComponent createLabel(String text)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		// Uses getInstruction(), not the text argument.
		label = new EditableJLabel(getInstruction(), 200);
		label.setColorOn(isColorOn());
		label.setPreferredSize(null);//so that the editable text has a size capable of displaying all contents
		label.setName(this.getClass().getSimpleName());
		label.addValueChangedListener(this);
		if(isCentered())
		{
			label.setAlignmentX(0.5f);
			label.getLabel().setHorizontalAlignment(JLabel.CENTER);
		}//end if centered
		else
		{
			label.setAlignmentX(0.0f);
			label.getLabel().setHorizontalAlignment(JLabel.LEFT);
		}//end else
		
		removeButton = new DesignerButton("Remove Note");
		removeButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e)
			{
				EditableTextWorkInstruction.this.onRemoveNote();
			}//end actionPerformed
		});
		
		panel.add(label);
		panel.add(removeButton);
		
		return panel;
	}//end createLabel()
	
	/**
	 * Sets the text only. Neither setter updates the label or any note.
	 */
	public void setInstruction(String instruction)
	{
		this.instruction = instruction;
	}//end setInstruction()
	
	public void setInstructionQuitely(String instruction)
	{
		this.instruction = instruction;
	}//end setInstructionQuitely()

	/**
	 * The note is looked up before the text changes, because findNote matches on the current text.
	 * If no note matches, a new one is added with this item's visibility restriction.
	 */
	public void valueChanged(String value, JComponent source)
	{
		Note note = findNote();
		this.setInstruction(value);
		if(null != note)
		{
			note.setNote(value);
		}
		else
		{
			Part part = wIPart.getPart();
			part.addNote(new Note(value, drawOptions.getVisibilityRestriction()));
		}//end else
	}//end valueChanged()
	
	private void syncLabelWithPart()
	{
		// Stored texts are keyed by visibility restriction. A null result keeps the current
		// instruction text.
		String editableInstruction = wIPart.getPart().getEditableTextInstructions()
				.get((RestrictedVisibility) drawOptions.getVisibilityRestriction());
		if(null != editableInstruction)
		{
			setInstructionQuitely(editableInstruction);
		}//end if null != editableInstruction
		label.setText(getInstruction());
	}//end syncLabelWithPart()
	
	/**
	 * Keys have the form "a::b" and become RestrictedVisibility("a", "b"). A missing or null map
	 * gives the part an empty map.
	 */
	public static void importEditableTextWorkInstructionHelper(Map<String, Object> attributeMap, Part part)
	{
		if(attributeMap.containsKey("EditableTextInstructions")
				&& null != attributeMap.get("EditableTextInstructions"))
		{
			Map<String,String> editableTextInstructionsMap = (Map<String, String>) attributeMap.get("EditableTextInstructions");
			for(Map.Entry<String,String> entry : editableTextInstructionsMap.entrySet())
			{
				String keyVisibilityInfo = entry.getKey();
				String valueInstruction = entry.getValue();
				
				RestrictedVisibility visibility;
				String[] visiblityInfo = keyVisibilityInfo.split("::");
				if(visiblityInfo.length == 2) //use regex if this is a performance bottleneck
				{
					visibility = new RestrictedVisibility(visiblityInfo[0], visiblityInfo[1]);
					part.addTextInstruction(visibility, valueInstruction);
				}//end if excepted format
				else
				{
					// A key that does not split into exactly two parts (e.g. "a::b::c") resets the
					// part's whole map. Entries added before it are dropped; later ones are still
					// added.
					part.setEditableTextInstructions(new HashMap<RestrictedVisibility,String>());
				}//end else we didn't find the excepted format of the visibility info
			}//end for each visibility info
		}//end if we have edittable instructions
		else
		{
			part.setEditableTextInstructions(new HashMap<RestrictedVisibility,String>());
		}//end else we have no edittable instructions
	}//end importEditableTextWorkInstructionHelper()
	
	public void onRemoveNote()
	{
		Note note = findNote();
		if(null != note)
		{
			Part part = wIPart.getPart();
			part.getNotes().remove(note);
		}//end if we found an associated note
		// The parent is captured before removeFromParent, which detaches the component. The
		// component must sit inside a window or the refresh below fails.
		JComponent parentComp = (JComponent) this.component.getParent();
		removeFromParent();
		getParentInstruction().removeWorkInstructionItem(this);
		
		Window window = SwingUtilities.getWindowAncestor(parentComp);
       	window.invalidate();
		window.validate();
		window.repaint();
	}//end onRemoveNote()

	public Note findNote()
	{
		List<Note> notes = wIPart.getPart().getNotes();
		for(Note note : notes)
		{
			// Returns the first note visible under this item's visibility with exactly this text.
			// Duplicate notes beyond the first are never found.
			if(note.getVisibilityList().hasVisibility(getDrawOptions().visibility)
				 && note.getNote().equals(this.instruction))
			{
				return note;
			}//end if
		}//end foreach note
		return null;
	}//end findNote()
}//end EditableTextWorkInstruction()
