/*
 * Panel that shows a HasNotes item's name and description, plus part number and manufacturer for
 * 2D things with children, and a pager over the item's notes with an editable note area.
 * setCurrentThing or setCurrentNote picks the item; OnRefreshTool then copies its fields into the
 * widgets, and UpdateDisplayedNote and UpdateLabel show the note at currentIndex. Edits are
 * written back lazily. focusGained records the focused widget in currentEdit, and a permanent
 * focus loss or a switch to another item calls UpdateThing. UpdateThing writes that one widget
 * back and notifies the ThingChangedListeners. The paging, new and delete handlers share
 * currentIndex and the cached total.
 */
package com.melrivel.things.tree;

import com.melrivel.config.Config;
import com.melrivel.things.Assembly;
import com.melrivel.things.HasNotes;
import com.melrivel.things.Note;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingChangedListener;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.Viewer2DParent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ThingNamesAndNotesEditor extends JPanel implements  FocusListener
{
	private JTextField nameTxt;
	private JTextField partnumberTxt;
	private JLabel partnumberLbl;
	private JLabel manufacturerLbl;
	private JTextField manufacturerTxt;
	private JTextArea descriptionTxt;
	/**
	 * The item whose fields and notes are shown; while it is null the note handlers change no
	 * notes.
	 */
	private HasNotes currentItem;
	private JTextArea noteText;
	private JCheckBox viewedNoteChk;
	private JButton newBtn;
	private JButton delBtn;
	private JButton nextBtn;
	private JButton prevBtn;
	private JButton goToFaceBtn;
	private JLabel indexLbl;
	/**
	 * Zero-based position of the shown note in currentItem.getNotes(); it may point past the end,
	 * and UpdateDisplayedNote then resets it to 0 when notes exist.
	 */
	private int currentIndex;
	/**
	 * Widget that last gained focus, set by focusGained and cleared once UpdateThing has written
	 * it back; null means no edit is pending.
	 */
	private Object currentEdit;
	/**
	 * The item goToFace acts on, set alongside currentItem by both setters.
	 */
	private Object selectedThing;
	/**
	 * Cached size of the note list, refreshed by UpdateDisplayedNote, UpdateLabel, OnNew and
	 * OnDelete; OnDelete, OnPrev, OnNext and UpdateNote test it instead of the list itself.
	 */
	private int total;
	private Viewer2DParent parent;

    private Set<ThingChangedListener> thingChangedListeners;

    public void addThingChangedListener(ThingChangedListener listener) {
        thingChangedListeners.add(listener);
    }

    public void removeThingChangedListener(ThingChangedListener listener) {
        thingChangedListeners.remove(listener);
    }

	public void clearThingChangedListener(){
		thingChangedListeners.clear();
	}

	public void setCurrentThing(HasNotes currentThing)
	{
		// The pending edit is written to the outgoing item before currentItem is replaced; when
		// the new item is null, nothing is written and currentEdit stays set.
		if (currentThing != null)
			UpdateThing();
		this.currentItem = currentThing;
		this.currentIndex = 0;
		OnRefreshTool();
		this.selectedThing = currentThing;
	}

	public void setCurrentNote(Note n)
	{
		if (currentItem != null)
			UpdateThing();
		// n and its parent must be non-null; the parent becomes the shown item.
		this.currentItem = n.getParent(); 
		this.selectedThing = currentItem;

		OnRefreshTool();
		if (currentItem.getNotes() != null)
		{
			// If n is not in the list, currentIndex keeps its old value, and the
			// UpdateDisplayedNote call below falls back to 0 when that value is out of range.
			if (currentItem.getNotes().contains(n))
				currentIndex = currentItem.getNotes().indexOf(n);
		}

		// OnRefreshTool already showed the note at the old index; this call shows the note just
		// chosen.
		UpdateDisplayedNote();
	}

	public ThingNamesAndNotesEditor(boolean allowNewNotes, Viewer2DParent parent) {
		super();
		this.parent = parent;
		this.setLayout(new BorderLayout());
		this.thingChangedListeners = new HashSet<ThingChangedListener>();
		this.currentEdit = null;
		nameTxt = new JTextField("");
		// All fields start read-only; OnRefreshTool makes them editable only for a thing that is
		// neither a template nor verified.
		nameTxt.setEditable(false);
		partnumberLbl = new JLabel("Part Number: ");
		partnumberTxt = new JTextField("");
		partnumberTxt.setEditable(false);
		manufacturerLbl = new JLabel("Manufacturer: ");
		manufacturerTxt = new JTextField("");
		manufacturerTxt.setEditable(false);
		descriptionTxt = new JTextArea("");
		descriptionTxt.setWrapStyleWord(true);
		descriptionTxt.setLineWrap(true);
		descriptionTxt.setPreferredSize(new Dimension(300, 200));
		descriptionTxt.setBorder(BorderFactory.createLoweredBevelBorder());
		descriptionTxt.setEditable(false);

		// Focus events from these fields and from noteText drive the write-back cycle: focusGained
		// records the widget and focusLost writes it back.
		nameTxt.addFocusListener(this);
		partnumberTxt.addFocusListener(this);
		manufacturerTxt.addFocusListener(this);
		descriptionTxt.addFocusListener(this);

		goToFaceBtn = new JButton("Go to Face");
		goToFaceBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				goToFace();
			}});

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createLineBorder(Color.black));
		panel.setPreferredSize(new Dimension(310, 500));
		panel.setMinimumSize(new Dimension(310, 500));
		panel.setMaximumSize(new Dimension(310, 500));
		panel.setSize(new Dimension(310, 500));
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;

		p.add(new JLabel("Name: "), c);
		c.weightx = 1;
		c.gridx = 1;
		p.add(nameTxt, c);
		panel.add(p);
		
		p = new JPanel(new BorderLayout());
		p.add(goToFaceBtn, BorderLayout.CENTER);
		panel.add(p);
		
		p = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		p.add(partnumberLbl, c);
		c.weightx = 1;
		c.gridx = 1;
		p.add(partnumberTxt, c);
		panel.add(p);

		p = new JPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		p.add(manufacturerLbl, c);
		c.weightx = 1;
		c.gridx = 1;
		p.add(manufacturerTxt, c);
		panel.add(p);
		
		panel.add(new JLabel("Description: "));
		JScrollPane scroller = new JScrollPane(descriptionTxt);
		scroller.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroller.setPreferredSize(new Dimension(300, 200));
		panel.add(scroller);
		
		// Without allowNewNotes, newBtn and delBtn stay null and no New/Delete row is added.
		if (allowNewNotes)
		{
			p = new JPanel(new FlowLayout());
			newBtn = new JButton("New Note");
			newBtn.setToolTipText("Make a new note");
			newBtn.setPreferredSize(new Dimension(120, 25));
			newBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					OnNew();
				}});
			p.add(newBtn); 

			delBtn = new JButton("Delete Note");
			delBtn.setToolTipText("delete selected note");
			delBtn.setPreferredSize(new Dimension(120, 25));
			delBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					OnDelete();
				}});
			p.add(delBtn);

			panel.add(p);
		}

		p = new JPanel(new FlowLayout());

		ImageIcon icon = new ImageIcon(
				getClass().getResource(
						"/com/melrivel/icons/TriangleLeft.png"));
		prevBtn = new JButton(icon);
		prevBtn.setToolTipText("Previous Note");
		prevBtn.setPreferredSize(new Dimension(25, 25));
		prevBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				OnPrev();
			}});
		p.add(prevBtn);

		indexLbl = new JLabel("No Notes");
		indexLbl.setToolTipText("No Notes");
		p.add(indexLbl);

		icon = new ImageIcon(
				getClass().getResource(
						"/com/melrivel/icons/TriangleRight.png"));
		nextBtn = new JButton(icon);
		nextBtn.setToolTipText("Next Note");
		nextBtn.setPreferredSize(new Dimension(25, 25));
		nextBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				OnNext();
			}});
		p.add(nextBtn);

		panel.add(p);

		viewedNoteChk = new JCheckBox("Viewed");
		viewedNoteChk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				OnViewNoteChk();
			}});

		// The viewed checkbox joins the paging row only for a mechanical admin; for other users it
		// is still created and kept in step but never shown.
		if (Config.Instance().isMechanicalAdmin())
		{
			p.add(viewedNoteChk);
		}

		panel.add(p);

		noteText = new JTextArea();
		noteText.addFocusListener(this);
		noteText.setBorder(BorderFactory.createLoweredBevelBorder());
		noteText.setLineWrap(true);

		noteText.setWrapStyleWord(true);
		noteText.setPreferredSize(new Dimension(300, 200));
		scroller = new JScrollPane(noteText);
		scroller.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		panel.add(scroller);

		this.currentIndex = 0;

		this.noteText.setToolTipText("add or edit a note for this item");
		this.add(panel, BorderLayout.CENTER);
		// Runs with currentItem still null, so it only sets the index label to "No Notes".
		OnRefreshTool();
	}

	/**
	 * Sets or clears the viewed flag of the displayed note; does nothing when currentIndex does not
	 * point at an existing note.
	 */
	public void OnViewNoteChk()
	{
		if ((currentItem != null) && (currentIndex < currentItem.getNotes().size()))
		{
			if (this.viewedNoteChk.isSelected())
			{
				currentItem.getNotes().get(currentIndex).setViewedByTech();
			}
			else
			{
				currentItem.getNotes().get(currentIndex).clearViewedByTech();
			}

			// Listeners hear of a viewed-flag change at once, unlike field edits, which wait for
			// focus loss.
			for (ThingChangedListener listener : thingChangedListeners){
				listener.onThingChanged(currentItem);
			}
		}
	}

	public void OnNew()
	{
		if (currentItem != null)
		{
			// Pointing currentIndex at the old size targets the note about to be appended; for
			// example, with 2 notes it becomes 2 and the label then reads "3 of 3".
			currentIndex = currentItem.getNotes().size();
			currentItem.addNote("");
			total = currentItem.getNotes().size();
			UpdateLabel();
			// Only the text area shows the placeholder; the stored note stays empty until
			// UpdateNote writes the area's text into it.
			noteText.setText("Type a note");
			noteText.selectAll();
		}
	}

	public void OnDelete()
	{
		if (currentItem != null)
		{
			if (total > 0)
			{  
				currentItem.getNotes().remove(currentIndex);
				total = currentItem.getNotes().size();
				// Deleting the last note wraps to the first; for example, 3 notes at index 2 leave
				// 2 notes shown from index 0.
				if (currentIndex >= total)
				{
					currentIndex = 0;
				}
				UpdateDisplayedNote();
				UpdateLabel();
			}
		} 
	}

	public void OnPrev()
	{
		if (currentItem != null)
		{
			if (total > 0)
			{
				// Going back from the first note wraps to the last: with 3 notes, index 0 becomes
				// 3 and then 2.
				if (currentIndex <= 0)
				{
					currentIndex = total;
				}

				currentIndex--;
				UpdateDisplayedNote();
				UpdateLabel();

			}
		} 
	}

	public void OnNext()
	{
		if (currentItem != null)
		{
			if (total > 0)
			{
				currentIndex++;
				// Going past the last note wraps to the first: index 2 of 3 becomes 3, then 0.
				if (currentIndex >= total)
				{
					currentIndex = 0;
				}
				UpdateDisplayedNote();
				UpdateLabel();
			}
		}
	}

	/**
	 * Being final, the constructor's call here always runs this body, not a subclass override.
	 */
	public final void OnRefreshTool()
	{
		if (currentItem != null)
		{
			// A HasNotes that is not a Thing leaves the name and detail fields as they were and
			// only refreshes the notes.
			if (currentItem instanceof Thing) {
				final Thing currentThing = (Thing)currentItem;
				String nameText = null;
				// A null or empty display name falls back to the canonical class name, then " on
				// ", then the thing's toString().
				if ((!(currentThing.getDisplayName() == null) )
						&& (!currentThing.getDisplayName().isEmpty()))
				{
					nameText = currentThing.getDisplayName().trim();
				}
				else
				{
					nameText = currentThing.getClass().getCanonicalName() + " on " + currentThing;
				}  

				nameTxt.setText(nameText);
				nameTxt.setToolTipText(nameText);
				descriptionTxt.setText(currentThing.getDescription().trim());

				nameTxt.setEditable(!currentThing.isTemplate() && !currentThing.isVerified());
				descriptionTxt.setEditable(!currentThing.isTemplate() && !currentThing.isVerified());
				// Part number, manufacturer and the go-to button appear for a Thing2D with
				// children; otherwise both detail rows are hidden and the button shows only for a
				// Face.
				if (currentItem instanceof Thing2D && ((Thing2D)currentItem).hasChildren())
				{
					partnumberTxt.setVisible(true);
					manufacturerTxt.setVisible(true);
					partnumberLbl.setVisible(true);
					manufacturerLbl.setVisible(true);

					partnumberTxt.setText(currentThing.getPartnumber().trim());
					partnumberTxt.setToolTipText(currentThing.getPartnumber().trim());
					manufacturerTxt.setText(currentThing.getManufacturer().trim());
					manufacturerTxt.setToolTipText(currentThing.getManufacturer().trim());

					partnumberTxt.setEditable(!currentThing.isTemplate() && !currentThing.isVerified());
					manufacturerTxt.setEditable(!currentThing.isTemplate() && !currentThing.isVerified());

					goToFaceBtn.setVisible(true);
				}
				else
				{
					partnumberTxt.setVisible(false);
					manufacturerTxt.setVisible(false);
					partnumberLbl.setVisible(false);
					manufacturerLbl.setVisible(false);
					if (currentItem instanceof Face)
					{
						goToFaceBtn.setVisible(true);
					}
					else
					{
						goToFaceBtn.setVisible(false);
					}
				}
			}
		}
		// Runs even with no current item, so the label falls back to "No Notes".
		UpdateDisplayedNote();
		UpdateLabel();
	}

	public void UpdateDisplayedNote()
	{
		if (currentItem != null)
		{
			List<Note> notes = currentItem.getNotes();
			total = notes.size();

			// An index past the end is reset to 0 when notes exist, and the viewed box is then
			// cleared rather than read from that note; with no notes the text area is emptied.
			if (total > currentIndex)
			{
				noteText.setText(notes.get(currentIndex).getNote());
				viewedNoteChk.setSelected(notes.get(currentIndex).isViewedByTech());
			}
			else
			{
				viewedNoteChk.setSelected(false);
				if (total > 0)
				{
					currentIndex = 0;
					noteText.setText(notes.get(currentIndex).getNote());
				}
				else
				{
					noteText.setText("");
					indexLbl.setText("No Notes");
				}
			}
		} 
	}

	public void UpdateLabel()
	{
		if (currentItem != null)
		{
			List<Note> notes = currentItem.getNotes();
			total = notes.size();
			if (total > 0)
			{
				// The label is one-based: currentIndex 1 of 5 notes shows "2 of 5".
				indexLbl.setText(String.format("%d of %d", currentIndex+1, total)); 
				indexLbl.setToolTipText(String.format("%d of %d", currentIndex+1, total));
			}
			else
			{
				indexLbl.setText("No Notes");
				indexLbl.setToolTipText("No Notes");
			}
		}
		else
		{
			indexLbl.setText("No Notes");
			indexLbl.setToolTipText("No Notes");
		}
	}

	public void UpdateNote()
	{
		// Sets the trimmed text on the note at currentIndex, keeping its viewed flag and other
		// state; blank text deletes the note instead.
		if ((currentItem != null) && (currentIndex < total))
		{
			// Removing the note and then inserting it again keeps it at its index; the guard above
			// uses the cached total, so that value must be current.
			Note n = currentItem.getNotes().remove(currentIndex);
			if ( !(noteText.getText().trim().isEmpty()))
			{
				n.setNote(noteText.getText().trim());
				currentItem.getNotes().add(currentIndex, n);
			} 
		}

		// Refreshes every widget from the item, which also re-reads total and moves currentIndex
		// back to 0 if a removal left it past the end.
		OnRefreshTool();
	} 

	public void UpdateThing()
	{
		if ((currentItem != null) && (currentEdit != null))
		{
			// The note area is checked first; any other recorded widget goes to its matching
			// Thing3D setter, and only when the thing is not a template.
			if (currentEdit.equals(noteText))
			{
				UpdateNote();
			} 
			else if (currentItem instanceof Thing3D ) {
				final Thing3D currentThing = (Thing3D)currentItem;
				if (!currentThing.isTemplate())
				{
					if (currentEdit.equals(nameTxt))
					{
						// Field text is stored as typed, without trimming, while OnRefreshTool
						// trims it for display.
						currentThing.setName(nameTxt.getText());
					}
					if (currentEdit.equals(partnumberTxt))
					{
						currentThing.setPartnumber(partnumberTxt.getText());
					}
					if (currentEdit.equals(manufacturerTxt))
					{
						currentThing.setManufacturer(manufacturerTxt.getText());
					}
					if (currentEdit.equals(descriptionTxt))
					{
						currentThing.setDescription(descriptionTxt.getText());
					}
				}
			}
			// Listeners are told of a change whenever a widget was recorded, even when a template
			// blocked the write.
			for (ThingChangedListener listener : thingChangedListeners){
				listener.onThingChanged(currentItem);
			}
			// With currentEdit cleared, a second call, such as the one from setCurrentThing after
			// a focus loss, does nothing until focus returns.
			currentEdit = null;
		} 
	}

	public void goToFace()
	{
		// Assemblies are excluded. A Thing2D inside a face selects that face with the 2D thing
		// highlighted, and any other thing, or a Thing2D with no face, is selected itself.
		if ((selectedThing instanceof Thing) && (!(selectedThing instanceof Assembly)))
		{
			Thing thing = ((Thing) selectedThing);
			if ((parent != null) && (!(thing instanceof Assembly)))
			{
				if (thing instanceof Thing2D)
				{
					Face face = ((Thing2D) thing).getContainingFace();
					if (face == null)
					{
						parent.onSelected(thing);
					}
					else
					{
						Set thingsToHighlight = new HashSet();
						thingsToHighlight.add(((Thing2D) thing));
						parent.onSelected(face, thingsToHighlight);
					}
				}
				else
				{
					parent.onSelected(thing);
				}

			}
		}
	}

	public void focusGained(FocusEvent e) 
	{
		if (currentItem != null)
		{   
			// An item with no notes gets an empty note when any watched widget gains focus, name
			// fields included; this makes index 0 valid, so UpdateNote can store typed text.
			if (currentItem.getNotes().isEmpty())
			{
				currentItem.addNote("");
				currentIndex = 0;
				total= 1;
			}
		}
		this.currentEdit = e.getSource();
	}

	public void focusLost(FocusEvent e) 
	{
		// A temporary focus loss, such as to another window, writes nothing back; only a permanent
		// loss calls UpdateThing.
		if (!(e.isTemporary()))
		{
			UpdateThing();
		}
	}


}
