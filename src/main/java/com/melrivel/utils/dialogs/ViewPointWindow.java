/*
 * Adds nothing of its own; its only constructor hands the viewer and the 3D image instruction
 * unchanged to ViewPointDialog.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.workstations.instructions.Thing3DImageWI;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

/**
 * The window in which the user sets a custom view point for a 3D image of the work instructions:
 * a ViewPointDialog owned by the viewer.
 */
public class ViewPointWindow extends ViewPointDialog {

    public ViewPointWindow(WorkInstructionPanelViewer viewer, Thing3DImageWI thing3DImageWI) {
        super(viewer, thing3DImageWI);
    }
}
