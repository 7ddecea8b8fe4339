/*
 * Keeps the program's user preferences in one lazily built object and round-trips them through a
 * YAML file in the data directory. Instance() constructs the object, settles the home directory
 * through SystemConfig and a writability check, and then loads the YAML file, whose sections are
 * parsed into nested maps and pushed into the fields, mostly through setters. Most setters raise a
 * shared changed flag only when the new value differs from the stored one. writeConfig rebuilds
 * the whole document from the fields and writes it only while that flag is up, clearing it after a
 * successful dump. writeConfig and readConfig must use the same key strings, since a key renamed
 * on one side only leaves that value unread.
 */
package com.melrivel.config;

import com.melrivel.logger.Logger;
import com.melrivel.things.Units;
import com.melrivel.utils.Constants;
import com.melrivel.utils.DataDirs;
import com.melrivel.utils.Registration;
import com.melrivel.viewer.JDesigner;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.io.Charsets;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * This is the class where all of the configuration options are stored.  It's
 * mostly setter/getter methods.  The single instance is obtained through
 * Instance(), which reads the config file on first access.
 * <p>
 * The primary method of writing is to call writeConfig.
 * <p>
 * Test for whether running in testing mode is with boolean testing and calls to
 * Config.isTesting() .  testingReturnBoolValue and testingReturnIntValue are used
 * to simulate popup returns.
 *
 */
public class Config implements Serializable
{

    //mechanical Admin
    private static final String mechanicalSectionLabel = "Mechanical Prefs";
    /**
     * These labels are YAML keys: the mechanical section, its two entries, the release-notes list
     * and the 3D-outline flag. writeConfig stores values under them, and readConfig and
     * legacyTechImports look them up through the same constants. Editing one of the strings
     * therefore leaves the matching value in existing files unread.
     */
    private static final String pixelsInWIImageLabel = "Pixels in Work Instruction Images";
    private static final String askAboutRevisionsLabel = "AskAboutRevisionOnImport";
    private static final String versionsShownReleaseNotesLabel = "Release Notes Shown For";
    private static final String renderOutlinesIn3DLabel = "Render Outlines in 3D";

    /**
     * The constructor starts this at the user's home folder, or a Documents subfolder on Windows,
     * and ReadHomeDir then replaces it with the HomeDir value from SystemConfig when one exists.
     * It is not part of the YAML document; setHomeDirectory persists it through SystemConfig
     * instead.
     */
    private String homeDirectory;

    /**
     * Saved in YAML by constant name through toString and read back with valueOf, so renaming a
     * constant stops previously saved names from matching. The field of this type starts at ASK
     * and lives in the Graphics section.
     */
    public static enum GRAPHICS_TYPE_DEFAULT
    {
        SILKSCREEN, DIRECT_PRINTING, ASK
    };

    /**
     * Persisted the same way, by constant name, under the Autogenerate Exclusion Zones section;
     * the field of this type starts at ASK.
     */
    public static enum AUTOGENERATE_EXCLUSION_ZONES
    {
        ALWAYS, NEVER, ASK
    };

    /**
     * Persisted by name under Editor as ErrorValidation, and readConfig maps any unknown stored
     * name back to ASK. setErrorValidation spreads a choice of this type over the five ask and
     * reject flag pairs.
     */
    public static enum ERROR_VALIDATION
    {
        ACCEPT, REJECT, ASK
    };
    /**
     * Dirty flag shared by every marking setter. writeConfig does nothing while it is false and
     * clears it only after a successful dump. readConfig overwrites it at the end of loading, so
     * marks made by setters during a load do not survive.
     */
    private boolean changed = false;
    /**
     * Starting display unit; readConfig replaces it from the stored constant name, and fromDisplay
     * and toDisplay convert against whatever unit is current.
     */
    private Units.UNITS displayUnits = Units.UNITS.INCHES;
    /**
     * Registration details, filled from the Registration section or in one step by
     * setRegistration, and written back as that section. Their individual setters leave changed
     * alone, so a change made only through them is saved only when something else marks the config
     * changed.
     */
    private String customerName = "";
    private String customerPhone = "";
    private String customerEmail = "";
    private String customerCompany = "";
    private String customerCountry = "";
    private String customerProvince = "";
    private String registrationVersion = "0";
    /**
     * Its setter calls equals on the current value, so this field has to be non-null whenever the
     * setter runs; it starts as an empty string.
     */
    private String doNotShowWhatsNewNextTime = "";
    private boolean neverShowTheseMessages = false;
    private boolean doNotPromptRegistration = false;
    private boolean doNotShowPEMDlgHelp = false;
    private boolean useTransparency = true;
    private boolean askAboutRevisionOnImport = false;
    private boolean useProxy = false;
    private String proxyAddress = "";
    private int proxyPort = 0;
    /**
     * testing and the two return values live only in memory: writeConfig does not write them and
     * their setters do not mark changed.
     */
    private boolean testing = false;
    private boolean testingReturnBoolValue;
    private int testingReturnIntValue;
    /**
     * Per-session answers about revising parts. Neither list is written to YAML, and the add
     * methods do not check for duplicates, so a part can appear twice or sit in both lists at
     * once.
     */
    private List<String> partsToNotRevise = new ArrayList<String>();
    private List<String> partsToRevise = new ArrayList<String>();
    /**
     * readConfig accepts this from the parser as either an Integer or a Long and widens it to
     * long; the code in this class only stores, compares and saves it.
     */
    private long lastUpdate = 0;
    /**
     * Number of fractional digits kept by roundToDisplayDigits, where it is used as a power-of-ten
     * exponent.
     */
    private int decimalDigitsForDisplay = 3;
    /**
     * Grid spacing per axis. readConfig takes these from the grid section and also from top-level
     * keys, and accepts only YAML values that load as floating-point numbers.
     */
    private double gridSizeX = 0.5;
    private double gridSizeY = 0.5;
    /**
     * Two-element offset, written as a YAML sequence and read back as a list. Its getter hands out
     * this very array rather than a copy.
     */
    private Double[] gridOffset =
    {
        0.0, 0.0
    };
    /**
     * Whole-number grid alpha, saved under the grid section and read back through its marking
     * setter.
     */
    private int gridAlpha = 50;
    /**
     * Held within 0 to 8 by its setter; readConfig also goes through that setter, so an
     * out-of-range saved number is clamped on load.
     */
    private int silkscreenDisplayQuality = 5;
    /**
     * Public, with no assignment anywhere in this class; changeInTime subtracts it from the
     * current time in milliseconds.
     */
    public long startTime;
    /**
     * Colors are saved as separate red, green and blue integers, so any alpha channel is lost
     * across a save and reload and the color comes back opaque.
     */
    private Color backgroundColor = new Color(128, 128, 128);
    private Color axisColor = new Color(255, 0, 0);
    /**
     * Not written by writeConfig, so a value set here lasts only for the running session.
     */
    private int maxSilkscreenResolution = 256;
    private boolean renderOutlinesIn3D = true;
    /**
     * Exposed as isMechanicalAdmin and setMechanicalAdmin. When true, writeConfig adds a fixed
     * marker string under libAdministrator plus the mechanical section, and readConfig sets it
     * true only when that marker matches exactly.
     */
    private boolean libraryAdmin = false;
    /**
     * This and the next two admin flags use the same marker-string scheme as libraryAdmin, each
     * with its own key and string, and none of their setters marks changed.
     */
    private boolean programAdmin = false;
    private boolean templateAdmin = false;
    private boolean flatpatternEditorAdmin = false;
    /**
     * Written under Editor and restored by direct assignment in readConfig, bypassing its setter.
     */
    private boolean AllowFreeEditing = false;
    private boolean DoNotShowAllowFreeEditingWarning = false;
    private boolean notifyFileVersionIncrease = false;
    private boolean askWhetherToSendFilesWithQuestions = true;
    private boolean sendEnclosureWithQuestions = true;
    private boolean sendLogsWithQuestions = true;
    /**
     * Each askWhetherTo flag pairs with a reject value, and askWhetherToCutFace with cutFace. The
     * value is saved in its own Editor subsection only while the ask flag is false, and readConfig
     * clears the ask flag whenever that subsection exists, so the subsection's presence is how the
     * ask flag is stored.
     */
    private boolean askWhetherToRejectBadMoves = true;
    private boolean rejectBadMoves = false;
    private boolean askWhetherToRejectBadPlacement = true;
    private boolean rejectBadPlacement = false;
    /**
     * Saved at the top level as AllowCutFromFace, independent of the askWhetherToCutFace and
     * cutFace pair.
     */
    private boolean cutFromFace = true;
    private boolean askWhetherToRejectBadCutoutThickness = true;
    private boolean rejectBadCutoutThickness = false;
    private boolean askWhetherToRejectBadMasking = true;
    private boolean rejectBadMasking = false;
    private boolean askWhetherToRejectBadGraphic = true;
    private boolean askWhetherToCutFace = true;
    private boolean cutFace = false;
    private boolean rejectBadGraphic = false;
    private boolean drawImportantPoints = false;
    private boolean drawLocalAxis = false;
    private boolean drawFaceAxes = true;
    private boolean useGLBuffers = true;
    private boolean useVBOs = true;
    private boolean useDiameterForCircles = true;
    private boolean useReturnForDataEntry = true;
    /**
     * Saved under Startup as HasShownPreferences4.3.1, with dots in the key although the field
     * uses underscores.
     */
    private boolean hasShownPreferences4_3_1 = false;
    private boolean hasShownGettingStarted = false;
    /**
     * Session-only value compared by isVersionCreatedAssemblyBeingImported; it starts as the
     * string nothing and is never saved.
     */
    private String versionCreatedAssemblyBeingImported = "nothing";
    private boolean neverShowPrintToScaleInstructions = false;
    private boolean printToScaleCalibrated = false;
    private boolean neverShowSilkscreenVsDirectPrintingDialog = false;
    /**
     * Each of these starts at ASK and is saved by constant name, so a fresh config prompts until a
     * choice is stored.
     */
    private GRAPHICS_TYPE_DEFAULT alwaysUseGraphicsType = GRAPHICS_TYPE_DEFAULT.ASK;
    private AUTOGENERATE_EXCLUSION_ZONES alwaysAutogenerateExclusionZones = AUTOGENERATE_EXCLUSION_ZONES.ASK;
    private ERROR_VALIDATION doErrorValidation = ERROR_VALIDATION.ASK;
    private boolean neverShowAutogenerateExclusionZonesDialog = false;
    private boolean decidedDefaultAutogenerateExclusionZonesAction = false;
    /**
     * Saved at the top level and restored by direct assignment; writeConfig saves lastFilePath
     * whether or not this flag is set.
     */
    private boolean rememberFilePath = true;
    private String lastFilePath = "";
    /**
     * Font size is kept as text and its setter compares strings, so 40 and 40.0 count as different
     * values and either one marks changed.
     */
    private String defaultFontSize = "40";
    private String defaultFontFamily = "Times New Roman";
    private String defaultFontStyle = "Regular";
    /**
     * Saved only inside the mechanical section, which writeConfig writes only for library admins;
     * its setter does not mark changed.
     */
    private Integer pixelsInWorkInstructionImage = Constants.pixelSizeWorkInstructionImage;
    /**
     * Names of dialogs the user opted out of. The add and remove methods keep each name once and
     * mark changed, while readConfig replaces the whole list with the loaded one.
     */
    private List<String> dialogsThatShouldNotBeShown = new ArrayList<String>();
    /**
     * Versions whose release notes were shown, saved under its label constant. The add method
     * skips duplicates and marks changed; the setter and readConfig replace the list without
     * marking.
     */
    private List<String> versionsShownReleaseNotes = new ArrayList<String>();
    private boolean addOnlyNonNumericListeners = true;
    private boolean forWIRemoteDisplay = false;
    private boolean neverShowBitmapModeHelpDialog = false;
    private boolean neverShowCompPathDrawModeHelpDialog = false;
    private boolean showFrustums = false;
    private boolean showAdditionalAxis = false;
    /**
     * Kept as text and parsed on each getAdditionalAxisScale call. readConfig accepts it only when
     * the YAML value loads as a string; an unquoted 2 loads as an Integer and is only logged.
     */
    private String additionalAxisScale = "1";

