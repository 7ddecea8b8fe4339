/*
 * Defines the fixed labels the interactive design-check handlers use: button captions, dialog
 * titles, and placement lists, where each list is an array of captions. Caption and title
 * constants hold only a string. List constants hold only an array. Copy constants take both fields
 * from an earlier constant. Handlers read getPlacementOptions for the buttons to show and toString
 * for titles, and findChoose maps a caption back to its constant.
 */
package com.melrivel.designcheck.thing2d.handlers;

import com.melrivel.logger.Logger;

public enum IDCHandlerOptions {
    
    //BUTTONS
    OkChoice("Ok"),
    AcceptChoice("Accept"),
    RejectChoice("Reject"),
    CutFaceChoice("Accept and Cut Face"),
    DoNotCutFaceChoice("Accept and Do Not Cut Face"),
    GenericResultTitle("Usage Suggestion"),
    
    //PLACEMENT OPTIONS
    AcceptRejectPlacement(new String[]{AcceptChoice.toString(),RejectChoice.toString()}),
    OkPlacement(new String[]{OkChoice.toString()}),
    AcceptPlacement(new String[]{AcceptChoice.toString()}),
    RejectPlacement(new String[]{RejectChoice.toString()}),

    //DIGITAL PRINT
    //Concentric Shapes
    DigitalPrintConcentricShapesPlacement(AcceptRejectPlacement),
    DigitalPrintConcentricShapesWarningTitle("Concentric graphic Warning"),
    DigitalPrintConcentricShapesErrorTitle("Concentric graphic Error"),

    //Digital Print On Face With Mask
    DigitalPrintOnFaceWithMaskPlacement(OkPlacement),
    DigitalPrintOnFaceWithMaskTitle("Warning Digital Print Problem"),

    //Digital Print DimensionalConstraint
    DigitalPrintDimensionalConstraintPlacement(OkPlacement),
    DigitalPrintDimensionalConstraintTitle("Graphic Warning"),

    //Digital Print On MatteBlack
    DigitalPrintOnMatteBlackPlacement(AcceptRejectPlacement),
    DigitalPrintOnMatteBlackTitle("Graphic Warning"),

    //Digital Print With Masking
    DigitalPrintWithMaskingPlacement(OkPlacement),
    DigitalPrintWithMaskingTitle("Warning Digital Print Problem"),

    //Digital Print On Bare Metal
    DigitalPrintOnBareMetalPlacement(OkPlacement),
    DigitalPrintOnBareMetalTitle("Warning Digital Print Problem"),


    //EmptyArea
    EmptyAreaPlacement(OkPlacement),
    EmptyAreaTitle("Usage Suggestion"),

    //EmptyPath
    EmptyPathPlacement(OkPlacement),
    EmptyPathTitle("Usage Suggestion"),

    //GraphicPlanar
    GraphicPlanarConstraintsPlacement(AcceptRejectPlacement),
    GraphicPlanarConstraintsTitle("Graphic Warning"),

    //Interference
    InterferencePlacement(AcceptRejectPlacement),
    InterferanceTitle("Interference Warning"),
    MaskingPlacement(AcceptRejectPlacement),
    MaskingTitle("Masking Warning"),

    //Cutout Thickness
    MinimumCutoutThicknessPlacement(AcceptRejectPlacement),
    MinimumCutoutThicknessTitle("Cutout Error"),

    //NullArea
    NullAreaPlacement(OkPlacement),
    NullAreaTitle("Usage Suggestion"),

    //NullPath
    NullPathPlacement(OkPlacement),
    NullPathTitle("Usage Suggestion"),

    //Outside Boundary
    OutsideBoundaryPlacement(AcceptRejectPlacement),
    OutsideBoundaryTitle("Out Side Warning"),

    //Silk Screening On Materials Warning
    SilkScreenNoFinishMetalPlacement(AcceptRejectPlacement),
    SilkScreenNoFinishMetalTitle("Warning SIlkscreening Problem"),

    IntersectBoundaryTitle("Warning Intersection Problem"),
    /**
     * Index 0 is the cut-face caption and index 1 the do-not-cut caption, so a stored dialog index
     * picks between them in that order.
     */
    IntersectBoundaryPlacement(new String[]{CutFaceChoice.toString(),DoNotCutFaceChoice.toString()}),

    GroupIntersectBoundaryTitle("Warning Intersection Problem"),
    GroupIntersectBoundaryPlacement(new String[]{AcceptChoice.toString(),RejectChoice.toString()});
    
    /**
     * Null for caption and title constants. For copies it is the source's very array, so changing
     * an element changes both constants.
     */
    String[] placementOptions;
    /**
     * Null for list constants and their copies, so findChoose never matches them.
     */
    String value;

    private IDCHandlerOptions(IDCHandlerOptions copyFrom){
        placementOptions = copyFrom.getPlacementOptions();
        value = copyFrom.toString();
    }

    private IDCHandlerOptions(String[] options){
        placementOptions = options;
    }

    private IDCHandlerOptions(String value){
        this.value = value;
    }

    public String[] getPlacementOptions(){
        return placementOptions;
    }

    @Override
    public String toString(){
        return value;
    }

    /**
     * Scans values() in declaration order and returns the first match, so shared text resolves to
     * the earliest constant: "Usage Suggestion" gives GenericResultTitle, and "Graphic Warning"
     * gives DigitalPrintDimensionalConstraintTitle. A null choice throws NullPointerException.
     * Unmatched text is logged at debug level and falls back to OkChoice.
     */
    public static IDCHandlerOptions findChoose(String choice){
        IDCHandlerOptions[] options = IDCHandlerOptions.values();
        for(IDCHandlerOptions option : options){
            if(choice.equals(option.toString())) 
                return option;
        }
        Logger.getInstance().addEntry("debug", "A enum was addded without this case being updated");
        // 'Ok' default
        return IDCHandlerOptions.OkChoice;
    }
    
    
}
