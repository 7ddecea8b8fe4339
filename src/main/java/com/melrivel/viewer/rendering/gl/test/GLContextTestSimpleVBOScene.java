/*
 * Shows one shared SimpleVBOScene in a tabbed pane, with buttons to add and remove tabs and to
 * make the scene's GL context current or release it. Selecting a tab moves the scene panel into
 * that tab, because Swing gives a component only one parent and adding it elsewhere detaches it.
 * When the scene reports a newly created context, the tab selected at that moment stores it. The
 * Make Current and Release Current buttons then act on the context stored by the selected tab, and
 * currentTabIndex follows the selection through add, remove and tab changes.
 */
package com.melrivel.viewer.rendering.gl.test;

import com.melrivel.viewer.rendering.gl.GLContextCreationListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.opengl.GLContext;
import javax.media.opengl.GLException;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GLContextTestSimpleVBOScene implements GLContextCreationListener {
    private JPanel mainPanel;
    private JTabbedPane tabbedPane;
    /**
     * The single scene shared by every tab; registering this object as its listener routes each
     * context it creates to onContextCreated.
     */
    private final SimpleVBOScene scene;
    /**
     * Index of the tab treated as current; add and remove set it first, and the selection handler
     * then sets it to the selected index.
     */
    private int currentTabIndex;

    public GLContextTestSimpleVBOScene() {
        // initMainPanel runs before the scene exists, which works because no tab exists, so
        // onTabChanged cannot run, until Add is pressed.
        initMainPanel();
        scene = new SimpleVBOScene();
        scene.addGLContextCreationListener(this);
    }

    public static void main( String[] args ) {
        GLContextTestSimpleVBOScene contextTest = new GLContextTestSimpleVBOScene();
        JFrame frame = new JFrame("GLContext test");
        // OR-ing MAXIMIZED_BOTH into the existing state opens the frame maximised without clearing
        // its other state bits.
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
        // Adding the scene here detaches it from the tab that held it before, so at most the
        // selected tab shows it.
        contextPanel.add(scene, BorderLayout.CENTER);
        // Raises the scene's print flag; the scene's next display pass clears it again.
        scene.setPrintContext(true);
        currentTabIndex = tabbedPane.getSelectedIndex();
    }
    
    /**
     * Needs a selected tab: with none, the index is -1 and getComponentAt throws.
     */
    private GLContextTab getSelectedContextPanelAt() {
        return getContextPanelAt(tabbedPane.getSelectedIndex());
    }
    
    private GLContextTab getContextPanelAt(int index) {
        return (GLContextTab)tabbedPane.getComponentAt(index);
    }

    private void onAddButtonPressed() {
        GLContextTab contextPanel = new GLContextTab(scene);
        // The number in the title is the tab count before adding, so with two tabs the new one is
        // "Test Tab 2" at index 2; after a removal, titles can repeat.
        tabbedPane.addTab("Test Tab " + tabbedPane.getTabCount(), contextPanel);
        // Selecting the new tab fires onTabChanged, which moves the scene into it.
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
            // The scene leaves together with its tab and only reappears when onTabChanged adds it
            // to the next selected tab.
            tabbedPane.remove(contextPanel);
        }
    }
    
    private void onMakeCurrentPressed() {
        makeCurrentAt(tabbedPane.getSelectedIndex());
    }

    /**
     * Makes the stored context current on the calling thread, which is the Swing event thread
     * here, and raises the print flag both before and after the switch.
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
     * Release succeeds only when the context is current on this thread; otherwise the GLException
     * is swallowed and the flag is still raised afterwards.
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
     * Only stores the value; the next add, remove or tab change overwrites it.
     */
    public void setCurrentTabIndex(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
    }
}
