/*
 * Manages the editor's toolbar tools in two lists. Context tools are shown or hidden according to
 * the current selection and sketch mode. Fixed tools stay on the bar. The populate method builds
 * the context tool set and hides every tool. After that, each selection or mode change repaints
 * the editor and runs checkContext, which lets each context tool decide its own visibility and
 * then refresh. The updateAll method merges design-check results from both lists. References to
 * the three visibility-related tools are kept apart from the lists so that work instructions can
 * be forwarded to them directly.
 */
package com.melrivel.viewer2D.modular.editor.context;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.SelectionChangedListener;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.listeners.SketchModeChangedListener;
import com.melrivel.viewer2D.modular.editor.modes.BitmapSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.MeasureSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;
import com.melrivel.viewer2D.modular.editor.toolbar.LayersTool;
import com.melrivel.viewer2D.modular.editor.toolbar.ModeHelpTool;
import com.melrivel.viewer2D.modular.editor.toolbar.Tool;
import com.melrivel.viewer2D.modular.editor.toolbar.actionTools.ReflectXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.actionTools.ReflectYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AddToLibraryTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.AssemblyNameTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.EditAssemblyThing2DTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.UnGroupTool;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.ArcOrLineSegmentTool;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.CloseCompositePathTool;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.ContinueEditingCompositePathTool;
import com.melrivel.viewer2D.modular.editor.toolbar.cutoutTools.CutFaceTool;
import com.melrivel.viewer2D.modular.editor.toolbar.groupTools.AlignmentToolBar;
import com.melrivel.viewer2D.modular.editor.toolbar.groupTools.DistributeToolBar;
import com.melrivel.viewer2D.modular.editor.toolbar.groupTools.GroupTool;
import com.melrivel.viewer2D.modular.editor.toolbar.measurements.DiffXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.measurements.DiffYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.measurements.DistanceTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.InsideOutsideTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.IsTemplateTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.NotesTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.PathTypeSelectorTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.RemoveVisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ReplaceFastenerTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.SendThingToBackTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.SnapPtBoundingTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.SnapPtCenterTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.SnapPtCutoutTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.SnapPtMidTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.SnapPtProfileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.ViewThing3DVisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.VisibilityTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.countersink.CountersinkPanelTool;
import com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole.TappedHolePanelTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FillOrSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontFamilyMap;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontFamilyTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleMap;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontStyleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SaveImageToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SaveVectorGraphicToFileTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.SilkscreenColorTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.TextFieldTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.AngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.BendAngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DiamTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EdgeLengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.HeightTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.InnerRadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.LengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.NumberTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.OriginTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RotateTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.SpacingTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.StartingAngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.WidthTool;
import com.melrivel.workstations.WorkInstruction;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives both selection-change and sketch-mode-change events. Each handler repaints the editor
 * before re-checking the context tools, so tool visibility follows the state the editor has just
 * drawn.
 */
public class EditorContextManager implements SelectionChangedListener, SketchModeChangedListener
{

    /**
     * Only stored and returned through its accessors; no logic in this class reads it.
     */
    private Thing2D selectedObject;
    /**
     * Insertion order is the order in which checkContext, refreshTools and updateAll visit the
     * tools. Only addContextTool blocks duplicates; populate and setContextTools add or replace
     * without checking.
     */
    private List<ContextTool> contextTools;
    /**
     * Visited before the context tools in refreshTools, updateAll and getToolByClassName, so on a
     * name lookup a fixed tool wins over a context tool with the same simple name.
     */
    private List<Tool> fixedTools;
    protected Editor editor;

    /**
     * Kept outside the list so that setCurrentInstruction and addWorkInstruction can reach this
     * tool without a search. It is null until populate or addContextTool assigns it.
     */
    private VisibilityTool visibilityTool;

    /**
     * Assigned by populate or addContextTool. The instruction-forwarding methods skip it while it
     * is null.
     */
    private ViewThing3DVisibilityTool viewThing3DVisibilityTool;

