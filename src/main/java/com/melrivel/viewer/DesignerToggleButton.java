/*
 * A toggle button that every constructor registers with the usage session tracker, and that by
 * default takes the full current width of its parent. While useSpecialSize is true its minimum and
 * maximum sizes equal that preferred size, so layouts keep it fixed; turning it off restores stock
 * Swing sizing.
 */
package com.melrivel.viewer;

import com.melrivel.userusage.UserUsageSessionTracker;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class DesignerToggleButton extends JToggleButton {

    /**
     * Defaults to true, so parent-width sizing applies unless turned off.
     */
    private boolean useSpecialSize = true;

    public DesignerToggleButton(Icon icon) {
        super(icon);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerToggleButton(String text){
        super(text);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerToggleButton(Action a) {
        super(a);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerToggleButton(String text, Icon icon){
        super(text, icon);
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public DesignerToggleButton(){
        UserUsageSessionTracker.getInstance().registerSessionForComponent(this);
    }

    public boolean isUseSpecialSize() {
        return useSpecialSize;
    }

    public void setUseSpecialSize(boolean useSpecialSize) {
        this.useSpecialSize = useSpecialSize;
    }

    @Override
    public Dimension getPreferredSize() {
        if (!useSpecialSize) {
            return super.getPreferredSize();
        }
        // Only the width follows the parent; the height stays the button's own preferred height,
        // and without a parent the stock size is returned.
        Dimension d = super.getPreferredSize();
        Container parent = this.getParent();
        if (null != parent) {
            Dimension pd = parent.getSize();
            d.width = pd.width;
        }
        return d;
    }

    @Override
    public Dimension getMinimumSize() {
        if (!useSpecialSize) {
            return super.getMinimumSize();
        }
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        if (!useSpecialSize) {
            return super.getMaximumSize();
        }
        return getPreferredSize();
    }

}
