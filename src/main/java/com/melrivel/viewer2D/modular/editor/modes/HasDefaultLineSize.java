package com.melrivel.viewer2D.modular.editor.modes;

/**
 * Marks a sketch mode whose new paths take the editor's default line thickness, so the line size
 * control shows while the mode is active even with nothing selected.
 */
public interface HasDefaultLineSize {
}
