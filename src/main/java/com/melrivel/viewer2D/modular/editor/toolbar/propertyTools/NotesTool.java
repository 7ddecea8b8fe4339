/*
 * A notes editor panel that lets the user page through, add, edit and delete the notes of one
 * HasNotes object. That object is the single selected Thing2D, or else the face that was being
 * drawn on when the tool was built. currentIndex and total are shared by every handler.
 * UpdateDisplayedNote and UpdateLabel both reread the list size, and UpdateDisplayedNote pulls an
 * out-of-range index back to 0. Edits are written back only when the text area loses focus for
 * good, inside an undo group.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.HasNotes;
import com.melrivel.things.Note;
import com.melrivel.things.Thing3D;
import com.melrivel.undo.UnCloneable;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Listens for focus on its own text area. Gaining focus makes sure a note exists to edit, and
 * losing focus commits the typed text.
 */
public class NotesTool extends ContextPanelTool implements FocusListener {
    private JTextArea noteText;
    private JButton newBtn;
    private JButton delBtn;
    private JButton nextBtn;
    private JButton prevBtn;
    private JLabel indexLbl;
    /**
     * currentIndex is the zero-based position of the note on show. total is the note count as last
     * read from notedObject.
     */
    private int currentIndex, total;
    /**
     * The face is captured once in the constructor, and it is the fallback target when no single
     * Thing2D is selected.
     */
    private Thing3D parentFace;
    /**
     * The object whose notes are displayed and edited. It stays null until the first refresh finds
     * a target.
     */
    private HasNotes notedObject;

    public NotesTool(Editor editor) {
        this(editor, true);
    }

