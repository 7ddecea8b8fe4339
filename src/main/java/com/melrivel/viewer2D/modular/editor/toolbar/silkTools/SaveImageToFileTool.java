/*
 * Context button that writes the image of a single selected Bitmap to a PNG file. onButton asks
 * for a target file through a save dialog that confirms overwrites and adds a .png extension when
 * the name lacks one. It then takes the Bitmap's image and hands both to PNGWriter. checkVisible
 * shows the button only while exactly one Thing2D is selected and it is a Bitmap, the same test
 * getSelectedImage uses. Saving does not change the design, so the undo type is STATIONARY.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.io.PNGWriter;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SaveImageToFileTool extends ContextButtonTool implements Viewer2DParent {

    public SaveImageToFileTool(Editor editor, boolean AutoUpdate) {
        super( "Save Image To File", editor, AutoUpdate );
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public boolean onButton() {
        // A null file means the dialog was cancelled or closed, and then nothing is written.
        File saveFile = getFileToStoreImage();
        if( saveFile!=null ) {
            BufferedImage image = getSelectedImage();
            PNGWriter.write(image, saveFile);
        }
        return false;
    }

    /**
     * Returns the chosen file with its extension settled, or null when the dialog is not approved.
     */
    public File getFileToStoreImage() {
        File outImageFile = null;

        JFileChooser fileChooser = new JFileChooser() {
            @Override
            public void approveSelection() {
                File f = getSelectedFile();
                // Overwrite confirmation applies only to names that already exist: Yes approves,
                // No or closing the prompt returns to the chooser, and Cancel cancels the whole
                // chooser.
                if(f.exists() && getDialogType() == SAVE_DIALOG){
                    int result = JOptionPane.showConfirmDialog(this,"The file exists, overwrite?","Existing file",JOptionPane.YES_NO_CANCEL_OPTION);
                    switch (result) {
                        case JOptionPane.YES_OPTION:
                            super.approveSelection();
                            return;
                        case JOptionPane.NO_OPTION:
                            return;
                        case JOptionPane.CLOSED_OPTION:
                            return;
                        case JOptionPane.CANCEL_OPTION:
                            cancelSelection();
                            return;
                        default:
                            return;
                    }
                }
                super.approveSelection();
            }
        };

        // The filter only narrows which files the chooser lists; the user can still type any name,
        // which the extension check below handles.
        FileNameExtensionFilter imageFilter = new FileNameExtensionFilter("Image (.png)", "png");
        fileChooser.setFileFilter(imageFilter);
        fileChooser.setMultiSelectionEnabled(false);
        int chooserval = fileChooser.showSaveDialog(null);
        if (JFileChooser.APPROVE_OPTION == chooserval) {

            String fileName = fileChooser.getSelectedFile().getName();
            int lastIndexOfPeriod = fileName.lastIndexOf(".");
            // Keeps the name when its last period is followed by at least three characters. For
            // board.png, 9 - 5 + 1 = 5 > 4, so it is kept. For a.b, 3 - 1 + 1 = 3, so it becomes
            // a.b.png. A name with no period, such as board, becomes board.png.
            if (lastIndexOfPeriod != -1 && (fileName.length() - fileName.lastIndexOf(".") + 1) > 4) {
                outImageFile = new File( fileChooser.getSelectedFile().getAbsoluteFile().getAbsolutePath() );
            } else {
                outImageFile = new File( fileChooser.getSelectedFile().getAbsoluteFile().getAbsolutePath() + ".png");
            }
        }

        return outImageFile;
    }

    public BufferedImage getSelectedImage() {
        BufferedImage buffImage = null;
        
        // Returns null unless exactly one Bitmap is selected.
        if( this.isOneBitmap() ) {
            buffImage = ((Bitmap)getSelectionManager().getSelectedThing()).getImage();   
        }
        
        return buffImage;
    }

    @Override
    public void onEdited(Thing t) {

    }

    @Override
    public void onCloseNoEdit(Thing t) {

    }

    @Override
    public void onDispose(Thing t) {

    }

    @Override
    public Window getParentAwtWindow() {
        // Supplies the editor's AWT window as this Viewer2DParent's parent window.
        return editor.getParentAWTWindow();
    }

    @Override
    public void onRefreshTool() {

    }

    @Override
    public void setPartViewerVisible(boolean showViewer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onSelected(Thing t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onSelected(Face face, Set<Thing2D> thingsToHighlight) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isOneBitmap() {
        // True only when exactly one Thing2D is selected and the selected thing is a Bitmap.
        if( getSelectionManager().has1SelectedThing2D() && getSelectionManager().getSelectedThing() instanceof Bitmap ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void checkVisible() {        
        if( this.isOneBitmap() ) { 
            getComponent().setVisible(true);
        } else {
            getComponent().setVisible(false);
        }
    }
    
}
