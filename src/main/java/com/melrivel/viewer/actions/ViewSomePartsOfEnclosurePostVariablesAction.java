/*
 * Debug action that shows the instant-quote request for a user-chosen subset of parts. It fixes
 * close background colours and runs a full design check on the root assembly, then asks the user
 * to pick among its non-hardware parts. It posts the assembly with the chosen part IDs and check
 * results as an estimate to a fixed test endpoint and shows the reply in a scrolling dialog. A bad
 * screw finish and type, or a missing assembly, ends with a message instead.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.io.HttpWriter;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.visitors.CheckAndFixCloseBackgroundColorsVisitor;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ViewSomePartsOfEnclosurePostVariablesAction extends AbstractAction {

    private Renderer3D renderer;

    public ViewSomePartsOfEnclosurePostVariablesAction(Renderer3D renderer) {
        super();
        this.renderer = renderer;
        this.putValue(SHORT_DESCRIPTION, "Get a text dump of the post variables for instant quote for the parts selected case");
        this.putValue(NAME, "Echo Partial Instant Quote Request");
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_T);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Assembly mainAssembly = renderer.getRootAssem();

        if (mainAssembly != null) {
            String response;
            try {
                CheckAndFixCloseBackgroundColorsVisitor.performOn(mainAssembly);
                // The check covers the whole assembly, even though only the selected parts go into
                // the post.
                DesignCheckResults designCheckInfo = Thing3DDesignChecker.doFullDesignCheck(mainAssembly);
                List<Part> parts = ThingInterrogator.getNonHardwareParts(mainAssembly);
                // The user picks only from non-hardware parts, and the returned IDs are passed to
                // the post to limit what it includes.
                List<String> partIDs = HelperDialogs.getSelectedPartIDs(renderer.getRendererParent()
                        .getParentAwtWindow(), parts);
                // The rendered thing supplies only the name; the assembly that is posted is the
                // root assembly.
                response = HttpWriter.postEnclosureToServer(mainAssembly, partIDs, HttpWriter.InquiryType.ESTIMATE,
                        renderer.getThingToRender().getName(), designCheckInfo,
                        "http://server.company.example/quote/test.php");

                JScrollPane scroller = new JScrollPane(new JTextArea(response));
                // The fixed 800 by 800 size makes long responses scroll instead of growing the
                // dialog.
                scroller.setPreferredSize(new Dimension(800, 800));
                JOptionPane.showMessageDialog(renderer.getRendererParent().getParentAwtWindow(), scroller,
                        "php post variables", JOptionPane.INFORMATION_MESSAGE);
            } catch (BadScrewFinishAndTypeException ex) {
                // Raised anywhere in the try block; the result dialog is skipped and the user gets
                // this message instead.
                DialogHelper
                        .showMessageDialog(renderer.getRendererParent().getParentAwtWindow(),
                                "Could not view enclosure post variables due to a bad screw finish and type. Please send file and debug log to support@company.example");
            }

        } else {
            DialogHelper.showMessageDialog(null, "Must have an enclosure to estimate", "Missing Enclosure",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
