/*
 * Shows the backups that Autorecovery still counts as recoverable and lets the user restore one,
 * delete them one at a time, or close and keep them. The list is filled from
 * getBackupFileRecoveryListItems and the most recent backup is preselected. Each selection change
 * rewrites the info label with the modification times of the original file and of the backup. The
 * caller learns the outcome from showModal: OK_OPTION after a restore was queued, CANCEL_OPTION
 * otherwise.
 */
package com.melrivel.utils.Autorecovery;

import com.melrivel.utils.DataDirs;
import com.melrivel.viewer.JDesigner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public class RecoverFileDlg extends JDialog implements ListSelectionListener{

    private JList list;
    /**
     * Stays CANCEL_OPTION unless a restore is started, which also covers closing the window by
     * other means.
     */
    private int retVal = JOptionPane.CANCEL_OPTION;
    private JDesigner parent;
    /**
     * Name of the selected backup inside the backup directory; it is empty until a row is
     * selected, and the Recover and Delete handlers check for that.
     */
    private String backupFile;
    private JLabel infoLabel;

    public RecoverFileDlg(JDesigner parent) {
        super();
        this.parent = parent;
        setTitle("Recover File");
        setModal(true);
        backupFile = "";

        JPanel pane = new JPanel();
        pane.setLayout(new javax.swing.BoxLayout(pane, javax.swing.BoxLayout.Y_AXIS));

        list = new JList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(this);
        JScrollPane scroller = new JScrollPane(list);

        infoLabel = new JLabel("Select a file");
        infoLabel.setFont(infoLabel.getFont().deriveFont(Font.BOLD, 16));

        pane.add(new JLabel("Autorecover Files Found:"));
        pane.add(scroller);
        pane.add(infoLabel);

        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton button = null;

        button = new JButton("Recover");
        button.setToolTipText("load the autorecovery file - this won't automatically overwrite the original file");
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                OnRecover();
            }
        });
        buttonPane.add(button);

        button = new JButton("Delete");
        button.setToolTipText("Delete the auto recovery file forever");
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                OnDelete();
            }
        });
        buttonPane.add(button);

        button = new JButton("Ask Me Next Time");
        button.setToolTipText("Next time you run melrivel designer this dialog will appear again");
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                OnAskNextTime();
            }
        });
        buttonPane.add(button);

        getContentPane().add(pane, BorderLayout.CENTER);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);

        setPreferredSize(new Dimension(600, 400));
        // pack uses the fixed 600x400 preferred size, so the list contents do not decide the
        // window size.
        pack();

        // Selecting a row here fires valueChanged, which writes into infoLabel, so the label must
        // already exist.
        PopulateList();
    }

    /**
     * Querying also prunes stale backups, so the rows match the index on disk.
     */
    private void PopulateList(){
        List<RecoveryListItem> recoveryListData = Autorecovery.Instance().getBackupFileRecoveryListItems();
        list.setListData(recoveryListData.toArray());
        refreshView();
    }
    
    /**
     * The restore is only queued, so the dialog hides and showModal returns OK_OPTION before the
     * file is loaded.
     */
    private void OnRecover(){
        if(!backupFile.isEmpty()){
            Autorecovery.Instance().recoverBackupFile(parent, backupFile);
            retVal = JOptionPane.OK_OPTION;
            setVisible(false);
        } else {
            JOptionPane.showMessageDialog(parent.getParentAwtWindow(),
                "You must select a backup file to restore in order to recover",
                "Backup File not Selected",
                JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Deletes the selected backup's file and then asks for the recoverable list again. When
     * nothing is left the dialog closes as a cancel; otherwise the list is rebuilt and reselected.
     */
    private void OnDelete(){
        if(!backupFile.isEmpty()){
            Autorecovery.Instance().deleteBackupFileEntryByName(backupFile);
        }
        List<RecoveryListItem> backupFilePaths = Autorecovery.Instance().getBackupFileRecoveryListItems();
        if(backupFilePaths.isEmpty()){
            retVal = JOptionPane.CANCEL_OPTION;
            setVisible(false);
        } else {
            this.PopulateList();
            refreshView();
        }
    }

    private void OnAskNextTime(){
        retVal = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    /**
     * Blocks because the dialog is modal and returns only after a handler hides it.
     */
    public int showModal() {
        setVisible(true);
        return retVal;
    }

    public void valueChanged(ListSelectionEvent e) {
        RecoveryListItem recoveryListItem = (RecoveryListItem) list.getSelectedValue();
        // the selection is cleared when the list data is replaced
        if (recoveryListItem == null) {
            return;
        }
        backupFile = recoveryListItem.getBackupFile();
        String origPath = recoveryListItem.getOriginalPath();
        File bf = new File(DataDirs.getBackupDir(), backupFile);
        File of = null;
        // "unsaved.pda" marks a document that was never saved, and a directory is not a document,
        // so neither yields an original file to date.
        if(!origPath.isEmpty() && !origPath.equals("unsaved.pda")){
            of = new File(origPath);
            if(of.isDirectory()){
                of = null;
            }
        }
        // Hours run 00-11 with an AM/PM marker, so 13:05:09 shows as 01:05:09PM.
        DateFormat formatter = new SimpleDateFormat("KK:mm:ssaa dd-MM-yyyy");
        StringBuilder sb = new StringBuilder("<html>");
        if (of != null && of.exists()) {
            sb.append("File ");
            sb.append(origPath);
            sb.append(" was last saved at ");
            sb.append(formatter.format(new Date(of.lastModified())));
            sb.append("<br>");
        } else {
            // An empty path or a directory path also reaches this branch and is reported as
            // deleted or lost.
            if(origPath.equals("unsaved.pda")) {
                sb.append("File was never saved<br>");
            } else {
                sb.append("File ");
                sb.append(origPath);
                sb.append(" was deleted or lost");
                sb.append("<br>");
            }
        }
        if (bf != null && bf.exists()) {
            sb.append("Last backup occurred at ");
            sb.append(formatter.format(new Date(bf.lastModified())));
            sb.append("<br>");
        }        
        sb.append("</html>");
        infoLabel.setText(sb.toString());
    }
    
    /**
     * Prefers the most recent backup; when there is none it falls back to the first row, and
     * getLastVisibleIndex is -1 when no row is visible.
     */
    private void refreshView() {
        list.invalidate();
        RecoveryListItem mostRecent = Autorecovery.Instance().findMostRecentBackup();
        if(mostRecent == null) {
            if(list.getLastVisibleIndex() >= 0) {
                list.setSelectedIndex(0);
            }
        } else {
            // Matching uses RecoveryListItem.equals, so a newly built item selects the equal row.
            list.setSelectedValue(mostRecent, true);
        }
    }
}
