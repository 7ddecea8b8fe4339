/*
 * Static helpers for Swing dialogs: HTML wrappers that make JLabel text wrap, bold or underline,
 * message and confirm dialogs, a dialog with a never-show-again checkbox, screen centering, and
 * lookups of showing modal dialogs by title. Each method that shows a dialog first checks
 * Config.Instance().isTesting(). In testing mode message dialogs are skipped, confirms return a
 * canned answer and the checkbox dialog returns false, so no modal JOptionPane blocks the calling
 * thread.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.utils.Constants;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.VerticalLayout;

public class DialogHelper {
    /**
     * Pixel width used by the one-argument getWordWrappedText and by the spacer in
     * showMessageDialogWithSubMessage. Since it is static and not final, a change affects every
     * later call.
     */
    public static int DEFAULTWORDWRAPWIDTH=600;

    public static String getWordWrappedText(String text){
        return getWordWrappedText(text,DialogHelper.DEFAULTWORDWRAPWIDTH);
    }
    /**
     * Swing renders label text that starts with <html> as HTML, and the single table cell of the
     * given width makes lines break at about that many pixels. text is inserted as it is, so any
     * markup in it is rendered.
     */
    public static String getWordWrappedText(String text,int width){
        return "<html>"
                +"<TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0>"
                +"<TR><TD WIDTH="+width+">"
                +"<P ALIGN=LEFT>" + text + "</P>" + "</TD></TR>" + "</TABLE>" + "</html>";
    }
       /**
        * Wraps the whole string in its own <html> element, so underlining a bolded string nests a
        * second <html> inside <u>.
        */
       public static String getTextBolded(String text){
        return "<html>"
                + "<b>" + text + "</b>"
                + "</html>";
    }
      public static String getTextUnderLined(String text){
        return "<html>"
                + "<u>" + text + "</u>"
                + "</html>";
    }
    public static void showMessageDialog(Window parent, String text,String title,int JOptionPaneConst,Icon icon){
        if (!Config.Instance().isTesting()){
        javax.swing.JOptionPane.showMessageDialog(parent, new JLabel(getWordWrappedText(text)), title,JOptionPaneConst,icon);
        }
    }

    public static void showMessageDialog(Window parent, String text,String title,int JOptionPaneConst){
        if (!Config.Instance().isTesting()){
        String labelText = getWordWrappedText(text);
        JLabel label = new JLabel(labelText);
        javax.swing.JOptionPane.showMessageDialog(parent, label, title,JOptionPaneConst);
        }
    }

    /**
     * Bold is applied before underline, so with both flags set "x" becomes
     * "<html><u><html><b>x</b></html></u></html>". The sub text is a label without wrapping,
     * placed below a 10-pixel spacer.
     */
    public static void showMessageDialogWithSubMessage(Window parent, String mainText,String subText, String title,int JOptionPaneConst,boolean boldSubText,boolean underLineSubText){
        if (!Config.Instance().isTesting()){
        //handle whether or not the subtext is bolded
        subText = boldSubText?getTextBolded(subText):subText;
        subText = underLineSubText?getTextUnderLined(subText):subText;

        JPanel mainPanel = new JPanel();
         mainPanel.setLayout(new VerticalLayout());
         JScrollPane scroller = new JScrollPane(new JLabel(getWordWrappedText(mainText)));
         mainPanel.add(scroller);
         mainPanel.add(Box.createRigidArea(new Dimension(DEFAULTWORDWRAPWIDTH,10)));
         mainPanel.add(new JLabel(subText));
         scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
         scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         //limit the scroller to a third of the screen height
         Dimension maxDim = new Dimension();
         // A FullScreenSize height of 1080 gives a 600 by 360 pane, and the pane gets this size
         // even when the text is shorter.
         maxDim.setSize(DEFAULTWORDWRAPWIDTH,Constants.FullScreenSize.getHeight()/3.0);
         scroller.setPreferredSize(maxDim);
         
         javax.swing.JOptionPane.showMessageDialog(parent, mainPanel, title,JOptionPaneConst);
         
        }

    }

    public static void showMessageDialog(Window parent, String text,String title){
        showMessageDialog(parent,text,title,javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showMessageDialog(String text){
        showMessageDialog(null,text,"Message",javax.swing.JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showMessageDialog(Window parent,String text){
        showMessageDialog(parent, text,"Message",javax.swing.JOptionPane.INFORMATION_MESSAGE);

    }
    /**
     * In testing mode both branches return 0 when the configured test value is true and 2
     * otherwise, matching JOptionPane's YES_OPTION/OK_OPTION and CANCEL_OPTION. Closing a real
     * dialog returns CLOSED_OPTION (-1).
     */
    public static int showConfirmDialog(Window parent,String text,String title,int JOptionPaneConst){
        if (Config.Instance().isTesting()){
            if (JOptionPaneConst==javax.swing.JOptionPane.OK_CANCEL_OPTION){
                return Config.Instance().isTestingReturnBoolValue()?0:2;
            } else{
                return Config.Instance().isTestingReturnBoolValue()?0:2;
            }
        } else return javax.swing.JOptionPane.showConfirmDialog(parent, new JLabel(getWordWrappedText(text)), title,JOptionPaneConst);
    }
        /**
         * brings up a dialog, displays a message and a never show again checkbox.  
         * Returns true if the checkbox is checked.
         * @param parent
         * @param message
         * @param title
         * @return true if the never show again checkbox was checked
         */
        public static boolean showMessageAndGetNeverShowDialog(Window parent, String message, String title) {
            //Returns false when testing, so the dialog won't get created
             if (!Config.Instance().isTesting()){
                JPanel pane = new JPanel(new BorderLayout());
                pane.add(new JLabel(DialogHelper.getWordWrappedText(message)), BorderLayout.CENTER);
                JCheckBox neverShowAgain = new JCheckBox("never show this message again");
                neverShowAgain.setSelected(false);
                pane.add(neverShowAgain, BorderLayout.SOUTH);
                // showMessageDialog blocks until the user dismisses the dialog, so the checkbox
                // state read next is the final one.
                JOptionPane.showMessageDialog(parent, pane, title, javax.swing.JOptionPane.INFORMATION_MESSAGE);
                return neverShowAgain.isSelected();
             }
            return false;
        }

        /**
     * Centers the jdialog in the middle of the screen.  Not relative to the parent.
     * @param dlg
     */
        public static void centerJDialog(JDialog dlg){
        // A dialog larger than the screen gets a negative coordinate; for example, a dialog 2000
        // wide on a 1920 screen gives x = -40.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        int w = dlg.getWidth();
        int h = dlg.getHeight();

        int x = (dim.width - w) / 2;
        int y = (dim.height - h) / 2;

        dlg.setLocation(x, y);
    }


        /**
     * Returns true iff a modal dialog is showing in the system with the title, dialogName
     * @param dialogName
     * @return true if such a dialog is showing
     */
    public static boolean isModalDialogShowing(String dialogName) {
        // Dialog.getWindows is Window.getWindows, which lists every window this application
        // created. Only showing modal dialogs whose title equals dialogName exactly count.
        Window[] windows = Dialog.getWindows();
        if (windows!=null){
            for ( Window w: windows){
                if (w.isShowing()){
                    if (w instanceof Dialog && ((Dialog) w).isModal()){
                        if (((Dialog) w).getTitle().equals(dialogName)) return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * get a reference to a modal dialog being shown
     * @param dialogName
     * @return the dialog with that title, or null if none is showing
     */
    public static Dialog getModalDialogShowing(String dialogName) {
        // Returns the first match in getWindows order; getModalDialogsShowing collects all of them
        // when several share a title.
        Window[] windows = Dialog.getWindows();
        if (windows!=null){
            for (Window w : windows) {
                if (w.isShowing()) {
                    if (w instanceof Dialog && ((Dialog) w).isModal()) {
                        if (((Dialog)w).getTitle().equals(dialogName))  return (Dialog)w;
                    }
                }
            }
        }
        return null;
    }


    public static List<Dialog> getModalDialogsShowing(String dialogName) {
        List<Dialog> dialogs = new ArrayList<Dialog>();
        Window[] windows = Dialog.getWindows();
        if (windows!=null){
            for (Window w : windows) {
                if (w.isShowing()) {
                    if (w instanceof Dialog && ((Dialog) w).isModal()) {
                        if (((Dialog)w).getTitle().equals(dialogName))  dialogs.add((Dialog) w);
                    }
                }
            }
        }
        // Empty, not null, when nothing matches.
        return dialogs;
    }

}
