/*
 * Loads assemblies from PD files (given as a path or a File), from YAML strings, from DXF flat
 * patterns and from part-library templates, and finishes each one with a shared post-load pass.
 * The short overloads fill in defaults and chain to the fuller forms. The post-load pass
 * optionally upgrades the revision through TemplateUpdater, then runs the part-number replacement
 * visitor, then checks listeners on the assembly's parser if it has one, and finally runs the
 * first-render visitor. The PD, YAML and DXF loaders log problems such as a missing file or a
 * non-assembly result and return null instead of throwing.
 */
package com.melrivel.designerAPI;

import com.melrivel.designerAPI.templates.TemplateUpdater;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadMetalInfoException;
import com.melrivel.exceptions.DXFUnsupportedEntityException;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.revisions.RevisionFailedException;
import com.melrivel.io.FileLoadException;
import com.melrivel.io.PDReader;
import com.melrivel.io.dxf.DXFFlatPatternReader;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.models.AssemblyModelConverter;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.utils.PrototypeBuilder;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor;
import com.melrivel.viewer.rendering.RendererParent;

import java.io.File;

public class FileReader {

	/**
	 * Defaults to no GL surface rendering and no revision upgrade, so this form declares no
	 * checked exception.
	 */
	public static Assembly importPDFileByPath(String pdPath)
	{
		return importPDFileByPath(pdPath, false, true);
	}

	/**
	 * When upgradeRevisionFromTemplate is true, the caller gets the assembly returned by
	 * TemplateUpdater rather than the one parsed from the file.
	 */
	public static Assembly importPDFileByPath(String pdPath, boolean upgradeRevisionFromTemplate) throws RevisionFailedException
	{
		return importPDFileByPath(pdPath, upgradeRevisionFromTemplate, false, true);
	}

	/**
	 * Unlike the flag variant, this path always upgrades to the given revision number.
	 */
	public static Assembly importPDFileByPathByRevNum(String pdPath, int revNum) throws RevisionFailedException
	{
		return importPDFileByPathByRevNum(pdPath, revNum, false, true);
	}

	/**
	 * A null or empty path is logged as a minor entry and yields null; otherwise the path is
	 * wrapped in a File and loaded.
	 */
	public static Assembly importPDFileByPath(String pdPath, boolean renderGLSurfaces, boolean useMergedFlats)
	{
		Assembly returnItem = null;
		
		if (pdPath == null || pdPath.isEmpty())
		{
			Logger.getInstance().addEntry("minor", "pdPath is empty or null");
		}
		else
		{
			File pdFile = new File(pdPath);
			returnItem = importPDFile(pdFile, renderGLSurfaces, useMergedFlats);
		}

		return returnItem;
	}

	public static Assembly importPDFileByPath(String pdPath, boolean upgradeRevisionFromTemplate, boolean renderGLSurfaces, boolean useMergedFlats) throws RevisionFailedException
	{
		Assembly returnItem = null;
		
		if (pdPath == null || pdPath.isEmpty())
		{
			Logger.getInstance().addEntry("minor", "pdPath is empty or null");
		}
		else
		{
			File pdFile = new File(pdPath);
			returnItem = importPDFile(pdFile, upgradeRevisionFromTemplate, renderGLSurfaces, useMergedFlats);
		}

		return returnItem;
	}

	/**
	 * Same path check as the other by-path loaders, but the load goes through the revision-number
	 * post-load pass.
	 */
	public static Assembly importPDFileByPathByRevNum(String pdPath, int revNum, boolean renderGLSurfaces, boolean useMergedFlats) throws RevisionFailedException
	{
		Assembly returnItem = null;
		
		if (pdPath == null || pdPath.isEmpty())
		{
			Logger.getInstance().addEntry("minor", "pdPath is empty or null");
		}
		else
		{
			File pdFile = new File(pdPath);
			returnItem = importPDFileByRevNum(pdFile, revNum, renderGLSurfaces, useMergedFlats);
		}

		return returnItem;
	}

	public static Assembly importPDFile(File pdFile) 
	{
		return importPDFile(pdFile, false, true);
	}