    /**
     * Only addWorkInstruction uses it. setCurrentInstruction does not forward to it.
     */
    private RemoveVisibilityTool removeVisibilityTool;

    /**
     * Compared against GRAPHIC in addSpecialToolsToContextBar to decide whether a fixed colour
     * tool belongs on the bar. It is only assigned through setDrawType.
     */
    private Thing2D.PATH_TYPE drawType;
    private int toolWidth;

    /**
     * Created in the constructor with this manager as its argument, and replaceable through its
     * setter.
     */
    private ContextComponentHandler contextComponentHandler;

    /**
     * Leaves both lists empty. populate must be called before any context tool exists. The handler
     * is built last, once the lists it may reach through this manager are in place.
     */
    public EditorContextManager( Editor editor )
    {
        this.editor = editor;
        this.fixedTools = new ArrayList<Tool>();
        this.contextTools = new ArrayList<ContextTool>();

        contextComponentHandler = new ContextComponentHandler( this );
    }

    /**
     * Creates every context tool against the same editor and appends each one to contextTools with
     * no contains check. A second call therefore appends a second full set. It finishes by hiding
     * all the tools, so nothing shows until checkContext lets each tool decide.
     */
    public void populate()
    {
        ModeHelpTool modeHelpTool = new ModeHelpTool( editor );
        contextTools.add( modeHelpTool );
                
        LayersTool layersTool = new LayersTool( editor, true );
        contextTools.add( layersTool );

        InsideOutsideTool insideOutsideTool = new InsideOutsideTool( editor );
        contextTools.add( insideOutsideTool );

        SnapPtProfileTool snapPtProfileTool = new SnapPtProfileTool( editor );
        contextTools.add( snapPtProfileTool );

        SnapPtBoundingTool snapPtBoundingTool = new SnapPtBoundingTool( editor );
        contextTools.add( snapPtBoundingTool );
        
        SnapPtMidTool snapPtMidTool = new SnapPtMidTool( editor );
        contextTools.add( snapPtMidTool );
        
        SnapPtCenterTool snapPtCenterTool = new SnapPtCenterTool( editor );
        contextTools.add( snapPtCenterTool );
        
        SnapPtCutoutTool snapPtCutoutTool = new SnapPtCutoutTool( editor );
        contextTools.add( snapPtCutoutTool );
        
        IsTemplateTool isTemplateTool = new IsTemplateTool( editor );
        contextTools.add( isTemplateTool );

        FillOrSizeTool fillOrSizeTool = new FillOrSizeTool( editor );
        contextTools.add( fillOrSizeTool );

        AssemblyNameTool assemblyNameTool = new AssemblyNameTool( editor, true );
        contextTools.add( assemblyNameTool );

        PathTypeSelectorTool pathTypeSelectorTool = new PathTypeSelectorTool( editor );
        contextTools.add( pathTypeSelectorTool );
        
        // Stored in the field as well as the list, so that setCurrentInstruction and
        // addWorkInstruction reach it.
        viewThing3DVisibilityTool = new ViewThing3DVisibilityTool(editor);
        contextTools.add(viewThing3DVisibilityTool);

        // This colour tool lives in the context list. It is a separate instance from the fixed
        // colour tool that addSpecialToolsToContextBar adds and removes.
        SilkscreenColorTool silkscreenColorTool = new SilkscreenColorTool( "Color", editor, true );
        contextTools.add( silkscreenColorTool );

        contextTools.add(new ReflectXTool(editor));
        contextTools.add(new ReflectYTool(editor));
        contextTools.add(new OriginTool(editor));
        contextTools.add(new RotateTool(editor));

        // Also assigned to the field so that work instructions and the current instruction are
        // forwarded to it.
        visibilityTool = new VisibilityTool(editor);
        contextTools.add(visibilityTool);

        // Also assigned to the field so that addWorkInstruction can forward to it.
        removeVisibilityTool = new RemoveVisibilityTool(editor);
        contextTools.add(removeVisibilityTool);

        CutFaceTool cutFaceTool = new CutFaceTool( editor, true );
        contextTools.add( cutFaceTool );

        GroupTool groupTool = new GroupTool( editor );
        contextTools.add( groupTool );

        UnGroupTool ungroup = new UnGroupTool( editor );
        contextTools.add( ungroup );

        AddToLibraryTool addToLibTool = new AddToLibraryTool( editor );
        contextTools.add( addToLibTool );

        EditAssemblyThing2DTool addSubAssemblyTool = new EditAssemblyThing2DTool(editor );
        contextTools.add( addSubAssemblyTool );

        SendThingToBackTool sendToBackTool = new SendThingToBackTool( editor );
        contextTools.add( sendToBackTool );

        CountersinkPanelTool countersinkPanelTool = new CountersinkPanelTool( editor, false );
        contextTools.add( countersinkPanelTool );

        TappedHolePanelTool tappedHolePanelTool = new TappedHolePanelTool( editor, false );
        contextTools.add( tappedHolePanelTool );

        CloseCompositePathTool cloCompositePathTool = new CloseCompositePathTool(editor);
        contextTools.add(cloCompositePathTool);
    
        ContinueEditingCompositePathTool continueEditCompositePathTool = new ContinueEditingCompositePathTool(editor);
        contextTools.add(continueEditCompositePathTool);
    
        // value
        RadiusTool radTool = new RadiusTool(editor);
        contextTools.add(radTool);

        LengthTool lenTool = new LengthTool(editor);
        contextTools.add(lenTool);

        WidthTool widTool = new WidthTool(editor);
        contextTools.add(widTool);

        NumberTool numTool = new NumberTool(editor);
        contextTools.add(numTool);

        RadiusXTool xRadTool = new RadiusXTool(editor);
        contextTools.add(xRadTool);

        RadiusYTool yRadTool = new RadiusYTool(editor);
        contextTools.add(yRadTool);

        DiamTool diamTool = new DiamTool(editor);
        contextTools.add(diamTool);

        DiffXTool diffXTool = new DiffXTool(editor);
        contextTools.add(diffXTool);

        DiffYTool diffYTool = new DiffYTool(editor);
        contextTools.add(diffYTool);

        DistanceTool distTool = new DistanceTool(editor);
        contextTools.add(distTool);

        StartingAngleTool startingAngleTool = new StartingAngleTool(editor);
        contextTools.add(startingAngleTool);

        EdgeLengthTool edgeTool = new EdgeLengthTool(editor);
        contextTools.add(edgeTool);

        AngleTool angleTool = new AngleTool(editor);
        contextTools.add(angleTool);

        HeightTool heightTool = new HeightTool(editor);
        contextTools.add(heightTool);
        
        BendAngleTool bendAngleTool = new BendAngleTool(editor);
        contextTools.add(bendAngleTool);

        InnerRadiusTool innerRadiusTool = new InnerRadiusTool( editor );
        contextTools.add(innerRadiusTool);
        
        EndPtTool endPtTool = new EndPtTool( editor );
        contextTools.add(endPtTool);
        
        // text tools
        FontSizeTool fontSizeTool = new FontSizeTool( editor, true );
        // The size tool is registered as a listener on the family tool, so a font family change
        // reaches the size tool. Both are then added to the list, size first.
        FontFamilyTool fontFamilyTool = new FontFamilyTool( editor, FontFamilyMap.getFamilyStrs(), true );
        fontFamilyTool.addFontFamilyChangedListener( fontSizeTool );
        contextTools.add(fontSizeTool);
        contextTools.add(fontFamilyTool);

        FontStyleTool fontStyleTool = new FontStyleTool( editor, FontStyleMap.getStyleStrs(), true );
        contextTools.add(fontStyleTool);
        TextFieldTool textFieldTool = new TextFieldTool( editor );
        contextTools.add(textFieldTool);

        AlignmentToolBar alignToolBar2 = new AlignmentToolBar( editor );
        contextTools.add( alignToolBar2  );

        DistributeToolBar distributeToolBar2 = new DistributeToolBar( editor );
        contextTools.add( distributeToolBar2  );
        
        SpacingTool spacingTool = new SpacingTool( editor );
        contextTools.add(spacingTool);

        ArcOrLineSegmentTool arcOrLineTool = new ArcOrLineSegmentTool(editor);
        contextTools.add(arcOrLineTool);

        ReplaceFastenerTool replaceTheFastenerTool = new ReplaceFastenerTool( editor, true, "" );
        contextTools.add(replaceTheFastenerTool);

        SaveImageToFileTool saveImageToFileTool = new SaveImageToFileTool( editor, true );
        contextTools.add(saveImageToFileTool);

        SaveVectorGraphicToFileTool saveVectorGraphicToFileTool = new SaveVectorGraphicToFileTool( editor, true );
        contextTools.add(saveVectorGraphicToFileTool);

        NotesTool notesTool = new NotesTool(editor);
        contextTools.add(notesTool);
        
        // Hides every tool just created. Visibility is decided later, per tool, by checkVisible in
        // checkContext.
        toggleAllToolsOff();
    }

