/*
 * Opens the assembly-edit and preferences dialogs for a designer window and reacts to what they
 * change. editAssembly shows a modal EditAssemblyDlg; on a non-null result it redisplays the
 * assembly, flags the design as needing saving and restores the default cursor. preferences stores
 * four Config values in fields before showing the preferences dialog with this object as its
 * listener. preferenceDone later compares Config against those stored values. It therefore relies
 * on preferences having run first; otherwise the fields still hold 0 and false.
 */
package com.melrivel.viewer;

import com.melrivel.config.Config;
import com.melrivel.things.Assembly;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.EditAssemblyDlg;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.PreferenceDoneListener;
import com.melrivel.utils.dialogs.PreferencePaneDialog;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.RendererParent;

import java.awt.Cursor;

import javax.swing.JFrame;

public class DesignerAssemblyManager implements PreferenceDoneListener {

    private final RendererParent rendererParent;
    private final JFrame mainFrame;
    /**
     * Values copied from Config when the preferences dialog opens, kept only for comparison in
     * preferenceDone.
     */
    private int quality;
    private boolean show3DAxis;
    private boolean showFrustums;
    private int axisSize;

    public DesignerAssemblyManager(RendererParent rendererParent, JFrame mainFrame) {
        this.rendererParent = rendererParent;
        this.mainFrame = mainFrame;
    }

    public void editAssembly(Assembly assembly) {
        if (rendererParent != null) {
            Renderer3D renderer = rendererParent.getRenderer();
            if (renderer != null) {
                EditAssemblyDlg dlg = new EditAssemblyDlg(assembly, rendererParent);
                DialogHelper.centerJDialog(dlg);
                // A null result from showModal leaves the display, the saving flag and the cursor
                // unchanged.
                if (dlg.showModal() != null) {
                    DesignerFileManager.displayAssembly(assembly, rendererParent);
                    rendererParent.setNeedsSaving();
                    mainFrame.setCursor(Cursor.getDefaultCursor());
                }
            }
        }
    }

    /**
     * Edits the renderer's root assembly; does nothing when there is no renderer parent, no
     * renderer or no root.
     */
    public void editAssembly() {
        if (rendererParent != null) {
            Renderer3D renderer = rendererParent.getRenderer();
            if (renderer != null && renderer.getRootAssem() != null) {
                editAssembly(renderer.getRootAssem());
            }

        }
    }

    public void preferences() {
        quality = Config.Instance().getSilkscreenDisplayQuality();
        show3DAxis = Config.Instance().isShowAdditionalAxis();
        showFrustums = Config.Instance().isShowFrustums();
        axisSize = Config.Instance().getAdditionalAxisScale();

        PreferencePaneDialog preferencePaneDialog = HelperDialogs.makePreferencesDlg(this.mainFrame);
        preferencePaneDialog.addPreferenceDoneListener(this);
        preferencePaneDialog.setVisible(true);
    }

    @Override
    public void preferenceDone() {
        // Any one of the four settings differing is enough, e.g. quality 2 before and 3 after. The
        // renderer is invalidated only if it currently has something to render.
        if (quality != Config.Instance().getSilkscreenDisplayQuality()
                || show3DAxis != Config.Instance().isShowAdditionalAxis()
                || (showFrustums != Config.Instance().isShowFrustums())
                || (axisSize != Config.Instance().getAdditionalAxisScale())) {
            Renderer3D renderer = rendererParent.getRenderer();
            if (renderer != null && renderer.getThingToRender() != null) {
                //there is a part, so invalidate
                renderer.invalidate();
            }
        }

        if (rendererParent instanceof JDesigner) {
            JDesigner designer = (JDesigner) rendererParent;
            // The file bar reads the additional-axis setting only while it is being built, so a
            // change to that setting needs a full rebuild to show or hide the axis controls.
            if (show3DAxis != Config.Instance().isShowAdditionalAxis()) {
                designer.getFileBar().reBuildFileBar();
            }
        }
    }
}
