/*
 * Forces a component to lay itself out again and redraw.
 */
package com.melrivel.utils;

import java.awt.Component;

public class AWTUtils {
    public static void revalidateComponent(Component c){
        c.invalidate();
        c.validate();
        c.repaint();
    }
}
