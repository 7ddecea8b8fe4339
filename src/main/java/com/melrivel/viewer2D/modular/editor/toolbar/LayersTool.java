/*
 * Builds the layer editor in the editor's context bar. The panel is a header with a show/hide
 * button and an add button, above one row of controls per layer of the editor's face. Each handler
 * changes the face's layers or the canvas's current and ignored layers, records undo state first
 * where it changes the face, and then calls initializeLayerPanels. That method clears and refills
 * the same layersPanel, so the view always matches the face. layersPanel is created on the first
 * call, so the constructor must call initializeLayerPanels before any handler runs.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LayersTool extends ContextTool {

    private JPanel layersPanel;
    private boolean firstRun = true;  // true until the layers panel has been created
    private boolean firstInit = true; // never read or changed
    private JPanel mainPanel = new JPanel();
    private final JButton toggleVisibleButton;

    @Override
    public JPanel getComponent() {
        return mainPanel;
    }

    /**
     * Builds the header row (a "Layers" label, the Hide/Show toggle and the add-layer icon) and
     * sets a first 180 by 80 size. Then it calls initializeLayerPanels, which creates layersPanel
     * and resizes mainPanel when a face is present.
     */
    public LayersTool(Editor editor, boolean autoUpdate)
    {
        super(editor, autoUpdate);

        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

        JPanel labelPanel = new JPanel();
        JLabel l = new JLabel("Layers");
        labelPanel.add(l);
        toggleVisibleButton = new JButton("Hide");
        toggleVisibleButton.setMargin(new Insets(0,0,0,0));
        toggleVisibleButton.setToolTipText("Shows/Hides the layers box");
        toggleVisibleButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onToggleVisible();
            }
        });
        labelPanel.add(toggleVisibleButton);

        final JButton addLayerButton = new JButton();
        addLayerButton.setToolTipText("Click to add a new Layer.");
        addLayerButton.setIcon(new ImageIcon(getClass().getResource("/com/melrivel/icons/addtolib.png")));
        addLayerButton.setPreferredSize(new Dimension(16,16));
        addLayerButton.setMargin(new Insets(0,0,0,0));

        addLayerButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onCreateLayer();
            }
        });
        labelPanel.add(addLayerButton);
        mainPanel.add(labelPanel);

        mainPanel.setMinimumSize(new Dimension(180,80));
        mainPanel.setMaximumSize(new Dimension(180,600));
        mainPanel.setSize(new Dimension(180,80));
        // This must run in the constructor, because onToggleVisible and the dialogs use
        // layersPanel, which only exists after the first call.
        initializeLayerPanels();
    }

    public Canvas getCanvas() {
        return editor.getCanvas();
    }

    /**
     * Reads a layer name from a dialog, where cancel gives null and is ignored along with an empty
     * name. A duplicate name is refused with a message; otherwise the name is added and made the
     * canvas's current layer. Unlike initializeLayerPanels, this does not check that the editor
     * has a face.
     */
    public final void onCreateLayer()
    {
        String newLayer = JOptionPane.showInputDialog("Please enter a layer name");
        if (null == newLayer || newLayer.isEmpty()) {
            return;
        }

        if (editor.getFace().getLayers().contains(newLayer)) {
            JOptionPane.showMessageDialog(layersPanel, "Please enter a unique layer name!");
        } else {
            editor.getFace().getLayers().add(newLayer);
            getCanvas().setCurrentLayer(newLayer);
            initializeLayerPanels();                    
        }
    }

    /**
     * The dialog runs first and returns early on cancel or an empty name, so no undo state is
     * recorded unless a rename will happen. The new name is not checked against the existing layer
     * names.
     */
    public final void onRenameLayer(String layerName)
    {
        String newName = JOptionPane.showInputDialog
                (
                layersPanel,
                "Rename Layer",
                "Please enter a name for this layer",
                JOptionPane.QUESTION_MESSAGE
                );
        if (null == newName || newName.isEmpty()) {
            return;
        }

        // First lets store the old layer list (separate from list of things on this layer)
        editor.storeUndo(editor.getFace().getLayers(), getUndoActionType());

        // Store flats so we can rename the layer id on all items of this layer
        for (Thing2D t : editor.getFace().getFlats().getChildren()) {
            // Each flat is added to the undo record before the rename, so undoing restores the old
            // layer name on the items as well as in the layer list.
            editor.addUndo(t, getUndoActionType());
        }

        editor.getFace().renameLayer(layerName, newName);
        
        // If the renamed layer was current, the canvas follows it to the new name, so the current
        // layer never refers to a name the face no longer has.
        if (getCanvas().getCurrentLayer().equals(layerName)) {
            getCanvas().setCurrentLayer(newName);
        }

        editor.acceptHeldItem();
        initializeLayerPanels();
    }

    /**
     * The layer list is saved for undo before the move, so undo can restore the old order. The
     * panel is then rebuilt, because its rows follow the list order.
     */
    public final void onMoveLayerUp(String layerName)
    {
        editor.storeUndo(editor.getFace().getLayers(), getUndoActionType());
        editor.getFace().moveLayerUp(layerName);
        editor.acceptHeldItem();                    
        initializeLayerPanels();
        editor.repaint();
    }

    /**
     * This is the same as onMoveLayerUp except for the face's moveLayerDown call.
     */
    public final void onMoveLayerDown(String layerName)
    {
        editor.storeUndo(editor.getFace().getLayers(), getUndoActionType());
        editor.getFace().moveLayerDown(layerName);
        editor.acceptHeldItem();
        initializeLayerPanels();
        editor.repaint();
    }

    /**
     * This only changes the canvas's current layer and records no undo. The rebuild moves the cyan
     * highlight to the chosen row.
     */
    public final void onSetCurrentLayer(String layerName)
    {
        getCanvas().setCurrentLayer(layerName);
        initializeLayerPanels();
        editor.repaint();
    }

    /**
     * Nothing changes unless the user picks OK; closing the dialog returns a value other than
     * OK_OPTION and also cancels the deletion.
     */
    public final void onDeleteLayer(String layerName)
    {
        int returnVal = JOptionPane.showConfirmDialog(
            layersPanel,
            "Are you sure you want to delete this layer?",
            "Confirm Deletion",
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE);
        if (JOptionPane.OK_OPTION != returnVal)
            return;
            
        editor.storeUndo(editor.getFace().getLayers(), getUndoActionType());
        editor.getFace().deleteLayer(layerName);
        editor.acceptHeldItem();
        editor.repaint();
        // If the deleted layer was current, another current layer is chosen. The loop does not
        // stop at the first match, so the last layer in list order that the canvas does not ignore
        // becomes current. If every remaining layer is ignored, the current layer is left
        // unchanged.
        if (getCanvas().getCurrentLayer().equals(layerName)) {
            for (String s : editor.getFace().getLayers().getLayerList())  {
                if (!getCanvas().getIgnoredLayers().contains(s)) { 
                    getCanvas().setCurrentLayer(s);
                }
            }
        }
        initializeLayerPanels();
    }

    /**
     * Hides or shows only the per-layer list; the header row with this button stays visible. The
     * button text is set from the new state, so it reads "Show" while the list is hidden.
     */
    public final void onToggleVisible()
    {
        layersPanel.setVisible(!layersPanel.isVisible());
        toggleVisibleButton.setText(layersPanel.isVisible()?"Hide":"Show");
    }

    /**
     * Toggles the layer's membership in the canvas's ignored set and swaps the given button's icon
     * to match: hide.png once the layer is ignored, show.png once it is shown again. The same
     * icons are chosen in initializeLayerPanels, so a rebuild shows the same state.
     */
    public final void onIgnoreLayer(String layerName, JButton ignoreButton)
    {
        Canvas canvas = getCanvas();
        if (!canvas.getIgnoredLayers().contains(layerName)) {
            canvas.getIgnoredLayers().add(layerName);
            editor.repaint();

            ImageIcon icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/hide.png"));
            ignoreButton.setIcon(icon);
            ignoreButton.setPreferredSize(new Dimension(16, 16));

        } else {
            canvas.getIgnoredLayers().remove(layerName);
            editor.repaint();

            ImageIcon icon = new ImageIcon(getClass().getResource("/com/melrivel/icons/show.png"));
            ignoreButton.setIcon(icon);
            ignoreButton.setPreferredSize(new Dimension(16, 16));
        }
    }

    // Rebuilds the per-layer panels from the face's current layers
    private void initializeLayerPanels() {
        // After the first call, the existing layersPanel is emptied and reused rather than
        // replaced, so handlers and the visibility toggle keep working on the same panel.
        if (!firstRun) {
            layersPanel.removeAll();
        } else {
            layersPanel = new JPanel();
            layersPanel.setBorder(BorderFactory.createRaisedBevelBorder());
            layersPanel.setLayout(new BoxLayout(layersPanel, BoxLayout.Y_AXIS));
            firstRun = false;
        }
        
        final Face f = editor.getFace();
        if (f != null) {
            // Rows are added from the last layer to the first, so the list is shown in reverse
            // order. For example, layers {"Default", "A", "B"} are shown as B, A, Default from top
            // to bottom.
            for (int i = f.getLayers().size()-1; i >= 0; i--) {
                final String layerName = f.getLayers().get(i);
                final JPanel layerPane = new JPanel();
                layerPane.setLayout(new GridBagLayout());
                GridBagConstraints gbc = new GridBagConstraints();

                gbc.gridx = 0;
                gbc.gridy = 0;
                // The layer-name button spans the five columns of the button row below it (up,
                // down, edit, ignore, delete).
                gbc.gridwidth = 5;

                JButton label = new JButton(layerName);
                
                label.setBorder(BorderFactory.createEmptyBorder());
                // The "Default" layer gets no rename handler here, and the block further down
                // gives it no delete button, so this panel can neither rename nor delete it.
                if (!layerName.equals("Default")) {
                    label.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            onRenameLayer(layerName);
                        }
                    });                    
                }

                // The row of the canvas's current layer gets a cyan background, and every other
                // row is white.
                if (layerName.equals(getCanvas().getCurrentLayer())) {
                    layerPane.setBackground(Color.cyan);
                    layerPane.setBorder(BorderFactory.createEtchedBorder());
                } else {
                    layerPane.setBackground(Color.white);
                    layerPane.setBorder(BorderFactory.createEtchedBorder());
                }

                layerPane.add(label, gbc);

                // The second grid row starts at column 0 with width 1, and each following button
                // moves gridx one column to the right.
                gbc.gridy += 1;
                gbc.gridwidth = 1;
                JButton upButton = new JButton();
                upButton.setToolTipText("Move this layer up the list");
                upButton.setIcon(new ImageIcon(getClass().getResource("/com/melrivel/icons/up.png")));
                upButton.setPreferredSize(new Dimension(16,16));
                upButton.setMargin(new Insets(0,0,0,0));

                upButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        onMoveLayerUp(layerName);
                    }
                });

                layerPane.add(upButton, gbc);

                gbc.gridx += 1;
                JButton downButton = new JButton();
                downButton.setToolTipText("Move this layer down the list");
                downButton.setMargin(new Insets(0,0,0,0));
                downButton.setIcon(new ImageIcon(getClass().getResource("/com/melrivel/icons/down.png")));
                downButton.setPreferredSize(new Dimension(16,16));
                downButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        onMoveLayerDown(layerName);
                    }
                });
                layerPane.add(downButton,gbc);

                gbc.gridx += 1;
                JButton edit = new JButton();
                edit.setToolTipText("Select this layer for editing");
                edit.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        onSetCurrentLayer(layerName);
                    }
                });
                edit.setIcon(new ImageIcon(getClass().getResource("/com/melrivel/icons/edit_layer.png")));
                edit.setPreferredSize(new Dimension(16,16));
                edit.setMargin(new Insets(0,0,0,0));
                
                layerPane.add(edit, gbc);
                
                // button for toggling whether this layer is ignored
                gbc.gridx += 1;
                final JButton ignoreButton = new JButton();
                // The starting icon is taken from the canvas's ignored set, matching the icons
                // that onIgnoreLayer sets when toggled.
                if (!getCanvas().getIgnoredLayers().contains(layerName)) {
                    ignoreButton.setIcon(new ImageIcon(getClass().getResource("/com/melrivel/icons/show.png")));
                } else {
                    ignoreButton.setIcon(new ImageIcon(getClass().getResource("/com/melrivel/icons/hide.png")));
                }
                ignoreButton.setPreferredSize(new Dimension(16, 16));
                ignoreButton.setToolTipText("Click to hide/unhide this layer");
                ignoreButton.setMargin(new Insets(0, 0, 0, 0));
                ignoreButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        onIgnoreLayer(layerName, ignoreButton);
                    }
                });
                layerPane.add(ignoreButton, gbc);

                gbc.gridx += 1;
                // Column 4 stays empty for "Default", because it has no delete button.
                if (!layerName.equals("Default")) {
                    JButton deleteButton = new JButton();
                    deleteButton.setToolTipText("Click to delete this layer");
                    deleteButton.setIcon(new ImageIcon(getClass().getResource("/com/melrivel/icons/delete_layer.png")));
                    deleteButton.setPreferredSize(new Dimension(16,16));
                    deleteButton.setMargin(new Insets(0,0,0,0));
                    deleteButton.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            onDeleteLayer(layerName);
                            if (f.getLayers().contains(layerName)) {
                                mainPanel.remove(layerPane);
                                mainPanel.repaint();
                            }
                        }
                    });
                    layerPane.add(deleteButton, gbc);
                }

                gbc.gridy += 1;
                gbc.gridx = 0;
                layersPanel.add(layerPane);
            }
        }

        // Adding layersPanel again on later calls does not duplicate it, because Swing removes a
        // component from its current parent before adding it.
        mainPanel.add(layersPanel);

        if (f != null) {
            // Height is 40 pixels for the header plus 40 per layer at a fixed width of 180. For
            // example, three layers give 180 by 160. Minimum, maximum and preferred sizes are all
            // set to this, so the layout cannot stretch or shrink the panel.
            Dimension d = new Dimension(180 ,40+(f.getLayers().size() * 40));
            mainPanel.setMinimumSize(d);
            mainPanel.setMaximumSize(d);
            mainPanel.setPreferredSize(d);
            mainPanel.setSize(d);
        }

        EditorContextBar contextBar = editor.getContextBar(); 
        // The context bar may be absent, for example while the tool is still being built. When it
        // is present, it is laid out and repainted so the new size and rows show.
        if (null != contextBar) {
            contextBar.validate();
            contextBar.invalidate();
            contextBar.repaint();                    
        }
    }

    /**
     * Layers do not depend on the selected object, so this returns a new DesignCheckResults
     * without adding anything to it.
     */
    public DesignCheckResults doUpdateToSelectedObject() {
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void checkVisible() {
        initializeLayerPanels();
        mainPanel.setVisible(true);    }


}
