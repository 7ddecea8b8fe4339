/*
 * Works as a Swing harness like the simple VBO test, but around a VBOSceneWithTexture built with a
 * texture flag. Each Add creates a tab, and selecting a tab reparents the one shared scene into
 * it. A context announced by the scene is kept by whichever tab is selected when it arrives. Make
 * Current and Release Current operate on that stored context. Building the scene can throw
 * IOException, which the constructor and main pass on.
 */
package com.melrivel.viewer.rendering.gl.test;

import com.melrivel.viewer.rendering.gl.GLContextCreationListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.media.opengl.GLContext;
import javax.media.opengl.GLException;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GLContextTestVBOSceneWithTexture implements GLContextCreationListener {
    private JPanel mainPanel;
    private JTabbedPane tabbedPane;
    /**
     * One scene instance serves all tabs; this object listens for its contexts so onContextCreated
     * can hand each one to a tab.
     */
    private final VBOSceneWithTexture scene;
    /**
     * Tracks the tab regarded as current; add and remove set it directly, and each selection
     * change resets it to the selected index.
     */
    private int currentTabIndex;

    public GLContextTestVBOSceneWithTexture(boolean useTexture) throws IOException {
        initMainPanel();
        // The flag goes straight to the scene's constructor, the only step here that can throw
        // IOException.
        scene = new VBOSceneWithTexture(useTexture);
        scene.addGLContextCreationListener(this);
    }

    public static void main( String[] args ) throws IOException {
        // Runs with texturing on; an IOException from building the scene ends main before any
        // frame appears.
        GLContextTestVBOSceneWithTexture contextTest = new GLContextTestVBOSceneWithTexture(true);
        JFrame frame = new JFrame("GLContext test");
        // Keeps the other extended-state bits and adds MAXIMIZED_BOTH, so the window opens
        // maximised.
        frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
        frame.getContentPane().add(contextTest.mainPanel);
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    private void initMainPanel() {
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        tabbedPane = new JTabbedPane();
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                onTabChanged();
            }
        });
        JPanel buttonPanel = new JPanel();
        JButton addButton = new JButton("Add");
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onAddButtonPressed();
            }
        });
        JButton removeButton = new JButton("Remove");
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onRemoveButtonPressed();
            }
        });
        JButton makeCurrentButton = new JButton("Make Current");
        makeCurrentButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onMakeCurrentPressed();
            }
        });
        JButton releaseCurrentButton = new JButton("Release Current");
        releaseCurrentButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onReleaseCurrentPressed();
            }
        });
        
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(makeCurrentButton);
        buttonPanel.add(releaseCurrentButton);
        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    private void onTabChanged() {
        // Removing the last tab leaves none selected, and there is then no tab to hold the scene.
        if (tabbedPane.getSelectedIndex() < 0) {
            return;
        }
        GLContextTab contextPanel = getSelectedContextPanelAt();
        // Because a component has one parent, this pulls the scene out of the previously selected
        // tab.
        contextPanel.add(scene, BorderLayout.CENTER);
        // Sets the print flag so the scene's following display call sees it.
        scene.setPrintContext(true);
        currentTabIndex = tabbedPane.getSelectedIndex();
    }
    
    /**
     * With no tab selected, the index -1 makes getComponentAt throw, so callers need a selection.
     */
    private GLContextTab getSelectedContextPanelAt() {
        return getContextPanelAt(tabbedPane.getSelectedIndex());
    }
    
    private GLContextTab getContextPanelAt(int index) {
        return (GLContextTab)tabbedPane.getComponentAt(index);
    }

    private void onAddButtonPressed() {
        GLContextTab contextPanel = new GLContextTab(scene);
        // Numbering uses the count before the add: after tabs 0 and 1, the new tab is "Test Tab
        // 2"; removals can later lead to repeated titles.
        tabbedPane.addTab("Test Tab " + tabbedPane.getTabCount(), contextPanel);
        // This selection triggers onTabChanged, which places the scene in the new tab.
        tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
        currentTabIndex = tabbedPane.getTabCount() - 1;

    }
    
    private void onRemoveButtonPressed() {
        int numTabs = tabbedPane.getTabCount();
        if (numTabs >= 1) {
            int selectedIndex = tabbedPane.getSelectedIndex();
            GLContextTab contextPanel = getSelectedContextPanelAt();
            scene.setPrintContext(true);
            // set current tab before removing
            if (selectedIndex == tabbedPane.getTabCount()) {
                currentTabIndex = selectedIndex - 1;
            } else {
                currentTabIndex = selectedIndex + 1;
            }
            // The removed tab takes the scene with it until the next onTabChanged adds the scene
            // to the newly selected tab.
            tabbedPane.remove(contextPanel);
        }
    }
    
    private void onMakeCurrentPressed() {
        makeCurrentAt(tabbedPane.getSelectedIndex());
    }

    /**
     * Switches the stored context to current on the event thread, raising the print flag on both
     * sides of the call.
     */
    private void makeCurrentAt(int index) {
        GLContextTab contextPanel = getContextPanelAt(index);
        contextPanel.getScene().setPrintContext(true);
        contextPanel.getContext().makeCurrent();
        contextPanel.getScene().setPrintContext(true);
    }
    
    private void onReleaseCurrentPressed() {
        releaseAt(tabbedPane.getSelectedIndex());
    }

    /**
     * A context not current on this thread makes release throw GLException, which is caught so the
     * second flag update still runs.
     */
    private void releaseAt(int index) {
        GLContextTab contextPanel = getContextPanelAt(index);
        contextPanel.getScene().setPrintContext(true);
        try {
            contextPanel.getContext().release();
        } catch (GLException ex) {
            // not current so don't set
        }
        contextPanel.getScene().setPrintContext(true);
    }

    @Override
    public void onContextCreated( GLContext context ) {
        GLContextTab contextPanel = (GLContextTab)tabbedPane.getComponentAt(tabbedPane.getSelectedIndex());
        contextPanel.setContext(context);
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    /**
     * Overwritten again by the next add, remove or selection change.
     */
    public void setCurrentTabIndex(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
    }
}
