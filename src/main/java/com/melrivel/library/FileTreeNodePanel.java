/*
 * Shows and edits the metadata of the tree node picked in the library tree: name, manufacturer,
 * part number, manufacturer link, description, revision and verified flag. Each text field is
 * built with the same EditedFieldsWatcher and a key that matches a FileTreeNode property name.
 * onTreeRowSelected first asks the watcher to check for pending edits, then rebinds the fields to
 * the new node through refreshItem. The node last bound is kept in oldItem, which
 * notifyTreeItemModified passes to every registered modify listener. The goto button opens the
 * link field in a browser only if its text matches a loose URL pattern.
 */
package com.melrivel.library;

import com.melrivel.config.Config;
import com.melrivel.utils.BareBonesBrowserLaunch;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.gui.EditableStringArea;
import com.melrivel.utils.gui.EditableStringField;
import com.melrivel.utils.gui.EditedFieldsWatcher;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * fileTreeItemPanel
 * this panel allows us to set and veiw individual node attributes in the TOC 
 */

public class FileTreeNodePanel extends JPanel implements FileTreeRowSelectionListener {
	
	/**************************************************************************/
	/**********************class members***************************************/
	/**************************************************************************/
	
	
	//stored datas
	private final EditableStringArea descTxt;
	private final EditableStringField nameTxt;
	private final EditableStringField manTxt;
	private final EditableStringField pnTxt;
	private final EditableStringField partUrlTxt;
	private final JCheckBox verifiedChk;
	private final JSpinner versionSpn;
	private final EditedFieldsWatcher editedFieldsWatcher;
	private final JButton gotoUrlBtn;
	
	/**
	 * Node whose values the panel shows and that modify listeners are told about. It stays null
	 * until the first selection, and becomes null again when a selection reports no node.
	 */
	private FileTreeNode oldItem = null;
	
	private ArrayList<FileTreeNodeModifyListener> treeItemModifyListeners;
	
	public void addTreeItemModifyListener( FileTreeNodeModifyListener listener ) {
		treeItemModifyListeners.add( listener );
	}
	