    public boolean isAddOnlyNonNumericListeners()
    {
        return addOnlyNonNumericListeners;
    }

    public void setAddOnlyNonNumericListeners(boolean addOnlyNonNumericListeners)
    {
        this.addOnlyNonNumericListeners = addOnlyNonNumericListeners;
    }

    public boolean isUseGLBuffers()
    {
        return useGLBuffers;
    }

    /**
     * Like most setters here, this marks changed only on a real change, so setting the current
     * value again never triggers a write.
     */
    public void setUseGLBuffers(boolean useGLBuffers)
    {
        if (this.useGLBuffers != useGLBuffers)
        {
            this.useGLBuffers = useGLBuffers;
            changed = true;
        }
    }

    public boolean isUseVBOs()
    {
        return useVBOs;
    }

    public void setUseVBOs(boolean useVBOs)
    {
        if (this.useVBOs != useVBOs)
        {
            this.useVBOs = useVBOs;
            changed = true;
        }
    }

    /**
     * Resolves to the file named conf inside the DataDirs data directory; Instance and both
     * fallback paths of readConfig use it.
     */
    public static File getFileForConfig()
    {
        return new File(DataDirs.getDataDir(), "conf");
    }

    public boolean isDrawImportantPoints()
    {
        return drawImportantPoints;
    }

    public void setDrawImportantPoints(boolean drawImportantPoints)
    {
        if (this.drawImportantPoints != drawImportantPoints)
        {
            this.drawImportantPoints = drawImportantPoints;
            changed = true;
        }
    }

    public boolean isDrawLocalAxis()
    {
        return drawLocalAxis;
    }

    public void setDrawLocalAxis(boolean drawLocalAxis)
    {
        if (this.drawLocalAxis != drawLocalAxis)
        {
            this.drawLocalAxis = drawLocalAxis;
            changed = true;
        }
    }

    public boolean isDrawFaceAxes()
    {
        return drawFaceAxes;
    }

    public void setDrawFaceAxes(boolean drawFaceAxes)
    {
        if (this.drawFaceAxes != drawFaceAxes)
        {
            this.drawFaceAxes = drawFaceAxes;
            changed = true;
        }
    }

    public Integer getPixelsInWorkInstructionImage()
    {
        return pixelsInWorkInstructionImage;
    }

    /**
     * Unlike most setters here, this one leaves changed alone.
     */
    public void setPixelsInWorkInstructionImage(Integer pixelsInWorkInstructionImage)
    {
        this.pixelsInWorkInstructionImage = pixelsInWorkInstructionImage;
    }

    public boolean isUseProxy()
    {
        return useProxy;
    }

    /**
     * The proxy setters mark the config changed when the value differs, so the next write saves
     * it.
     */
    public void setUseProxy(boolean useProxy)
    {
        if (this.useProxy != useProxy)
        {
            this.useProxy = useProxy;
            changed = true;
        }
    }

    public String getProxyAddress()
    {
        return proxyAddress;
    }

    public void setProxyAddress(String proxyAddress)
    {
        // A null stored value always counts as different, and so does a null argument against a
        // non-null stored value, so either case replaces the value and marks changed.
        if (this.proxyAddress == null || !this.proxyAddress.equals(proxyAddress))
        {
            this.proxyAddress = proxyAddress;
            changed = true;
        }
    }

    public int getProxyPort()
    {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort)
    {
        if (this.proxyPort != proxyPort)
        {
            this.proxyPort = proxyPort;
            changed = true;
        }
    }

    public boolean isTesting()
    {
        return testing;
    }

    /**
     * See class javadocs for a discussion of testing.
     *
     * @param testing
     */
    public void setTesting(boolean testing)
    {
        this.testing = testing;
    }

    public boolean isTestingReturnBoolValue()
    {
        return testingReturnBoolValue;
    }

    public void setTestingReturnBoolValue(boolean testingReturnValue)
    {
        this.testingReturnBoolValue = testingReturnValue;
    }

    public int getTestingReturnIntValue()
    {
        return testingReturnIntValue;
    }

    public void setTestingReturnIntValue(int testingReturnIntValue)
    {
        this.testingReturnIntValue = testingReturnIntValue;
    }

    /**
     * Hackish work around to determine if the application is running from Netbeans,
     * or from a jar file.
     *
     * @return
     */
    public static boolean isRunningFromNetbeans()
    {
        try
        {
            // Takes the location JDesigner's classes were loaded from and URL-decodes it, so an
            // escape such as %20 becomes a space before the name test.
            String path = JDesigner.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            String decodedPath = URLDecoder.decode(path, "UTF-8");
            File f = new File(decodedPath);
            // A last path element ending in .jar means a packaged run and gives false; any other
            // name, such as a class-output directory, gives true.
            return !f.getName().endsWith(".jar");
        } catch (UnsupportedEncodingException ex)
        {
            // The decode failure path counts as a packaged run.
            return false;
        }
    }

    /**
     * Returns the default font family.
     *
     * @return
     */
    public String getDefaultFontFamily()
    {
        return this.defaultFontFamily;
    }

    public void setDefaultFontFamily(String defaultFontFamily)
    {
        // Null-safe on the stored value like setProxyAddress; writeConfig leaves the font key out
        // while the value is null.
        if (this.defaultFontFamily == null || !this.defaultFontFamily.equals(defaultFontFamily))
        {
            this.defaultFontFamily = defaultFontFamily;
            changed = true;
        }
    }

    public String getDefaultFontSize()
    {
        return this.defaultFontSize;
    }

    public void setDefaultFontSize(String defaultFontSize)
    {
        if (this.defaultFontSize == null || !this.defaultFontSize.equals(defaultFontSize))
        {
            this.defaultFontSize = defaultFontSize;
            changed = true;
        }
    }

    public String getDefaultFontStyle()
    {
        return this.defaultFontStyle;
    }

    public void setDefaultFontStyle(String defaultFontStyle)
    {
        if (this.defaultFontStyle == null || !this.defaultFontStyle.equals(defaultFontStyle))
        {
            this.defaultFontStyle = defaultFontStyle;
            changed = true;
        }
    }

    public boolean isForWIRemoteDisplay()
    {
        return forWIRemoteDisplay;
    }

    public void setForWIRemoteDisplay(boolean forWIRemoteDisplay)
    {
        this.forWIRemoteDisplay = forWIRemoteDisplay;
    }

    public boolean isShowFrustums()
    {
        return showFrustums;
    }

    public void setShowFrustums(boolean showFrustums)
    {
        this.showFrustums = showFrustums;
    }

    public boolean isShowAdditionalAxis()
    {
        return showAdditionalAxis;
    }

    public void setShowAdditionalAxis(boolean showAdditionalAxis)
    {
        this.showAdditionalAxis = showAdditionalAxis;
    }

    /**
     * Parses on every call; a stored value that is not a plain integer, such as 1.5, makes
     * parseInt throw NumberFormatException back to the caller.
     */
    public int getAdditionalAxisScale()
    {
        return Integer.parseInt(this.additionalAxisScale);
    }

    /**
     * Stores the text unchecked and does not mark changed; any parse failure surfaces later in the
     * getter.
     */
    public void setAdditionalAxisScale(String additionalAxisScale)
    {
        this.additionalAxisScale = additionalAxisScale;
    }

    public void addDialogNameToListOfNeverShows(String dialog)
    {
        // The contains check keeps each name once, and changed is raised only when the list
        // actually grows.
        if (!this.dialogsThatShouldNotBeShown.contains(dialog))
        {
            this.dialogsThatShouldNotBeShown.add(dialog);
            changed = true;
        }
    }

    public void removeDialogNameFromListOfNeverShows(String dialog)
    {
        // A name not in the list leaves both the list and changed untouched; otherwise the stored
        // occurrence is removed.
        if (this.dialogsThatShouldNotBeShown.contains(dialog))
        {
            this.dialogsThatShouldNotBeShown.remove(dialog);
            changed = true;
        }
    }

    public boolean isDialogInListOfNeverShows(String dialog)
    {
        return this.dialogsThatShouldNotBeShown.contains(dialog);
    }

    public boolean hasShownGettingStarted()
    {
        return hasShownGettingStarted;
    }

    public void setHasShownGettingStarted(boolean hasShownGettingStarted)
    {
        if (this.hasShownGettingStarted != hasShownGettingStarted)
        {
            this.hasShownGettingStarted = hasShownGettingStarted;
            changed = true;
        }
    }

    public void setVersionCreatedAssemblyBeingImported(String ver)
    {
        // Session-only value; it is not saved and does not mark changed.
        versionCreatedAssemblyBeingImported = ver;
    }

    public boolean isVersionCreatedAssemblyBeingImported(String ver)
    {
        // Calls equals on the argument, so ver must be non-null; while the field keeps its
        // starting value, only the string nothing matches.
        return ver.equals(versionCreatedAssemblyBeingImported);
    }

    public String getVersionCreatedAssemblyBeingImported()
    {
        return versionCreatedAssemblyBeingImported;
    }

    public String getDoNotShowWhatsNewNextTime()
    {
        return doNotShowWhatsNewNextTime;
    }

    public boolean isNeverShowTheseMessages()
    {
        return neverShowTheseMessages;
    }

    /**
     * @param doNotShowWhatsNewNextTime the doNotShowWhatsNewNextTime to set
     */
    public void setDoNotShowWhatsNewNextTime(String doNotShowWhatsNewNextTime)
    {
        // equals is called on the stored value, which must therefore be non-null; a null argument
        // counts as a change and is stored.
        if (!this.doNotShowWhatsNewNextTime.equals(doNotShowWhatsNewNextTime))
        {
            changed = true;
            this.doNotShowWhatsNewNextTime = doNotShowWhatsNewNextTime;
        }
    }

    /**
     * @param neverShowTheseMessages the neverShowTheseMessages to set
     */
    public void setNeverShowTheseMessages(boolean neverShowTheseMessages)
    {
        if (this.neverShowTheseMessages != neverShowTheseMessages)
        {
            changed = true;
            this.neverShowTheseMessages = neverShowTheseMessages;
        }
    }

    public Registration getRegistration()
    {
        // A new Registration is built from this config on every call.
        return new Registration(this);
    }

    public String getCustomerCompany()
    {
        return customerCompany;
    }

    public boolean isNotifyFileVersionIncrease()
    {
        return notifyFileVersionIncrease;
    }

    public void setNotifyFileVersionIncrease(boolean notifyFileVersionIncrease)
    {
        // Not saved by writeConfig and does not mark changed, so the value holds only for the
        // running session.
        this.notifyFileVersionIncrease = notifyFileVersionIncrease;
    }

    public boolean doNotRevisePart(String part)
    {
        return this.partsToNotRevise.contains(part);
    }

    public boolean doRevisePart(String part)
    {
        return this.partsToRevise.contains(part);
    }

