/*
 * Runs the presentation SVG export of the faces on a background thread as a SwingWorker, then
 * marks the renderer invalid so the view is redrawn.
 */
package com.melrivel.viewer.actions;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.viewer.DesignerApplication;

import javax.swing.SwingWorker;

class ActionWorker extends SwingWorker {

    private final DesignerApplication app;

    public ActionWorker(DesignerApplication app) {
        this.app = app;
    }

    @Override
    protected Object doInBackground() throws Exception {
        SVGExportOption optionsPrensentation = new SVGExportOption();
        optionsPrensentation.setGraphicsForPresentationInChromeExport();
        app.exportFacesToSVG(optionsPrensentation);
        app.getRenderer().invalidate();
        // The result is always true, so it signals only that the work finished, not whether the
        // export succeeded.
        return true;
    }
}
