/*
 * Static Swing dialogs built on JOptionPane.showConfirmDialog. Each one fills a panel with
 * labelled fields, shows it modally and reads the fields back only on OK. The preferences and
 * registration dialogs store their results in the config singleton and save it with WriteConfig.
 * The grid and new-thing dialogs parse typed lengths and convert them from the display units to
 * inches. sizeAssemblyHelper only fills a panel and map that the caller supplies.
 */
package com.melrivel.util;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.units.MappedUnit;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.formula.units.MetalType;
import com.melrivel.formula.units.Unit;
import com.melrivel.io.HttpWriter;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.util.units.UNITS;
import com.melrivel.viewer2D.Canvas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.codec.binary.Hex;

public class helperDialogs {

	/**
	 * The chosen units are stored and saved only on OK; Cancel or closing the dialog leaves the
	 * config as it was.
	 */
	public static void setPreferencesDlg(Container parent){
		config conf = config.Instance();

		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane,BoxLayout.Y_AXIS));
		JPanel unitsPane = new JPanel(new GridBagLayout());
		JComboBox unitsCmb = new JComboBox<UNITS>(UNITS.values());
		// The current units are preselected, so pressing OK without a change keeps them.
		unitsCmb.setSelectedItem(conf.getDisplayUnits());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		unitsPane.add(new JLabel("Display Units: "),c);
		// Column 0 holds the label at its natural size, while column 1 takes all extra width and
		// stretches the combo box.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridx = 1;
		unitsPane.add(unitsCmb,c);
		pane.add(unitsPane);
		
		
		int result = JOptionPane.showConfirmDialog(parent, pane,"Preferences",JOptionPane.OK_CANCEL_OPTION);		
		if (result == JOptionPane.OK_OPTION) {
			conf.setDisplayUnits((UNITS)unitsCmb.getSelectedItem());
			conf.WriteConfig();
		}
	}
	
	
	/**
	 * Returns false only when the user cancels. With no unsaved changes, or a parent that isn't
	 * HasNeedsSaving, it returns true without showing a dialog. Yes saves through onSave first.
	 */
	public static boolean promptSaveDlg(Component parent){
		if (parent instanceof HasNeedsSaving && ((HasNeedsSaving)parent).isNeedsSaving()) {
			int result = JOptionPane.showConfirmDialog(parent, "Current project needs saving.  Save?", "Unsaved Changes", JOptionPane.YES_NO_CANCEL_OPTION);
			// Closing the dialog gives CLOSED_OPTION, which matches neither test, so it counts as
			// No.
			if (result == JOptionPane.CANCEL_OPTION) return false;
			if (result == JOptionPane.YES_OPTION) ((HasNeedsSaving)parent).onSave();
		}
		return true;
	}

	/**
	 * Returns the grid spacing in inches, or null on Cancel, on close or when a field fails to
	 * parse.
	 */
	public static ValuePoint2D getGridSizeDlg(Container parent, Canvas canvas) {
		ValuePoint2D size = null;
		Value sizeX = null;
		Value sizeY = null;

		config conf = config.Instance();
		UNITS dUnits = conf.getDisplayUnits();

		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane,BoxLayout.Y_AXIS));

		JPanel sizeXPane = new JPanel(new GridBagLayout());
		JPanel sizeYPane = new JPanel(new GridBagLayout());

		// If the canvas has no grid yet, both fields start at 0.1.
		if (canvas.getGridSize() != null) {
			sizeX = canvas.getGridSize().getX();
			sizeY = canvas.getGridSize().getY();
		} else {
			sizeX = new Value(.1, canvas.getParser());
			sizeY = new Value(.1, canvas.getParser());
		}

		JTextField widthTxt = new JTextField(sizeX.getValStr());
		JTextField heightTxt = new JTextField(sizeY.getValStr());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		// Height fills columns 0–1 of its own panel and width fills columns 2–3 of another; empty
		// GridBag columns take no space, so both rows line up from the left.
		sizeYPane.add(new JLabel("Height (" + dUnits.getName() + ")  "),c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		sizeYPane.add(heightTxt,c);

		c.fill = GridBagConstraints.NONE;
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 0.0;
		sizeXPane.add(new JLabel("Width (" + dUnits.getName() + ")   "),c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 3;
		c.gridy = 0;
		c.weightx = 1.0;
		sizeXPane.add(widthTxt,c);


		// The width panel is added first, so width shows above height.
		pane.add(sizeXPane);
		pane.add(sizeYPane);

		int result = JOptionPane.showConfirmDialog(parent, pane,"Grid Size",JOptionPane.OK_CANCEL_OPTION);
		
		if (result == JOptionPane.OK_OPTION) {
			try {
				// Each field is parsed as a formula and passed through UNITS.INCHES.convert with
				// the display units, so the result is in inches whatever units are shown.
				sizeX = UNITS.INCHES.convert(new Value(widthTxt.getText(),canvas.getParser()),dUnits);
				sizeY = UNITS.INCHES.convert(new Value(heightTxt.getText(),canvas.getParser()),dUnits);
				size = new ValuePoint2D(sizeX,sizeY);
			} catch (BadFormulaException ex) {
				System.out.println("Bad Grid Size");
				JOptionPane.showMessageDialog(parent,"Data Entry Error","error", JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}
		return size;

	}
	
	/**
	 * Returns a new Thing2D_v6 from the typed fields, or null on Cancel or close. A length that
	 * fails to parse leaves the method as BadFormulaException.
	 */
	public static Thing2D_v6 getNewThing2DDlg(Container parent) throws BadFormulaException {
		Thing2D_v6 newThing = null;
		config conf = config.Instance();
		UNITS dUnits = conf.getDisplayUnits();

		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane,BoxLayout.Y_AXIS));

		JPanel namePane = new JPanel(new GridBagLayout());
		JPanel sizePane = new JPanel(new GridBagLayout());
		JPanel posPane = new JPanel(new GridBagLayout());
		JPanel pnPane = new JPanel(new GridBagLayout());
		JPanel manPane = new JPanel(new GridBagLayout());

		// The defaults describe a one-by-one item at the origin, in display units.
		JTextField nameTxt = new JTextField("new item");
		JTextField heightTxt = new JTextField("1.0");
		JTextField widthTxt = new JTextField("1.0");
		JTextField xTxt = new JTextField("0.0");
		JTextField yTxt = new JTextField("0.0");
		JTextField manTxt = new JTextField("");
		JTextField pnTxt = new JTextField("");
		JTextArea descTxt = new JTextArea("");
		descTxt.setColumns(30);
		descTxt.setRows(5);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		namePane.add(new JLabel("Name"),c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridx = 1;
		c.gridy = 0;
		namePane.add(nameTxt,c);
		pane.add(namePane);

		// Each row panel gets fresh constraints, so no setting from the row above carries over.
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		posPane.add(new JLabel("x offset" + " (" + dUnits.getName() + ")"),c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		posPane.add(xTxt,c);

		c.fill = GridBagConstraints.NONE;
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 0.0;
		posPane.add(new JLabel("y offset" + " (" + dUnits.getName() + ")"),c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 3;
		c.gridy = 0;
		c.weightx = 1.0;
		posPane.add(yTxt,c);
		pane.add(posPane);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		sizePane.add(new JLabel("Height" + " (" + dUnits.getName() + ")"),c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		sizePane.add(heightTxt,c);

		c.fill = GridBagConstraints.NONE;
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 0.0;
		sizePane.add(new JLabel("Width" + " (" + dUnits.getName() + ")"),c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 3;
		c.gridy = 0;
		c.weightx = 1.0;
		sizePane.add(widthTxt,c);
		pane.add(sizePane);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		manPane.add(new JLabel("Manufacturer"),c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		manPane.add(manTxt,c);
		pane.add(manPane);
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		pnPane.add(new JLabel("Part Number"),c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		pnPane.add(pnTxt,c);
		pane.add(pnPane);
		pane.add(new JLabel("Description"));
		pane.add(descTxt);


		int result = JOptionPane.showConfirmDialog(parent, pane,"New Assembly",JOptionPane.OK_CANCEL_OPTION);
		
		if (result == JOptionPane.OK_OPTION) {
			// The thing is built before the lengths are read because its own parser is needed to
			// parse them.
			newThing = new Thing2D_v6(nameTxt.getText());
			newThing.description = descTxt.getText();
			newThing.partNum = pnTxt.getText();
			newThing.manufacturer = manTxt.getText();
			// Each length is converted from the display units to inches. If one fails to parse,
			// the exception leaves the method and the partly filled thing is never returned.
			newThing.setHeight(UNITS.INCHES.convert(new Value(heightTxt.getText(),newThing.getParser()),dUnits));
			newThing.setWidth(UNITS.INCHES.convert(new Value(widthTxt.getText(),newThing.getParser()),dUnits));
			newThing.setX(UNITS.INCHES.convert(new Value(xTxt.getText(),newThing.getParser()),dUnits));
			newThing.setY(UNITS.INCHES.convert(new Value(yTxt.getText(),newThing.getParser()),dUnits));
		}

		return newThing;
	}

	/**
	 * Clears pane and refills it with a title row, then one row for each template parameter of
	 * asm's parser: label, editor, description. Every editor is also put into parameters under the
	 * parameter's label, so the caller reads the values back by label. Returns the title, "New"
	 * plus the name for a template and "Resize" plus the name otherwise.
	 */
	public static String sizeAssemblyHelper(JPanel pane, Map<String,Object> parameters,Assembly_v6 asm,Container parent) {	
		
		MetalType metalType = null;
		MetalThickness metalThickness = null;
		JComboBox metalTypeCombo = null;
		JComboBox metalThicknessCombo = null;
		
		String sizeResizeStr;
		if (asm.isTemplate()) sizeResizeStr = "New " + asm.name;
		else sizeResizeStr = "Resize " + asm.name;

		// Removing the old rows and invalidating the parent lets the same pane be refilled on
		// every call.
		pane.removeAll();
		parent.invalidate();
		parent.repaint();

		pane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		// The title spans all three columns and is centred; the later rows go back to a width of 1
		// and an EAST anchor.
		c.gridwidth = 3;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		pane.add(new JLabel(sizeResizeStr),c);

		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		
		// Row 0 holds the title. i grows only for template parameters, so their rows follow one
		// another with no gaps.
		int i = 1;
		for (Parameter p: asm.getParser().getParameterSet().getParameters()) {
			
			if (p.isTemplate()){
				Unit u;
				// A unit is looked up only for a non-empty unit label. Without one, u stays null
				// and the row gets a text field.
				if (p.getUnitLabel() != null && !p.getUnitLabel().isEmpty()) u = asm.getParser().getUnit(p);
				else u = null;

				c.gridy = i;
				c.weightx = 0.0;
				c.fill = GridBagConstraints.HORIZONTAL;
				c.gridx = 0;
				pane.add(new JLabel(p.getLabel()),c);
				c.weightx = 1.0;
				c.gridx = 1;
				if (u instanceof MappedUnit){
					JComboBox jcb = new JComboBox<Object>(((MappedUnit) u).getLabelsForDisplay().toArray());
					// The metal type and thickness combos are kept so they can be linked after the
					// loop; if several parameters use these units, the last one of each wins.
					if (u instanceof MetalType){
						metalType = (MetalType)u;
						metalTypeCombo = jcb;
					}
					if (u instanceof MetalThickness){
						metalThickness = (MetalThickness)u;
						metalThicknessCombo = jcb;
						// Thickness items have extra text after the value, so the first item
						// starting with the formula plus " (" is chosen. For example, formula 16
						// selects an item that starts "16 (". If none matches, the first item
						// stays selected.
						for (int j = 0; j < jcb.getItemCount(); j++) {
							if (((String)jcb.getItemAt(j)).startsWith(p.getFormula() + " (")){
								jcb.setSelectedIndex(j);
								break;
							}
						}
					} else {
						// setSelectedItem leaves the selection as it is when no item equals the
						// formula.
						jcb.setSelectedItem(p.getFormula());
					}
					pane.add(jcb,c);
					parameters.put(p.getLabel(),jcb);
				} else {
					JTextField jtf = new JTextField(p.getFormula());
					pane.add(jtf,c);
					parameters.put(p.getLabel(),jtf);
				}

				c.gridx = 2;
				// When a unit was found, its label comes before the description in the third
				// column.
				if (u != null){
					pane.add(new JLabel(u.getLabel() + ": " + p.getDescription()),c);
				}
				else {
					pane.add(new JLabel(p.getDescription()),c);
				}
				i++;
				
			}
		}
		
		// The thickness combo is tied to the type combo only when both exist.
		// actionPerformed(null) runs the listener once for the current selection, before the user
		// changes anything.
		if (metalType != null && metalThickness != null){
			OnNewMetalSelected actionListener = new OnNewMetalSelected(metalThicknessCombo,metalTypeCombo,metalType,metalThickness);
			metalTypeCombo.addActionListener(actionListener);
			actionListener.actionPerformed(null);
		}
		
		return sizeResizeStr;
	}

	/**
	 * Returns true only after OK, matching passwords and a server reply that doesn't start with
	 * "Error".
	 */
	public static boolean getRegistrationDlg(Container parent) {
		config conf = config.Instance();
		Registration newReg = conf.getRegistration();

		JPanel pane = new JPanel();
		pane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// The notice spans both columns and takes all the extra space in both directions.
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.weighty = 1.0;

		// %1$s is replaced each time by the platform line separator.
		JTextArea ta = new JTextArea(String.format("Registration is required before accessing the following features:%1$s    - Pricing%1$s    - Online Ordering%1$s    - Enclosure Studio forum access%1$s%1$s" +
				"      (Registration is free)%1$s",System.getProperty("line.separator")));
		// The panel's background and the disabled editing make the text area look like a label
		// while it keeps its line breaks.
		ta.setBackground(pane.getBackground());
		ta.setEditable(false);
		Font f = ta.getFont();
		ta.setFont(f.deriveFont(Font.BOLD));
		pane.add(ta,c);

		c.fill = GridBagConstraints.NONE;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		// Labels fill column 0, right-aligned, in rows 1 to 7; the fields fill column 1,
		// left-aligned, in the same rows.
		pane.add(new JLabel("Name:"),c);

		c.gridy = 2;
		pane.add(new JLabel("Phone Number:"),c);

		c.gridy = 3;
		pane.add(new JLabel("email:"),c);

		c.gridy = 4;
		pane.add(new JLabel("Company:"),c);

		c.gridy = 5;
		pane.add(new JLabel("Country:"),c);
		
		c.gridy = 6;
		pane.add(new JLabel("Password:"),c);

		c.gridy = 7;
		pane.add(new JLabel("Verify Password:"),c);

		c.anchor = GridBagConstraints.WEST;

		c.gridx = 1;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		JTextField nameTxt = new JTextField(newReg.getName());
		nameTxt.setColumns(30);
		pane.add(nameTxt,c);
		c.gridy = 2;
		JTextField phoneTxt = new JTextField(newReg.getPhone());
		pane.add(phoneTxt,c);
		c.gridy = 3;
		JTextField emailTxt = new JTextField(newReg.getEmail());
		pane.add(emailTxt,c);
		c.gridy = 4;
		JTextField companyTxt = new JTextField(newReg.getCompany());
		pane.add(companyTxt,c);
		c.gridy = 5;
		JTextField countryTxt = new JTextField(newReg.getCountry());
		pane.add(countryTxt,c);
		c.gridy = 6;
		// Only the password fields start empty; all the others are filled from the saved
		// registration.
		JPasswordField passPass = new JPasswordField(10);
		pane.add(passPass,c);
		c.gridy = 7;
		JPasswordField pass2Pass = new JPasswordField(10);
		pane.add(pass2Pass,c);
		
		int result = JOptionPane.showConfirmDialog(parent, pane,"User Registration",JOptionPane.OK_CANCEL_OPTION);
		
		if (result == JOptionPane.OK_OPTION) {
			// Contact details are saved before the passwords are compared, so they are kept even
			// if the check below fails.
			newReg.setName(nameTxt.getText());
			newReg.setPhone(phoneTxt.getText());
			newReg.setEmail(emailTxt.getText());
			newReg.setCompany(companyTxt.getText());
			newReg.setCountry(countryTxt.getText());
			conf.setRegistration(newReg);
			conf.WriteConfig();
			String pass1 = new String(passPass.getPassword());
			String pass2 = new String(pass2Pass.getPassword());
			if (!pass1.equals(pass2)) {
				JOptionPane.showMessageDialog(parent,"Passwords Don't Match!","Password Error", JOptionPane.ERROR_MESSAGE);
				Logger.getInstance().addEntry("minor", "helperDialogs", "getRegistrationDlg", "Password Error - mismatch");
				return false;
			} else	{
				try {
					// password hash is SHA-1 of the password, salted with the hex SHA-1 of the email
					MessageDigest digest = MessageDigest.getInstance("SHA-1");
					digest.reset();
					String salt = new String(Hex.encodeHex(digest.digest(newReg.getEmail().getBytes())));
					digest.reset();
					digest.update(salt.getBytes());
					byte[] raw = digest.digest(pass1.getBytes());
					// Only this hex hash, not the password, is passed to sendRegistrationEntity.
					String passHash = new String(Hex.encodeHex(raw));
					String response = HttpWriter.sendRegistrationEntity(passHash);
					// An error reply is shown to the user as it stands, and the registration
					// version stays unchanged.
					if (response.startsWith("Error")){
						Logger.getInstance().addEntry("silly", "helperDialogs", "getRegistrationDlg", "Error message received on register");
						JOptionPane.showMessageDialog(parent,response,"There was a problem registering", JOptionPane.ERROR_MESSAGE);
						return false;
					}
					JOptionPane.showMessageDialog(parent,response,"Thank You For Registering", JOptionPane.INFORMATION_MESSAGE);
					// On success the registration is marked "2" and the config is written a second
					// time.
					newReg.setRegistrationVersion("2");
					conf.setRegistration(newReg);
					conf.WriteConfig();
					return true;
				} catch (NoSuchAlgorithmException ex) {
					Logger.getInstance().addEntry("error","helperDialogs","getRegistration","Missing SHA-1 algorithm!");
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the unchecked names in partNames order on OK, or hiddenNames unchanged otherwise.
	 * For example, parts [A, B, C] with B hidden, and C then unchecked, give [B, C].
	 */
	public static ArrayList<String> setHiddenPartsDlg(Container parent, ArrayList<String> partNames, ArrayList<String> hiddenNames){
		config.Instance();
		JPanel pane = new JPanel();

		ArrayList<JCheckBox> boxes = new ArrayList<JCheckBox>(); 
		pane.setLayout(new BoxLayout(pane,BoxLayout.Y_AXIS));
		for (String s : partNames){
			JCheckBox b = new JCheckBox(s);
			b.setSelected(!hiddenNames.contains(s));
			pane.add(b);
			boxes.add(b);
		}

		int result = JOptionPane.showConfirmDialog(parent, pane,"Show Parts",JOptionPane.OK_CANCEL_OPTION);

		if (result == JOptionPane.OK_OPTION) {
			// A new list is built, so the caller's list is never changed; names that are missing
			// from partNames drop out.
			hiddenNames = new ArrayList<String>();
			for (JCheckBox box : boxes){
				if (!box.isSelected()) hiddenNames.add(box.getText());
			}
		}
		return hiddenNames;
	}
}
