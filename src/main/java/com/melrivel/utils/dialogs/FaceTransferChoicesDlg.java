/*
 * Shows a dialog that maps each pickable face of an old assembly to a face of a new assembly, or
 * to dropping it, and on OK transfers face features along that mapping. faceMap is keyed by old
 * face display name. Each key starts as the drop label, addRow replaces that with a new face whose
 * name matches ignoring case, and list selections overwrite it. onOk applies one
 * FaceFeatureTransferModification per entry with locations preserved, and isOk tells the caller
 * whether OK was used.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.revisions.FaceFeatureTransferModification;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.faces.Face;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FaceTransferChoicesDlg extends JDialog {

    /**
     * The same string serves as the last list choice and as the map value, so choosing it in a
     * list maps the face to this label.
     */
    private static final String dropLabel = "Drop This Face";
    private boolean ok = false;
    private final Assembly oldAssembly;
    private final Assembly newAssembly;
    /**
     * The map is keyed by display name, so two old faces with the same name share a single entry
     * and a single choice.
     */
    private final Map<String, String> faceMap;

    public FaceTransferChoicesDlg(Assembly oldAssembly, Assembly newAssembly, Window owner) {

        super(owner);
        this.oldAssembly = oldAssembly;
        this.newAssembly = newAssembly;
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        getContentPane().setLayout(new BorderLayout());
        JScrollPane scroller = new JScrollPane(panel);
        scroller.setPreferredSize(new Dimension(500, 700));
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        getContentPane().add(scroller);

        faceMap = new HashMap<String, String>();

        // iterate through the faces
        List<Face> faceList = ThingInterrogator.getPickableFaces(oldAssembly);
        for (Face face : faceList) {

            // The drop default is stored before addRow runs, so a face with no matching name in
            // the new assembly stays mapped to the drop label.
            faceMap.put(face.getDisplayName(), dropLabel);
            addRow(panel, face);
        }

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        JButton button = new JButton("Ok");
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                onOk();
            }
        });
        buttonPanel.add(button);
        buttonPanel.add(Box.createHorizontalGlue());
        button = new JButton("Cancel");
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                onCancel();
            }
        });
        buttonPanel.add(button);
        // The button row is added inside the scrolled panel after all face rows, so it scrolls
        // with them.
        panel.add(buttonPanel);

        pack();

        // closing the window is handled as a cancel
        setDefaultCloseOperation(this.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent ev) {

                onCancel();
            }
        });
    }

    /**
     * Every map entry produces one modification, including entries mapped to the drop label;
     * HashMap gives no fixed order for applying them.
     */
    private void onOk() {

        ok = true;
        for (Map.Entry<String, String> faceEntry : faceMap.entrySet()) {

            FaceFeatureTransferModification mod = new FaceFeatureTransferModification(1, faceEntry.getKey(), faceEntry.getValue(), null, false);
            mod.setPreserveLocations(true);
            mod.modify(oldAssembly, newAssembly);
        }
        setVisible(false);
    }

    public void onCancel() {

        setVisible(false);
    }

    /**
     * Modality is set just before showing, so setVisible blocks the whole application until the
     * dialog hides.
     */
    public void showModal() {

        setModalityType(ModalityType.APPLICATION_MODAL);
        setVisible(true);
    }

    /**
     * Each row holds the old face's name and a list of every new face name plus the drop label.
     */
    private void addRow(JPanel parentPanel, Face face) {

        JPanel panel = new JPanel(new FlowLayout());
        panel.add(new JLabel(face.getDisplayName()));

        // iterate through the faces
        List<String> newFaceNames = new ArrayList<String>();
        List<Face> newFaceList = ThingInterrogator.getPickableFaces(newAssembly);
        // When several new faces match the name ignoring case, the last one wins. For example,
        // with "Top" and "TOP" in the new assembly, an old "top" maps to "TOP".
        for (Face newFace : newFaceList) {

            newFaceNames.add(newFace.getDisplayName());
            if (newFace.getDisplayName().equalsIgnoreCase(face.getDisplayName())) {
                faceMap.put(face.getDisplayName(), newFace.getDisplayName());
            }
        }

        newFaceNames.add(dropLabel);

        JList list = new JList(newFaceNames.toArray());
        list.setName(face.getDisplayName());
        // Preselects the current mapping, so each list opens on the matched face or on the drop
        // label.
        list.setSelectedValue(faceMap.get(face.getDisplayName()), true);
        list.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {

                if (e.getSource() instanceof JList) {
                    JList list = (JList) e.getSource();
                    // The list was named after its old face, so its selection updates that face's
                    // entry.
                    faceMap.put(list.getName(), list.getSelectedValue().toString());
                }
            }
        });
        panel.add(list);
        parentPanel.add(panel);
    }

    public boolean isOk() {

        return ok;
    }
}