	public static Assembly importPDFile(File pdFile, boolean upgradeRevisionFromTemplate) throws RevisionFailedException 
	{
		return importPDFile(pdFile, upgradeRevisionFromTemplate, false, true);
	}

	/**
	 * Parses only when the file exists. If the parsed item is not an Assembly, including a null
	 * result (instanceof is false for null), the method logs it and returns null.
	 */
	public static Assembly importPDFile(File pdFile, boolean renderGLSurfaces, boolean useMergedFlats) 
	{
		Assembly a;
		if (pdFile.exists())
		{
			IsExportable loadedItem = PDReader.parsePD(pdFile);

			if (loadedItem instanceof Assembly)
			{
				a = (Assembly)loadedItem;
				// This post-load overload returns nothing and works on the assembly in place.
				runAfterImportChecks(a, renderGLSurfaces);
			}
			else
			{
				a = null;
				Logger.getInstance().addEntry("minor", "tried to load assembly from file " + pdFile.getAbsolutePath() + " but it was not an assembly file");
			}
		}
		else
		{
			a = null;
			Logger.getInstance().addEntry("minor", "file " + pdFile.getAbsolutePath() + " does not exist");
		}

		return a;
	}

	public static Assembly importPDFile(File pdFile, boolean upgradeRevisionFromTemplate, boolean renderGLSurfaces, boolean useMergedFlats) throws RevisionFailedException 
	{
		Assembly a;
		if (pdFile.exists())
		{
			IsExportable loadedItem = PDReader.parsePD(pdFile);

			if (loadedItem instanceof Assembly)
			{
				a = (Assembly)loadedItem;
				// The result is reassigned because the revision upgrade returns an assembly, and
				// the caller must receive what the upgrade produced.
				a = runAfterImportChecks(a, upgradeRevisionFromTemplate, renderGLSurfaces);
			}
			else
			{
				a = null;
				Logger.getInstance().addEntry("minor", "tried to load assembly from file " + pdFile.getAbsolutePath() + " but it was not an assembly file");
			}
		}
		else
		{
			a = null;
			Logger.getInstance().addEntry("minor", "file " + pdFile.getAbsolutePath() + " does not exist");
		}

		return a;
	}

	public static Assembly importPDFileByRevNum(File pdFile, int revNum, boolean renderGLSurfaces, boolean useMergedFlats) throws RevisionFailedException 
	{
		Assembly a;
		if (pdFile.exists())
		{
			IsExportable loadedItem = PDReader.parsePD(pdFile);

			if (loadedItem instanceof Assembly)
			{
				a = (Assembly)loadedItem;
				a = runAfterImportChecksByRevNum(a, revNum, renderGLSurfaces);
			}
			else
			{
				a = null;
				Logger.getInstance().addEntry("minor", "tried to load assembly from file " + pdFile.getAbsolutePath() + " but it was not an assembly file");
			}
		}
		else
		{
			a = null;
			Logger.getInstance().addEntry("minor", "file " + pdFile.getAbsolutePath() + " does not exist");
		}

		return a;
	}

	/**
	 * Null and empty strings are checked separately and logged at debug level; each non-empty
	 * string is parsed with a fresh Parser.
	 */
	public static Assembly parseYAMLString(String yamlStr, boolean renderGLSurfaces, boolean useMergedFlats)
	{
		if (yamlStr == null)
		{
			Logger.getInstance().addEntry("debug", "YAML string in null!");
			return null;
		}
		else if (yamlStr.isEmpty())
		{
			Logger.getInstance().addEntry("debug", "YAML string is empty!");
			return null;
		}
		else
		{
			IsExportable loadedItem = PDReader.parsePDString(yamlStr, new Parser());

			Assembly a;
			if (loadedItem instanceof Assembly)
			{
				a = (Assembly)loadedItem;
				runAfterImportChecks(a, renderGLSurfaces);
			}
			else
			{
				Logger.getInstance().addEntry("debug", "Expecting an assembly here!");
				return null;
			}

			return a;
		}
	}

	public static Assembly importDXFFile(File dxfFile) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException
	{
		return importDXFFile(dxfFile, false, true);
	}

	public static Assembly importDXFFile(File dxfFile, Double kfactor) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException
	{
		return importDXFFile(dxfFile, false, true, null, kfactor);
	}

