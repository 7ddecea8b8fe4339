package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;

import javax.swing.JDialog;

/**
 * CustomSilkColorPopup
 * A dialog to pick and name a custom silkscreen colour.
 */
class CustomSilkColorPopup // when a new custom color is to be picked
   extends JDialog 
{
  /**
   * Modal dialog wrapping the picker. Showing it blocks the caller until OK or Cancel hides it.
   */
  public CustomSilkColorPopup(Editor editor, ContextTool comboTool) {
    setTitle("Custom Color Editor");
    CustomSilkColorPicker picker = new CustomSilkColorPicker(editor, this, comboTool); // pass the comboBoxTool that opens this
    getContentPane().add(picker);
    setModal(true);
    // Sizes the dialog to the picker's preferred 450 by 410.
    pack();    
  }
}