    public boolean partRevisionHasBeenAskedAbout(String part)
    {
        // True when the part is in either list, whereas doNotRevisePart and doRevisePart each
        // check one list, so both can be true for a part added to both.
        return (this.partsToRevise.contains(part) || this.partsToNotRevise.contains(part));
    }

    public void clearPartsToNotRevise()
    {
        // Clears both lists, not only the do-not-revise one, by swapping in fresh empty lists, so
        // every earlier revise answer is forgotten.
        this.partsToNotRevise = new ArrayList<String>();
        this.partsToRevise = new ArrayList<String>();
    }

    public void addPartToNotRevise(String part)
    {
        this.partsToNotRevise.add(part);
    }

    public void addPartToRevise(String part)
    {
        this.partsToRevise.add(part);
    }

    /**
     * tests to see if this is a windows based OS
     *
     * @return
     */
    public static boolean isWindows()
    {
        // Prefix match on the os.name system property; the constructor repeats the same Windows
        // test inline.
        return (System.getProperty("os.name").startsWith("Windows"));
    }

    /**
     * tests to see if this is a Mac OS platform
     *
     * @return
     */
    public static boolean isMacOS()
    {
        // Prefix match of os.name against Mac OS.
        return (System.getProperty("os.name").startsWith("Mac OS"));
    }

    public String getHomeDirectory()
    {
        return homeDirectory;
    }

    public void setHomeDirectory(String homeDirectory)
    {
        // SystemConfig is written first, and the field changes only when that write reports
        // success. On failure the old directory stays, a debug entry is logged and a modal error
        // dialog is shown. changed is not raised because the YAML document does not hold this
        // value.
        if(SystemConfig.setPropertyFromSystemConfig("HomeDir", homeDirectory)){
            this.homeDirectory = homeDirectory;
        }else{
            Logger.getInstance().addEntry("debug", "unable to write home directory to config: " + homeDirectory);
            JOptionPane.showMessageDialog(null, "Unable to change home directory to " + homeDirectory, "Error Writing Home Dir", JOptionPane.ERROR_MESSAGE);
        }
        
    }

    public int getDecimalDigitsForDisplay()
    {
        return decimalDigitsForDisplay;
    }

    public void setDecimalDigitsForDisplay(int decimalDigitsForDisplay)
    {
        if (this.decimalDigitsForDisplay != decimalDigitsForDisplay)
        {
            this.decimalDigitsForDisplay = decimalDigitsForDisplay;
            changed = true;
        }
    }

    public String getLastFilePath()
    {
        return lastFilePath;
    }

    public void setLastFilePath(String lastFilePath)
    {
        // Calls equals on the stored path, which starts as an empty string, so that value has to
        // stay non-null for this setter to work.
        if (!this.lastFilePath.equals(lastFilePath))
        {
            this.lastFilePath = lastFilePath;
            changed = true;
        }

    }

    public boolean isAskAboutRevisionOnImport()
    {
        return askAboutRevisionOnImport;
    }

    public void setAskAboutRevisionOnImport(boolean askAboutRevisionOnImport)
    {
        if (this.askAboutRevisionOnImport != askAboutRevisionOnImport)
        {
            changed = true;
            this.askAboutRevisionOnImport = askAboutRevisionOnImport;
        }
    }

    public List<String> getVersionsShownReleaseNotes()
    {
        // Returns the live list; additions made through it bypass the changed flag.
        return versionsShownReleaseNotes;
    }

    public void setVersionsShownReleaseNotes(List<String> versionsShownReleaseNotes)
    {
        this.versionsShownReleaseNotes = versionsShownReleaseNotes;
    }

    public void addVersionShownReleaseNotes(String versionShownReleaseNotes)
    {
        if (!this.versionsShownReleaseNotes.contains(versionShownReleaseNotes))
        {
            this.versionsShownReleaseNotes.add(versionShownReleaseNotes);
            changed = true;
        }
    }

    public boolean isAllowFreeEditing()
    {
        return AllowFreeEditing;
    }

    public void setAllowFreeEditing(boolean AllowFreeEditing)
    {
        if (this.AllowFreeEditing != AllowFreeEditing)
        {
            this.AllowFreeEditing = AllowFreeEditing;
            changed = true;
        }
    }

    public boolean isDoNotShowAllowFreeEditingWarning()
    {
        return DoNotShowAllowFreeEditingWarning;
    }

    public void setDoNotShowAllowFreeEditingWarning(boolean DoNotShowAllowFreeEditingWarning)
    {
        if (this.DoNotShowAllowFreeEditingWarning != DoNotShowAllowFreeEditingWarning)
        {
            this.DoNotShowAllowFreeEditingWarning = DoNotShowAllowFreeEditingWarning;
            changed = true;
        }
    }

    public boolean isDoNotShowPEMDlgHelp()
    {
        return doNotShowPEMDlgHelp;
    }

    public void setDoNotShowPEMDlgHelp(boolean doNotShowPEMDlgHelp)
    {
        if (this.doNotShowPEMDlgHelp != doNotShowPEMDlgHelp)
        {
            this.doNotShowPEMDlgHelp = doNotShowPEMDlgHelp;
            changed = true;
        }
    }

    public boolean isTemplateAdmin()
    {
        return this.templateAdmin;
    }

    public void setTemplateAdmin(boolean templateAdmin)
    {
        this.templateAdmin = templateAdmin;
    }

    public boolean isMechanicalAdmin()
    {
        // Backed by libraryAdmin, whose marker key in the file is libAdministrator.
        return libraryAdmin;
    }

    public void setMechanicalAdmin(boolean mechAdmin)
    {
        this.libraryAdmin = mechAdmin;
    }

    public void setProgramAdmin(boolean programAdmin)
    {
        this.programAdmin = programAdmin;
    }

    public boolean isProgramAdmin()
    {
        return this.programAdmin;
    }

    public boolean isFlatpatternEditorAdmin()
    {
        return this.flatpatternEditorAdmin;
    }

    public void setFlatpatternEditorAdmin(boolean flatpatternEditorAdmin)
    {
        this.flatpatternEditorAdmin = flatpatternEditorAdmin;
    }

    public boolean isUseTransparency()
    {
        return useTransparency;
    }

    public void setUseTransparency(boolean useTransparency)
    {
        if (this.useTransparency != useTransparency)
        {
            this.useTransparency = useTransparency;
            changed = true;
        }
    }

    /**
     * @param customerCompany the customerCompany to set
     */
    public void setCustomerCompany(String customerCompany)
    {
        this.customerCompany = customerCompany;
    }

    /**
     * @return the customerProvince
     */
    public String getCustomerProvince()
    {
        return customerProvince;
    }

    /**
     * @param customerProvince the customerProvince to set
     */
    public void setCustomerProvince(String customerProvince)
    {
        this.customerProvince = customerProvince;
    }

    /**
     * @return the customerCountry
     */
    public String getCustomerCountry()
    {
        return customerCountry;
    }

    /**
     * @param customerCountry the customerCountry to set
     */
    public void setCustomerCountry(String customerCountry)
    {
        this.customerCountry = customerCountry;
    }

    /**
     * @return the customerEmail
     */
    public String getCustomerEmail()
    {
        return customerEmail;
    }

    /**
     * @param customerEmail the customerEmail to set
     */
    public void setCustomerEmail(String customerEmail)
    {
        this.customerEmail = customerEmail;
    }

    /**
     * @return the customerName
     */
    public String getCustomerName()
    {
        return customerName;
    }

    /**
     * @param customerName the customerName to set
     */
    public void setCustomerName(String customerName)
    {
        this.customerName = customerName;
    }

    /**
     * @return the customerPhone
     */
    public String getCustomerPhone()
    {
        return customerPhone;
    }

    /**
     * @param customerPhone the customerPhone to set
     */
    public void setCustomerPhone(String customerPhone)
    {
        this.customerPhone = customerPhone;
    }

    /**
     * @return the registrationVersion
     */
    public String getRegistrationVersion()
    {
        return registrationVersion;
    }

    /**
     * @param registrationVersion the registrationVersion to set
     */
    public void setRegistrationVersion(String registrationVersion)
    {
        this.registrationVersion = registrationVersion;
    }

    public boolean isDoNotPromptRegistration()
    {
        return doNotPromptRegistration;
    }

    public void setDoNotPromptRegistration(boolean doNotPromptRegistration)
    {
        if (this.doNotPromptRegistration != doNotPromptRegistration)
        {
            this.doNotPromptRegistration = doNotPromptRegistration;
            changed = true;
        }
    }

    /**
     * @return the maxSilkscreenResolution
     */
    public int getMaxSilkscreenResolution()
    {
        return maxSilkscreenResolution;
    }

    /**
     * @param maxSilkscreenResolution the maxSilkscreenResolution to set
     */
    public void setMaxSilkscreenResolution(int maxSilkscreenResolution)
    {
        if (this.maxSilkscreenResolution != maxSilkscreenResolution)
        {
            this.maxSilkscreenResolution = maxSilkscreenResolution;
            changed = true;
        }
    }

    public boolean isRenderOutlinesIn3D()
    {
        return renderOutlinesIn3D;
    }

    public void setRenderOutlinesIn3D(boolean renderOutlinesIn3D)
    {
        if (this.renderOutlinesIn3D != renderOutlinesIn3D)
        {
            this.renderOutlinesIn3D = renderOutlinesIn3D;
            changed = true;
        }
    }

    public Units.UNITS getDisplayUnits()
    {
        return displayUnits;
    }

    public void setDisplayUnits(Units.UNITS displayUnits)
    {
        // Marks changed only for a different unit; the assignment after the check runs either way,
        // which is harmless when the unit is equal.
        if (!this.displayUnits.equals(displayUnits))
        {
            changed = true;
        }
        this.displayUnits = displayUnits;
    }

    public double getGridSizeX()
    {
        return gridSizeX;
    }

    public void setGridSizeX(double gridSizeX)
    {
        // Exact double comparison, so 0.5 and 0.5000001 count as different values.
        if (this.gridSizeX != gridSizeX)
        {
            this.gridSizeX = gridSizeX;
            changed = true;
        }
    }

    public double getGridSizeY()
    {
        return gridSizeY;
    }

    public void setGridSizeY(double gridSizeY)
    {
        if (this.gridSizeY != gridSizeY)
        {
            this.gridSizeY = gridSizeY;
            changed = true;
        }
    }

    /**
     * @return the gridOffset
     */
    public Double[] getGridOffset()
    {
        // Returns the stored array itself, so writing into it changes the offset without raising
        // changed.
        return gridOffset;
    }

    /**
     * @param gridOffset the gridOffset to set
     */
    public void setGridOffset(Double[] gridOffset)
    {
        // Arrays.equals compares element by element, so a new {0.0, 0.0} array against stored
        // zeros is no change and the old array is kept.
        if (!Arrays.equals(this.gridOffset, gridOffset))
        {
            this.gridOffset = gridOffset;
            changed = true;
        }

    }

    public int getGridAlpha()
    {
        return gridAlpha;
    }

    public void setGridAlpha(int alpha)
    {
        if (gridAlpha != alpha)
        {
            gridAlpha = alpha;
            changed = true;
        }
    }

    public boolean isAskWhetherToRejectBadMoves()
    {
        return this.askWhetherToRejectBadMoves;
    }

    public void setAskWhetherToRejectBadMoves(boolean askWhetherToRejectBadMoves)
    {
        if (this.askWhetherToRejectBadMoves != askWhetherToRejectBadMoves)
        {
            this.askWhetherToRejectBadMoves = askWhetherToRejectBadMoves;
            changed = true;
        }
    }

    public boolean isAskWhetherToCutFace()
    {
        return this.askWhetherToCutFace;
    }

