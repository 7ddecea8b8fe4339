package com.melrivel.designerAPI;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.io.PDReader;
import com.melrivel.io.pdf.PDFWriter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Note;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.callout3D.Callout3DHelpers;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.NoteCollectorStrategy;
import com.melrivel.things.visitors.ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor;
import com.melrivel.things.visitors.Thing3DVisitor;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.utils.FileFilters.PDFFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.utils.visibility.CategoryVisibility;
import com.melrivel.viewer.utils.visibility.UnrestrictedVisibility;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer3D.modular.Editor3DFactory;
import com.melrivel.viewer3D.modular.WIAssemblyEditor;
import com.melrivel.viewer3D.modular.editor.builders.WIAssemblyEditorBuilder;
import com.melrivel.workstations.AWIComponent.AWIComponent;
import com.melrivel.workstations.AWIComponent.AWIComponentFactory;
import com.melrivel.workstations.AWIComponent.builders.AWILocalDisplayFrameBuilder;
import com.melrivel.workstations.AWIComponent.builders.AWIRemoteDisplayFrameBuilder;
import com.melrivel.workstations.AWIComponent.builders.AWIRemoteDisplayPanelBuilder;
import com.melrivel.workstations.PartWorkInstruction;
import com.melrivel.workstations.WorkInstructionManager;
import com.melrivel.workstations.entities.WIPart;
import com.melrivel.workstations.instructions.PDFWorkInstructionWriter;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;
import com.melrivel.workstations.instructions.actions.BendToolingChangedListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.HeadlessException;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;

/**
 * Static entry points that turn an Assembly and a WorkInstructionParameterContainer into work
 * instructions. They can write a PDF, show a local or remote display, or handle closing and
 * saving. Every path builds its instructions through getWorkInstructions, which changes the
 * assembly it is given.
 */
public class WorkInstructionsFactory {

	/**
	 * Result of onInstructionsClosed, one value per button of its dialog. CANCEL also covers
	 * closing the dialog without pressing a button.
	 */
	public static enum WI_EXIT_OPTION{SAVE, DISCARD, CANCEL}

	/**
	 * Write out the work instructions stored in the given viewer to a pdf and return the file
	 * @param viewer contains WI instructions, build quantity and the file to be saved to
	 * @return the file that was produced
	 */
	public static File generatePDF(WorkInstructionPanelViewer viewer) {
		// The viewer's main panel becomes the parent of any directory dialog.
		return generatePDF(viewer.getMainPanel(), viewer.getInstructions(), viewer.getParameterContainer());
	}

	/**
	 * If passed a File in the parameter container, write out to that file's directory. Otherwise, choose a directory
	 * in the save file dialog that shows when called. Write instructions to file, and return the file.
	 * @param window the parent of the save file dialog
	 * @param instructions to be written on the PDF
	 * @param parameterContainer holding the build and the save file
	 * @return the File saved, or null if the directory dialog was cancelled
	 */
	public static File generatePDF(Container window, List<PartWorkInstruction> instructions,
			WorkInstructionParameterContainer parameterContainer) {

		File f = parameterContainer.getFile();
		if (f == null) {
			// select directory to save in
			JFileChooser fc = new JFileChooser(Config.Instance().getLastFilePath());
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setFileFilter(new PDFFilter());
			fc.setMultiSelectionEnabled(false);

			if (fc.showSaveDialog(window) == JFileChooser.APPROVE_OPTION) {
				f = new File(fc.getSelectedFile(), "BUILD_SHEETS.pdf");
			}
			else {
				return null;
			}
		}

		// Only the directory of the file is used; the output name is always BUILD_SHEETS.pdf,
		// appended directly to the directory text from getFilePathNoName.
		StringBuilder pathName = new StringBuilder();
		pathName.append(StringHelpers.getFilePathNoName(f));
		pathName.append("BUILD_SHEETS.pdf");
		f = new File(pathName.toString());

		writeWorkInstructionsToPDF(instructions, f, parameterContainer);
		return f;
	}

