/*
 * Base class for the designer's Swing actions. Subclasses call the protected setters in their
 * constructors to fill the standard Action keys, which menu items and buttons built from the
 * action read for label, icon, tooltip, mnemonic and accelerator. An optional owning window is
 * kept for actions that open dialogs, and subclasses supply actionPerformed.
 */
package com.melrivel.viewer.designeractions;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Base class for the designer's actions, with helpers for setting the action's values.
 */
abstract public class DesignerAction extends AbstractAction
    {
    /**
     * Null when the no-argument constructor is used, until setWindow is called.
     */
    protected Window window = null;

    public DesignerAction()
        {}

    public DesignerAction(Window win)
        {
        window = win;
        }

    protected void setIcon(String filepath)
        {
        // The path is resolved relative to the runtime subclass's package. One icon is stored
        // under both the small and the large key, so menus and toolbars share it.
        ImageIcon icon = new ImageIcon(this.getClass().getResource(filepath));
        putValue(Action.SMALL_ICON, icon);
        putValue(Action.LARGE_ICON_KEY, icon);
        }

    protected void setName(String name)
        {
        putValue(Action.NAME, name);
        }

    protected void setShortDescription(String shortDesc)
        {
        putValue(Action.SHORT_DESCRIPTION, shortDesc);
        }

    protected void setLongDescription(String longDesc)
        {
        putValue(Action.LONG_DESCRIPTION, longDesc);
        }

    protected void setMnemonicKey(int key)
        {
        // The int is autoboxed to an Integer, the form Swing expects for MNEMONIC_KEY.
        putValue(Action.MNEMONIC_KEY, key);
        }

    protected void setAcceleratedKey(KeyStroke key)
        {
        putValue(Action.ACCELERATOR_KEY, key);
        }

    public Window getWindow()
        {
        return window;
        }

    public void setWindow(Window window)
        {
        this.window = window;
        }

    public abstract void actionPerformed(ActionEvent e);
    }