    /**
     * hides all the context-based tools on the toolbar.
     */
    public void toggleAllToolsOff()
    {
        // Covers only context tools; fixed tools keep their current visibility.
        for ( Tool t : contextTools ) {
            // Writes the class name of any tool that has no component to the shared logger, which
            // identifies the tool in the log.
            if ( t.getComponent() == null ) {
                Logger.getInstance().addEntry( "silly", "tool " + t.getClass().getName() + " missing component" );
            }
            t.getComponent().setVisible( false );
        }
    }

    public int getToolWidth()
    {
        return toolWidth;
    }

    /**
     * Returns the live list rather than a copy. Changes made by a caller alter what this manager
     * iterates and updates.
     */
    public List<ContextTool> getContextTools()
    {
        return contextTools;
    }

    /**
     * Swaps only the list reference. The visibility-tool fields keep whatever tools they pointed
     * at before.
     */
    public void setContextTools( List<ContextTool> tools )
    {
        this.contextTools = tools;
    }

    public List<Tool> getFixedTools()
    {
        return fixedTools;
    }

    public void setFixedTools( List<Tool> tools )
    {
        this.fixedTools = tools;
    }

    /**
     * Skips null and any tool already present by equals. The field capture below still runs for a
     * duplicate, and a null matches no instanceof test, so null changes nothing.
     */
    public void addContextTool( ContextTool t )
    {
        if ( null != t && !contextTools.contains( t ) ) {
            contextTools.add( t );
        }

        // Requires the exact simple name as well as the type. For example, a subclass of
        // VisibilityTool with a different simple name is added to the list but does not replace
        // the field. The two checks below accept subclasses too.
        if ( t instanceof VisibilityTool && t.getClass().getSimpleName().equals( VisibilityTool.class.getSimpleName() ) ) {
            visibilityTool = (VisibilityTool) t;
        }
        
        if (t instanceof ViewThing3DVisibilityTool) {
            viewThing3DVisibilityTool = (ViewThing3DVisibilityTool)t;
        }

        if (t instanceof RemoveVisibilityTool) {
            removeVisibilityTool = (RemoveVisibilityTool)t;
        }
    }