	/**
	 * Builds a prototype assembly from the metal thickness, type, color and k-factor strings and
	 * sets it as the reader's default assembly before loading. The reader gets no renderer parent,
	 * and the post-load pass runs with GL surfaces off. FileLoadException and
	 * InvalidOperatorException are logged and fall through to the null return.
	 */
	public static Assembly importDXFFile(File dxfFile, String metalThickness, String metalType, String metalColor, String kFactor) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException
	{
		if (dxfFile.exists())
		{
			DXFFlatPatternReader dxfReader = new DXFFlatPatternReader(null);

			try
			{
				Assembly a = PrototypeBuilder.buildPrototypeAssembly(dxfFile, metalThickness, metalType, metalColor, kFactor);
				dxfReader.setDefaultAssembly(a);
				IsExportable loadedItem = dxfReader.loadFile(dxfFile);

				if (loadedItem instanceof Assembly)
				{
					a = (Assembly)loadedItem;
					runAfterImportChecks(a, false);
					return a;
				}
			}
			catch (FileLoadException ex)
			{
				Logger.getInstance().addEntry("debug", ex.getLogMessage());
			}
			catch (InvalidOperatorException ex)
			{
				Logger.getInstance().addEntry("debug", ex.getMessage());
			}
		}

		// Reached on every path above that did not return an assembly: a missing file, a logged
		// exception or a non-Assembly result.
		Logger.getInstance().addEntry("debug", "DXF file " + dxfFile.getAbsolutePath() + " does not exist");

		return null;
	}

	public static Assembly importDXFFile(File dxfFile, boolean renderGLSurfaces, boolean useMergedFlats) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException
	{
		return importDXFFile(dxfFile, renderGLSurfaces, useMergedFlats, null);
	}

	public static Assembly importDXFFile(File dxfFile, boolean renderGLSurfaces, boolean useMergedFlats, RendererParent rendererParent) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException
	{
		return importDXFFile(dxfFile, renderGLSurfaces, useMergedFlats, rendererParent, null);
	}

	/**
	 * kfactor may be null; the shorter overloads pass null for both it and rendererParent. Only
	 * FileLoadException is caught here, and the exceptions in the throws clause reach the caller.
	 */
	public static Assembly importDXFFile(File dxfFile, boolean renderGLSurfaces, boolean useMergedFlats, RendererParent rendererParent, Double kfactor) throws BadMetalInfoException, BadFormulaException, DXFUnsupportedEntityException
	{
		if (dxfFile.exists())
		{
			DXFFlatPatternReader dxfReader = new DXFFlatPatternReader(rendererParent);
			dxfReader.setKfactor(kfactor);

			try
			{
				IsExportable loadedItem = dxfReader.loadFile(dxfFile);

				if (loadedItem instanceof Assembly)
				{
					Assembly a = (Assembly)loadedItem;
					runAfterImportChecks(a, renderGLSurfaces);
					return a;
				}
			}
			catch (FileLoadException ex)
			{
				Logger.getInstance().addEntry("debug", ex.getLogMessage());
			}
		}

		Logger.getInstance().addEntry("debug", "DXF file " + dxfFile.getAbsolutePath() + " does not exist");

		return null;
	}

	public static Assembly importTemplateByPartNum(String templatePartNum)
	{
		return importTemplateByPartNum(templatePartNum, false, true);
	}

	/**
	 * The library item is cast to FileTreeItem and its copy, made with a new Parser, is cast to
	 * Assembly, so an item that is not an assembly fails with ClassCastException instead of
	 * returning null.
	 */
	public static Assembly importTemplateByPartNum(String templatePartNum, boolean renderGLSurfaces, boolean useMergedFlats)
	{
		FileTreeItem item = (FileTreeItem) PartsManager.Instance().getItemByPartNum(templatePartNum);
		IsExportable exportable = item.getItemCopy(new Parser());
		
		Assembly a = (Assembly)exportable;
		runAfterImportChecks(a, renderGLSurfaces);
		return (Assembly)exportable;
	}

	public static Assembly importTemplateByPartNumByRevNum(String templatePartNum, int revNum)
	{
		return importTemplateByPartNumByRevNum(templatePartNum, revNum, false, true);
	}

