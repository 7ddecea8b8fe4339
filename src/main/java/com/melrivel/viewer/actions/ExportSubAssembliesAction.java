/*
 * Writes each nested assembly of the rendered model to its own .pda file beside the current save
 * file, then lists the written names in an HTML dialog. actionPerformed checks the preconditions,
 * gathers the assemblies and skips those holding hardware. saveAssemblyToFile picks a unique name
 * from the shared list of names written so far, and that list also becomes the dialog's content.
 */
package com.melrivel.viewer.actions;

import com.melrivel.io.PDWriter;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * Exports each sub-assembly of the current enclosure to its own file
 * 
 *
 */
public class ExportSubAssembliesAction extends AbstractAction {

	/**
	 * Marked transient so that serializing the action, which AbstractAction permits, does not try
	 * to write the application.
	 */
	private transient DesignerApplication app;

	public ExportSubAssembliesAction(DesignerApplication app) {
		this.app = app;
		
		putValue(Action.SHORT_DESCRIPTION, "Exports all sub-assemblies to individual files");
		putValue(Action.NAME, "Export Sub Assemblies");
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));
	}

        @Override
	public void actionPerformed(ActionEvent ae) 
	{
            File saveFile = app.getFileLoader().getSaveFile();
            // Output names and the output folder both come from the save file, so an unsaved
            // design cannot be exported.
            if(saveFile == null) {
                DialogHelper.showMessageDialog(app.getParentAwtWindow(), "Must first save file before exporting assemblies.", "Save File Warning", JOptionPane.WARNING_MESSAGE);
                return;
            }
            List<Assembly> assemblies = Class3DCollector.getThing3DsByClassIn(app.getRenderer().getThingToRender(), Assembly.class);
            // Removes the root from the collected list so that only sub-assemblies are written; if
            // the root was not in the list, this does nothing.
            assemblies.remove(app.getRenderer().getThingToRender());
            if(assemblies.isEmpty()) {
                DialogHelper.showMessageDialog(app.getParentAwtWindow(), "No Sub Assemblies", "Assembly Export", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            List<String> saveFiles = new LinkedList<String>();
            for(Assembly assembly:assemblies) {
                // Skipped assemblies are not listed in the dialog; if every one is skipped, the
                // dialog still appears with an empty list.
                if(checkForHardwareParts(assembly))
                    continue;
                saveAssemblyToFile(saveFile, assembly, saveFiles);
            }
            StringBuilder labelStr = new StringBuilder("<html>The following assemblies were exported:<ul>");
            for(String name:saveFiles) {
                labelStr.append("<li>");
                labelStr.append(name);
                labelStr.append("</li>");
            }
            labelStr.append("</ul></html>");
            JOptionPane.showMessageDialog(app.getParentAwtWindow(), new JLabel(labelStr.toString()), "Assembles Exported", JOptionPane.INFORMATION_MESSAGE);
	}
    
    private void saveAssemblyToFile(File saveFile, Assembly assembly, List<String> saveFiles) {
        String fileName = StringHelpers.getNameNoExtension(saveFile);
        fileName += " - " + assembly.getName();
        // A counter starting at 2 is added for repeated names: with save file Box.pda and two
        // assemblies named Door, the files are Box - Door.pda and Box - Door (2).pda.
        if(saveFiles.contains(fileName)) {
            int fileNum = 2;
            while(saveFiles.contains(String.format("%s (%d)", fileName, fileNum))) {
                ++fileNum;
            }
            fileName = String.format("%s (%d)", fileName, fileNum);
        }
        // The name is recorded before the extension is added, so later duplicate checks and the
        // dialog use the bare name.
        saveFiles.add(fileName);
        fileName += ".pda";
        File file = new File(saveFile.getParentFile(), fileName);
        PDWriter.writePD(assembly, file.getPath(), PDWriter.WRITE_REASON.USER);
    }

    /**
     * Checks the assembly to see if it contains any hardware parts.  We not saving sub-assemblies that contain hardware (i.e., just a PEM or a screw or such)
     */
    private boolean checkForHardwareParts(Assembly assembly) {
        // Only the direct children are checked; a hardware part inside a deeper assembly does not
        // cause a skip.
        List<Thing3D> children = assembly.get3DChildren();
        for(Thing3D t:children) {
            if(t instanceof Part) {
                Part p = (Part)t;
                if(p.isHardware())
                    return true;
            }
        }
        return false;
    }

}