    /**
     * Uses equals for the duplicate test. There is no null check here, unlike addContextTool.
     */
    public void addFixedTool( Tool t )
    {
        if ( !fixedTools.contains( t ) ) {
            fixedTools.add( t );
        }
    }

    /**
     * Membership test by equals against the fixed list only.
     */
    public boolean hasFixedTool( Tool t )
    {
        return fixedTools.contains( t );
    }

    /**
     * Membership test by equals against the context list only.
     */
    public boolean hasContextTool( Tool t )
    {
        return contextTools.contains( t );
    }

    /**
     * Matches on the simple class name, not the fully qualified one, and returns the first match
     * or null. For example, "RotateTool" after populate returns the context RotateTool unless a
     * fixed tool with that simple name exists, because fixed tools are searched first.
     */
    public Tool getToolByClassName( String className )
    {
        Tool toolToFind = null;

        for ( Tool t : fixedTools ) {
            if ( t.getClass().getSimpleName().equals( className ) ) {
                toolToFind = t;
                break;
            }
        }

        // The context list is searched only when no fixed tool matched.
        if ( toolToFind == null ) {
            for ( Tool t : contextTools ) {
                if ( t.getClass().getSimpleName().equals( className ) ) {
                    toolToFind = t;
                    break;
                }
            }
        }

        return toolToFind;
    }
    