	/**
	 * Fetches a stored revision through getItemByRev; unlike the latest-copy path, no new Parser
	 * is supplied here.
	 */
	public static Assembly importTemplateByPartNumByRevNum(String templatePartNum, int revNum, boolean renderGLSurfaces, boolean useMergedFlats)
	{
		FileTreeItem item = (FileTreeItem) PartsManager.Instance().getItemByPartNum(templatePartNum);
		IsExportable exportable = item.getItemByRev(revNum);

		Assembly a = (Assembly)exportable;
		runAfterImportChecks(a, renderGLSurfaces);
		return (Assembly)exportable;
	}

	public static Assembly importSheetMetalTemplateByPartNum(String templatePartNum)
	{
		return importSheetMetalTemplateByPartNum(templatePartNum, false, true);
	}

	/**
	 * Same steps as runAfterImportChecks, but the assembly is converted to a sheet-metal assembly
	 * after the parser listener check and before the first-render visitor, so the render
	 * preparation sees the converted model.
	 */
	public static Assembly importSheetMetalTemplateByPartNum(String templatePartNum, boolean renderGLSurfaces, boolean useMergedFlats)
	{
		FileTreeItem item = (FileTreeItem) PartsManager.Instance().getItemByPartNum(templatePartNum);
		IsExportable exportable = item.getItemCopy(new Parser());

		Assembly a = (Assembly)exportable;
		ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(a);
		
		Parser p = a.getParser();
		if (p != null)
		{
			p.checkListeners();
		}

		AssemblyModelConverter.convertToSheetMetalAssembly(a);
		BeforeRenderingFirstTimeVisitor.performOn(a, renderGLSurfaces);

		return (Assembly)exportable;
	}

	/**
	 * Public post-load pass that mutates the assembly. The order is replacement visitor, parser
	 * listener check, then first-render preparation.
	 */
	public static void runAfterImportChecks(Assembly a, boolean renderGLSurfaces)
	{
		ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(a);
		Parser p = a.getParser();
		// An assembly may have no parser; in that case the listener check is skipped and the
		// render preparation still runs.
		if (p != null)
		{
			p.checkListeners();
		}
		BeforeRenderingFirstTimeVisitor.performOn(a, renderGLSurfaces);
	}

	/**
	 * The revision upgrade runs first, only when the flag is set, so the visitors operate on the
	 * upgraded assembly.
	 */
	private static Assembly runAfterImportChecks(Assembly a, boolean upgradeRevisionFromTemplate, boolean renderGLSurfaces) throws RevisionFailedException
	{
		if (upgradeRevisionFromTemplate)
		{
			a = TemplateUpdater.upgradeRevisionFromTemplate(a);
		}
		ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(a);
		Parser p = a.getParser();
		if (p != null)
		{
			p.checkListeners();
		}
		BeforeRenderingFirstTimeVisitor.performOn(a, renderGLSurfaces);

		return a;
	}

	/**
	 * Always upgrades to revNum before running the same steps as the flag variant.
	 */
	private static Assembly runAfterImportChecksByRevNum(Assembly a, int revNum, boolean renderGLSurfaces) throws RevisionFailedException
	{
		a = TemplateUpdater.upgradeRevisionFromTemplateToRev(a, revNum);
		ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor.performOn(a);
		Parser p = a.getParser();
		if (p != null)
		{
			p.checkListeners();
		}
		BeforeRenderingFirstTimeVisitor.performOn(a, renderGLSurfaces);

		return a;
	}
	
	/**
	 * Copies the library item using the caller's parser; an item that is not a PEM fails the cast
	 * with ClassCastException.
	 */
	public static PEM importPEMByPartNum(String partNum, Parser p)
	{
		return (PEM) ( (FileTreeItem) PartsManager.Instance().getItemByPartNum(partNum) ).getItemCopy(p);
	}

	/**
	 * Same lookup as importPEMByPartNum; an item that is not a Screw fails with
	 * ClassCastException.
	 */
	public static Screw importScrewByPartNum(String partNum, Parser p)
	{
		return (Screw) ( (FileTreeItem) PartsManager.Instance().getItemByPartNum(partNum) ).getItemCopy(p);
	}
}
