package com.melrivel.viewer;

import com.melrivel.userusage.UserUsageSessionTracker;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * wrapper around JButton to get an automatic session registration with the
 * tracker.
 */
public class DesignerButton extends JButton {
    /**
     * Creates a button with an icon.
     *
     * @param icon the Icon image to display on the button
     */
    public DesignerButton(Icon icon) {
        super(icon);
        // Each constructor registers the button with the tracker after super(...). This way every
        // way of building the button is tracked once it is fully constructed.
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }
    /**
     * Creates a button with text.
     *
     * @param text the text of the button
     */
    public DesignerButton(String text) {
        super(text);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }
    /**
     * Creates a button where properties are taken from the
     * <code>Action</code> supplied.
     *
     * @param a the <code>Action</code> used to specify the new button
     */
    public DesignerButton(Action a) {
        super(a);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }
    /**
     * Creates a button with initial text and an icon.
     *
     * @param text the text of the button
     * @param icon  the Icon image to display on the button
     */
    public DesignerButton(String text, Icon icon) {
        super(text, icon);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }
    /**
     * Creates a button with no set text or icon.
     */
    public DesignerButton() {
        super();
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }
}