    /**
     * Searches context tools only, and uses isAssignableFrom, so instances of subclasses of
     * classToFind are included. The cast to T is unchecked: a caller whose T does not match
     * classToFind only gets a ClassCastException when an element is used. No matches gives an
     * empty list.
     */
    public <T extends ContextTool> List<T> getToolsByClass(Class classToFind) {
        List<T> contextToolsByClass = new ArrayList<T>();
        
        for (ContextTool contextTool : contextTools) {
            if (classToFind.isAssignableFrom(contextTool.getClass())) {
                contextToolsByClass.add((T)contextTool);
            }
        }
        
        return contextToolsByClass;
    }

    /**
     * Returns true when an element equal to pt was present and its first occurrence was removed.
     */
    public boolean removeFixedTool( Tool pt )
    {
        return fixedTools.remove( pt );
    }

    /**
     * Returns true when an element equal to pt was present and its first occurrence was removed. A
     * tool removed here is no longer hidden, checked or updated by this manager.
     */
    public boolean removeContextTool( Tool pt )
    {
        return contextTools.remove( pt );
    }

    /**
     * Refreshes every tool in both lists without asking whether it is visible, fixed tools after
     * context tools.
     */
    public void refreshTools()
    {
        for ( Tool p : contextTools ) {
            p.refreshTool();
        }
        for ( Tool p : fixedTools ) {
            p.refreshTool();
        }
    }

    /**
     * Collects the design-check results of applying each tool's values to the selection into one
     * result object, fixed tools first.
     */
    public DesignCheckResults updateAll()
    {

        DesignCheckResults designCheckResults = new DesignCheckResults();

        for ( Tool pt : fixedTools ) {
            // Fixed tools are typed only as Tool, so just those that are also ContextTool
            // contribute results.
            if ( pt instanceof ContextTool ) {
                designCheckResults.addResults( ((ContextTool) pt).doUpdateToSelectedObject() );
            }
        }
        for ( Tool pt : contextTools ) {
            // Every element of contextTools is a ContextTool by its declared type, so each one
            // contributes.
            if ( pt instanceof ContextTool ) {
                designCheckResults.addResults( ((ContextTool) pt).doUpdateToSelectedObject() );
            }
        }
        
        return designCheckResults;
    }

    /**
     * Runs checkVisible before refreshTool for each context tool, so a tool refreshes after its
     * visibility for the current selection and mode is settled.
     */
    public void checkContext()
    {
        for ( ContextTool t : contextTools ) {
            t.checkVisible();
            t.refreshTool();
        }
    }

    @Override
    public void onSelectionChanged(SelectionManager selectionManager)
    {
        // Repaints first, then re-evaluates which context tools apply to the new selection.
        editor.repaint();
        checkContext();
    }

    @Override
    public void onModeChanged(EditorSketchMode oldMode, EditorSketchMode newMode)
    {
        // Repaints for the new mode before the toolbar is re-evaluated.
        editor.repaint();
        SelectionManager selectionManager = editor.getSelectionManager();
        // The fixed colour tool is reconsidered only when no Thing2D is selected or something
        // other than a Thing2D is selected. The context tools are checked in every case.
        if ( selectionManager.hasSelectedThing2Ds() == false || selectionManager.hasSelectedOther() ) {
            addSpecialToolsToContextBar( newMode );
        }
        checkContext();
    }

