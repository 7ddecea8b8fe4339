/*
 * Callback that receives the ImageWorkInstruction that has changed.
 */
package com.melrivel.workstations.instructions.actions;

import com.melrivel.workstations.instructions.ImageWorkInstruction;

public interface ImageWIChangedListener {
	public void onImageWIChanged(ImageWorkInstruction source);
}