    public NotesTool(Editor editor, boolean autoUpdate) {
        // initialize the editor
        super(editor, autoUpdate);
        // Preferred, actual, maximum and minimum sizes are all set to the same value, which fixes
        // the panel at 160x200 in any layout.
        this.getComponent().setPreferredSize(new Dimension(160, 200));
        this.getComponent().setSize(160, 200);
        this.getComponent().setMaximumSize(new Dimension(160, 200));
        this.getComponent().setMinimumSize(new Dimension(160, 200));

        // add a border to this control!
        this.getComponent().setBorder(BorderFactory.createLineBorder(Color.black));

        // what face are we currently drawing on?
        if (editor.getThing2DToDraw() != null) {
            parentFace = editor.getThing2DToDraw().getContainingFace();
        }

        // add a nice label ath the top
        JPanel panel = new JPanel(new FlowLayout());
        JLabel lbl = new JLabel("Notes");
        lbl.setHorizontalAlignment(JLabel.CENTER);
        panel.add(lbl);
        this.getComponent().add(panel);

        // add the new button
        panel = new JPanel(new FlowLayout());
        newBtn = new JButton("New");
        newBtn.setToolTipText("Make a new note");
        newBtn.setPreferredSize(new Dimension(65, 25));
        newBtn.setFont(newBtn.getFont().deriveFont(10.0f));
        newBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        OnNew();
                    }
                }
        );
        panel.add(newBtn);

        // add the delete button
        delBtn = new JButton("Delete");
        delBtn.setFont(delBtn.getFont().deriveFont(10.0f));
        delBtn.setToolTipText("delete selected note");
        delBtn.setPreferredSize(new Dimension(75, 25));
        delBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        OnDelete();
                    }
                }
        );
        panel.add(delBtn);
        this.getComponent().add(panel);

        // add a row for going to the next/prev note
        panel = new JPanel(new FlowLayout());

        // add the prev button
        ImageIcon icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/TriangleLeft.png"));
        prevBtn = new JButton(icon);
        prevBtn.setToolTipText("Previous Note");
        prevBtn.setFont(prevBtn.getFont().deriveFont(10.0f));
        prevBtn.setPreferredSize(new Dimension(25, 25));
        prevBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        OnPrev();
                    }
                }
        );
        panel.add(prevBtn);

        // add the current index label
        indexLbl = new JLabel("No Notes");
        indexLbl.setToolTipText("No Notes");
        indexLbl.setFont(indexLbl.getFont().deriveFont(10.0f));
        panel.add(indexLbl);

        // add the next button
        icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/TriangleRight.png"));
        nextBtn = new JButton(icon);
        nextBtn.setToolTipText("Next Note");
        nextBtn.setFont(nextBtn.getFont().deriveFont(10.0f));
        nextBtn.setPreferredSize(new Dimension(25, 25));
        nextBtn.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        OnNext();
                    }
                }
        );
        panel.add(nextBtn);
        this.getComponent().add(panel);

        // add the note text area
        noteText = new JTextArea();
        noteText.addFocusListener(this);
        noteText.setBorder(BorderFactory.createLoweredBevelBorder());
        noteText.setLineWrap(true);
        noteText.setWrapStyleWord(true);
        JScrollPane pane = new JScrollPane(noteText);
        pane.setPreferredSize(new Dimension(160, 180));
        pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.getComponent().add(pane);

        // update to current values
        currentIndex = 0;

        // set the tool tip
        this.getComponent().setToolTipText("Manage notes for this face");
        noteText.setToolTipText("add or edit a note for this face");
    }

    /**
     * Enlarges the panel to 400x300 and makes the buttons and fonts larger. This needs the
     * constructor to have run, because it changes the buttons the constructor created.
     */
    public void SetWide() {
        this.getComponent().setPreferredSize(new Dimension(400, 300));
        this.getComponent().setSize(400, 300);
        this.getComponent().setMaximumSize(new Dimension(400, 300));
        this.getComponent().setMinimumSize(new Dimension(400, 300));

        newBtn.setPreferredSize(new Dimension(80, 30));
        newBtn.setFont(newBtn.getFont().deriveFont(12.0f));
        delBtn.setPreferredSize(new Dimension(80, 30));
        delBtn.setFont(delBtn.getFont().deriveFont(12.0f));
        nextBtn.setPreferredSize(new Dimension(80, 30));
        nextBtn.setFont(nextBtn.getFont().deriveFont(12.0f));
        prevBtn.setPreferredSize(new Dimension(80, 30));
        prevBtn.setFont(prevBtn.getFont().deriveFont(12.0f));
        noteText.setPreferredSize(new Dimension(400, 300));
    }


    /**
     * Appends an empty note and moves to it. The index is the list size before the add, which is
     * where the new note lands when addNote appends. For example, with 2 notes, currentIndex
     * becomes 2 and the label reads "3 of 3".
     */
    public void OnNew() {
        if (notedObject != null) {
            List<Note> notes = notedObject.getNotes();
            if (notes != null) {
                currentIndex = (notes.size());
                notedObject.addNote("");
                // Reads the size from the same list reference after the add.
                total = notes.size();
                UpdateLabel();
                // The text is only placeholder text for the area, and it is selected so that
                // typing replaces it. The stored note stays empty until focus is lost.
                noteText.setText("Type a note");
                noteText.selectAll();
            }
        }
    }

    /**
     * Deletes the current note and then clamps the index back to 0 when it falls past the end. For
     * example, deleting note 3 of 3 shows note 1 of 2.
     */
    public void OnDelete() {
        if (notedObject != null) {
            List<Note> notes = notedObject.getNotes();
            if (notes != null) {
                if (total > 0) {
                    // A blank note is already removed when the text area loses focus.
                    if (total == notes.size()) {
                        notes.remove(currentIndex);
                    }
                    total = notes.size();
                    if (currentIndex >= total) {
                        currentIndex = 0;
                    }
                    UpdateDisplayedNote();
                    UpdateLabel();
                }
            }
        }
    }

    /**
     * Steps back with wraparound: from index 0, the index is set to total and then decremented, so
     * with 3 notes it lands on the last note (index 2).
     */
    public void OnPrev() {
        if (total > 0) {
            if (currentIndex <= 0) {
                currentIndex = total;
            }
            currentIndex--;
            UpdateDisplayedNote();
            UpdateLabel();
        }
    }

    /**
     * Steps forward. From the last note (index 2 of 3), the index becomes 3, and
     * UpdateDisplayedNote then wraps it to 0. The -1 reset is used only when the index is already
     * past the end.
     */
    public void OnNext() {
        if (total > 0) {
            if (currentIndex >= total) {
                currentIndex = -1;
            }
            currentIndex++;
            UpdateDisplayedNote();
            UpdateLabel();
        }
    }

    @Override
    public void onRefreshTool() {
        // Clears the view before picking a target, so nothing from the previous object stays
        // shown.
        noteText.setText("");
        indexLbl.setText("No Notes");
        currentIndex = 0;

        if (getSelectionManager().has1SelectedThing2D()) {
            notedObject = getSelectionManager().getSelectedThing();
        } else if (parentFace != null) {
            notedObject = parentFace;
        }

        UpdateDisplayedNote();
        UpdateLabel();
    }

    /**
     * Shows the note at currentIndex. An index past the end falls back to the first note, and an
     * empty list clears the text. This is the step that makes OnNext wrap.
     */
    public void UpdateDisplayedNote() {
        if (notedObject != null) {
            List<Note> notes = notedObject.getNotes();
            if (notes != null) {
                total = notes.size();
                // Refreshes total here, so any caller gets the current count.
                if (total > currentIndex) {
                    noteText.setText(notes.get(currentIndex).getNote());
                } else if (total > 0) {
                    currentIndex = 0;
                    noteText.setText(notes.get(currentIndex).getNote());
                } else {
                    noteText.setText("");
                }
            }
        }
    }


    /**
     * Displays a 1-based position, for example index 0 of 3 notes reads "1 of 3". It falls back to
     * "No Notes" when there is no object, no list or an empty list.
     */
    public void UpdateLabel() {
        if (notedObject != null) {
            List<Note> notes = notedObject.getNotes();
            if (notes != null) {
                total = notes.size();
                if (total > 0) {
                    indexLbl.setText(String.format("%d of %d", currentIndex + 1, total));
                    indexLbl.setToolTipText(String.format("%d of %d", currentIndex + 1, total));
                    return;
                }
            }
        }
        indexLbl.setText("No Notes");
        indexLbl.setToolTipText("No Notes");
    }


    /**
     * Replaces the note at currentIndex with the trimmed text by removing it and then inserting a
     * new Note at the same position. When the trimmed text is empty, the note stays removed, which
     * is how blank notes disappear.
     */
    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        if (notedObject != null) {
            List<Note> notes = notedObject.getNotes();
            if (notes != null) {
                // add the text to the current note
                notes.remove(currentIndex);
                if (!noteText.getText().trim().isEmpty()) {
                    notes.add(currentIndex, new Note(noteText.getText().trim(), notedObject));
                }
            }
        }
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    // the text has just focused
    @Override
    public void focusGained(FocusEvent e) {
        // put editing into text editing mode
        editor.setKeyBindingsForTextEntry();

        if (notedObject != null) {
            List<Note> notes = notedObject.getNotes();
            if (notes != null) {
                // An empty list gets a blank note at index 0, so the commit on focus loss has an
                // entry to replace.
                if (notes.size() == 0) {
                    notedObject.addNote("");
                    currentIndex = 0;
                    total = 1;
                }
            }
        }
    }

    // the text has just lost focus
    @Override
    public void focusLost(FocusEvent e) {
        //if this is a temporary loss Focus, don't worry about it at all
        if (!e.isTemporary() && this.NotPopupMenu) {
            // if this is NOT a temporary focus loss, then something ELSE has the focus
            // so let's clear any undos that may have been made before, or else they will
            // be ignored as duplicates and our new ones will be accepted.
            getEditor().getUndoManager().clearHeldItem();

            // keep track of the noted object for undo
            if (notedObject instanceof UnCloneable) {
                // The undo snapshot of the object is taken before doUpdateToSelectedObject changes
                // its notes, so an undo restores the earlier notes.
                getEditor().getUndoManager().add(new UndoItem((UnCloneable) notedObject, UndoItem.UNDO_ACTION_TYPE.MODIFIED));
            }

            doUpdateToSelectedObject();
            // The held undo item is accepted only after the change is applied, which groups the
            // snapshot with this edit.
            getEditor().getUndoManager().acceptHeldItem();

            // put editing back into editing mode
            editor.repaint();
            // Restores the editor's normal shortcuts, undoing what focusGained set.
            editor.setKeyBindingsForNonTextEntry();
        }
    }

    @Override
    public void checkVisible() {
        // The panel is always shown, even when there is no object to take notes.
        this.getComponent().setVisible(true);
    }
}
