/*
 * Debug action that shows the instant-quote request built for the whole root assembly. It fixes
 * close background colours, runs a full design check, posts the assembly and the check results as
 * an estimate to a fixed test endpoint, and shows the returned text in a large scrolling dialog. A
 * bad screw finish and type ends with a message instead, and with no root assembly it shows an
 * error.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.io.HttpWriter;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.visitors.CheckAndFixCloseBackgroundColorsVisitor;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ViewEnclosurePostVariablesAction extends AbstractAction {

    private final Renderer3D renderer;

    public ViewEnclosurePostVariablesAction(Renderer3D renderer) {
        super();
        this.renderer = renderer;
        this.putValue(SHORT_DESCRIPTION, "Get a text dump of the post variables for instant quote for the case");
        this.putValue(NAME, "Echo Instant Quote Request");
        this.putValue(MNEMONIC_KEY, KeyEvent.VK_T);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The root assembly is what gets checked and posted; the rendered thing is used only for
        // its name.
        Assembly mainAssembly = renderer.getRootAssem();

        if (mainAssembly != null) {
            String response;
            try {
                // The colour fixes run first, so the design check and the post below both work on
                // the adjusted assembly.
                CheckAndFixCloseBackgroundColorsVisitor.performOn(mainAssembly);
                DesignCheckResults designCheckInfo = Thing3DDesignChecker.doFullDesignCheck(mainAssembly);
                response = HttpWriter.postEnclosureToServer(mainAssembly, HttpWriter.InquiryType.ESTIMATE, renderer
                        .getThingToRender().getName(), designCheckInfo, "http://server.company.example/quote/test.php");
                JScrollPane scroller = new JScrollPane(new JTextArea(response));
                // The fixed 800 by 800 size keeps a long response readable, with the text area
                // scrolling inside it.
                scroller.setPreferredSize(new Dimension(800, 800));
                JOptionPane.showMessageDialog(renderer.getRendererParent().getParentAwtWindow(), scroller,
                        "php post variables", JOptionPane.INFORMATION_MESSAGE);
            } catch (BadScrewFinishAndTypeException ex) {
                // Only this exception is caught; when it is raised anywhere in the try block, the
                // result dialog is skipped and the user gets this message.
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
