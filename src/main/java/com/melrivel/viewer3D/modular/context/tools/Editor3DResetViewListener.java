/*
 * A callback with no arguments; each implementer does its own follow-up work on every reset.
 */
package com.melrivel.viewer3D.modular.context.tools;

/**
 * Told by an Editor3DResetViewTool after it has reset the view.
 */
public interface Editor3DResetViewListener {

    public void onResetView();
}