    /**
     * adds a fixed color tool for selected graphic silkscreens, otherwise removes it.
     */
    public void addSpecialToolsToContextBar( EditorSketchMode mode )
    {
        // Records whether a fixed colour tool is already present, so that the add branch never
        // creates a second one.
        boolean foundColorTool = false;
        for ( Tool pt : fixedTools ) {
            if ( pt instanceof SilkscreenColorTool ) {
                foundColorTool = true;
                break;
            }
        }
        // The fixed colour tool is wanted only when a silkscreen is selected, the mode is neither
        // measuring nor bitmap, and the draw type is GRAPHIC. Any other combination falls to the
        // removal branch.
        if ( editor.getSelectionManager().hasSelectedSilkscreen() && !(mode instanceof MeasureSketchMode) &&
             !(mode instanceof BitmapSketchMode) && drawType.equals( Thing2D.PATH_TYPE.GRAPHIC ) ) {
            if ( foundColorTool == false ) {
                // Built against the mode's editor and refreshed right after being added, so it
                // shows values for the current selection at once.
                SilkscreenColorTool st = new SilkscreenColorTool( "Color", mode.getEditor(), true );
                addFixedTool( st );
                st.refreshTool();
            }
        }
        else {
            // Walks fixedTools from the end, so that removing an element does not shift the
            // indexes still to be visited. The nTools count of 1 stops the walk after the first
            // colour tool found. Example: with [A, Color, B, Color], index 3 is removed and the
            // loop breaks, leaving [A, Color, B].
            int i = fixedTools.size();
            Tool pt = null;
            int nTools = 1;
            while ( --i >= 0 ) {
                pt = fixedTools.get( i );
                if ( pt instanceof SilkscreenColorTool ) {
                    removeFixedTool( pt );
                    if ( --nTools == 0 ) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the value last passed to setDrawType.
     */
    public Thing2D.PATH_TYPE getDrawType()
    {
        return drawType;
    }

    public void setDrawType( Thing2D.PATH_TYPE drawType )
    {
        this.drawType = drawType;
    }

    public Thing2D getSelectedObject()
    {
        return selectedObject;
    }

    public void setSelectedObject( Thing2D selectedObject )
    {
        this.selectedObject = selectedObject;
    }

    public VisibilityTool getVisibilityTool() {
        return visibilityTool;
    }

    public void setVisibilityTool(VisibilityTool visibilityTool) {
        this.visibilityTool = visibilityTool;
    }

    /**
     * Passes the instruction to the visibility tool and the 3D visibility tool, skipping any that
     * is null. The remove-visibility tool does not receive it.
     */
    public void setCurrentInstruction(WorkInstruction instruction) {
        if (null != visibilityTool) {
            visibilityTool.setCurrentInstruction(instruction);
        }

        if (null != viewThing3DVisibilityTool) {
            viewThing3DVisibilityTool.setCurrentInstruction(instruction);
        }
    }

    public ViewThing3DVisibilityTool getViewThing3DVisibilityTool() {
        return viewThing3DVisibilityTool;
    }

    public void setViewThing3DVisibilityTool(ViewThing3DVisibilityTool viewThing3DVisibilityTool) {
        this.viewThing3DVisibilityTool = viewThing3DVisibilityTool;
    }

    /**
     * Forwards the instruction to each of the three visibility-related tools that is currently
     * non-null, in a fixed order.
     */
    public void addWorkInstruction(WorkInstruction workInstruction) {
        if (null != visibilityTool) {
            visibilityTool.addWorkInstruction(workInstruction);
        }

        if (null != removeVisibilityTool) {
            removeVisibilityTool.addWorkInstruction(workInstruction);
        }

        if (null != viewThing3DVisibilityTool) {
            viewThing3DVisibilityTool.addWorkInstruction(workInstruction);
        }
    }

    public Editor getEditor()
    {
        return editor;
    }

    public ContextComponentHandler getContextComponentHandler()
    {
        return contextComponentHandler;
    }

    /**
     * Replaces the handler built in the constructor. The old handler is not notified by this
     * method.
     */
    public void setContextComponentHandler(ContextComponentHandler contextComponentHandler)
    {
        this.contextComponentHandler = contextComponentHandler;
    }
}
