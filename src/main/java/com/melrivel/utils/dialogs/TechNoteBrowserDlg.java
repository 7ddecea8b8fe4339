/*
 * Non-modal notes browser: a single-selection list of the notes collected from a Thing3D sits
 * beside a name and notes editor. Choosing a note in the list loads it into the editor, and change
 * events from the editor repaint the list so edited entries redraw. The dialog is only hidden on
 * close, so it can be shown again for another root through showList or showAndRaise.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.things.HasNotes;
import com.melrivel.things.Note;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingChangedListener;
import com.melrivel.things.thing2d.visitors.NoteCollector;
import com.melrivel.things.tree.ThingNamesAndNotesEditor;
import com.melrivel.viewer2D.Viewer2DParent;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TechNoteBrowserDlg extends JDialog implements ThingChangedListener, ListSelectionListener {

    private Thing3D root;
    private final JList list;
    private final ThingNamesAndNotesEditor nameNoteEditor;
    private final Viewer2DParent parent;
    private final Map<Thing3D, Note> notes;

    public Thing3D getRoot() {
        return root;
    }

    public void setRoot(Thing3D root) {
        this.root = root;
        // The list is refilled from the new root, and selecting index 0 fires valueChanged, which
        // loads the first note into the editor.
        list.setListData(NoteCollector.getNotesInThing3D(root).toArray());
        list.setSelectedIndex(0);
    }

    public void showAndRaise() {
        // A one-shot 100 ms timer fires RaiseAction after setVisible has returned, since a
        // non-modal setVisible does not block, pulling the dialog to the front once it is on
        // screen.
        Timer timer = new Timer(100, new RaiseAction(this));
        timer.setRepeats(false);
        timer.start();
        setVisible(true);
    }

    public TechNoteBrowserDlg(final Viewer2DParent parent) {
        setModal(false);
        setTitle("Melrivel Designer - Notes Viewer");
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                hideList();
            }
        });

        this.parent = parent;

        this.nameNoteEditor = new ThingNamesAndNotesEditor(false, parent);
        nameNoteEditor.addThingChangedListener(this);
        this.list = new JList();
        this.list.addListSelectionListener(this);
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.list.setCellRenderer(new NoteCellRenderer());
        JScrollPane scroller = new JScrollPane(this.list);
        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setPreferredSize(new Dimension(400, 600));

        FlowLayout layout = new FlowLayout();
        this.setLayout(layout);
        this.getContentPane().add(scroller);
        this.getContentPane().add(nameNoteEditor);

        notes = null;

        pack();
    }

    public void showList(Thing3D root) {
        setRoot(root);
        setVisible(true);
    }

    public void hideList() {
        this.setVisible(false);
    }

    public void noteButtonClicked(ListSelectionEvent e) {
    }

    @Override
    public void onThingChanged(HasNotes hn) {
        // repaint only redraws the rows; the list data is a snapshot taken in setRoot, so notes
        // added elsewhere appear only after setRoot runs again.
        this.list.repaint();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        Object selected = list.getSelectedValue();
        // A cleared selection or a non-Note value leaves the editor on the note it already shows.
        if (selected != null) {
            if (selected instanceof Note) {
                this.nameNoteEditor.setCurrentNote((Note) selected);
                ((Note) selected).getParent();
            }
        }
    }
}