	/**************************************************************************/
	/**********************constructor*****************************************/
	/**************************************************************************/
	public FileTreeNodePanel( final EditedFieldsWatcher editedFieldsWatcher ) {
		this.editedFieldsWatcher = editedFieldsWatcher;
		
		treeItemModifyListeners = new ArrayList<FileTreeNodeModifyListener>();
		
		// create the main panel and the sub panels
		JPanel namePane = new JPanel( new FlowLayout() );
		setLayout( new GridBagLayout() );
		JPanel urlPane = new JPanel( new FlowLayout() );
        
		descTxt = new EditableStringArea("description", editedFieldsWatcher, "Description:");
		descTxt.getTextArea().setLineWrap(true);
		descTxt.getTextArea().setWrapStyleWord(true);
		descTxt.getTextArea().setRows(4);
		
		nameTxt = new EditableStringField("name", editedFieldsWatcher, "Name");
		manTxt = new EditableStringField("manufacturer", editedFieldsWatcher, "Manufacturer");
		pnTxt = new EditableStringField("partnumber", editedFieldsWatcher, "Part Number");
		partUrlTxt = new EditableStringField("manufacturerPartUrl", editedFieldsWatcher, "Link to Part on Manufacturer's Website");
		partUrlTxt.getTextField().setColumns(50);
		
		// Starts at 1, stays between 1 and 1000, and steps by 1. The node constructors also start
		// revisions at 1.
		SpinnerModel model = new SpinnerNumberModel( 1, 1, 1000, 1 );
	    versionSpn = new JSpinner( model );
	    // disable the spinner if the user is not a MechanicalAdmin
	    versionSpn.setEnabled( Config.Instance().isMechanicalAdmin() );
	    verifiedChk = new JCheckBox( "verified" );
	    verifiedChk.setSelected( false );
	    // disable the checkbox if the user is not a MechanicalAdmin
	    verifiedChk.setEnabled( Config.Instance().isMechanicalAdmin() );
        
        //create the layout optional name Pane
		GridBagConstraints mainC = new GridBagConstraints();
		// One constraints object serves all three rows: column 0 with weightx 1, so each row fills
		// the width. Only gridy changes: 0 for the name row, 1 for the link row, 2 for the
		// description.
		mainC.fill = GridBagConstraints.HORIZONTAL;
		mainC.weighty = 0.0;
		mainC.weightx = 1.0;
		mainC.gridx = 0;
		mainC.gridy = 0;
		namePane.add(nameTxt.getComponent());
		namePane.add(manTxt.getComponent());
		namePane.add(pnTxt.getComponent());
		namePane.add( new JLabel("Version: ") );
		namePane.add(versionSpn);
		namePane.add(verifiedChk);
		add( namePane, mainC );
		
		// create the layout optional urlPane
		mainC.gridy = 1;
		urlPane.add(partUrlTxt.getComponent());
		gotoUrlBtn = new JButton("goto website");
		gotoUrlBtn.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				gotoUrlBtnPressed(evt);
			}
		});
		urlPane.add(gotoUrlBtn);
		add(urlPane,mainC);
		
		// add the desc pane
		mainC.gridy = 2;
		add(descTxt.getComponent(),mainC);
		
	}

	/**
	 * Listeners get oldItem, the node bound by the latest selection or refresh, not a node passed
	 * in by the caller.
	 */
	public void notifyTreeItemModified() {
		for(FileTreeNodeModifyListener timl : this.treeItemModifyListeners){
			timl.onTreeItemModified(oldItem);
		}
	}
	
    /*
     * this method will be invoked by the tree
     */
    public void onTreeRowSelected( FileTreeNode node ) {
    	//check for pending edits on the previously shown item
		editedFieldsWatcher.checkForEdits();
		oldItem = node;

    	// With no node or a root node, only the five text fields are unbound. The spinner and
    	// checkbox keep whatever values the previous node set.
    	if( node == null || node.isRoot() ) {
    		// if the root item was selected, then reset the panel
    		nameTxt.setObject( null );
    		descTxt.setObject( null );
    		manTxt.setObject( null );
    		pnTxt.setObject( null );
    		partUrlTxt.setObject( null );
    	} else {
    		refreshItem( node );
    	}
    }
    
    /**
     * A null node is ignored, so the panel keeps showing the last node. Otherwise every field is
     * rebound and the spinner and checkbox are loaded from the node's revision and verified flag.
     */
    public void refreshItem( FileTreeNode node ) {
    	if( node != null ) {
    		oldItem = node;
    		nameTxt.setObject( node );
    		descTxt.setObject( node );
    		manTxt.setObject( node );
    		pnTxt.setObject( node );
    		partUrlTxt.setObject( node );
    		versionSpn.getModel().setValue( node.getRevision() );
    		// The spinner is enabled for an admin, or for anyone when the node is not read-only.
    		// For example, a non-admin on a read-only node gets a disabled spinner. The checkbox's
    		// enabled state is set only once, in the constructor.
    		versionSpn.setEnabled( Config.Instance().isMechanicalAdmin() || !node.isReadOnly() );
    		verifiedChk.setSelected( node.isVerified() );
    	}
    }

    private void gotoUrlBtnPressed(java.awt.event.ActionEvent evt) {
    	if( partUrlTxt.getTextField().getText() != null && !partUrlTxt.getTextField().getText().isEmpty() ) {
    		Pattern p = Pattern.compile("(@)?(href=')?(HREF=')?(HREF=\")?(href=\")?(http://)?(https://)?[a-zA-Z_0-9\\-]+(\\.\\w[a-zA-Z_0-9\\-]+)+(/[#&\\n\\-=?\\+\\%/\\.\\w]+)?");
            Matcher m = p.matcher(partUrlTxt.getTextField().getText());
            if( m.matches() )
                BareBonesBrowserLaunch.openURL( partUrlTxt.getTextField().getText() );
            else
                DialogHelper.showMessageDialog( "Please enter a valid URL." );
        } else {
        	// Reached for empty text; a non-empty text that fails the pattern gets the other
        	// message.
        	DialogHelper.showMessageDialog( "Please enter a URL." );
        }
    } 

}
