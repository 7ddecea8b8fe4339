package com.melrivel.viewer2D.modular.editor.modes;

/**
 * Marks a sketch mode whose new paths may be filled, so the fill control shows while the mode is
 * active even with nothing selected.
 */
public interface HasDefaultIsFillable {
}
