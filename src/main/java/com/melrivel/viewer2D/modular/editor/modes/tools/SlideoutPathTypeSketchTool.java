/*
 * Panel tool with a "Mode:" label over a button that shows the current draw type. Clicking the
 * button opens a SlideoutPathTypePanel beside the tool, offering the path types added through
 * addPathType. The type it returns becomes the button text and is passed to the editor. Callers
 * fill the type list, which starts empty and keeps insertion order, and that order sets the order
 * of the dialog's buttons. The constructor builds the button first, because the panel layout adds
 * that button.
 */
package com.melrivel.viewer2D.modular.editor.modes.tools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.PanelTool;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SlideoutPathTypeSketchTool extends PanelTool {

    private final Editor editor;
    private JButton button;
    private final List<Thing2D.PATH_TYPE> pathTypes;

    public SlideoutPathTypeSketchTool(Editor editor) {
        super();
        this.editor = editor;
        // A LinkedList keeps the order of addPathType calls, which becomes the left-to-right order
        // of the dialog buttons.
        this.pathTypes = new LinkedList<Thing2D.PATH_TYPE>();

        // initButton must run before initComponent, which adds the button field to the panel.
        initButton();
        initComponent();
    }

    private void initButton() {
        // The text starts as CUTOUT and is not read from the editor here. It changes only through
        // setDrawType.
        button = new JButton(Thing2D.PATH_TYPE.CUTOUT.toString());

        Font f = button.getFont().deriveFont(10.0f);
        button.setFont(f);

        button.setIcon(new ImageIcon(getClass().getResource("/com/melrivel/icons/TriangleRight.png")));
        button.setVerticalTextPosition(SwingConstants.CENTER);
        // The text sits to the left of the triangle icon, centred vertically.
        button.setHorizontalTextPosition(SwingConstants.LEFT);
        button.setIconTextGap(1);
        button.setMargin(new Insets(3, 0, 3, 0));

        // The width comes from the shared tool button size and the height is fixed at 35. Setting
        // the preferred, maximum, minimum and current sizes to the same value stops layouts from
        // resizing the button.
        Dimension size = new Dimension(Constants.ModeToolButtonSize.width, 35);
        button.setPreferredSize(size);
        button.setMaximumSize(size);
        button.setMinimumSize(size);
        button.setSize(size);

        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                popupToolbar();
            }
        });
    }

    private void initComponent() {
        JPanel component = getComponent();

        component.setLayout(new GridBagLayout());

        component.setBorder(BorderFactory.createEtchedBorder());
        // All four sizes are pinned to the shared outer size, so this tool matches the other mode
        // tool buttons.
        component.setMaximumSize(Constants.ModeToolButtonOuterSize);
        component.setMinimumSize(Constants.ModeToolButtonOuterSize);
        component.setPreferredSize(Constants.ModeToolButtonOuterSize);
        component.setSize(Constants.ModeToolButtonOuterSize);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0d;
        c.weighty = 0d;
        c.fill = GridBagConstraints.BOTH;

        getComponent().add(new JLabel("Mode:"), c);

        c.gridy = 1;
        getComponent().add(button, c);

        // The empty label in row 2 takes all the vertical weight, which keeps the label and button
        // at the top of the panel.
        c.gridy = 2;
        c.weighty = 1d;
        getComponent().add(new JLabel(""), c);
    }

    public void popupToolbar() {
        Window parentWindow = editor.getParentAWTWindow();
        SlideoutPathTypePanel dialog = new SlideoutPathTypePanel(parentWindow, getCurrentDrawType(), pathTypes);
        dialog.setLocationByPlatform(false);
        // The dialog is centred on the tool and then shifted right by the tool's width. For
        // example, with a 60-pixel-wide tool it opens 60 pixels to the right of centre.
        dialog.setLocationRelativeTo(getComponent());
        Point loc = dialog.getLocation();
        loc.x += getComponent().getWidth();
        dialog.setLocation(loc);

        // showModal blocks until the user picks a type or closes the dialog. Closing returns the
        // current type, so setDrawType runs in both cases.
        Thing2D.PATH_TYPE type = dialog.showModal();
        setDrawType(type);
        // The dialog only hides itself, so it is disposed here after its result has been read.
        dialog.dispose();
    }

    @Override
    public void refreshTool() {
    }

    private Thing2D.PATH_TYPE getCurrentDrawType() {
        // Falls back to CUTOUT when there is no editor or sketch manager, the same text the button
        // starts with.
        if (editor != null && editor.getSketchManager() != null) {
            return editor.getSketchManager().getDrawType();
        }
        return Thing2D.PATH_TYPE.CUTOUT;
    }

    public void addPathType(Thing2D.PATH_TYPE pathType) {
        pathTypes.add(pathType);
    }

    public void clearPathTypes() {
        pathTypes.clear();
    }

    public void setDrawType(Thing2D.PATH_TYPE type) {
        // The button label is updated before the editor receives the new type.
        button.setText(type.toString());
        editor.setDrawType(type);
    }
}