    public void setAskWhetherToCutFace(boolean askWhetherToCutFace)
    {
        if (this.askWhetherToCutFace != askWhetherToCutFace)
        {
            this.askWhetherToCutFace = askWhetherToCutFace;
            changed = true;
        }
    }

    public boolean isAskWhetherToRejectBadCutoutThickness()
    {
        return this.askWhetherToRejectBadCutoutThickness;
    }

    public void setAskWhetherToRejectBadCutoutThickness(boolean askWhetherToRejectBadCutoutThickness)
    {
        if (this.askWhetherToRejectBadCutoutThickness != askWhetherToRejectBadCutoutThickness)
        {
            this.askWhetherToRejectBadCutoutThickness = askWhetherToRejectBadCutoutThickness;
            changed = true;
        }
    }

    public boolean isAskWhetherToRejectBadGraphic()
    {
        return this.askWhetherToRejectBadGraphic;
    }

    public void setAskWhetherToRejectBadGraphic(boolean askWhetherToRejectBadGraphic)
    {
        if (this.askWhetherToRejectBadGraphic != askWhetherToRejectBadGraphic)
        {
            this.askWhetherToRejectBadGraphic = askWhetherToRejectBadGraphic;
            changed = true;
        }
    }

    public boolean isAskWhetherToRejectBadMasking()
    {
        return this.askWhetherToRejectBadMasking;
    }

    public void setAskWhetherToRejectBadMasking(boolean askWhetherToRejectBadMasking)
    {
        if (this.askWhetherToRejectBadMasking != askWhetherToRejectBadMasking)
        {
            this.askWhetherToRejectBadMasking = askWhetherToRejectBadMasking;
            changed = true;
        }
    }

    public boolean isRejectBadMoves()
    {
        return this.rejectBadMoves;
    }

    public void setRejectBadMoves(boolean rejectBadMoves)
    {
        if (this.rejectBadMoves != rejectBadMoves)
        {
            this.rejectBadMoves = rejectBadMoves;
            changed = true;
        }
    }

    public boolean isCutFace()
    {
        return this.cutFace;
    }

    public void setCutFace(boolean cutFace)
    {
        if (this.cutFace != cutFace)
        {
            this.cutFace = cutFace;
            changed = true;
        }
    }

    public boolean isAskWhetherToRejectBadPlacement()
    {
        return this.askWhetherToRejectBadPlacement;
    }

    public void setAskWhetherToRejectBadPlacement(boolean askWhetherToRejectBadPlacement)
    {
        if (this.askWhetherToRejectBadPlacement != askWhetherToRejectBadPlacement)
        {
            this.askWhetherToRejectBadPlacement = askWhetherToRejectBadPlacement;
            changed = true;
        }
    }

    public boolean isRememberFilePath()
    {
        return rememberFilePath;
    }

    public void setRememberFilePath(boolean rememberFilePath)
    {
        if (this.rememberFilePath != rememberFilePath)
        {
            this.rememberFilePath = rememberFilePath;
            changed = true;
        }
    }

    public boolean isRejectBadPlacement()
    {
        return this.rejectBadPlacement;
    }

    public void setRejectBadPlacement(boolean rejectBadPlacement)
    {
        if (this.rejectBadPlacement != rejectBadPlacement)
        {
            this.rejectBadPlacement = rejectBadPlacement;
            changed = true;
        }
    }

    public boolean isRejectBadMasking()
    {
        return rejectBadMasking;
    }

    public void setRejectBadMasking(boolean rejectBadMasking)
    {
        if (this.rejectBadMasking != rejectBadMasking)
        {
            this.rejectBadMasking = rejectBadMasking;
            changed = true;
        }
    }

    public boolean isRejectBadGraphic()
    {
        return rejectBadGraphic;
    }

    public void setRejectBadGraphic(boolean rejectBadGraphic)
    {
        if (this.rejectBadGraphic != rejectBadGraphic)
        {
            this.rejectBadGraphic = rejectBadGraphic;
            changed = true;
        }
    }

    public boolean isRejectBadCutoutThickness()
    {
        return rejectBadCutoutThickness;
    }

    public void setRejectBadCutoutThickness(boolean rejectBadCutoutThickness)
    {
        if (this.rejectBadCutoutThickness != rejectBadCutoutThickness)
        {
            this.rejectBadCutoutThickness = rejectBadCutoutThickness;
            changed = true;
        }
    }

    public int getSilkscreenDisplayQuality()
    {
        return this.silkscreenDisplayQuality;
    }

    public void setSilkscreenDisplayQuality(int silkscreenDisplayQuality)
    {
        // Clamps before comparing: 12 becomes 8 and -3 becomes 0. changed is raised only when the
        // clamped value differs from the stored one, so passing 12 while 8 is stored is no change.
        if (silkscreenDisplayQuality > 8)
        {
            silkscreenDisplayQuality = 8;
        }
        if (silkscreenDisplayQuality < 0)
        {
            silkscreenDisplayQuality = 0;
        }
        if (this.silkscreenDisplayQuality != silkscreenDisplayQuality)
        {
            this.silkscreenDisplayQuality = silkscreenDisplayQuality;
            changed = true;
        }
    }

    public boolean hasShownPreferences4_3_1()
    {
        return this.hasShownPreferences4_3_1;
    }

    public void setHasShownPreferences4_3_1(boolean hasShownPreferences4_3_1)
    {
        if (this.hasShownPreferences4_3_1 != hasShownPreferences4_3_1)
        {
            this.hasShownPreferences4_3_1 = hasShownPreferences4_3_1;
            changed = true;
        }
    }

    public boolean isUseDiameterForCircles()
    {
        return useDiameterForCircles;
    }

    public void setUseDiameterForCircles(boolean useDiameterForCircles)
    {
        if (this.useDiameterForCircles != useDiameterForCircles)
        {
            this.useDiameterForCircles = useDiameterForCircles;
            changed = true;
        }
    }

    public boolean isUseReturnForDataEntry()
    {
        return useReturnForDataEntry;
    }

    public void setUseReturnForDataEntry(boolean useReturnForDataEntry)
    {
        if (this.useReturnForDataEntry != useReturnForDataEntry)
        {
            this.useReturnForDataEntry = useReturnForDataEntry;
            changed = true;
        }
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor)
    {
        // Compares Color references, not components, so a new Color with the same red, green and
        // blue still counts as a change; readConfig passes a newly built Color here on every load.
        if (this.backgroundColor != backgroundColor)
        {
            this.backgroundColor = backgroundColor;
            changed = true;
        }
    }

    public Color getAxisColor()
    {
        return axisColor;
    }

    public void setAxisColor(Color axisColor)
    {
        if (this.axisColor != axisColor)
        {
            this.axisColor = axisColor;
            changed = true;
        }
    }

    public void setRegistration(Registration newReg)
    {
        // Copies all seven registration fields and raises changed without comparing anything, so
        // the next writeConfig saves the Registration section even when the values are the same.
        this.customerName = newReg.getName();
        this.customerPhone = newReg.getPhone();
        this.customerEmail = newReg.getEmail();
        this.customerCompany = newReg.getCompany();
        this.customerCountry = newReg.getCountry();
        this.customerProvince = newReg.getProvince();
        this.registrationVersion = newReg.getRegistrationVersion();
        changed = true;
    }

    public long getLastUpdate()
    {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate)
    {
        if (this.lastUpdate != lastUpdate)
        {
            this.lastUpdate = lastUpdate;
            changed = true;
        }
    }

    public boolean isAskWhetherToSendFilesWithQuestions()
    {
        return askWhetherToSendFilesWithQuestions;
    }

    public void setAskWhetherToSendFilesWithQuestions(boolean askWhetherToSendFilesWithQuestions)
    {
        if (this.askWhetherToSendFilesWithQuestions != askWhetherToSendFilesWithQuestions)
        {
            this.askWhetherToSendFilesWithQuestions = askWhetherToSendFilesWithQuestions;
            changed = true;
        }
    }

    public boolean isSendEnclosureWithQuestions()
    {
        return sendEnclosureWithQuestions;
    }

    public void setSendEnclosureWithQuestions(boolean sendEnclosureWithQuestions)
    {
        if (this.sendEnclosureWithQuestions != sendEnclosureWithQuestions)
        {
            this.sendEnclosureWithQuestions = sendEnclosureWithQuestions;
            changed = true;
        }
    }

    public boolean isSendLogsWithQuestions()
    {
        return sendLogsWithQuestions;
    }

    public void setSendLogsWithQuestions(boolean sendLogsWithQuestions)
    {
        if (this.sendLogsWithQuestions != sendLogsWithQuestions)
        {
            this.sendLogsWithQuestions = sendLogsWithQuestions;
            changed = true;
        }
    }

    public boolean isNeverShowPrintToScaleInstructions()
    {
        return neverShowPrintToScaleInstructions;
    }

    public void setNeverShowPrintToScaleInstructions(boolean neverShowPrintToScaleInstructions)
    {
        if (this.neverShowPrintToScaleInstructions != neverShowPrintToScaleInstructions)
        {
            this.neverShowPrintToScaleInstructions = neverShowPrintToScaleInstructions;
            changed = true;
        }
    }

    public boolean isNeverShowSilkscreenVsDirectPrintingDialog()
    {
        return neverShowSilkscreenVsDirectPrintingDialog;
    }

    public void setNeverShowSilkscreenVsDirectPrintingHelpDialog(boolean neverShowSilkscreenVsDirectPrintingDialog)
    {
        // The setter name differs from the getter's, but both use the same field, which is saved
        // under Graphics.
        if (this.neverShowSilkscreenVsDirectPrintingDialog != neverShowSilkscreenVsDirectPrintingDialog)
        {
            this.neverShowSilkscreenVsDirectPrintingDialog = neverShowSilkscreenVsDirectPrintingDialog;
            changed = true;
        }
    }

    public GRAPHICS_TYPE_DEFAULT getAlwaysUseGraphicsType()
    {
        return alwaysUseGraphicsType;
    }

    public void setAlwaysUseGraphicsType(GRAPHICS_TYPE_DEFAULT alwaysUseGraphicsType)
    {
        if (this.alwaysUseGraphicsType != alwaysUseGraphicsType)
        {
            this.alwaysUseGraphicsType = alwaysUseGraphicsType;
            changed = true;
        }
    }

    public ERROR_VALIDATION getDoERROR_VALIDATION()
    {
        // Returns doErrorValidation. setDoErrorValidation changes only this field, whereas
        // setErrorValidation also sets the individual ask and reject flags.
        return this.doErrorValidation;
    }

    public void setDoErrorValidation(ERROR_VALIDATION doErrorValidation)
    {
        if (this.doErrorValidation != doErrorValidation)
        {
            this.doErrorValidation = doErrorValidation;
            changed = true;
        }
    }

    public AUTOGENERATE_EXCLUSION_ZONES getAlwaysAutogenerateExclusionZones()
    {
        return alwaysAutogenerateExclusionZones;
    }

    public void setAlwaysAutogenerateExclusionZones(AUTOGENERATE_EXCLUSION_ZONES alwaysAutogenerateExclusionZones)
    {
        if (this.alwaysAutogenerateExclusionZones != alwaysAutogenerateExclusionZones)
        {
            this.alwaysAutogenerateExclusionZones = alwaysAutogenerateExclusionZones;
            changed = true;
        }
        this.alwaysAutogenerateExclusionZones = alwaysAutogenerateExclusionZones;
    }

    public boolean isNeverShowAutogenerateExclusionZonesDialog()
    {
        return neverShowAutogenerateExclusionZonesDialog;
    }

