/*
 * Turns a face's parent assembly into a library footprint. run asks the user for a new footprint
 * template named after the assembly, the face and the chosen side. It then builds an
 * AutoProfileFootprint around a copy of that assembly, adds it to the PartsManager library and
 * reports this in a dialog. makeFootprintForSubAssembly prepares the copy: it drops connections
 * whose child is the copy itself and detaches unconnected attach points. It also adds a solid mate
 * point at the origin of the matching face and renews version IDs before the footprint is
 * returned.
 */
package com.melrivel.viewer;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.AttachPtCollector;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.AutoProfileFootprint;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing3DRetriever;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;

import java.awt.Window;
import java.util.List;

import javax.swing.JOptionPane;

public class CreateSubAssemRunnable implements Runnable {

    /**
     * The face is used twice: for its parent assembly, and for its name, which locates the
     * matching Face inside the copy by class and name.
     */
    private final Face face;
    /**
     * Chooses "Bottom" or "Top" in the suggested footprint name and is passed on to the
     * SolidMatePt constructor.
     */
    private final boolean onBottom;
    private final Window parentWindow;
    private final boolean testing;

    public CreateSubAssemRunnable(Face face, boolean onBottom, Window parentWindow) {
        this.face = face;
        this.onBottom = onBottom;
        this.parentWindow = parentWindow;
        this.testing = false;
    }

    @Override
    public void run() {
        Thing2D footTemplate = getFootTemplate();
        // A null template ends run without touching the library or showing a message; this covers
        // a failed dialog call after the BadFormulaException has been logged.
        if (footTemplate != null) {
            Footprint footprint = makeFootprintForSubAssembly(footTemplate);
            // Runs on the finished footprint before PartsManager receives it, so the library gets
            // the converted form.
            footprint.conversionsAfterImport();

            //add the footprint to the library
            PartsManager.Instance().addItem(footprint);

            DialogHelper.showMessageDialog(parentWindow,
                    footprint.getName() + " has been added to your library. Edit a face and select the part to attach it to that face.",
                    "Part Added",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private Thing2D getFootTemplate() {
        //get the new unique footTemplate
        Thing2D footTemplate = null;
        if (this.testing) {
            footTemplate = new Thing2D("name");
            footTemplate.setDescription("description");
            footTemplate.setPartnumber("footTemplateTest");
            footTemplate.setManufacturer("manufacturer");
            footTemplate.setX(new Value(0.5, footTemplate.getParser()));
            footTemplate.setY(new Value(0.5, footTemplate.getParser()));
        } else {
            try {
                Assembly parentAssembly = this.face.getParentAssembly();
                // For an assembly "Case", face "Lid" and onBottom true, the name passed to the
                // dialog is "Case by Lid - Bottom".
                String name = parentAssembly.getName() + " by " + this.face.getName() + " - " + (this.onBottom ? "Bottom" : "Top");
                footTemplate = HelperDialogs.getNewFootprintDlg(this.parentWindow, name);
            } catch (BadFormulaException ex) {
                // The failure is only logged as a minor entry, and the method returns null.
                Logger.getInstance().addEntry("minor", "can't get a new Assembly! " + ex);
            }
        }
        return footTemplate;
    }

    public Footprint makeFootprintForSubAssembly(Thing2D footTemplate) {

        AutoProfileFootprint footprint = new AutoProfileFootprint(footTemplate);
        Assembly assembly = this.face.getParentAssembly();
        // Every edit below goes to the object returned by copy(), and that object's parser is
        // marked top level.
        assembly = assembly.copy();
        assembly.getParser().setTopLevel(true);

        //remove connections whose child is the assembly
        List<Connectable> connections = assembly.getConnections();
        // Walking from the end keeps the indices not yet visited valid if removeConnection shrinks
        // this same list.
        for (int i = connections.size() - 1; i >= 0; --i) {
            Connectable c = connections.get(i);
            // Connections with no child are kept; only one whose child equals the copy itself is
            // removed.
            if (c.getChild() != null && c.getChild().equals(assembly)) {
                assembly.removeConnection(c);
            }
        }

        //find the matching face in the copied assembly
        Face f = (Face) Thing3DRetriever.findThing3DByClassAndNameIn(assembly, Face.class, face.getName());

        //remove all AttachPts that aren't connected to anything
        List<AttachPt> attachPts = AttachPtCollector.getAttachPtsInThing3D(assembly);
        for (AttachPt ap : attachPts) {
            // Attach points with a connection stay, so existing mates remain; the others are
            // detached from their parent.
            if (ap.getConnection() == null) {
                ap.removeFromParent();
            }
        }

        //add a SolidMatePt at the origin of the Face the subassembly is on
        new SolidMatePt(f, this.onBottom, new ValuePoint3D(0.0, 0.0, 0.0, f.getParser()), f.getName() + "Pt",
                new Value(0.0, f.getParser()),
                new Value(0.0, f.getParser()),
                new Value(0.0, f.getParser()));

        //set the new Assembly as the Assembly for this AutoFoot
        footprint.setAssembly(assembly);

        //make new version IDs for the copy
        footprint.makeNewVersionID();
        // The footprint, the copied assembly and each child returned by get3DChildren get new
        // version IDs; any other descendants keep theirs.
        assembly.makeNewVersionID();
        for (Thing3D t : assembly.get3DChildren()) {
            t.makeNewVersionID();
        }
        return footprint;
    }
}
