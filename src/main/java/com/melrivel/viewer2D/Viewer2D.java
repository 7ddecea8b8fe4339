package com.melrivel.viewer2D;

import com.melrivel.logger.Logger;
import com.melrivel.logger.writers.FileWriter;
import com.melrivel.logger.writers.LogWriter;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.util.Constants;
import com.melrivel.util.config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Top-level frame around a ViewerPanel, either run on its own through main or shown again by a
 * parent.
 */
public class Viewer2D extends JFrame implements doneListener, JMenuBarContainer {

    private ViewerPanel viewerPanel;

    // get the canvas with which to tie this to the 3D viewer
    public Canvas getCanvas() {
        return viewerPanel.getCanvas();
    }

    public Viewer2D() {
        // No parent is passed, which is the case where main runs the editor on its own.
        this(null);
    }

    public Viewer2D(Viewer2DParent parent) {
        // Closing is routed through exitMITActionPerformed so the panel's current action finishes
        // before the window exits or hides.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                exitMITActionPerformed(null);
            }
        });

        setTitle("Melrivel Face Editor");

        // set up the layout
        getContentPane().setLayout(new BorderLayout());
        viewerPanel = new ViewerPanel(getRootPane(), parent);
        getContentPane().add(viewerPanel, BorderLayout.CENTER);
        viewerPanel.addDoneListener(this);

        // add the menus and bindings
        viewerPanel.AddMenusAndBindings(this);

        // pack() afterwards resizes to preferred sizes, and the frame is then maximized, so this
        // size is only a starting point.
        setSize(new Dimension(Constants.formWidth, Constants.formHeight));

        pack();

        // let's try to open maximized
        this.setExtendedState(this.getExtendedState() | JFrame.MAXIMIZED_VERT | JFrame.MAXIMIZED_HORIZ);

        // write the log entry
        Logger.getInstance().addEntry("timing", "Viewer2D", "Constructor", String.format("Face Editor Ready at %d millis", (new Date().getTime() - config.Instance().startTime)));
    }

    /**
     * Restores the window if iconified, then raises it 50 ms later on a one-shot timer, after
     * setVisible has run.
     */
    public void showAndRaise(){
        if(getState() != Frame.NORMAL){
            setState(Frame.NORMAL);
        }
        Timer t = new Timer(50, new RaiseAction(this));
        t.setRepeats(false);
        t.start();
        this.setVisible(true);
    }

    ////// actions
    private void exitMITActionPerformed(ActionEvent evt) {
        // turn off all the actions
        viewerPanel.finishMITAction();

        // Only a standalone editor ends the JVM. An embedded one is hidden so its parent can show
        // it again.
        if (viewerPanel.isStandalone()) {
            // if it's a standalone window we can end the app
            System.exit(0);
        } else {
            // just make it invisible so it can be visible later
            setVisible(false);
        }
    }

    public void refresh() {
        viewerPanel.refresh();
    }

    public void DrawAssembly(Thing2D_v6 t) {
        viewerPanel.DrawAssembly(t);
    }

    public void DrawFace(Face_v6 f) {
        viewerPanel.DrawFace(f);
    }    ////

    /************************************************************************************* */
    /////////// for testing by itself ///////////////// */
    /************************************************************************************* */
    static public void main(final String[] args) {
        // let's try a have the Logger set up before we start using it
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                // set up the logger before doing anything else
                Logger logger = Logger.getInstance();

                // create the different log levels so they show up in this order       
                logger.addLogLevel("error");
                logger.addLogLevel("minor");
                logger.addLogLevel("silly");

                // write the output to a file
                LogWriter writer;
                writer = new FileWriter(true, "debug.log");

                // tie the writer(s) to each logger
                logger.addLogWriterToLogLevel(writer, "error");
                logger.addLogWriterToLogLevel(writer, "debug");
                logger.addLogWriterToLogLevel(writer, "minor");
                logger.addLogWriterToLogLevel(writer, "silly");

                Calendar cal = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");

                logger.addEntry("minor", "JDesigner", "Constructor", String.format("JDesigner Start at %s", df.format(cal.getTime())));

                new Viewer2D().setVisible(true);
            }
        });

    }

    /**
     * events fired from componenets
     */
    public void OnComplete() {

        dispose();

    }

}
