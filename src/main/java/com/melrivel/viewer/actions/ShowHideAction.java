/*
 * Lets the user choose which non-hardware parts of the rendered assembly stay hidden. The hidden
 * set lives in the graphics manager's shared dnd items as part names. The action gathers every
 * non-hardware part name, shows a dialog seeded with those names and the current hidden set,
 * replaces the dnd items with the dialog's result, and then invalidates the renderer's content.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ShowHideAction extends AbstractAction {

    private final Renderer3D renderer;

    public ShowHideAction(Renderer3D renderer) {
        super();
        this.renderer = renderer;
        this.putValue(SHORT_DESCRIPTION, "Select which parts to show or hide"); //popup help
        this.putValue(NAME, "Show/ Hide Parts");//menutext
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_S);
        this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));//accelerator
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Assembly assembly = renderer.getRootAssem();
        List<String> partNames = new LinkedList<>();
        for (Part part : ThingInterrogator.getNonHardwareParts(assembly)) {
            partNames.add(part.getName());
        }
        // the dnd items hold the currently hidden parts
        List<String> hiddenParts = new ArrayList<>(GLGraphicsManager.getInstance().getDndItems());

        // Clearing first and then adding the dialog's result replaces the hidden set rather than
        // merging the new choice into the old one.
        GLGraphicsManager.getInstance().clearDndItems();
        GLGraphicsManager.getInstance().addDndItems(
                HelperDialogs.setHiddenPartsDlg(renderer.getRendererParent().getParentAwtWindow(), assembly, partNames,
                        hiddenParts));

        // Invalidating makes the renderer rebuild what it draws, so the new hidden set takes
        // effect.
        renderer.invalidateThingToRender();
    }
}
