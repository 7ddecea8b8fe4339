/*
 * Holds the settings read by SVG export: output resolution, size and scale, header text, a record
 * of extra exported files and their bytes, and a set of rendering flags. The constructor applies
 * initDefaultOption. Each set...Export preset then overwrites all ten rendering flags in one call,
 * and sets the header flag in three of them. The presets leave size, resolution, scale, header
 * text and the file record untouched. The instance is plain mutable state: nothing checks the
 * values that setters receive.
 */
package com.melrivel.io.svg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SVGExportOption {

    private int imageDpi;
    /**
     * Two entries, 1000 and 1000 by default. getImageSize returns this same array, so a caller
     * writing into it changes the option directly.
     */
    private int[] imageSize;
    private double imageScale;

    private boolean includePresentationBitmap;
    private String headerText;
    private List<File> innerExportedFiles;
    /**
     * Both containers start empty and are replaced wholesale by their setters. Nothing here keeps
     * the file list and the data map in step with each other.
     */
    private Map<String, byte[]> innerExportedFileData;

    private boolean withGuide;
    private boolean drawOutLineAlways;
    private boolean drawBackground;
    private boolean groupByType;

    private boolean drawBitmapProceduralBoxs;

    private boolean exportFacesHavingGraphics;

    private boolean exportToAdobe;
    private boolean exportForPresentation;
    /**
     * Has no setter. Only initDefaultOption and three presets change it, and isIncludeHeader reads
     * it.
     */
    private boolean exportHeader;
    private boolean exportForGraphics;

    public SVGExportOption() {
        initDefaultOption();
    }


    /**
     * Declared final so the constructor's call cannot reach an override in a subclass whose fields
     * are not yet set. Unlike the presets, it also resets exportHeader, resolution 72, size 1000
     * by 1000, scale 1, an empty header and fresh empty file containers, so calling it later
     * discards anything added before.
     */
    public final void initDefaultOption() {
        withGuide = true;
        drawBitmapProceduralBoxs = true;

        drawOutLineAlways = false;

        groupByType = false;
        drawBackground = false;
        exportFacesHavingGraphics = true;
        exportToAdobe = true;

        exportForGraphics = false;
        exportForPresentation = false;

        exportHeader = false;

        imageDpi = 72;
        imageSize = new int[]{1000, 1000};
        imageScale = 1.;
        includePresentationBitmap = false;
        headerText = "";

        innerExportedFiles = new ArrayList<>();
        innerExportedFileData = new HashMap<>();
    }


    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderText() {
        return headerText;
    }


    public boolean isWithGuide() {
        return withGuide;
    }

    public boolean isDrawOutLineAlways() {
        return drawOutLineAlways;
    }

    public boolean isGroupByType() {
        return groupByType;
    }

    public boolean isDrawBackground() {
        return drawBackground;
    }


    public boolean isDrawBitmapProceduralBoxs() {
        return drawBitmapProceduralBoxs;
    }


    public boolean isExportFacesHavingGraphics() {
        return exportFacesHavingGraphics;
    }

    public boolean isExportToAdobe() {
        return exportToAdobe;
    }

    public boolean isExportForGraphics() {
        return exportForGraphics;
    }

    public boolean isExportForPresentation() {
        return exportForPresentation;
    }

    public boolean isIncludePresentationBitmap() {
        return includePresentationBitmap;
    }


    public boolean isIncludeHeader() {
        return exportHeader;
    }

    public int getImageDpi() {
        return imageDpi;
    }

    public void setImageDpi(int imageDpi) {
        this.imageDpi = imageDpi;
    }

    public int[] getImageSize() {
        return imageSize;
    }

    /**
     * Stores the caller's array as given, including null or an array of another length.
     */
    public void setImageSize(int[] imageSize) {
        this.imageSize = imageSize;
    }


    public double getImageScale() {
        return imageScale;
    }

    public void setImageScale(double imageScale) {
        this.imageScale = imageScale;
    }


    public List<File> getInnerExportedFiles() {
        return innerExportedFiles;
    }

    public void setInnerExportedFiles(List<File> innerExportedFiles) {
        this.innerExportedFiles = innerExportedFiles;
    }

    /**
     * Appends to whichever list is current. After setInnerExportedFiles(null) this throws
     * NullPointerException.
     */
    public void addInnerExportedFile(File innerExportedFile) {
        this.innerExportedFiles.add(innerExportedFile);
    }

    public Map<String, byte[]> getInnerExportedFileData() {
        return innerExportedFileData;
    }

    public void setInnerExportedFileData(Map<String, byte[]> innerExportedFileData) {
        this.innerExportedFileData = innerExportedFileData;
    }


    /**
     * exportFacesHavingGraphics is true in setPresentationExport and in the six presets with
     * Graphics in their names, and false in the other five. This preset matches setDefaultExport
     * except for that flag.
     */
    public void setDefaultGraphicsExport() {
        withGuide = true;
        drawOutLineAlways = false;
        groupByType = false;
        drawBitmapProceduralBoxs = true;
        drawBackground = false;
        exportFacesHavingGraphics = true;
        exportToAdobe = false;

        exportForGraphics = false;
        exportForPresentation = false;
        includePresentationBitmap = false;
    }


    /**
     * Same as setDefaultGraphicsExport but with outlines always drawn and the background on.
     * setWithBoarderExport sets the same flags except exportFacesHavingGraphics, which it sets
     * false.
     */
    public void setGraphicsWithBorderExport() {
        withGuide = true;
        drawOutLineAlways = true;
        groupByType = false;
        drawBitmapProceduralBoxs = true;
        drawBackground = true;
        exportFacesHavingGraphics = true;
        exportToAdobe = false;

        exportForGraphics = false;
        exportForPresentation = false;
        includePresentationBitmap = false;
    }

    /**
     * Turns guides and bitmap procedural boxes off and presentation on. It also clears
     * exportHeader, which setForPresentationExport leaves as it was, and otherwise differs from
     * that preset only in exportFacesHavingGraphics.
     */
    public void setPresentationExport() {
        withGuide = false;
        drawOutLineAlways = true;
        groupByType = false;
        drawBitmapProceduralBoxs = false;
        drawBackground = true;
        exportFacesHavingGraphics = true;
        exportToAdobe = false;
        exportForGraphics = false;

        exportForPresentation = true;
        includePresentationBitmap = false;
        exportHeader = false;
    }

    /**
     * The Adobe and Chrome variants differ only in groupByType and exportToAdobe, both true here.
     * These two presets are the only ones that turn on exportForGraphics,
     * includePresentationBitmap and exportHeader together.
     */
    public void setGraphicsForPresentationInAdobeExport() {
        withGuide = false;
        drawOutLineAlways = true;
        groupByType = true;
        drawBitmapProceduralBoxs = false;
        drawBackground = true;
        exportFacesHavingGraphics = true;
        exportToAdobe = true;
        exportForGraphics = true;

        exportForPresentation = true;
        includePresentationBitmap = true;
        exportHeader = true;
    }


    public void setGraphicsForPresentationInChromeExport() {
        withGuide = false;
        drawOutLineAlways = true;
        groupByType = false;
        drawBitmapProceduralBoxs = false;
        drawBackground = true;
        exportFacesHavingGraphics = true;
        exportToAdobe = false;
        exportForGraphics = true;

        exportForPresentation = true;
        includePresentationBitmap = true;
        exportHeader = true;
    }

    /**
     * Compared with setGraphicsByTypeExport, keeps the background off and turns exportToAdobe and
     * exportForGraphics on.
     */
    public void setGraphicsByTypeExportForAdobe() {
        withGuide = false;
        drawOutLineAlways = true;
        groupByType = true;
        drawBitmapProceduralBoxs = true;
        drawBackground = false;
        exportFacesHavingGraphics = true;
        exportToAdobe = true;
        exportForGraphics = true;

        exportForPresentation = false;
        includePresentationBitmap = false;
    }

    public void setGraphicsByTypeExport() {
        withGuide = false;
        drawOutLineAlways = true;
        groupByType = true;
        drawBitmapProceduralBoxs = true;
        drawBackground = true;
        exportFacesHavingGraphics = true;
        exportToAdobe = false;
        exportForGraphics = false;

        exportForPresentation = false;
        includePresentationBitmap = false;
    }

    /**
     * Same as initDefaultOption for every rendering flag except exportToAdobe, which the
     * constructor leaves true and this sets false, and exportFacesHavingGraphics, which this sets
     * false.
     */
    public void setDefaultExport() {
        withGuide = true;
        drawOutLineAlways = false;
        groupByType = false;
        drawBitmapProceduralBoxs = true;
        drawBackground = false;
        exportFacesHavingGraphics = false;
        exportToAdobe = false;

        exportForGraphics = false;
        exportForPresentation = false;
        includePresentationBitmap = false;
    }

    public void setWithBoarderExport() {
        withGuide = true;
        drawOutLineAlways = true;
        groupByType = false;
        drawBitmapProceduralBoxs = true;
        drawBackground = true;
        exportFacesHavingGraphics = false;
        exportToAdobe = false;

        exportForGraphics = false;
        exportForPresentation = false;
        includePresentationBitmap = false;
    }

    public void setForPresentationExport() {
        withGuide = false;
        drawOutLineAlways = true;
        groupByType = false;
        drawBitmapProceduralBoxs = false;
        drawBackground = true;
        exportFacesHavingGraphics = false;
        exportToAdobe = false;
        exportForGraphics = false;

        exportForPresentation = true;
        includePresentationBitmap = false;
    }

    /**
     * In this pair the Adobe variant draws the background and setByTypeExport does not, the
     * reverse of the Graphics by-type pair. exportForGraphics stays false in both.
     */
    public void setByTypeExportForAdobe() {
        withGuide = false;
        drawOutLineAlways = true;

        groupByType = true;
        drawBitmapProceduralBoxs = true;
        drawBackground = true;
        exportFacesHavingGraphics = false;
        exportToAdobe = true;

        exportForGraphics = false;
        exportForPresentation = false;
        includePresentationBitmap = false;
    }

    /**
     * Grouped by type with outlines, guides off and no background. It is the non-Graphics
     * counterpart used when exportFacesHavingGraphics should be false.
     */
    public void setByTypeExport() {
        withGuide = false;
        drawOutLineAlways = true;
        groupByType = true;
        drawBitmapProceduralBoxs = true;
        drawBackground = false;
        exportFacesHavingGraphics = false;
        exportToAdobe = false;

        exportForGraphics = false;
        exportForPresentation = false;
        includePresentationBitmap = false;
    }

}