	/**
	 * Generate a pdf of the given assembly's work instructions with a given build and write it to the given File
	 * @param assembly to get the work instructions of
	 * @param parameterContainer to tell what's being built
	 * @param saveFile to write the PDF to
	 * @return the WorkInstructionsReturn
	 */
	public static WorkInstructionsReturn generatePDF(Assembly assembly,
			WorkInstructionParameterContainer parameterContainer, File saveFile) throws BadFormulaException, InvalidFinishException, BadScrewFinishAndTypeException {

		// Exceptions from generation propagate from this overload, whereas the window overloads
		// catch BadFormulaException and InvalidFinishException themselves.
		WorkInstructionsReturn returnVal = new WorkInstructionsReturn();
		// A fresh empty listener list: a PDF-only run registers no bend tooling listeners.
		List<PartWorkInstruction> instructions = getWorkInstructions(assembly,
				parameterContainer, new ArrayList<BendToolingChangedListener>());
		writeWorkInstructionsToPDF(instructions, saveFile, parameterContainer);
		returnVal.setAssembly(assembly);
		// Only a PDF was written here, so the assembly is reported as unmodified, even though
		// getWorkInstructions has updated its snap points and notes.
		returnVal.setAssemblyModified(false);
		returnVal.setNotes(ThingInterrogator.getNotesForPrincess(assembly));

		return returnVal;
	}

	/**
	 * Create PDF work instructions, choosing the location through the parameter container or a dialog
	 */
	public static WorkInstructionsReturn generatePDF(Assembly assembly, Container window,
			WorkInstructionParameterContainer parameterContainer) throws BadScrewFinishAndTypeException {

		// On BadFormulaException or InvalidFinishException the failure is only logged, and the
		// returned object has no assembly or notes set. BadScrewFinishAndTypeException still
		// propagates to the caller.
		WorkInstructionsReturn returnVal = new WorkInstructionsReturn();
		try {
			List<PartWorkInstruction> instructions = getWorkInstructions(assembly,
					parameterContainer, new ArrayList<BendToolingChangedListener>());
			generatePDF(window, instructions, parameterContainer);

			returnVal.setAssembly(assembly);
			returnVal.setAssemblyModified(false);
			returnVal.setNotes(ThingInterrogator.getNotesForPrincess(assembly));
		} catch (BadFormulaException bfe) {
			com.melrivel.logger.Logger.getInstance().addEntry(
					"debug", bfe.getMessage());
		} catch (InvalidFinishException ife) {
			com.melrivel.logger.Logger.getInstance().addEntry(
					"debug", ife.getMessage());
			com.melrivel.logger.Logger.getInstance().addEntry(
					"debug", "Invalid Color");
		}

		return returnVal;
	}

	/**
	 * Create PDF work instructions and write them to the given file
	 *
	 * @param saveFile the file to write the PDF to
	 */
	public static WorkInstructionsReturn generatePDF(Assembly assembly, Container window,
			WorkInstructionParameterContainer parameterContainer, File saveFile) throws BadScrewFinishAndTypeException {

		// Same error handling as the directory-dialog overload, but the PDF goes to saveFile
		// exactly as given, not to BUILD_SHEETS.pdf.
		WorkInstructionsReturn returnVal = new WorkInstructionsReturn();
		try {
			List<PartWorkInstruction> instructions = getWorkInstructions(assembly,
					parameterContainer, new ArrayList<BendToolingChangedListener>());
			writeWorkInstructionsToPDF(instructions, saveFile, parameterContainer);
			returnVal.setAssembly(assembly);
			returnVal.setAssemblyModified(false);
			returnVal.setNotes(ThingInterrogator.getNotesForPrincess(assembly));

		} catch (BadFormulaException bfe) {
			com.melrivel.logger.Logger.getInstance().addEntry(
					"debug", bfe.getMessage());
		} catch (InvalidFinishException ife) {
			com.melrivel.logger.Logger.getInstance().addEntry(
					"debug", "Invalid Color");
			com.melrivel.logger.Logger.getInstance().addEntry(
					"debug", ife.getMessage());
		}

		return returnVal;
	}

	/**
	 * Returns null and writes nothing when the user cancels the save dialog.
	 */
	public static File generateDimensionedViewsPDF(Container window, Assembly assembly) {

		File f = null;

		// select file to save as
		JFileChooser fc = new JFileChooser(Config.Instance().getLastFilePath());
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new PDFFilter());
		fc.setMultiSelectionEnabled(false);

