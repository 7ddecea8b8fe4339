/*
 * Base JPanel for toolbar tools: keeps the owning viewer and a selection list for subclasses, lays
 * children out left-aligned in a row with an etched border, and can switch to a vertical box
 * layout.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;

import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public abstract class PanelTool extends JPanel{

    protected ViewerPanel parentViewerPanel;
    protected ArrayList<Thing2D_v6> selectedObject;
    protected FlowLayout fLayout = new FlowLayout();
    /**
     * Built against this panel up front, since a BoxLayout is bound to the one container it lays
     * out.
     */
    protected BoxLayout bLayout = new BoxLayout(this, BoxLayout.Y_AXIS);


    public PanelTool(ViewerPanel parent){
        super();
        parentViewerPanel = parent;
        setLayout(fLayout);
        fLayout.setAlignment(FlowLayout.LEFT);
        this.setBorder(BorderFactory.createEtchedBorder());
    }

    public void makeVertical(){
        setLayout(bLayout);
    }
    /**
     * Empty by default; subclasses override it to react to a tool refresh.
     */
    public void refreshToolCallback(){}

}
