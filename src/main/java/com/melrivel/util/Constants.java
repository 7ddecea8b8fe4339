/*
 * Holds application-wide settings as static fields, read directly by other classes such as Grid
 * and Registration. The static block and every non-literal initializer run once when the class
 * first loads, in the order they appear. Fields marked final with a literal value are copied into
 * the classes that use them at compile time, so changing one needs those classes rebuilt; the
 * non-final fields can be reassigned at runtime, and every reader then sees the new value.
 */
package com.melrivel.util;

import com.melrivel.util.colors.ProtoSilkColor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;

public class Constants {
    /**
     * This is read once when the class loads. Where there is no screen to ask, 96 is used and
     * ScreenResolutionNotTrusted is set.
     */
    public static int ScreenResolution;
    public static boolean ScreenResolutionNotTrusted = false;
    static {
        try {
            // Toolkit reports dots per inch; a headless environment throws instead of returning a
            // value.
            ScreenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (HeadlessException e) {
            ScreenResolution = 96;
            ScreenResolutionNotTrusted = true;
        }
    }
    
    public static final String version = "4.0.18a";
    public static final String pricingVersion = "1000";
    /**
     * Copied into new Registration objects by its five-argument constructor; a blank Registration
     * uses "0" instead.
     */
    public static final String registrationVersion = "2";
    
    public static final int formWidth = 1020;
    public static final int formHeight = 660;
    public static final int fromStatusPaneHeight = 25;
    
    public static Color AnchorColor = Color.red;
    public static int AnchorPixels = 2;

    public static double eps = .00001;
    public static double selectEps = .02;

    public static final double DXFImportEpsilon = .0001;
    
    public static final boolean DXFImportArcMode = false;
    
    public static final double boundBoxBorder = .05;

    public static String CutoutFileVersionStr = "2";

    public static int PointsInCircle = 30;
    public static int PointsInEllipse = 30;
    public static int PointsInSweep = 5;
    public static int PointsInBend = 11;

    public static int SilkscreenDPI = 72;

    public static double MaxSmallDimensionForPart = 48;
    public static double MaxLargeDimensionForPart = 96;
        
    /**
     * Dimension is mutable and this one instance is shared by every reader, so changing its fields
     * changes the default everywhere.
     */
    public static Dimension exportPngDim = new Dimension(200,200);
    

    
	public static final int isClosedPixelsEps = 15;
	/**
	 * Of this pair, only isClosedEps can be reassigned at runtime; it starts at zero.
	 */
	public static double isClosedEps = 0;
    
    public static final double zoomMin = .1;
    public static final double zoomMax = 50;
    
    public static final int timerSpeed = 40;
    public static final double zoomSpeed = .1;
    public static final int zoomRangeOnClick = 4;

    public static final Color arcEndColor = Color.GREEN;
    public static final Color arcMidColor = Color.YELLOW;

    /**
     * These are plain names, not paths; no location is attached to them here.
     */
    public static final String dataDirectory = "MelrivelDesigner";
    public static final String libraryDirectory = "library";
    public static final String DBTableName = "library";
    public static final String configFileName = "conf";

    /**
     * Connection settings for JDBC; the jdbc:mysql prefix selects the MySQL driver, so that driver
     * must be on the classpath when a connection is opened with them.
     */
    public static final String OnlineLibrarySQLDBURL = "jdbc:mysql://orders.vendor.example/designer";
    public static final String OnlineLibrarySQLDBUser = "<DB_USER>";
    public static final String OnlineLibrarySQLDBPass = "<DB_PASSWORD>";

    public static final String MasterLibrarySQLDBURL = "jdbc:mysql://orders.vendor.example/testing";
    public static final String MasterLibrarySQLDBUser = "<DB_USER>";
    public static final String MasterLibrarySQLDBPass = "<DB_PASSWORD>";

    public static final String PEMsSQLDBURL = "jdbc:mysql://orders.vendor.example/inventory";

    public static final String OrderServerAddress = "http://orders.vendor.example/designer_testing/order.php";
    
    public static final String RegistrationServerAddress = "http://orders.vendor.example/designer/new_register.php";
   
    public static final int TextSizeDefault = 38;
    public static final int TextStyleDefault = 0;
    public static final String TextFontDefault = "Dialog";
    
    public static final int colorIconWidth = 18;
    public static final int colorIconHeight = 18;
    /**
     * Evaluated at class load, so ProtoSilkColor.getColorStrs() must return at least four entries,
     * or loading Constants fails with an exception.
     */
    public static final String silkColorDefault = ProtoSilkColor.getColorStrs()[3];

    public static final String customColorStr = "<--Custom Color-->";
    
    /**
     * Grid(Canvas) turns these into its default horizontal and vertical spacing, and Grid.draw2D
     * uses gridColorBlack for its lines.
     */
    public static final double gridDefaultWidth = .1;
    public static final double gridDefaultHeight = .1;
    public static final Color gridColorBlack = Color.BLACK;
    public static final Color gridColorWhite = Color.WHITE;
    
    public static final Color mousePosColor = Color.RED;
    public static final Color mousePosColor2 = Color.YELLOW;
    
    public static final double bitmapLoadRatio = .25;
    
    /**
     * Each message reuses argument 1 for every %1$s, filled with the platform line separator read
     * once at class load, so the text breaks into lines the way the host system expects.
     */
    public static final String ThankYouForRegisteringNeedConfirmMessag = 
        String.format("Thank you for registering. A confirmation email is being sent to you.%1$s" +
                "When you receive this email, please click on the link to confirm.%1$s" +
                "Once registration is confirmed, the 'Estimate', 'Purchase', and 'Defer Purchase' functionality%1$s" +
                "will be enabled on our server.  If you do not receive the email or if you%1$s" +
                "have any other problems, Example Corp staff will be happy to manually%1$s" +
                "complete the registration for you.  Contact us at%1$s" +
                "registration@vendor.example%1$s" +
                "North America: 1-800-555-0100%1$s" + 
                "UK: 020 7946 0000", 
                System.getProperty("line.separator"));
    
    public static final String ThankYouForRegisteringNoConfirmMessag = 
        String.format("Thank you for registering.%1$s" +
                "No further action is required at this time.%1$s" +
                "If you have any questions about your registration,%1$s" +
                "please contact us at%1$s" +
                "registration@vendor.example%1$s" +
                "North America: 1-800-555-0100%1$s" + 
                "UK: 020 7946 0000", 
                System.getProperty("line.separator"));
    
    public static final String ThereWasAProblemRegisteringMessage = 
        String.format("There was a problem registering.%1$s" +
                "Please try again later, or contact us at%1$s" +
                "registration@vendor.example%1$s" +
                "North America: 1-800-555-0100%1$s" + 
                "UK: 020 7946 0000", 
                System.getProperty("line.separator"));
}
