package com.melrivel.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.io.File;

/**
 * The program's constants. Those it shares with the older program (eps, ScreenResolution,
 * PointsInSweep, silkColorDefault, ...) are inherited from com.melrivel.util.Constants, so both
 * names read and set the same fields.
 */
public class Constants extends com.melrivel.util.Constants {

	public static final String eol = System.getProperty("line.separator");

	/**
	 * How a silkscreen is lined up with the part when it is exported.
	 */
	public enum SILKSCREEN_ALIGNMENT_TYPE {
		NONE, ANY_CUTOUT, RECTANGLE, EDGE
	}

	/** version written into new files and reached by every file after import */
	public static final double PDFileVersion = 9.4;
	public static final String PDFileVersionStr = Double.toString(PDFileVersion);

	/** the file the Basic configuration is kept in on systems other than Windows */
	public static final String UnixConfigFile = new File(System.getProperty("user.home"), ".MelrivelDesigner.conf").getPath();

	public static final String quoteType = "designer";

	public static final String ConnectionErrorMessage =
		String.format("Unable to connect to the server.%1$s" +
				"Please check your internet connection and try again later.", System.getProperty("line.separator"));

	/** characters replaced by underscores in names used as file names */
	public static final char[] IllegalCharacters = {'/', '\\', ':', '*', '?', '"', '<', '>', '|'};

	/** the size of the whole screen; the main window size where there is no screen */
	public static final Dimension FullScreenSize;
	static {
		Dimension screenSize;
		try {
			screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		} catch (HeadlessException e) {
			screenSize = new Dimension(formWidth, formHeight);
		}
		FullScreenSize = screenSize;
	}

	// sizes of the editor's tools and buttons
	public static final Dimension StandardToolButtonSize = new Dimension(50, 40);
	public static final Dimension ToolButtonSize = new Dimension(50, 40);
	public static final Dimension PartBrowserToolButtonSize = new Dimension(80, 40);
	public static final Dimension ModeToolButtonSize = new Dimension(160, 40);
	public static final Dimension ModeToolButtonOuterSize = new Dimension(165, 45);
	public static final Dimension ContextToolSize = new Dimension(160, 30);
	public static final Dimension CountersinkToolSize = new Dimension(160, 30);
	public static final Dimension CollapsedModeHelpSize = new Dimension(180, 60);
	public static final Dimension ExpandedModeHelpSize = new Dimension(180, 240);

	/** on-screen size of the handles that move things, in pixels */
	public static final int MoverSizeInPixels = 8;
	/** how near the mouse must come to a point to snap to it, in pixels */
	public static final int SnapToInPixels = 10;

	public static final Color snappedColor = Color.RED;
	public static final Color notSnappedColor = Color.YELLOW;
	/** fully transparent: the colour of pixels nothing is drawn on */
	public static final Color emptyColor = new Color(0, 0, 0, 0);
	public static final Color CutoutBackgroundDrawColor = Color.WHITE;
	public static final Color SilkscreenGuideColor = Color.CYAN;
	/** the colour cutouts have in an exported graphics template; it is made transparent on import */
	public static final Color SilkscreenTemplateCutoutColour = new Color(255, 0, 255);

	public static final int SilkscreenExportDPI = 300;
	/** largest area one silkscreen setup can print, in inches */
	public static final double MaxSilkscreenSetupWidth = 12;
	public static final double MaxSilkscreenSetupHeight = 10;

	/** smallest inside bend radius the folder's tooling makes, in inches */
	public static final double minimumRadiusFolder = .03;

	public static final int pixelSizeWorkInstructionImage = 400;

	public static final int PointsInCylinder = 30;
	public static final int PointsInPathFaceSeg = 11;
	/** points in a circle or ellipse of radius one inch; smaller and larger ones are clamped */
	public static final double PointsInUnitCircle = 60;
	public static final int MinPointsInCircle = 16;
	public static final int MaxPointsInCircle = 120;
	public static final int MinPointsInEllipse = 16;
	public static final int MaxPointsInEllipse = 120;
}
