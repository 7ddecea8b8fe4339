/*
 * Row of toggle buttons acting as one selector: the tool listens to every button, selects only the
 * clicked one, remembers its label and forwards each click to its own listeners. The Switched flag
 * lets those listeners tell, during their callback, whether the click changed the active label; it
 * is cleared once all of them have run. The first label is active after construction, and
 * setActiveLabel lets code pick a button by label ignoring case.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;

public class MultiSelectTool extends PanelTool implements ActionListener {

    private ArrayList<JToggleButton> toggles;
    private String currentLabel;
    private ArrayList<ActionListener> listeners;
    private String toolName;
    public String getToolName(){ return toolName;}
    /**
     * Set by setActiveButton and setActiveLabel when the new label differs from the old one
     * ignoring case; actionPerformed clears it after notifying listeners.
     */
    private boolean Switched;
    public boolean isSwitched(){return Switched;}
    public void addActionListener(ActionListener l){listeners.add(l);}
    public MultiSelectTool(ViewerPanel parent, List<String> labels, String name){
        super(parent);

        this.setBorder(BorderFactory.createRaisedBevelBorder());
        toggles = new ArrayList<JToggleButton>();
        listeners = new ArrayList<ActionListener>();
        toolName = name;
        Switched = false;
        currentLabel = "";

        JToggleButton button;
        for(String s : labels){
            button = new JToggleButton(s);
            button.addActionListener(this);
            toggles.add(button);
            this.add(button);
        }
        this.invalidate();
        // Needs at least one label, since an empty list makes toggles.get(0) throw
        // IndexOutOfBoundsException.
        setActiveButton(toggles.get(0));
        currentLabel = toggles.get(0).getText();
    }

    public MultiSelectTool(ViewerPanel parent, String[] labels, String name){
        super(parent);

        this.setBorder(BorderFactory.createRaisedBevelBorder());
        toggles = new ArrayList<JToggleButton>();
        listeners = new ArrayList<ActionListener>();
        toolName = name;
        Switched = false;
        currentLabel = "";
        JToggleButton button;

        for(String s : labels){
            button = new JToggleButton(s);
            button.addActionListener(this);
            toggles.add(button);
            this.add(button);
        }
        this.invalidate();
        // Same rule as the List constructor: an empty array makes toggles.get(0) throw.
        setActiveButton(toggles.get(0));
        currentLabel = toggles.get(0).getText();
    }

    public void actionPerformed(ActionEvent evt){
        // Selection is updated before listeners run, so they see the new active label and this
        // click's Switched value.
        setActiveButton((JToggleButton)evt.getSource());

        for(ActionListener l : listeners)
            l.actionPerformed(evt);

        
        Switched = false;
    }

    private void setActiveButton(JToggleButton active){
        // Compared ignoring case, so clicking the already active button leaves Switched false;
        // going from "A" to "B" sets it true.
        Switched = !currentLabel.equalsIgnoreCase(active.getText());

        for(JToggleButton tb : toggles)
            tb.setSelected(active.equals(tb));

        currentLabel = active.getText();
    }

    public String getActiveLabel() { return currentLabel; }
    public void setActiveLabel(String label){
        Switched = !currentLabel.equalsIgnoreCase(label);

        boolean foundOne = false;
        for(JToggleButton tb:toggles){
            if(tb.getText().equalsIgnoreCase(label)){
                tb.setSelected(true);
                foundOne = true;
            }else
                tb.setSelected(false);
        }

        // With no match every button was just deselected, so recursing with the current label
        // reselects it; that call also resets Switched to false because the labels then match.
        if(foundOne) currentLabel = label;
        else setActiveLabel(currentLabel);
    }

}
