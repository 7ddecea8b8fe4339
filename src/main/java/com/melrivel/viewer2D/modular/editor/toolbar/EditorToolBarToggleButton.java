/*
 * Wraps an EditorAction in a JToggleButton with a component name, a preferred size and a
 * UserUsageEventHandler, as the toolbar's plain buttons are wrapped.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;

import java.awt.Dimension;

import javax.swing.JToggleButton;

public class EditorToolBarToggleButton extends JToggleButton
{
    public EditorToolBarToggleButton(EditorAction action, String name)
    {
        // Without a size, the standard toolbar button size from Constants is used.
        this(action, name, Constants.StandardToolButtonSize);
    }
    
    public EditorToolBarToggleButton(EditorAction action, String name, Dimension buttonSize)
    {
        super(action);

        setName(name);
        setPreferredSize(buttonSize);

        addActionListener(new UserUsageEventHandler());
    }    
}
