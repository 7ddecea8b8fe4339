/*
 * Shows a modeless, always-on-top window reporting which files are being loaded. The constructor
 * builds and shows it at once. setCurrentLoadingFile appends each file's name and marks the
 * previous one done, and onDone closes the list and relabels the button so that
 * FileStatusClosingListner will dispose the dialog. currentLoadingFile is null only before the
 * first file, which decides whether a " ... Done" is written.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FilesStatusDialog extends JDialog {

    private File currentLoadingFile = null;
    private JTextArea fileStatusTextArea;
    private JButton closeButton;

    public FilesStatusDialog() {
        initDialog();
        addGif();
        addScrollableStatusTextArea();
        addClosingButton();
        pack();
        setVisible(true);
        repaint();
    }

    private void initDialog() throws SecurityException {
        getContentPane().setLayout(new BorderLayout());
        setTitle("File Status");
        setAlwaysOnTop(true);

        Dimension fullDim = Constants.FullScreenSize;
        // The size is a quarter of the screen in each direction, e.g. 480 by 270 on 1920 by 1080.
        // The constructor's later pack resizes the dialog to its components' preferred sizes.
        setSize((int) fullDim.getWidth() / 4, (int) fullDim.getHeight() / 4);
    }

    private void addClosingButton() {
        closeButton = new JButton("Please Wait");
        closeButton.addActionListener(new FileStatusClosingListner(this));
        getContentPane().add(closeButton, BorderLayout.SOUTH);
    }

    private void addScrollableStatusTextArea() {
        fileStatusTextArea = new JTextArea();
        JScrollPane scrollPane = new JScrollPane(fileStatusTextArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Dimension fullDim = Constants.FullScreenSize;
        // The preferred height is a quarter of the screen minus 100, e.g. 1080 / 4 - 100 = 170.
        scrollPane.setPreferredSize(new Dimension((int) fullDim.getWidth() / 4, (int) fullDim.getHeight() / 4 - 100));
        getContentPane().add(scrollPane, BorderLayout.CENTER);
    }

    private void addGif() {
        try {
            // An IOException only logs the failure, and the dialog is then shown without the
            // animation.
            InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/melrivel/utils/dialogs/FileGoingToFolder.gif");
            ImageIcon imageIcon = new ImageIcon(ImageIO.read(is));
            getContentPane().add(new JLabel(imageIcon), BorderLayout.NORTH);
        } catch (IOException ex) {
            Logger.getInstance().addEntry("silly", "Gif didn't load");
        }
    }

    public void setCurrentLoadingFile(File newFile) {
        updateFileStatusTextArea(newFile);
        currentLoadingFile = newFile;
    }

    private void updateFileStatusTextArea(File newFile) {
        // The first file appends just its name, e.g. "a.pda". Each later one first closes the
        // previous line, e.g. " ... Done\nb.pda".
        String statusText = (null != currentLoadingFile) ? (" ... Done" + '\n' + newFile.getName()) : newFile.getName();
        fileStatusTextArea.append(statusText);
    }

    private void appendStatus(String statusText) {
        fileStatusTextArea.append('\n' + statusText + '\n');
    }

    /**
     * Changing the label to "Close" is what lets the closing listener dispose the dialog; it also
     * marks the last file done.
     */
    public void onDone() {
        closeButton.setText("Close");
        fileStatusTextArea.append(" ... Done");
        fileStatusTextArea.append("\n==========================================");
        fileStatusTextArea.append("\nComplete");
        fileStatusTextArea.append("\n==========================================");
    }
}