    public void setNeverShowAutogenerateExclusionZonesDialog(boolean neverShowAutogenerateExclusionZonesDialog)
    {
        if (this.neverShowAutogenerateExclusionZonesDialog != neverShowAutogenerateExclusionZonesDialog)
        {
            this.neverShowAutogenerateExclusionZonesDialog = neverShowAutogenerateExclusionZonesDialog;
            changed = true;
        }
    }

    public boolean isNeverShowBitmapModeHelpDialog()
    {
        return neverShowBitmapModeHelpDialog;
    }

    public void setNeverShowBitmapModeHelpDialog(boolean neverShowBitmapModeHelpDialog)
    {
        if (this.neverShowBitmapModeHelpDialog != neverShowBitmapModeHelpDialog)
        {
            this.neverShowBitmapModeHelpDialog = neverShowBitmapModeHelpDialog;
            changed = true;
        }
    }

    public boolean isNeverShowCompPathDrawModeHelpDialog()
    {
        return neverShowCompPathDrawModeHelpDialog;
    }

    public void setNeverShowCompPathDrawModeHelpDialog(boolean neverShowCompPathDrawModeHelpDialog)
    {
        if (this.neverShowCompPathDrawModeHelpDialog != neverShowCompPathDrawModeHelpDialog)
        {
            this.neverShowCompPathDrawModeHelpDialog = neverShowCompPathDrawModeHelpDialog;
            changed = true;
        }
    }

    public boolean isDecidedDefaultAutogenerateExclusionZonesAction()
    {
        return decidedDefaultAutogenerateExclusionZonesAction;
    }

    public void setDecidedDefaultAutogenerateExclusionZonesAction(boolean decidedDefaultAutogenerateExclusionZonesAction)
    {
        if (this.decidedDefaultAutogenerateExclusionZonesAction != decidedDefaultAutogenerateExclusionZonesAction)
        {
            this.decidedDefaultAutogenerateExclusionZonesAction = decidedDefaultAutogenerateExclusionZonesAction;
            changed = true;
        }
    }

    public boolean isPrintToScaleCalibrated()
    {
        return printToScaleCalibrated;
    }

    public void setPrintToScaleCalibrated(boolean calibrated)
    {
        if (printToScaleCalibrated != calibrated)
        {
            printToScaleCalibrated = calibrated;
            changed = true;
        }
    }

    public boolean isCutFromFace()
    {
        return cutFromFace;
    }

    public void setCutFromFace(boolean cutFromFace)
    {
        if (this.cutFromFace != cutFromFace)
        {
            this.cutFromFace = cutFromFace;
            changed = true;
        }
    }

    /**
     * Rebuilds the complete YAML document from the fields on every call and overwrites configFile
     * with a comment header line followed by the dump. The LinkedHashMaps keep keys in insertion
     * order, so sections appear in the file in this code's order; the one-key option maps use
     * HashMap, where order does not matter.
     */
    @SuppressWarnings(
    {
        "unchecked", "rawtypes"
    })
    public void writeConfig(File configFile)
    {
        // Nothing is written unless the changed flag is set. Setters that skip the flag, such as
        // the admin and customer setters, are saved only alongside some other change.
        if (changed)
        {
            DumperOptions options = new DumperOptions();
            // Block style writes each mapping entry and list item on its own indented line instead
            // of inline braces and brackets.
            options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
            Yaml yaml = new Yaml(options);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            Map<String, Object> startupMap = new LinkedHashMap<String, Object>();
            // These keys must stay in step with the Startup block in readConfig, including the
            // dotted HasShownPreferences4.3.1 key.
            startupMap.put("doNotShowWhatsNewNextTime", doNotShowWhatsNewNextTime);
            startupMap.put("neverShowTheseMessages", neverShowTheseMessages);
            startupMap.put("HasShownPreferences4.3.1", hasShownPreferences4_3_1);
            startupMap.put("HasShownGettingStarted", hasShownGettingStarted);
            data.put("Startup", startupMap);
            Map<String, Object> regMap = new LinkedHashMap<String, Object>();
            regMap.put("customerName", customerName);
            regMap.put("customerPhone", customerPhone);
            regMap.put("customerEmail", customerEmail);
            regMap.put("customerCompany", customerCompany);
            regMap.put("customerCountry", customerCountry);
            regMap.put("customerProvince", customerProvince);
            regMap.put("registrationVersion", registrationVersion);
            regMap.put("noPromptRegister", doNotPromptRegistration);
            data.put("Registration", regMap);
            Map<String, Object> displayMap = new LinkedHashMap<String, Object>();
            // Units and enums are stored by constant name so readConfig can turn them back into
            // constants with valueOf.
            displayMap.put("displayUnits", displayUnits.toString());
            displayMap.put("decimalDigitsForDisplay", decimalDigitsForDisplay);
            displayMap.put("transparency", useTransparency);
            Map<String, Object> colors = new LinkedHashMap<String, Object>();
            // Each color becomes a nested map of three ints; readConfig rebuilds it with the
            // three-argument Color constructor and needs all three keys present as Integers.
            colors.put("red", backgroundColor.getRed());
            colors.put("green", backgroundColor.getGreen());
            colors.put("blue", backgroundColor.getBlue());
            displayMap.put("backgroundColor", colors);
            colors = new LinkedHashMap<String, Object>();
            colors.put("red", axisColor.getRed());
            colors.put("green", axisColor.getGreen());
            colors.put("blue", axisColor.getBlue());
            displayMap.put("axisColor", colors);
            displayMap.put("useVBOs", useVBOs);
            displayMap.put("useGLBuffers", useGLBuffers);
            // The proxy settings live in the Display section, so the Display block in readConfig
            // restores them.
            displayMap.put("useProxy", useProxy);
            displayMap.put("proxyAddress", proxyAddress);
            displayMap.put("proxyPort", proxyPort);
            data.put("Display", displayMap);
            Map<String, Object> gridData = new LinkedHashMap<String, Object>();
            gridData.put("gridSizeX", gridSizeX);
            gridData.put("gridSizeY", gridSizeY);
            // The Double array is dumped as a YAML sequence, which readConfig casts back to a List
            // of Double.
            gridData.put("gridOffset", gridOffset);
            gridData.put("gridAlpha", gridAlpha);
            data.put("grid", gridData);
            Map<String, Object> editorMap = new LinkedHashMap<String, Object>();
            // ErrorValidation is saved every time, while each bad-input choice below is saved only
            // when its ask flag is off.
            editorMap.put("ErrorValidation", doErrorValidation.toString());
            // Leaving the subsection out while the ask flag is true is what restores that flag on
            // load: readConfig clears an ask flag only when it finds the subsection, and otherwise
            // leaves the initial true.
            if (!askWhetherToRejectBadMoves)
            {
                Map<String, Object> BadMoveOptions = new HashMap<String, Object>();
                BadMoveOptions.put("rejectBadMoves", rejectBadMoves);
                editorMap.put("BadMoveOptions", BadMoveOptions);
            }
            if (!askWhetherToRejectBadPlacement)
            {
                Map<String, Object> BadPlacementOptions = new HashMap<String, Object>();
                BadPlacementOptions.put("rejectBadPlacement", rejectBadPlacement);
                editorMap.put("BadPlacementOptions", BadPlacementOptions);
            }
            if (!askWhetherToRejectBadCutoutThickness)
            {
                Map<String, Object> BadCutoutThicknessOptions = new HashMap<String, Object>();
                BadCutoutThicknessOptions.put("rejectBadCutoutThickness", rejectBadCutoutThickness);
                editorMap.put("BadCutoutThicknessOptions", BadCutoutThicknessOptions);
            }
            if (!askWhetherToRejectBadGraphic)
            {
                Map<String, Object> BadGraphicOptions = new HashMap<String, Object>();
                BadGraphicOptions.put("rejectBadGraphic", rejectBadGraphic);
                editorMap.put("BadGraphicOptions", BadGraphicOptions);
            }
            if (!askWhetherToRejectBadMasking)
            {
                Map<String, Object> BadMaskingOptions = new HashMap<String, Object>();
                BadMaskingOptions.put("rejectBadMasking", rejectBadMasking);
                editorMap.put("BadMaskingOptions", BadMaskingOptions);
            }
            // Same presence scheme for the cut-face pair; the subsection's inner key is CutFace.
            if (!askWhetherToCutFace)
            {
                Map<String, Object> cutFaceOptions = new HashMap<String, Object>();
                cutFaceOptions.put("CutFace", cutFace);
                editorMap.put("CutFaceOptions", cutFaceOptions);
            }
            editorMap.put("AllowFreeEditing", AllowFreeEditing);
            editorMap.put("DoNotShowAllowFreeEditingWarning", DoNotShowAllowFreeEditingWarning);
            editorMap.put("DoNotShowPEMDialogHelp", doNotShowPEMDlgHelp);
            editorMap.put("UseDiameter", useDiameterForCircles);
            editorMap.put("UseReturnForDataEntry", useReturnForDataEntry);
            // The list object itself goes into the map and is dumped as a YAML sequence of dialog
            // names.
            editorMap.put("DialogsThatShouldNotBeShown", dialogsThatShouldNotBeShown);
            data.put("Editor", editorMap);
            Map<String, Object> printToScaleMap = new LinkedHashMap<String, Object>();
            printToScaleMap.put("NeverShowInstructions", neverShowPrintToScaleInstructions);
            printToScaleMap.put("Calibrated", printToScaleCalibrated);
            data.put("PrintToScale", printToScaleMap);
            // These flags sit at the top level, where readConfig looks them up directly in the
            // root map.
            data.put("AllowCutFromFace", cutFromFace);
            data.put("DrawImportantPoints", drawImportantPoints);
            data.put("DrawLocalAxis", drawLocalAxis);
            data.put("DrawFaceAxes", drawFaceAxes);
            Map<String, Object> graphicsMap = new LinkedHashMap<String, Object>();
            graphicsMap.put("NeverShowSilkscreenVsDirectPrintingDialog", neverShowSilkscreenVsDirectPrintingDialog);
            graphicsMap.put("silkscreenDisplayQuality", silkscreenDisplayQuality);
            graphicsMap.put("alwaysUseGraphicsType", alwaysUseGraphicsType.toString());
            graphicsMap.put(renderOutlinesIn3DLabel, renderOutlinesIn3D);
            data.put("Graphics", graphicsMap);
            Map<String, Object> exclusionsMap = new LinkedHashMap<String, Object>();
            exclusionsMap.put("NeverShowAutogenerateExclusionZonesDialog", neverShowAutogenerateExclusionZonesDialog);
            exclusionsMap.put("alwaysAutogenerateExclusionZones", alwaysAutogenerateExclusionZones.toString());
            exclusionsMap.put("decidedDefaultAutogenerateExclusionZonesAction", decidedDefaultAutogenerateExclusionZonesAction);
            data.put("Autogenerate Exclusion Zones", exclusionsMap);
            // As with the Editor options, QuestionOptions exists only while the user is not asked,
            // and its presence is what makes readConfig set askWhetherToSendFilesWithQuestions to
            // false.
            if (!askWhetherToSendFilesWithQuestions)
            {
                Map<String, Object> questionOptions = new HashMap<String, Object>();
                questionOptions.put("enclosures", this.isSendEnclosureWithQuestions());
                questionOptions.put("logs", this.isSendLogsWithQuestions());
                data.put("QuestionOptions", questionOptions);
            }
            data.put("NeverShowBitmapModeHelpDialog", neverShowBitmapModeHelpDialog);
            data.put("NeverShowCompPathDrawModeHelpDialog", neverShowCompPathDrawModeHelpDialog);
            data.put("RememberFilePath", rememberFilePath);
            // A null font field leaves its key out, so the next load keeps whatever font value the
            // instance already holds.
            if (defaultFontFamily != null)
            {
                data.put("DefaultFontFamily", defaultFontFamily);
            }
            if (defaultFontSize != null)
            {
                data.put("DefaultFontSize", defaultFontSize);
            }
            if (defaultFontStyle != null)
            {
                data.put("DefaultFontStyle", defaultFontStyle);
            }
            // Admin flags are saved as marker strings under their own keys and only when true; a
            // false flag leaves its key out. The mechanical section holding the revision-prompt
            // and image-size values exists only for library admins, and readConfig falls back to
            // legacyTechImports when it is missing.
            if (libraryAdmin)
            {
                data.put("libAdministrator", "MechanicalAdmin");
                Map<String, Object> mechObject = new HashMap<String, Object>();
                mechObject.put(askAboutRevisionsLabel, askAboutRevisionOnImport);
                mechObject.put(pixelsInWIImageLabel, pixelsInWorkInstructionImage);
                data.put(mechanicalSectionLabel, mechObject);
            }
            if (programAdmin)
            {
                data.put("programAdministrator", "DonkeyKongSr");
            }
            if (templateAdmin)
            {
                data.put("templateAdministrator", "onlyTemplateOwner");
            }
            if (flatpatternEditorAdmin)
            {
                data.put("flatpatternEditorAdministrator", "cbReciprocity");
            }
            // These remaining top-level entries are read back by matching top-level lookups in
            // readConfig.
            data.put("forWIRemoteDisplay", forWIRemoteDisplay);
            data.put("showAdditionalAxis", showAdditionalAxis);
            data.put("additionalAxisScale", additionalAxisScale);
            data.put("showFrustums", showFrustums);
            data.put("lastUpdate", lastUpdate);
            data.put("lastFilePath", lastFilePath);
            data.put(versionsShownReleaseNotesLabel, versionsShownReleaseNotes);
            try
            {
                // FileOutputStream truncates an existing file, and the writer encodes UTF-8 to
                // match the reader in readConfig.
                FileOutputStream fileOutputStream = new FileOutputStream(configFile);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);
                BufferedWriter writer = new BufferedWriter(outputStreamWriter);
                // A YAML comment line, which the parser skips on load.
                writer.write("# Case Studio Configuration " + Constants.eol);
                yaml.dump(data, writer);
                // changed is cleared only after dump returns; on an IOException it stays set, so a
                // later writeConfig call tries again.
                changed = false;
            } catch (IOException ex)
            {
                Logger.getInstance().addEntry("debug", "Failed to store config");
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }
    }

