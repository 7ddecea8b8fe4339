/*
 * Shows a note's text in a row with a removal button, and notifies a viewer when that button is
 * pressed. The constructor builds the label and the removal action from the note and the draw
 * options' visibility. updateComponent must run afterwards to give the action its viewer and to
 * register the change notification.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.things.Note;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.instructions.actions.NoteRemovalAction;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NoteWorkInstruction extends AbstractWorkInstructionItem {
    private Note note;
    private NoteRemovalAction removalAction;
    private JButton removalButton;

    public NoteWorkInstruction(Note note, LayerDrawOptions drawOptions) {
        super(drawOptions);
        this.note = note;
        removalButton = null;
        removalAction = null;
        initComponent();
    }

    private void initComponent() {
        component = new JPanel(new FlowLayout());
        component.setName(getClass().getSimpleName());
        // The note text is read once here, so a later setNote does not change the label already
        // shown.
        component.add(new JLabel("Note: " + getNote().getNote()));
        // The action gets the panel, this item and the current visibility, and the button built
        // from it takes its text and behaviour from the action.
        removalAction = new NoteRemovalAction((JPanel) component, this, drawOptions.visibility);
        removalButton = new JButton(removalAction);
        component.add(removalButton);
    }

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean contains3DImage() {
        return false;
    }

    @Override
    public void addToImageWorkInstructions(List<ImageWorkInstruction> imageWorkInstruction) {
    }

    @Override
    public void updateComponent(final WorkInstructionPanelViewer panelViewer) {
        removalAction.setViewer(panelViewer);
        // A new listener is added on every call, so after repeated calls a single click notifies
        // the viewer once per call.
        removalButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panelViewer.fireWorkInstructionChangedListeners();
            }
        });
    }

    @Override
    public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems) {
        workInstructionItems.add(this);
    }
}
