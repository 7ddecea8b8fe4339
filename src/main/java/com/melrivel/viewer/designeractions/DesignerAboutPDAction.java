/*
 * Defines the menu action that shows an about dialog with the product name, web address, version
 * and build date. The constructor sets the menu label and a B mnemonic, and each invocation
 * rebuilds the message and passes it to a dialog helper over the owning window.
 */
package com.melrivel.viewer.designeractions;

import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * An action that will bring up a dialog that contains the version and date for the code.
 */
public class DesignerAboutPDAction extends DesignerAction
    {
    public DesignerAboutPDAction(Window win)
        {
        super(win);
        setName("About Boxmaker Studio");
        setMnemonicKey(KeyEvent.VK_B);
        }

    @Override
    public void actionPerformed(ActionEvent e)
        {
        // Lines are separated by an HTML break tag, not a newline character.
        String eol = "<br>";   
        StringBuilder sb = new StringBuilder("Boxmaker Studio");
        sb.append(eol);
        sb.append("http://www.boxmakerstudio.example");
        sb.append(eol);
        sb.append("version: ");
        sb.append("4.5.3");
        sb.append(eol);
        sb.append(" date: ");
        sb.append("Jun09,16");
        
        // window comes from the base class and is whatever the constructor was given, possibly
        // null.
        DialogHelper.showMessageDialog(window, sb.toString(), "About Boxmaker Studio");
        }
    }