		if (fc.showSaveDialog(window) == JFileChooser.APPROVE_OPTION) {
			f = fc.getSelectedFile();
			// Any name whose extension is not pdf, ignoring case, gets .pdf added. For example,
			// "views" becomes "views.pdf" and "plan.txt" becomes "plan.txt.pdf", while "plan.PDF"
			// is kept as is.
			String ext = FilenameUtils.getExtension(f.getName());
			if (!ext.equalsIgnoreCase("pdf")) {
				f = new File(f.toString() + ".pdf");
				f = new File(f.getParentFile(), FilenameUtils.getBaseName(f.getName()) + ".pdf");
			}
		}

		// The wait cursor covers only the write, and the default cursor is put back even when
		// nothing was written.
		window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (null != f) {
			writeDimensionedViewsToPDF(f, assembly);
		}
		window.setCursor(Cursor.getDefaultCursor());

		return f;
	}

	/**
	 * Make pdf of assembly views with no dims or notes shown
	 * @param window
	 * @param assembly
	 * @return the pdf File that was saved
	 */
	public static File generateGraphicPresViewsPDF(Container window, Assembly assembly) {

		File f = null;

		// select file to save as
		JFileChooser fc = new JFileChooser(Config.Instance().getLastFilePath());
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new PDFFilter());
		fc.setMultiSelectionEnabled(false);

		if (fc.showSaveDialog(window) == JFileChooser.APPROVE_OPTION) {
			f = fc.getSelectedFile();
			String ext = FilenameUtils.getExtension(f.getName());
			if (!ext.equalsIgnoreCase("pdf")) {
				f = new File(f.toString() + ".pdf");
				f = new File(f.getParentFile(), FilenameUtils.getBaseName(f.getName()) + ".pdf");
			}
		}

		window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (null != f) {
			writeGraphicPresViewsToPDF(f, assembly);
		}
		window.setCursor(Cursor.getDefaultCursor());

		return f;
	}

	/**
	 * Writes dimensioned views of the assembly to a PDF document
	 * @param f file to write to
	 * @param assembly to dimension
	 * @return the file written
	 */
	public static File writeDimensionedViewsToPDF(File f, Assembly assembly)
	{
		PDFWriter pdf = new PDFWriter();
		pdf.writeDimensionedPDF(f, assembly);
		return f;
	}

	/**
	 * Writes plain presentation views of the assembly to a PDF document
	 * @param f file to write to
	 * @param assembly to PDF
	 * @return the file written
	 */
	public static File writeGraphicPresViewsToPDF(File f, Assembly assembly)
	{
		PDFWriter pdf = new PDFWriter();
		pdf.writeGraphicPresentationPDF(f, assembly);
		return f;
	}

	/**
	 * Writes the work instruction list to a PDF file
	 * @param instructions
	 * @param f
	 * @param parameterContainer
	 */
	public static File writeWorkInstructionsToPDF(List<PartWorkInstruction> instructions,
			File f, WorkInstructionParameterContainer parameterContainer) {

		PDFWorkInstructionWriter pdf = new PDFWorkInstructionWriter(
				instructions, parameterContainer);
		pdf.writePDF(f);
		return f;
	}

	/**
	 * Shows the work instructions in a viewer/printer component with a title
	 * (for a user)
	 *
	 * @param parameterContainer identifies build and file path
	 * @return return advanced parameters, the modified assembly and notes from Princess
	 */
	public static WorkInstructionsReturn makeWorkInstructionsDialog(WorkInstructionParameterContainer parameterContainer) {
		// The container's file is both the assembly that gets imported and the file whose presence
		// makes the dialog appear.
		File f = parameterContainer.getFile();
		return makeWorkInstructionsDialog(f, parameterContainer);
	}

	/**
	 * Shows the work instructions in a viewer/printer component with a title
	 * (for a user)
	 *
	 * @param f the file the assembly is imported from
	 * @param parameterContainer identifies build and file path
	 * @return return advanced parameters, the modified assembly and notes from Princess
	 */
	public static WorkInstructionsReturn makeWorkInstructionsDialog(File f,
			WorkInstructionParameterContainer parameterContainer) {

		Assembly assembly = FileReader.importPDFile(f);
		// With no renderer, no cursor is reset and the error dialog has no parent window.
		Renderer3D renderer = null;
		return makeWorkInstructionsDialog(assembly, parameterContainer, renderer);
	}

	/**
	 * Shows the work instructions in a viewer/printer component with a title
	 * (for a user)
	 *
	 * @param assembly given the needs of the AWIComponent,
	 * the assembly being visualized/PDFed will definitely be the assembly
	 * that's being changed
	 * @param parameterContainer identifies build and file path
	 * @param renderer passed to the AWIComponent that will show WI instructions, may be null
	 * @return return advanced parameters, the modified assembly and notes from Princess
	 */
	public static WorkInstructionsReturn makeWorkInstructionsDialog(Assembly assembly,
			WorkInstructionParameterContainer parameterContainer, Renderer3D renderer) {

		WorkInstructionsReturn wIReturn = new WorkInstructionsReturn();

		// Without a save file nothing is shown, and the returned object stays empty.
		if (null != parameterContainer.getFile()) {

			// The copy is taken before getWorkInstructions changes the assembly, so it keeps the
			// state from before any instruction work. The display uses it when the user discards
			// the changes.
			Assembly backUp = assembly.copy();
			BeforeRenderingFirstTimeVisitor.performOn(backUp, false);

			List<BendToolingChangedListener> toolingChangedListeners = new ArrayList<BendToolingChangedListener>();
			// The same list goes to generation and to the component, so both report to the same
			// listeners.
			toolingChangedListeners.add(new BendToolingChangedListener(null));

			com.melrivel.logger.Logger.getInstance().addEntry("debug", "before getWorkInst: "
					+ Config.Instance().changeInTime() + "ms");

			try {
				List<PartWorkInstruction> instructions = getWorkInstructions(assembly,
						parameterContainer, toolingChangedListeners);

				com.melrivel.logger.Logger.getInstance().addEntry(
						"debug", "after getWorkInst: " + Config.Instance().changeInTime() + "ms");

				// functionality for internal work instruction display (not internal remote)
				WorkInstructionPanelViewer viewer = new WorkInstructionPanelViewer(instructions, parameterContainer);
				AWILocalDisplayFrameBuilder builder = new AWILocalDisplayFrameBuilder();
				builder.setAssembly(assembly);
				builder.setBackUp(backUp);
				builder.setParameterContainer(parameterContainer);
				builder.setRenderer(renderer);
				builder.setWIReturn(wIReturn);
				AWIComponent aWIComponent = AWIComponentFactory.createAWIComponent(builder, viewer);
				aWIComponent.showComponent();
				aWIComponent.addAllBendToolingChangedListeners(toolingChangedListeners);
				aWIComponent.setTitle("Work Instructions for " + parameterContainer.getReferenceName());
				aWIComponent.registerWithUserUsageSessionTracker();

				if (null != renderer) {
					renderer.setDefaultCursor();
				}

				wIReturn.setNotes(ThingInterrogator.getNotesForPrincess(assembly));
				wIReturn.setWorkInstructionPanel(aWIComponent.getViewer().getMainPanel());
			} catch (Exception e) {
				EventQueueProxy.writeEventWithStacktraceToFile(e,
						"Making Work Instructions");
				DialogHelper.showMessageDialog(
						null != renderer ? renderer.getRendererParent().getParentAwtWindow() : null,
						"Could not create work instructions. Please send file and debug log to support@example.com");
			}
		}
		else {
			//there is no save file, so don't show the window
			com.melrivel.logger.Logger.getInstance().addEntry("silly", "No save File");
		}

		return wIReturn;
	}

	/**
	 * Shows the work instructions in a remote display frame
	 *
	 * @param assembly
	 * @param parameterContainer identifies build and file path
	 * @return always null
	 */
	public static WorkInstructionsReturn makeInternalRemoteDisplayDialog(Assembly assembly,
			WorkInstructionParameterContainer parameterContainer) {

		List<BendToolingChangedListener> toolingChangedListeners = new ArrayList<BendToolingChangedListener>();
		toolingChangedListeners.add(new BendToolingChangedListener(null));

		try {
			List<PartWorkInstruction> instructions = getWorkInstructions(assembly,
					parameterContainer, toolingChangedListeners);

			WorkInstructionPanelViewer viewer = new WorkInstructionPanelViewer(instructions, parameterContainer);
			AWIRemoteDisplayFrameBuilder builder = new AWIRemoteDisplayFrameBuilder();
			AWIComponent aWIComponent = AWIComponentFactory.createAWIComponent(builder, viewer);
			aWIComponent.showComponent();

		} catch (Exception e) {
			com.melrivel.logger.Logger.getInstance().addEntry(
					"debug", e.getMessage());
			EventQueueProxy.writeEventWithStacktraceToFile(e,
					"Making Work Instructions");
			DialogHelper.showMessageDialog(null, "Could not create work instructions. Please send file and debug log to support@example.com");
		}

		//the AWIComponent isn't returned when using this factory method
		com.melrivel.logger.Logger.getInstance().addEntry(
				"debug", "AWIComponent null");

		return null;
	}

	/**
	 * @param assembly
	 * @param parameterContainer
	 * @param renderer
	 * @return the AWIComponent showing the work instructions, or null if it couldn't be created
	 * @throws BadFormulaException
	 * @throws InvalidFinishException
	 */
	public static AWIComponent makeWorkInstructionPanelForRemoteDisplay(Assembly assembly,
			WorkInstructionParameterContainer parameterContainer, Renderer3D renderer)
					throws BadFormulaException, InvalidFinishException {

		// wIReturn is reachable only through the builder, so the notes set on it are not returned
		// to the caller.
		WorkInstructionsReturn wIReturn = new WorkInstructionsReturn();
		List<BendToolingChangedListener> toolingChangedListeners = new ArrayList<BendToolingChangedListener>();
		toolingChangedListeners.add(new BendToolingChangedListener(null));

		com.melrivel.logger.Logger.getInstance().addEntry(
				"debug", "before getWorkInst: " + Config.Instance().changeInTime() + "ms");

		// Every exception from generation is caught below, so callers get null instead of the
		// declared exceptions.
		try {
			List<PartWorkInstruction> instructions = getWorkInstructions(assembly,
					parameterContainer, toolingChangedListeners);

			com.melrivel.logger.Logger.getInstance().addEntry(
					"debug", "after getWorkInst: " + Config.Instance().changeInTime() + "ms");

			//functionality for internal remote display
			WorkInstructionPanelViewer viewer = new WorkInstructionPanelViewer(instructions, parameterContainer);
			AWIRemoteDisplayPanelBuilder builder = new AWIRemoteDisplayPanelBuilder();
			builder.setWIReturn(wIReturn);
			AWIComponent aWIComponent = AWIComponentFactory.createAWIComponent(builder, viewer);
			aWIComponent.showComponent();
			aWIComponent.addAllBendToolingChangedListeners(toolingChangedListeners);

			wIReturn.setNotes(ThingInterrogator.getNotesForPrincess(assembly));
			return aWIComponent;

		} catch (Exception e) {
			com.melrivel.logger.Logger.getInstance().addEntry("debug", e.getMessage());
			EventQueueProxy.writeEventWithStacktraceToFile(e,
					"Making Work Instructions");
			DialogHelper.showMessageDialog(null, "Could not create work instructions. Please send file and debug log to support@example.com");
		}

		com.melrivel.logger.Logger.getInstance().addEntry(
				"debug", "AWIComponent null");

		return null;
	}

	/**
	 * Save removes all 3D callouts from the live assembly and writes it to the file. If no file is
	 * given, a chooser is shown first. SAVE is returned whether or not a file was chosen. Discard
	 * runs the replace-and-upgrade visitor on the backup, if there is one, and returns DISCARD.
	 */
	public static WI_EXIT_OPTION onInstructionsClosed(Component parentComponent,
			Assembly assembly, Assembly backUp, File file) throws HeadlessException {

		//popup a save dialog
		Object[] options = {"Save", "Discard", "Cancel"};
		// With custom options the dialog returns the index of the pressed button: Save is 0
		// (YES_OPTION), Discard is 1 (NO_OPTION), Cancel is 2. Closing the dialog returns -1,
		// which falls through to CANCEL.
		int n = JOptionPane.showOptionDialog(
				parentComponent, "Save current work instructions?", "Exit Work Instructions",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

		if (n == JOptionPane.YES_OPTION) {
			if (null == file) {
				// select file to save as
				JFileChooser fc = new JFileChooser(Config.Instance().getLastFilePath());
				fc.setFileFilter(new PDFFilter());
				fc.setMultiSelectionEnabled(false);

				if (fc.showSaveDialog(parentComponent) == JFileChooser.APPROVE_OPTION) {
					file = fc.getSelectedFile();
				}
			}
			if (null != file) {
				//write to file anything that was changed in the WI mode
				Callout3DHelpers.removeAllCallout3Ds(assembly);
				AssemblyWriter.writeAssemblyToFile(assembly, file);
			}
			return WI_EXIT_OPTION.SAVE;
		}
		else if (n == JOptionPane.NO_OPTION) {
			if (null != backUp)
			{ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(backUp);
			}
			return WI_EXIT_OPTION.DISCARD;
		}

		return WI_EXIT_OPTION.CANCEL;
	}

	/**
	 * Strips 3D callouts, records the instruction order on returnVal, then saves the assembly to
	 * file through returnVal.
	 */
	public static void onInstructionsSaved(WorkInstructionsReturn returnVal,
			List<PartWorkInstruction> instructions, Assembly assembly, File file) {

		Callout3DHelpers.removeAllCallout3Ds(assembly);
		returnVal.setInstructionOrder(instructions);
		returnVal.setAssembly(assembly);
		returnVal.saveAssembly(file);
	}

	/**
	 * Order matters: snap points are regenerated and the parameter-set notes are merged into the
	 * assembly before any WIPart is made. Instruction generation therefore sees the updated notes.
	 * The result has one entry per parameter set whose part ID is found, and is empty when none
	 * match.
	 */
	public static List<PartWorkInstruction> getWorkInstructions(Assembly assembly,
			WorkInstructionParameterContainer parameterContainer,
			List<BendToolingChangedListener> toolingChangedListeners)
					throws BadFormulaException, InvalidFinishException, BadScrewFinishAndTypeException {

		assembly.regenerateSnapPts3D();

		processNotesFromParameterSet(assembly, parameterContainer);

		List<WIPart> wiParts = makeWIParts(assembly, parameterContainer);
		List<PartWorkInstruction> partWorkInstructions = new ArrayList<PartWorkInstruction>();
		for (WIPart wiPart : wiParts) {
			partWorkInstructions.add(createPartWorkInstruction(wiPart, toolingChangedListeners, parameterContainer));
		}
		return partWorkInstructions;
	}

	public static PartWorkInstruction createPartWorkInstruction(WIPart wiPart,
			List<BendToolingChangedListener> toolingChangedListeners,
			WorkInstructionParameterContainer parameterContainer) throws BadScrewFinishAndTypeException {

		// Operation managers are reset before every part so no state carries over from the
		// previous part.
		WorkInstructionManager.clearOperationManagers();

		WorkInstructionManager.initOperationManagers();

		// The part's own parent assembly is passed, which may be a subassembly rather than the
		// top-level one.
		Assembly assembly = wiPart.getPart().getParentAssembly();

		return WorkInstructionManager.generateWorkInstructions(assembly, wiPart,
				toolingChangedListeners, parameterContainer);
	}

	/**
	 * Make a WIPart for each parameter set whose part is found in the given assembly
	 *
	 * @param assembly hierarchy to search for the parts
	 * @param parameterContainer holds the parameter sets identifying the parts
	 * @return - the WIParts found
	 * @throws BadFormulaException
	 * @throws InvalidFinishException
	 */
	private static List<WIPart> makeWIParts(Assembly assembly,
			WorkInstructionParameterContainer parameterContainer)
					throws BadFormulaException, InvalidFinishException {

		long valAtMethodStart = new Date().getTime();

		// One editor is built on the top-level assembly and shared by every WIPart.
		WIAssemblyEditor assemblyEditor
		= (WIAssemblyEditor) Editor3DFactory.createEditor3D(new WIAssemblyEditorBuilder(null), assembly);

		List<WIPart> wIParts = new ArrayList<WIPart>();
		Logger.getInstance().addEntry("debug", "checkForSelectedParts2: took "
				+ (new Date().getTime() - valAtMethodStart) + "ms");

		Part part = null;
		// Output follows the order of the parameter sets. IDs with no matching Part are skipped,
		// and repeated IDs give separate WIParts for the same Part.
		for (PartWorkInstructionParameterSet pwiPS : parameterContainer.getParameterSets()) {
			part = (Part)ThingByIDRetriever.getThingByID(assembly, pwiPS.getPartID(), Part.class);
			if (part != null) {
				WIPart wIPart = new WIPart(part, pwiPS);
				wIPart.setAssemblyEditor(assemblyEditor);
				wIParts.add(wIPart);
			}
		}
		return wIParts;
	}

	/**
	 * Add a part to an existing part list. If there is already this part inside
	 * of the list, add a quantity to the existing part
	 * @param wIParts
	 * @param newWiPart to be added to list
	 */
	private static void addWIPart(List<WIPart> wIParts, WIPart newWiPart){

		long valAtMethodStart = new Date().getTime();
		if (newWiPart != null) {
			WIPart wiSimilarPart = getSimilarPart(wIParts, newWiPart);
			Logger.getInstance().addEntry("debug", "addWIPart2: took "
					+ (new Date().getTime() - valAtMethodStart) + "ms");

			if (null != wiSimilarPart) {
				wiSimilarPart.getParameterSet().incrementQuantity();

				Logger.getInstance().addEntry("debug", "addWIPart3: took "
						+ (new Date().getTime() - valAtMethodStart) + "ms");
			}
			else {
				wIParts.add(newWiPart);

				Logger.getInstance().addEntry("debug", "addWIPart4: took "
						+ (new Date().getTime() - valAtMethodStart) + "ms");
			}
		}
	}

	/**
	 * Only sweep parts can match: the first listed sweep part whose display name contains
	 * "Extruded" is returned and renamed as a side effect. Other parts always get null.
	 */
	private static WIPart getSimilarPart(List<WIPart> wIParts, WIPart wiPart) {
		Part part = wiPart.getPart();
		if (ThingInterrogator.isSweepPart(part)) {
			String match = "Extruded";
			for (WIPart otherWIPart : wIParts) {
				Part otherPart = otherWIPart.getPart();
				if (ThingInterrogator.isSweepPart(otherPart)) {
					if (otherPart.getDisplayName().contains(match)) {
						otherPart.setDisplayName("1U Extruded Side");
						return otherWIPart;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Make a WIPart. Put the part in an empty hierarchy under it's partMap
	 * @param assemblyExport - the top level assembly found in the file
	 * @param parameterContainer - used in the construction of the WIPart
	 * @param components - default value of components in a hierarchy
	 * @param partMap - the part's entry in the components list
	 * @return WIPart made from components in hierarchy held by partMap
	 * @throws InvalidFinishException
	 * @throws BadFormulaException
	 */
	private static WIPart makeWIPart(Map<String, Map<String, Object>> assemblyExport,
			WorkInstructionParameterContainer parameterContainer,
			List<HashMap<String, Map<String, Object>>> components, Map<String, Object> partMap)
					throws BadFormulaException, InvalidFinishException {

		//keep just one part
		Map<String, Object> assemblyMap = assemblyExport.get("Assembly");
		addEmptyConnectionTo(assemblyMap, partMap);
		assemblyMap.put("Components", components);

		//import it
		Assembly a = (Assembly) PDReader.processYAMLMap(assemblyExport, false, new Parser());
		if (a == null) {
			com.melrivel.logger.Logger.getInstance().addEntry(
					"debug", "failed to import assembly");
			return null;
		}

		PartWorkInstructionParameterSet parameterSet = parameterContainer.getParameterSetFor((String)partMap.get("ID"));
		List<Part> parts = ThingInterrogator.getNonHardwareParts(a);
		if (parts.size() == 1) {
			Part part = parts.get(0);
			return new WIPart(part, parameterSet);
		}
		else
		{

			com.melrivel.logger.Logger.getInstance().addEntry(
					"debug", "should only be one part here!");
		}
		return null;
	}


	/**
	 * A part entry's connections are replaced by one Absolute connection only if it already had a
	 * Connections key. The assembly always gets its own Absolute connection list.
	 */
	private static void addEmptyConnectionTo(Map<String, Object> assemblyMap, Map<String, Object> partEntry) {

		if (partEntry.containsKey("Connections")) {
			partEntry.remove("Connections");
			LinkedHashMap<String, String> cMap = new LinkedHashMap<String, String>();
			cMap.put("className", "Absolute");
			ArrayList<LinkedHashMap<String, String> > connections = new ArrayList<LinkedHashMap<String, String> >();
			connections.add(cMap);
			partEntry.put("Connections", connections);
		}

		LinkedHashMap<String, String> cMap = new LinkedHashMap<String, String>();
		cMap.put("className", "Absolute");
		ArrayList<LinkedHashMap<String, String> > connections = new ArrayList<LinkedHashMap<String, String> >();
		connections.add(cMap);
		assemblyMap.put("Connections", connections);
	}

	/**
	 * WI manufacturers use PrincessNotes to store special work instructions, hidden infographics,
	 * pressfitting or manufacturing tips that should be kept with an assembly file. Search assembly for
	 * note with specified id (as well as parts, unless operation.notesOnAssembly) and update/add it
	 * so that it's shown on the given operation's visibility.
	 * @param assembly that is the top level of the WI instructions (which contains all parameters)
	 * and holds the changes the processing of the parameters imposes
	 * @param parameterContainer tracks the notes to be added
	 */
	public static void processNotesFromParameterSet(Assembly assembly,
			WorkInstructionParameterContainer parameterContainer) {

		// Only direct children that are Parts receive part-specific notes. Parts inside
		// subassemblies are not reached, and other children are logged and skipped.
		List<Part> parts = new ArrayList<Part>();
		for (Thing3D t : assembly.get3DChildren()) {
			if (t instanceof Part) {
				parts.add((Part) t);
			}
			else
			{
				Logger.getInstance().addEntry("debug", "found a non-part child of assembly: "
						+ t.getDisplayName() + " is a " + t.getClass().getName());
			}
		}

		for (PartWorkInstructionParameterSet pParams : parameterContainer.getParameterSets()) {

			for (PrincessNote pNote : pParams.getNotes()) {

				for (ManufacturingOperation op : pNote.getOperations()) {

					// An assembly note is applied once to the assembly. Any other note is applied
					// to every direct child part, each carrying the same ID.
					if (op.notesOnAssembly()) {
						processOperationForNotes(pNote, op, assembly);
					}
					else {
						//if this is a part specific note, attach it to all parts of the assembly
						for (Part part : parts) {
							processOperationForNotes(pNote, op, part);
						}
					}
				}
			}
		}
	}

	/**
	 * Look through the notes of a given thing for the given note's ID. If found, update it with the text from the note.
	 * If not found, check the assembly of the thing for this note. If not found, add a new note to the thing.
	 * Ensure that the note is found with the given operation's visibility
	 * @param note
	 * @param op
	 * @param thing3D to insert the note with/find the note in
	 */
	private static void processOperationForNotes(PrincessNote note, ManufacturingOperation op, Thing3D thing3D) {

		// Lookup order: the thing's own notes, where text and visibility are updated; then any
		// note with that ID elsewhere in the containing assembly, a copy of which is added to the
		// thing; then a new note on the thing itself.
		Note rNote;
		boolean found = false;
		for (Note thing3DNote : thing3D.getNotes()) {
			if (thing3DNote.getId().equals(note.getId())) {
				//if you find it, just update the existing one for this instance
				found = true;
				rNote = thing3DNote;
				rNote.setNote(note.getText());
				addCategoryVisibility(op, rNote);
				break;
			}
		}

		if (!found) {
			//see if this note is anywhere in the assembly.
			//if it's in the assembly, use that note to avoid duplicates.
			Assembly a = thing3D.getParentAssembly();
			// A top-level assembly has no parent, so it searches itself.
			if (a == null && thing3D instanceof Assembly)
				a = (Assembly)thing3D;
			if (a != null) {
				NoteCollectorStrategy strat = new NoteCollectorStrategy();
				Thing3DVisitor.visit(strat, a);
				for (Note n : strat.getNotes()) {
					if (n.getId().equals(note.getId())) {
						// In this branch the found note keeps its old text; only the operation's
						// visibility is added.
						rNote = n;
						addCategoryVisibility(op, rNote);
						thing3D.addNote(new Note(rNote));
						return; //found the note, so you can return
					}
				}
			}

			//create the note with given text and visibility of the operation
			Note aNote = new Note(note.getText(), op.getCategoryVisibility());
			aNote.setId(note.getId()); //keeps assembly & parts in sync
			thing3D.addNote(aNote);
		}
	}

	/**
	 * Notes are based on CategoryVisibility.
	 * Ensure that vis is going to show up by adding it to the given note
	 * @param op that defines vis
	 * @param note that vis will appear on
	 */
	private static void addCategoryVisibility(ManufacturingOperation op, Note note) {

		// An unrestricted note is narrowed to the "User" category first. The operation's
		// visibility is then added only if it is not already in the list, so repeated calls do not
		// duplicate it.
		Visibility vis = op.getCategoryVisibility();
		if (note.getVisibilityList().getVisibilities().contains(new UnrestrictedVisibility())) {
			note.getVisibilityList().removeVisibility(new UnrestrictedVisibility());
			note.getVisibilityList().addVisibility(new CategoryVisibility("User"));
		}
		if (!note.getVisibilityList().getVisibilities().contains(vis)) {
			note.getVisibilityList().addVisibility(vis);
		}
	}

}
