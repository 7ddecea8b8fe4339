/*
 * Document-modal dialog that lists design-check results in a scrollable panel with a single OK
 * button. Each result with a first subject becomes one row: with several subjects the message is
 * followed by an HTML bullet list of their display names, with one it reads as name - message. The
 * OK button and the window close both run OnOkay, which records CANCEL and hides the dialog
 * without disposing it, so getReturnValue stays readable after the modal call returns.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.RendererParent;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.jdesktop.swingx.VerticalLayout;

class SimpleDesignCheckErrorsDialog extends JDialog
{
	private RendererParent rendererParent;
	/**
	 * Only CANCEL, the enum's sole constant, is ever stored: once in the constructor and again in
	 * OnOkay.
	 */
	private RETURN_VALUE returnValue;
	private static int paneWidth = 700;
	private int facePaneHeight;
	/**
	 * Height in pixels given to the scroll pane after the first pack; the constructor sets 400.
	 */
	private int errorPaneHeight;
	private JPanel designCheckErrorsPanel;

	public enum RETURN_VALUE
	{
		CANCEL,
	}

	public RETURN_VALUE getReturnValue()
	{
		return returnValue;
	}

	public void setReturnValue(RETURN_VALUE returnValue)
	{
		this.returnValue = returnValue;
	}

	public RendererParent getRendererParent()
	{
		return rendererParent;
	}
	
	public SimpleDesignCheckErrorsDialog(Window parentWindow, RendererParent rendererParent, DesignCheckResults designCheckInfo)
	{
		super(parentWindow, "Design Errors", Dialog.ModalityType.DOCUMENT_MODAL);
		getContentPane().setLayout(new GridBagLayout());
		
		facePaneHeight = 300;
		errorPaneHeight = 400;
		returnValue = RETURN_VALUE.CANCEL;
		this.rendererParent = rendererParent;
		Set<Face> facesWithIntersections = new HashSet<Face>();

		// presumably one error subject would exist to associate the error with a face.
		for (DesignCheckResult error : designCheckInfo.getResults())
		{
			// Faces are collected as they are, Thing2D subjects contribute their containing face,
			// and any other subject, including a null one, is logged under the debug tag; the set
			// holds each face once.
			if (error.getFirstErrorSubject() instanceof Face)
			{
				facesWithIntersections.add((Face)(error.getFirstErrorSubject()));
			}
			else if (error.getFirstErrorSubject() instanceof Thing2D)
			{
				facesWithIntersections.add(((Thing2D)error.getFirstErrorSubject()).getContainingFace());									
			}
			else
				Logger.getInstance().addEntry("debug", "programmer missed a case");
		}
		
		designCheckErrorsPanel = new JPanel(new GridBagLayout());
		// designCheckErrorsPanel must be created before this call, which adds its rows into it.
		populateIntersectionErrors(designCheckInfo);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		JButton cancelButton =new JButton("OK");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {OnOkay();}
		});
		
		buttonPanel.add(cancelButton);

		// Replaces the GridBag layout set at the top with a vertical stack: the scroll area above
		// the button row.
		getContentPane().setLayout(new VerticalLayout());

		JPanel errorContainer = new JPanel();
		errorContainer.setLayout(new VerticalLayout());
		JScrollPane errorScrollPane = new JScrollPane(designCheckErrorsPanel);
		errorScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		errorScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		errorContainer.add(errorScrollPane);
		
		getContentPane().add(errorContainer);
		getContentPane().add(buttonPanel);
		pack();
		//increase the dialog to provide space for the scroll bar
		errorScrollPane.setPreferredSize(new Dimension((int)errorScrollPane.getPreferredSize().getWidth() + 50, errorPaneHeight));
		
		// The first pack gives the scroll pane its natural width; that width plus 50 and the fixed
		// 400 height then become its preferred size, and this second pack sizes the dialog to
		// match, e.g. a natural 620 wide pane ends up 670 by 400.
		pack();
		
		// Closing is routed through the window listener so it takes the same path as OK.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		addWindowListener(new WindowAdapter(){
			@Override
		 public void windowClosing(WindowEvent e)
			{
		   OnOkay();
		 }
		});
		
		DialogHelper.centerJDialog(this);
	}
	
	private void populateIntersectionErrors(DesignCheckResults designCheckInfo)
	{
		// A null result set adds nothing, not even the header, and only logs an entry.
		if (designCheckInfo != null)
		{
			GridBagConstraints c = new GridBagConstraints();

			c.fill = GridBagConstraints.BOTH;
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 2;
			JLabel label = new JLabel(DialogHelper.getWordWrappedText("The following design errors were found: ", 500));
			c.insets = new Insets(5, 5, 5, 5);
			designCheckErrorsPanel.add(label, c);
			c.gridwidth = 1;

			for (DesignCheckResult designCheckError : designCheckInfo.getResults())
			{
				Thing subject = designCheckError.getFirstErrorSubject();

				// Results with no first subject are skipped, and gridy advances only for shown
				// rows, so no blank rows appear.
				if (subject != null)
				{
					c.gridy++;
					c.gridx = 0;
					String subjectsString = "";
					String errorString;
					// For message M and subjects A and B this builds
					// M<ul><li>A</li><li>B</li></ul>.
					if(!designCheckError.hasOneErrorSubject()) {
                        for(Thing tempSubject : designCheckError.getErrorSubjects()) {
                            subjectsString += "<li>" + tempSubject.getDisplayName() + "</li>";
                        }
                        subjectsString = "<ul>" + subjectsString + "</ul>";
                        errorString = designCheckError.getErrorMessage() + subjectsString;
                    } else {
                        subjectsString = subject.getDisplayName();
                        errorString = subjectsString + " - " + designCheckError.getErrorMessage();
                    }
					designCheckErrorsPanel.add(new JLabel(DialogHelper.getWordWrappedText(errorString)), c);
					c.gridx = 1;

					Face face = null;
					if (subject instanceof Thing2D)
					{
						face = ((Thing2D) subject).getContainingFace();
					} 
					else if (subject instanceof Face)
					{
						face = (Face) subject;
					}
				}
			}
		} 
		else
		{
			Logger.getInstance().addEntry("silly", "DesignCheckInfo is null!");
		}
	}
	
	public void OnOkay()
	{
			returnValue = RETURN_VALUE.CANCEL;
			setVisible(false);
	}
	
}
