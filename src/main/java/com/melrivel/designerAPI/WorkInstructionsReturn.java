/*
 * Carries the results of a work-instruction session back to the caller: the assembly, a modified
 * flag, notes, a per-part instruction map and a UI panel. Save, close, print and DXF events are
 * passed on to an optional AwiFileGenerator and do nothing when none is set. saveAssembly writes
 * the assembly out and asks the user for a file if none is given.
 */
package com.melrivel.designerAPI;

import com.melrivel.config.Config;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.utils.FileFilters.PDFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.workstations.PartWorkInstruction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class WorkInstructionsReturn {

    private Assembly assembly;
    private boolean assemblyModified;
    /**
     * Starts as an empty list, so addNote works without a setNotes call first; setNotes replaces
     * it with the caller's list object.
     */
    private List<PrincessNote> notes = new ArrayList<>();
    private Map<Part, PartWorkInstruction> instructionOrder;
    /**
     * Optional; each on... event method checks it for null before passing the event on.
     */
    private AwiFileGenerator awiFileGenerator;
    private JPanel workInstructionPanel;

    public void onInstructionsSaved() {
        if (this.awiFileGenerator != null) {
            this.awiFileGenerator.onInstructionsSaved();
        }
    }

    public void onInstructionsClosed() {
        if (this.awiFileGenerator != null) {
            this.awiFileGenerator.onInstructionsClosed();
        }
    }

    public void onGenerateDxfs() {
        if (this.awiFileGenerator != null) {
            this.awiFileGenerator.onGenerateDxfs();
        }
    }

    public void onInstructionsPrinted() {
        if (this.awiFileGenerator != null) {
            this.awiFileGenerator.onInstructionsPrinted();
        }
    }

    public double calcCuttingDistance() {
        return ThingInterrogator.getCuttingDistance(this.assembly);
    }

    public Map<Part, PartWorkInstruction> getInstructionOrder() {
        return this.instructionOrder;
    }

    public void setInstructionOrder(Map<Part, PartWorkInstruction> map) {
        this.instructionOrder = map;
    }

    /**
     * Replaces any earlier map with a fresh HashMap, so the order of the list is not kept in the
     * map.
     */
    public void setInstructionOrder(List<PartWorkInstruction> list) {
        this.instructionOrder = new HashMap<>();
        for (PartWorkInstruction pwi : list) {
            this.addInstruction(pwi);
        }
    }

    /**
     * Skips instructions with no part and keeps the first instruction for each part. For a list [a
     * for P, b for P], only a is stored.
     */
    private void addInstruction(PartWorkInstruction pwi) {
        Part p = pwi.getPart();
        if (p != null && !this.instructionOrder.containsKey(p)) {
            this.instructionOrder.put(p, pwi);
        }
    }

    public Assembly getAssembly() {
        return this.assembly;
    }

    public void setAssembly(Assembly a) {
        this.assembly = a;
    }

    /**
     * With a null file, opens a save dialog at the last used path and builds the target from the
     * chosen file's directory and name with .pda appended.
     */
    public void saveAssembly(File f) {
        if (f == null) {
            JFileChooser jfc = new JFileChooser(Config.Instance().getLastFilePath());
            jfc.setFileFilter(new PDFilter());
            jfc.setMultiSelectionEnabled(false);
            if (jfc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                File file = jfc.getSelectedFile();
                StringBuilder sb = new StringBuilder();
                sb.append(StringHelpers.getFilePathNoName(file));
                sb.append(StringHelpers.getNameNoExtension(file));
                sb.append(".pda");
                f = new File(sb.toString());
            }
        }
        AssemblyWriter.writeAssemblyToFile(this.assembly, f);
    }

    public boolean isAssemblyModified() {
        return this.assemblyModified;
    }

    /**
     * Set only by callers; saveAssembly does not change this flag.
     */
    public void setAssemblyModified(boolean b) {
        this.assemblyModified = b;
    }
    
    public List<PrincessNote> getNotes() {
        return this.notes;
    }
    
    public void setNotes(List<PrincessNote> list) {
        this.notes = list;
    }
    
    public void addNote(PrincessNote pn) {
        this.notes.add(pn);
    }
    
    public void clearNotes() {
        this.notes.clear();
    }
    
    public void removeNote(PrincessNote pn) {
        this.notes.remove(pn);
    }

    public void setAwiFileGenerator(AwiFileGenerator a) {
        this.awiFileGenerator = a;
    }

    public JPanel getWorkInstructionPanel() {
        return this.workInstructionPanel;
    }

    public void setWorkInstructionPanel(JPanel p) {
        this.workInstructionPanel = p;
    }

}
