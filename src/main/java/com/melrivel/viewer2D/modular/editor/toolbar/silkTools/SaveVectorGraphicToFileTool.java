/*
 * Context button that saves the vector graphic embedded in a selected Bitmap to a file. It is
 * visible only when exactly one Thing2D is selected, that thing is a Bitmap, and its procedural
 * option is IncludedSVG. The same hasVectorImage test gates getSelectedVectorImage. onButton asks
 * for a file through an overwrite-confirming save dialog, appends the Bitmap's own vector
 * extension when the typed name lacks one, and writes the decoded vector bytes with IOUtils. File
 * errors are logged as minor rather than shown, and the undo type is STATIONARY because the design
 * is untouched.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.IOUtils;

public class SaveVectorGraphicToFileTool extends ContextButtonTool implements Viewer2DParent {

    public SaveVectorGraphicToFileTool(Editor editor, boolean AutoUpdate) {
        super( "Save Vector Image To File", editor, AutoUpdate );
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public boolean onButton() {
        // Failures to open or write the file are caught below and logged, and the button returns
        // false either way.
        try {
            File saveFile = getFileToStoreImage();
            if( saveFile!=null ) {
                byte[] vectorImage = getSelectedVectorImage();
                // try-with-resources closes the stream even when the write throws.
                try (FileOutputStream output = new FileOutputStream(saveFile)) {
                    IOUtils.write(vectorImage, output);
                }
            }
        } catch (FileNotFoundException ex) {
            Logger.getInstance().addEntry("minor", ex.getMessage());
        } catch (IOException ex) { 
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return false;
    }

    public File getFileToStoreImage() {
        File outImageFile = null;
        
        // These six extensions only filter the listing; the extension appended below comes from
        // the Bitmap, not from this list.
        String vecotorImageExtensions[] = {"svg", "ai", "eps", "pdf", "ps", "dxf"};
        FileFilter vectorImageFilter = new FileNameExtensionFilter("Vector Graphics", vecotorImageExtensions);
        
        JFileChooser fileChooser = new JFileChooser() {
            @Override
            public void approveSelection() {
                File f = getSelectedFile();
                // Yes approves the existing file, No or closing the prompt keeps the chooser open
                // for another name, and Cancel cancels the chooser so null is returned.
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

        
        fileChooser.setFileFilter(vectorImageFilter);
        fileChooser.setMultiSelectionEnabled(false);
        int chooserval = fileChooser.showSaveDialog(null);
        if (JFileChooser.APPROVE_OPTION == chooserval) {

            String fileName = fileChooser.getSelectedFile().getName();
            int lastIndexOfPeriod = fileName.lastIndexOf(".");
            // A name keeps its form when at least three characters follow the last period.
            // drawing.svg gives 11 - 7 + 1 = 5 > 4 and is kept, while drawing or drawing.ps gets
            // the Bitmap's extension added.
            if (lastIndexOfPeriod != -1 && (fileName.length() - fileName.lastIndexOf(".") + 1) > 4) {
                outImageFile = new File( fileChooser.getSelectedFile().getAbsoluteFile().getAbsolutePath() );
            } else {
                // The cast needs the selected thing to be a Bitmap, the condition checkVisible
                // requires before showing the button.
                outImageFile = new File( fileChooser.getSelectedFile().getAbsoluteFile().getAbsolutePath() + "." + ((Bitmap)getSelectionManager().getSelectedThing()).getVectorImageExt() );
            }
        }

        return outImageFile;
    }

    public byte[] getSelectedVectorImage() {
        byte buffImage[] = null;
        
        // Returns null when no single IncludedSVG Bitmap is selected.
        if( this.hasVectorImage() ) {
            buffImage = ((Bitmap)getSelectionManager().getSelectedThing()).getDecodedVectorImage();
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

    public boolean hasVectorImage() {
        // The condition short-circuits left to right, so the Bitmap cast is reached only after the
        // instanceof test passes.
        if( getSelectionManager().has1SelectedThing2D() && getSelectionManager().getSelectedThing() instanceof Bitmap &&
                ((Bitmap)getSelectionManager().getSelectedThing()).getProceduralOption().equals(Bitmap.PROCEDURAL_OPTION.IncludedSVG) ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void checkVisible() {        
        if( this.hasVectorImage() ) { 
            getComponent().setVisible(true);
        } else {
            getComponent().setVisible(false);
        }
    }
    
}