    public void ReadHomeDir()
    {
        File f;
        // The HomeDir value from SystemConfig wins over the constructor default when present. If
        // the resulting directory is missing or not writable, the directory a new JFileChooser
        // starts in takes its place.
        String result = SystemConfig.getPropertyFromSystemConfig("HomeDir");
        if (result != null)
        {
            homeDirectory = result;
        }
        f = new File(homeDirectory);
        if (!f.exists() || !f.canWrite())
        {
            JFileChooser jfc = new JFileChooser();
            homeDirectory = jfc.getCurrentDirectory().getAbsolutePath();
            String message = "HomeDir config.ReadHomeDir(): " + homeDirectory + Constants.eol;
            // The fallback directory is kept in the field but not written back to SystemConfig,
            // and a dialog appears only when the fallback itself fails a check.
            f = new File(homeDirectory);

            // message already names the chosen path; the dialog adds which check failed, with the
            // existence check taking priority.
            if (!f.exists())
            {
                message += "HomeDir does not exist";
                JOptionPane.showMessageDialog(null, message);
            } else if (!f.canWrite())
            {
                message += "HomeDir is not writable";
                JOptionPane.showMessageDialog(null, message);
            }
        }
    }

    /**
     * Loads the YAML file into nested maps and applies each known key, mostly through the matching
     * setter. Keys are optional: an absent key leaves the current value. Several sections fall
     * back to the root map when their section key is missing, so both the sectioned layout and a
     * flat top-level layout are read. Most groups sit in their own ClassCastException handler, so
     * a wrongly typed value logs a minor entry and abandons only the rest of that group, keeping
     * values already applied.
     */
    @SuppressWarnings("unchecked")
    public void readConfig(File configFile)
    {
        if (configFile.exists())
        {
            try
            {
                FileInputStream fis = new FileInputStream(configFile);
                InputStreamReader input = new InputStreamReader(fis, Charsets.UTF_8);
                Yaml yaml = new Yaml();
                // An empty file loads as null; swapping in an empty map makes every containsKey
                // below false, so the current values all survive.
                Map<String, Object> data = (Map<String, Object>) yaml.load(input);
                if (data == null)
                {
                    data = new HashMap<String, Object>();
                }
                // Only the DefaultFontFamily branch sets this, and its value becomes changed at
                // the end, replacing whatever the setters marked during loading.
                boolean aRealChangeWasMade = false;
                try
                {
                    // With no Display key, the same names are looked up at the top level of the
                    // file.
                    Map<String, Object> displayMap = data;
                    if (data.containsKey("Display"))
                    {
                        displayMap = (Map<String, Object>) data.get("Display");
                    }
                    if (displayMap.containsKey("displayUnits"))
                    {
                        // valueOf needs the exact constant name, as writeConfig stores it.
                        setDisplayUnits(Units.UNITS.valueOf((String) displayMap.get("displayUnits")));
                    }
                    if (displayMap.containsKey("decimalDigitsForDisplay"))
                    {
                        // The cast expects the parser's Integer; a value such as 3.0 loads as a
                        // Double and stops the rest of the Display group.
                        setDecimalDigitsForDisplay((Integer) displayMap.get("decimalDigitsForDisplay"));
                    }
                    if (displayMap.containsKey("transparency"))
                    {
                        setUseTransparency((Boolean) displayMap.get("transparency"));
                    }
                    if (displayMap.containsKey("backgroundColor"))
                    {
                        Map<String, Object> colors = (Map<String, Object>) displayMap.get("backgroundColor");
                        // The Color constructor takes components only in 0 to 255 and throws
                        // IllegalArgumentException for anything outside that range.
                        setBackgroundColor(new Color((Integer) colors.get("red"), (Integer) colors.get("green"), (Integer) colors.get("blue")));
                    }
                    if (displayMap.containsKey("axisColor"))
                    {
                        Map<String, Object> colors = (Map<String, Object>) displayMap.get("axisColor");
                        setAxisColor(new Color((Integer) colors.get("red"), (Integer) colors.get("green"), (Integer) colors.get("blue")));
                    }
                    if (displayMap.containsKey("useVBOs"))
                    {
                        setUseVBOs((Boolean) displayMap.get("useVBOs"));
                    }
                    if (displayMap.containsKey("useGLBuffers"))
                    {
                        setUseGLBuffers((Boolean) displayMap.get("useGLBuffers"));
                    }
                    if (displayMap.containsKey("useProxy"))
                    {
                        setUseProxy((Boolean) displayMap.get("useProxy"));
                    }
                    if (displayMap.containsKey("proxyAddress"))
                    {
                        setProxyAddress((String) displayMap.get("proxyAddress"));
                    }
                    if (displayMap.containsKey("proxyPort"))
                    {
                        setProxyPort((Integer) displayMap.get("proxyPort"));
                    }
                } catch (ClassCastException ex)
                {
                    Logger.getInstance().addEntry("minor", "Error reading display options");
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }


                //Start of startup section of config
                try
                {
                    // Same top-level fallback as Display; the two HasShown flags are assigned
                    // directly rather than through their setters.
                    Map<String, Object> startupMap = data;
                    if (data.containsKey("Startup"))
                    {
                        startupMap = (Map<String, Object>) data.get("Startup");
                    }
                    if (startupMap.containsKey("doNotShowWhatsNewNextTime"))
                    {
                        setDoNotShowWhatsNewNextTime((String) startupMap.get("doNotShowWhatsNewNextTime"));
                    }
                    if (startupMap.containsKey("neverShowTheseMessages"))
                    {
                        // A (boolean) cast on an Object casts to Boolean and unboxes, so a quoted
                        // 'true' string fails with ClassCastException.
                        setNeverShowTheseMessages((boolean) startupMap.get("neverShowTheseMessages"));
                    }
                    if (startupMap.containsKey("HasShownPreferences4.3.1"))
                    {
                        this.hasShownPreferences4_3_1 = ((boolean) startupMap.get("HasShownPreferences4.3.1"));
                    }
                    if (startupMap.containsKey("HasShownGettingStarted"))
                    {
                        this.hasShownGettingStarted = ((boolean) startupMap.get("HasShownGettingStarted"));
                    }
                } catch (ClassCastException ex)
                {
                    Logger.getInstance().addEntry("minor", "Error reading doNotShowWhatsNewNextTime");
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }
                //end of startup section of config


                //Start of Registration section of config
                try
                {
                    // The registration setters used here do not mark changed.
                    Map<String, Object> regMap = data;
                    if (data.containsKey("Registration"))
                    {
                        regMap = (Map<String, Object>) data.get("Registration");
                    }
                    if (regMap.containsKey("customerName"))
                    {
                        setCustomerName((String) regMap.get("customerName"));
                    }
                    if (regMap.containsKey("customerPhone"))
                    {
                        setCustomerPhone((String) regMap.get("customerPhone"));
                    }
                    if (regMap.containsKey("customerEmail"))
                    {
                        setCustomerEmail((String) regMap.get("customerEmail"));
                    }
                    if (regMap.containsKey("customerCompany"))
                    {
                        setCustomerCompany((String) regMap.get("customerCompany"));
                    }
                    if (regMap.containsKey("customerCountry"))
                    {
                        setCustomerCountry((String) regMap.get("customerCountry"));
                    }
                    if (regMap.containsKey("customerProvince"))
                    {
                        setCustomerProvince((String) regMap.get("customerProvince"));
                    }
                    if (regMap.containsKey("registrationVersion"))
                    {
                        setRegistrationVersion((String) regMap.get("registrationVersion"));
                    }
                    if (regMap.containsKey("noPromptRegister"))
                    {
                        setDoNotPromptRegistration((boolean) regMap.get("noPromptRegister"));
                    }
                } catch (ClassCastException ex)
                {
                    Logger.getInstance().addEntry("minor", "Error reading customerCompany");
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }

                try
                {
                    if (data.containsKey("lastFilePath"))
                    {
                        setLastFilePath((String) data.get("lastFilePath"));
                    }
                } catch (ClassCastException ex)
                {
                    Logger.getInstance().addEntry("minor", "Error reading lastFilePath");
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }


                // A stored Dialog family is swapped for Arial, with a minor log entry, before it
                // is stored. Finding this key is the one case that leaves changed true when
                // loading ends.
                if (data.containsKey("DefaultFontFamily"))
                {
                    String fontFamily = (String) data.get("DefaultFontFamily");
                    if (fontFamily.equalsIgnoreCase("Dialog"))
                    {
                        Logger.getInstance().addEntry("minor", "Should never have Dialog font in config file!");
                        fontFamily = "Arial";
                    }
                    setDefaultFontFamily(fontFamily);
                    aRealChangeWasMade = true;
                }

                if (data.containsKey("DefaultFontSize"))
                {
                    setDefaultFontSize((String) data.get("DefaultFontSize"));
                }

                if (data.containsKey("DefaultFontStyle"))
                {
                    setDefaultFontStyle((String) data.get("DefaultFontStyle"));
                }


                if (data.containsKey("lastUpdate"))
                {
                    try
                    {
                        // The parser may return either an Integer or a Long, so both are handled
                        // and widened to long; the handler casts the value to Integer once more.
                        if (data.get("lastUpdate") instanceof Long)
                        {
                            setLastUpdate((Long) data.get("lastUpdate"));
                        } else
                        {
                            setLastUpdate((Integer) data.get("lastUpdate"));
                        }
                    } catch (Exception ex)
                    {
                        Logger.getInstance().addEntry("silly", "Error reading lastUpdate");
                        Logger.getInstance().addEntry("silly", ex.getMessage());
                        int lastUpdateInt = (Integer) data.get("lastUpdate");
                        setLastUpdate((long) lastUpdateInt);
                    }
                }
                try
                {
                    // The two print-to-scale flags are read from a PrintToScale section; without
                    // that section, the top-level keys NeverShowPrintToScaleInstructions and
                    // Calibrated are tried instead.
                    if (data.containsKey("PrintToScale"))
                    {
                        Map<String, Object> printToScaleMap = (Map<String, Object>) data.get("PrintToScale");
                        if (printToScaleMap.containsKey("NeverShowInstructions"))
                        {
                            setNeverShowPrintToScaleInstructions((boolean) printToScaleMap.get("NeverShowInstructions"));
                        }
                        if (printToScaleMap.containsKey("Calibrated"))
                        {
                            setPrintToScaleCalibrated((Boolean) printToScaleMap.get("Calibrated"));
                        }
                    } else
                    {
                        if (data.containsKey("NeverShowPrintToScaleInstructions"))
                        {
                            setNeverShowPrintToScaleInstructions((boolean) data.get("NeverShowPrintToScaleInstructions"));
                        }
                        if (data.containsKey("Calibrated"))
                        {
                            setPrintToScaleCalibrated((boolean) data.get("Calibrated"));
                        }
                    }
                } catch (ClassCastException ex)
                {
                    Logger.getInstance().addEntry("minor", "Error reading NeverShowPrintToScaleInstructions");
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }

                if (data.containsKey("AllowCutFromFace"))
                {
                    setCutFromFace((boolean) data.get("AllowCutFromFace"));
                }

                if (data.containsKey("DrawImportantPoints"))
                {
                    setDrawImportantPoints((boolean) data.get("DrawImportantPoints"));
                }

                if (data.containsKey("DrawLocalAxis"))
                {
                    setDrawLocalAxis((boolean) data.get("DrawLocalAxis"));
                }

                if (data.containsKey("DrawFaceAxes"))
                {
                    setDrawFaceAxes((boolean) data.get("DrawFaceAxes"));
                }

                try
                {
                    // The top-level gridSizeX and gridSizeY are read first, so when the grid
                    // section also holds them, its values are applied last and win. The (double)
                    // cast needs a YAML float: gridSizeX: 1 loads as an Integer and is rejected,
                    // while 1.0 is accepted.
                    if (data.containsKey("gridSizeX"))
                    {
                        setGridSizeX((double) data.get("gridSizeX"));
                    }
                } catch (ClassCastException ex)
                {
                    Logger.getInstance().addEntry("minor", "Error reading gridSizeX");
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }
                try
                {
                    if (data.containsKey("gridSizeY"))
                    {
                        setGridSizeY((double) data.get("gridSizeY"));
                    }
                } catch (ClassCastException ex)
                {
                    Logger.getInstance().addEntry("minor", "Error reading gridSizeY");
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }
                // The grid section has no top-level fallback here, and each of its four entries
                // has its own handler, so one bad value does not block the others.
                if (data.containsKey("grid"))
                {
                    Map<String, Object> gridOpts = (Map<String, Object>) data.get("grid");
                    try
                    {
                        if (gridOpts.containsKey("gridSizeX"))
                        {
                            setGridSizeX((double) gridOpts.get("gridSizeX"));
                        }
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading gridSizeX");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                    try
                    {
                        if (gridOpts.containsKey("gridSizeY"))
                        {
                            setGridSizeY((double) gridOpts.get("gridSizeY"));
                        }
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading gridSizeY");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                    try
                    {
                        if (gridOpts.containsKey("gridAlpha"))
                        {
                            setGridAlpha((int) gridOpts.get("gridAlpha"));
                        }
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading gridAlpha");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                    try
                    {
                        if (gridOpts.containsKey("gridOffset"))
                        {
                            // toArray into a two-slot array: two values fill it, a single value
                            // such as [0.25] gives {0.25, null}, and three or more values produce
                            // a larger array.
                            List<Double> offsets = (List<Double>) gridOpts.get("gridOffset");
                            setGridOffset(offsets.toArray(new Double[2]));
                        }
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading gridOffset");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }

                // The section's presence means the user is not asked. Each entry has a catch-all
                // handler, so a missing key, which unboxes null, is only logged.
                if (data.containsKey("QuestionOptions"))
                {
                    this.setAskWhetherToSendFilesWithQuestions(false);
                    Map<String, Object> opts = (Map<String, Object>) data.get("QuestionOptions");
                    try
                    {
                        this.setSendEnclosureWithQuestions((boolean) opts.get("enclosures"));
                    } catch (Exception ex)
                    {
                        Logger.getInstance().addEntry("silly", "error reading QuestionOptions:enclosure");
                        Logger.getInstance().addEntry("silly", ex.getMessage());
                    }
                    try
                    {
                        this.setSendLogsWithQuestions((boolean) opts.get("logs"));
                    } catch (Exception ex)
                    {
                        Logger.getInstance().addEntry("silly", "error reading QuestionOptions:logs");
                        Logger.getInstance().addEntry("silly", ex.getMessage());
                    }
                }
                try
                {
                    // Same top-level fallback as the other sections. UseDiameter,
                    // AllowFreeEditing, DoNotShowAllowFreeEditingWarning and UseReturnForDataEntry
                    // are assigned directly, bypassing their setters.
                    Map<String, Object> editorMap = data;
                    if (data.containsKey("Editor"))
                    {
                        editorMap = (Map<String, Object>) data.get("Editor");
                    }
                    if (editorMap.containsKey("UseDiameter"))
                    {
                        this.useDiameterForCircles = (boolean) editorMap.get("UseDiameter");
                    }
                    if (editorMap.containsKey("ErrorValidation"))
                    {
                        try
                        {
                            // Only doErrorValidation is set here; the individual flag pairs come
                            // from their own subsections below, not from setErrorValidation.
                            doErrorValidation = ERROR_VALIDATION.valueOf(editorMap.get("ErrorValidation").toString());
                        } catch (IllegalArgumentException ex)
                        {
                            doErrorValidation = ERROR_VALIDATION.ASK;
                        }
                    }
                    // Each subsection found turns its ask flag off and applies the stored choice,
                    // mirroring how writeConfig writes the subsection only while the ask flag is
                    // off.
                    if (editorMap.containsKey("BadMoveOptions"))
                    {
                        this.setAskWhetherToRejectBadMoves(false);
                        Map<String, Object> opts = (Map<String, Object>) editorMap.get("BadMoveOptions");
                        this.setRejectBadMoves((boolean) opts.get("rejectBadMoves"));
                    }
                    if (editorMap.containsKey("BadPlacementOptions"))
                    {
                        this.setAskWhetherToRejectBadPlacement(false);
                        Map<String, Object> opts = (Map<String, Object>) editorMap.get("BadPlacementOptions");
                        this.setRejectBadPlacement((boolean) opts.get("rejectBadPlacement"));
                    }
                    if (editorMap.containsKey("BadMaskingOptions"))
                    {
                        this.setAskWhetherToRejectBadMasking(false);
                        Map<String, Object> opts = (Map<String, Object>) editorMap.get("BadMaskingOptions");
                        this.setRejectBadMasking((boolean) opts.get("rejectBadMasking"));
                    }
                    if (editorMap.containsKey("BadCutoutThicknessOptions"))
                    {
                        this.setAskWhetherToRejectBadCutoutThickness(false);
                        Map<String, Object> opts = (Map<String, Object>) editorMap.get("BadCutoutThicknessOptions");
                        this.setRejectBadCutoutThickness((boolean) opts.get("rejectBadCutoutThickness"));
                    }
                    if (editorMap.containsKey("BadGraphicOptions"))
                    {
                        this.setAskWhetherToRejectBadGraphic(false);
                        Map<String, Object> opts = (Map<String, Object>) editorMap.get("BadGraphicOptions");
                        this.setRejectBadGraphic((boolean) opts.get("rejectBadGraphic"));
                    }
                    if (editorMap.containsKey("CutFaceOptions"))
                    {
                        this.setAskWhetherToCutFace(false);
                        Map<String, Object> opts = (Map<String, Object>) editorMap.get("CutFaceOptions");
                        this.setCutFace((boolean) opts.get("CutFace"));
                    }
                    if (editorMap.containsKey("AllowFreeEditing"))
                    {
                        this.AllowFreeEditing = (boolean) editorMap.get("AllowFreeEditing");
                    }
                    if (editorMap.containsKey("DoNotShowAllowFreeEditingWarning"))
                    {
                        this.DoNotShowAllowFreeEditingWarning = (boolean) editorMap.get("DoNotShowAllowFreeEditingWarning");
                    }
                    if (editorMap.containsKey("DoNotShowPEMDialogHelp"))
                    {
                        this.setDoNotShowPEMDlgHelp((boolean) editorMap.get("DoNotShowPEMDialogHelp"));
                    }
                    if (editorMap.containsKey("UseReturnForDataEntry"))
                    {
                        this.useReturnForDataEntry = (boolean) editorMap.get("UseReturnForDataEntry");
                    }
                    if (editorMap.containsKey("DialogsThatShouldNotBeShown"))
                    {
                        // The loaded list replaces the field entirely, so later add and remove
                        // calls work on the list the parser built.
                        this.dialogsThatShouldNotBeShown = (List<String>) editorMap.get("DialogsThatShouldNotBeShown");
                    }
                } catch (ClassCastException ex)
                {
                    Logger.getInstance().addEntry("minor", "Error reading Editor Options");
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }

                if (data.containsKey("RememberFilePath"))
                {
                    try
                    {
                        rememberFilePath = (boolean) data.get("RememberFilePath");
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading RememberFilePath");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }
                if (data.containsKey(versionsShownReleaseNotesLabel))
                {
                    try
                    {
                        this.versionsShownReleaseNotes = (List<String>) data.get(versionsShownReleaseNotesLabel);
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error Reading " + versionsShownReleaseNotesLabel);
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }
                // This has to run before the mechanical-section check below, because
                // legacyTechImports honours a top-level revision setting only when libraryAdmin is
                // already true.
                if (data.containsKey("libAdministrator"))
                {
                    try
                    {
                        // Any other string sets libraryAdmin to false; a non-string value is
                        // logged and leaves the flag as it was.
                        libraryAdmin = ((String) data.get("libAdministrator")).equals("MechanicalAdmin");
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading libAdministrator");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }
                // Only a library admin's file holds this section; without it, legacyTechImports
                // tries the top-level revision key.
                if (data.containsKey(mechanicalSectionLabel))
                {
                    Map<String, Object> mechs = (Map<String, Object>) data.get(mechanicalSectionLabel);
                    if (mechs.containsKey(pixelsInWIImageLabel))
                    {
                        try
                        {
                            // Assigned directly, so this does not mark changed.
                            pixelsInWorkInstructionImage = (Integer) mechs.get(pixelsInWIImageLabel);
                        } catch (NumberFormatException ex)
                        {
                            Logger.getInstance().addEntry("error", "error reading " + pixelsInWIImageLabel + (mechs.get(pixelsInWIImageLabel)).toString());
                            Logger.getInstance().addEntry("minor", ex.getMessage());
                        }
                    }
                    if (mechs.containsKey(askAboutRevisionsLabel))
                    {
                        askAboutRevisionOnImport = (boolean) mechs.get(askAboutRevisionsLabel);
                    }
                } else
                {
                    legacyTechImports(data);
                }

                // Same exact marker-string test as libAdministrator; the template and flat-pattern
                // flags below follow it, each with its own key and string.
                if (data.containsKey("programAdministrator"))
                {
                    try
                    {
                        programAdmin = ((String) data.get("programAdministrator")).equals("DonkeyKongSr");
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading programAdministrator");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }

                // These top-level display flags are assigned directly, each in its own handler.
                if (data.containsKey("forWIRemoteDisplay"))
                {
                    try
                    {
                        forWIRemoteDisplay = (boolean) data.get("forWIRemoteDisplay");
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading forWIRemoteDisplay");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }

                if (data.containsKey("showAdditionalAxis"))
                {
                    try
                    {
                        showAdditionalAxis = (boolean) data.get("showAdditionalAxis");
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading showAdditionalAxis");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }
                if (data.containsKey("showFrustums"))
                {
                    try
                    {
                        showFrustums = (boolean) data.get("showFrustums");
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading showFrustums");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }
                if (data.containsKey("additionalAxisScale"))
                {
                    try
                    {
                        // Must load as a string; writeConfig stores it as quoted text, which does,
                        // while an unquoted number loads as an Integer and is only logged.
                        this.additionalAxisScale = (String) data.get("additionalAxisScale");
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading forWIRemoteDisplay");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }

                if (data.containsKey("templateAdministrator"))
                {
                    try
                    {
                        templateAdmin = ((String) data.get("templateAdministrator")).equals("onlyTemplateOwner");
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading templateAdministrator");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }

                if (data.containsKey("flatpatternEditorAdministrator"))
                {
                    try
                    {
                        flatpatternEditorAdmin = ((String) data.get("flatpatternEditorAdministrator")).equals("cbReciprocity");
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading flatpatternEditorAdministrator");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }

                try
                {
                    // Same top-level fallback; silkscreenDisplayQuality goes through its clamping
                    // setter, and the other entries are assigned directly.
                    Map<String, Object> graphicsMap = data;
                    if (data.containsKey("Graphics"))
                    {
                        graphicsMap = (Map<String, Object>) data.get("Graphics");
                    }
                    if (graphicsMap.containsKey("silkscreenDisplayQuality"))
                    {
                        setSilkscreenDisplayQuality((int) graphicsMap.get("silkscreenDisplayQuality"));
                    }
                    if (graphicsMap.containsKey("NeverShowSilkscreenVsDirectPrintingDialog"))
                    {
                        neverShowSilkscreenVsDirectPrintingDialog = (boolean) graphicsMap.get("NeverShowSilkscreenVsDirectPrintingDialog");
                    }
                    if (graphicsMap.containsKey("alwaysUseGraphicsType"))
                    {
                        alwaysUseGraphicsType = GRAPHICS_TYPE_DEFAULT.valueOf(graphicsMap.get("alwaysUseGraphicsType").toString());
                    }
                    if (graphicsMap.containsKey(renderOutlinesIn3DLabel))
                    {
                        // Compares the text form, so a Boolean true and the string True both count
                        // as true and anything else as false.
                        this.renderOutlinesIn3D = graphicsMap.get(renderOutlinesIn3DLabel).toString().equalsIgnoreCase("true");
                    }
                } catch (ClassCastException ex)
                {
                    Logger.getInstance().addEntry("minor", "Error reading silkscreenDisplayQuality");
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }

                // Same top-level fallback as the other sections; the three values are assigned
                // directly.
                Map<String, Object> exclusionsMap = data;
                if (data.containsKey("Autogenerate Exclusion Zones"))
                {
                    exclusionsMap = (Map<String, Object>) data.get("Autogenerate Exclusion Zones");
                }
                if (exclusionsMap.containsKey("NeverShowAutogenerateExclusionZonesDialog"))
                {
                    neverShowAutogenerateExclusionZonesDialog = (boolean) exclusionsMap.get("NeverShowAutogenerateExclusionZonesDialog");
                }
                if (exclusionsMap.containsKey("alwaysAutogenerateExclusionZones"))
                {
                    alwaysAutogenerateExclusionZones = AUTOGENERATE_EXCLUSION_ZONES.valueOf(exclusionsMap.get("alwaysAutogenerateExclusionZones").toString());
                }
                if (exclusionsMap.containsKey("decidedDefaultAutogenerateExclusionZonesAction"))
                {
                    this.decidedDefaultAutogenerateExclusionZonesAction = (boolean) exclusionsMap.get("decidedDefaultAutogenerateExclusionZonesAction");
                }

                if (data.containsKey("NeverShowBitmapModeHelpDialog"))
                {
                    try
                    {
                        neverShowBitmapModeHelpDialog = (boolean) data.get("NeverShowBitmapModeHelpDialog");
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading NeverShowBitmapModeHelpDialog");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }

                if (data.containsKey("NeverShowCompPathDrawModeHelpDialog"))
                {
                    try
                    {
                        neverShowCompPathDrawModeHelpDialog = (boolean) data.get("NeverShowCompPathDrawModeHelpDialog");
                    } catch (ClassCastException ex)
                    {
                        Logger.getInstance().addEntry("minor", "Error reading NeverShowCompPathDrawModeHelpDialog");
                        Logger.getInstance().addEntry("minor", ex.getMessage());
                    }
                }

                // Discards every changed mark the setters made while loading and keeps only the
                // font-family result.
                this.changed = aRealChangeWasMade;
            } catch (FileNotFoundException ex)
            {
                // Reached when the file exists but cannot be opened; like the missing-file branch,
                // it hands off to writeConfig with the default location.
                Logger.getInstance().addEntry("silly", "Config File conf not Found or unreadable.  creating new");
                Logger.getInstance().addEntry("silly", ex.getMessage());
                writeConfig(getFileForConfig());
            }

        } else
        {
            Logger.getInstance().addEntry("silly", "Config File conf not Found.  creating new");
            writeConfig(getFileForConfig());


        }
    }

    /**
     * Supports an older conf file format, where the revision-on-import option
     * was stored at the top level instead of in the mechanical section.
     * These values are read but not saved in that form.
     *
     * @param data
     */
    private void legacyTechImports(Map<String, Object> data)
    {
        if (data.containsKey(askAboutRevisionsLabel))
        {
            // The top-level value is applied only when libraryAdmin is already true, which is why
            // readConfig reads libAdministrator before checking for the mechanical section.
            if (libraryAdmin)
            {
                try
                {
                    askAboutRevisionOnImport = (boolean) data.get(askAboutRevisionsLabel);
                } catch (ClassCastException ex)
                {
                    Logger.getInstance().addEntry("minor", "Error reading " + askAboutRevisionsLabel);
                    Logger.getInstance().addEntry("minor", ex.getMessage());
                }
            }
        }
    }

    /**
     * ASK turns on the five ask flags and leaves the reject values as they were. REJECT or ACCEPT
     * turns those ask flags off and sets all five reject values to true or false, and any value
     * other than ASK or REJECT is treated as ACCEPT. The cut-face pair is not touched. Every
     * change goes through a marking setter, so changed rises only for flags that actually flip.
     * errorSetting must be non-null because equals is called on it.
     */
    public void setErrorValidation(ERROR_VALIDATION errorSetting)
    {
        if (errorSetting.equals(ERROR_VALIDATION.ASK))
        {
            this.setDoErrorValidation(ERROR_VALIDATION.ASK);
            this.setAskWhetherToRejectBadMoves(true);
            this.setAskWhetherToRejectBadPlacement(true);
            this.setAskWhetherToRejectBadCutoutThickness(true);
            this.setAskWhetherToRejectBadGraphic(true);
            this.setAskWhetherToRejectBadMasking(true);

        } else
        {
            this.setAskWhetherToRejectBadMoves(false);
            this.setAskWhetherToRejectBadPlacement(false);
            this.setAskWhetherToRejectBadCutoutThickness(false);
            this.setAskWhetherToRejectBadGraphic(false);
            this.setAskWhetherToRejectBadMasking(false);

            if (errorSetting.equals(ERROR_VALIDATION.REJECT))
            {
                this.setDoErrorValidation(ERROR_VALIDATION.REJECT);
                this.setRejectBadMoves(true);
                this.setRejectBadPlacement(true);
                this.setRejectBadCutoutThickness(true);
                this.setRejectBadGraphic(true);
                this.setRejectBadMasking(true);

            } else
            {
                this.setDoErrorValidation(ERROR_VALIDATION.ACCEPT);
                this.setRejectBadMoves(false);
                this.setRejectBadPlacement(false);
                this.setRejectBadCutoutThickness(false);
                this.setRejectBadGraphic(false);
                this.setRejectBadMasking(false);

            }
        }
    }

    public long changeInTime()
    {
        // Milliseconds between startTime and now; while startTime is still 0, this returns the
        // current epoch time in milliseconds.
        return (new Date().getTime()) - startTime;
    }

    public double fromDisplay(double val)
    {
        // Calls convert on INCHES with the current display units as the argument; toDisplay below
        // swaps those two roles.
        return Units.UNITS.INCHES.convert(val, this.getDisplayUnits());
    }

    public double toDisplay(double val)
    {
        return this.getDisplayUnits().convert(val, Units.UNITS.INCHES);
    }

    /**
     * Rounds a value to the number of digits specified for display in preferences.
     *
     * @param val
     * @return
     */
    public double roundToDisplayDigits(double val)
    {
        // Scales by ten to the digit count, rounds with Math.round and scales back. With 3 digits,
        // 1.23456 becomes 1234.56, rounds to 1235 and returns 1.235; -1.2345 becomes -1234.5,
        // which Math.round takes up to -1234, giving -1.234.
        return Math.round(val * Math.pow(10, decimalDigitsForDisplay)) / Math.pow(10, decimalDigitsForDisplay);
    }
    /**
     * The one shared instance, created lazily under the class lock in Instance().
     */
    static private Config _instance = null;

    private Config()
    {
        // Private, so only Instance() creates the object. The Windows branch takes the first
        // subdirectory, in listFiles order, whose name ends in Documents and appends it after a
        // backslash. Because the test is a suffix match, a folder named MyDocuments would also be
        // taken if it came first.
        homeDirectory = System.getProperty("user.home");
        if (System.getProperty("os.name").startsWith("Windows"))
        {

            File f = new File(homeDirectory);
            File[] files = f.listFiles();
            for (File file : files)
            {
                if (file.isDirectory())
                {
                    // On Windows, use the Documents folder inside the user home
                    if (file.getName().endsWith("Documents"))
                    {
                        homeDirectory += "\\";
                        homeDirectory += file.getName();
                        break;

                    }
                }
            }
        }

    }

    /**
     * synchronized makes the null check and creation atomic, so concurrent first callers share one
     * instance. The home directory is settled before readConfig runs, and both finish before the
     * instance is returned; later calls return it without re-reading the file.
     */
    public synchronized static Config Instance()
    {
        if (_instance == null)
        {
            _instance = new Config();
            _instance.ReadHomeDir();
            _instance.readConfig(getFileForConfig());
        }
        return _instance;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Every call throws, so the single instance cannot be duplicated through clone.
        throw new CloneNotSupportedException();
    }
}
