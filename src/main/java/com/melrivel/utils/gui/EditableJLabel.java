/*
 * Switches a CardLayout between a wrapped HTML label and a text field. A click shows the field
 * filled with the stored text; Enter, focus loss or Escape switch back through stopEditing. Only a
 * kept, changed edit reaches the listeners, each getting the new text and this component.
 */
package com.melrivel.utils.gui;

import com.melrivel.things.thing2d.utils.TextUtils;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A label that turns into a text field when it is clicked. Enter or leaving the field keeps the
 * edit and tells the listeners; Escape throws it away. The label wraps its text at the given
 * width.
 */
public class EditableJLabel extends JPanel {

	private static final String LABEL = "label";
	private static final String FIELD = "field";

	private final JLabel label;
	private final JTextField textField;
	private final CardLayout cards;
	private final int width;
	private final List<ValueChangedListener> valueChangedListeners = new ArrayList<ValueChangedListener>();
	private String text;
	private boolean colorOn = false;
	/**
	 * Hiding the field makes it lose focus, which calls stopEditing again after Enter or Escape;
	 * this flag makes that second call return at once, so an Escape discard is not turned into a
	 * keep.
	 */
	private boolean editing = false;

	/**
	 * @param text the text to show
	 * @param width the width in pixels the label's text wraps at
	 */
	public EditableJLabel(String text, int width) {
		this.width = width;
		this.cards = new CardLayout();
		setLayout(cards);
		label = new JLabel();
		textField = new JTextField();
		add(label, LABEL);
		add(textField, FIELD);

		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				startEditing();
			}
		});
		textField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stopEditing(true);
			}
		});
		textField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				stopEditing(true);
			}
		});
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					stopEditing(false);
				}
			}
		});
		setText(text);
	}

	public JLabel getLabel() {
		return label;
	}

	/**
	 * Shows the text without telling the listeners.
	 */
	public void setText(String text) {
		// Null becomes the empty string, so the equals comparison in stopEditing never sees null.
		this.text = (text == null) ? "" : text;
		textField.setText(this.text);
		String shown = colorOn ? TextUtils.textColorMatchText(this.text) : this.text;
		// The pixel width style makes the HTML label wrap at that width, so 200 gives
		// style='width: 200px;'.
		label.setText("<html><body><p style='width: " + width + "px;'>" + shown + "</p></body></html>");
		revalidate();
	}

	/**
	 * With colour on, colour names in the text are shown in their colour.
	 */
	public void setColorOn(boolean colorOn) {
		this.colorOn = colorOn;
		setText(text);
	}

	public void addValueChangedListener(ValueChangedListener listener) {
		valueChangedListeners.add(listener);
	}

	private void startEditing() {
		editing = true;
		// The field starts from the stored text on every edit.
		textField.setText(text);
		cards.show(this, FIELD);
		textField.requestFocusInWindow();
	}

	private void stopEditing(boolean keep) {
		if (!editing) {
			return;
		}
		editing = false;
		String newText = textField.getText();
		// The label card is shown before the listeners run, so they see the component out of edit
		// mode.
		cards.show(this, LABEL);
		if (keep && !newText.equals(text)) {
			setText(newText);
			// A copy of the list is iterated, so a listener may add listeners without breaking the
			// loop.
			for (ValueChangedListener listener : new ArrayList<ValueChangedListener>(valueChangedListeners)) {
				listener.valueChanged(newText, this);
			}
		} else {
			// A discarded or unchanged edit re-renders the stored text, which also resets the
			// field's contents.
			setText(text);
		}
	}
}
