/*
 * Builds each tool that can appear on the editor's context bar, one factory method per tool, and
 * owns the EditorContextBar those tools are later registered on. The constructor creates the bar,
 * then EditorContextBarDirector reads it through the protected field and fills its context manager
 * with whatever these methods return. Each method constructs a fresh tool bound to the same Editor
 * and does not touch the bar, so calling a method twice yields two separate tools. Subclasses
 * change the bar's contents by overriding single methods, either to return null or to supply a
 * tool the base leaves out.
 */
package com.melrivel.viewer2D.modular.editor.builders.contextbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.toolbar.LayersTool;
import com.melrivel.viewer2D.modular.editor.toolbar.ModeHelpTool;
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

/**
 * Builder half of the builder/director pair: it holds only the editor and the bar, and its build
 * methods have no order dependency on each other, because the director alone decides which are
 * called and in what order.
 */
public class EditorContextBarBuilder {

    /**
     * The one editor shared by every tool built here; subclasses read it directly, and
     * ViewThing3DEditorContextBarBuilder narrows it with a cast in getEditor.
     */
    protected final Editor editor;
    /**
     * Created once per builder and read by the director through package access, so running the
     * director twice with the same builder works on this same bar rather than a new one.
     */
    protected final EditorContextBar contextBar;

    /**
     * The bar is created here, before any tool exists, so the bar and every tool built later share
     * the same editor instance.
     */
    public EditorContextBarBuilder(Editor editor) {
        this.editor = editor;
        this.contextBar = new EditorContextBar(1, editor);
    }

    public ModeHelpTool buildModeHelpTool() {
        return new ModeHelpTool(editor);
    }

    /**
     * Passes true as the second argument, as several other tools here do; the flag is kept as
     * written for each tool.
     */
    public LayersTool buildLayersTool() {
        return new LayersTool(editor, true);
    }

    public InsideOutsideTool buildInsideOutsideTool() {
        return new InsideOutsideTool(editor);
    }

    public SnapPtProfileTool buildSnapPtProfileTool() {
        return new SnapPtProfileTool(editor);
    }

    public SnapPtBoundingTool buildSnapPtBoundingTool() {
        return new SnapPtBoundingTool(editor);
    }

    public SnapPtMidTool buildSnapPtMidTool() {
        return new SnapPtMidTool(editor);
    }

    public SnapPtCenterTool buildSnapPtCenterTool() {
        return new SnapPtCenterTool(editor);
    }

    public SnapPtCutoutTool buildSnapPtCutoutTool() {
        return new SnapPtCutoutTool(editor);
    }

    public IsTemplateTool buildIsTemplateTool() {
        return new IsTemplateTool(editor);
    }

    public FillOrSizeTool buildFillOrSizeTool() {
        return new FillOrSizeTool(editor);
    }

    public AssemblyNameTool buildAssemblyNameTool() {
        return new AssemblyNameTool(editor, true);
    }

    public PathTypeSelectorTool buildPathTypeSelectorTool() {
        return new PathTypeSelectorTool(editor);
    }

    public SilkscreenColorTool buildSilkscreenColorTool() {
        return new SilkscreenColorTool("Color", editor, true);
    }

    public ReflectXTool buildReflectXTool() {
        return new ReflectXTool(editor);
    }

    public ReflectYTool buildReflectYTool() {
        return new ReflectYTool(editor);
    }

    public OriginTool buildOriginTool() {
        return new OriginTool(editor);
    }

    public RotateTool buildRotateTool() {
        return new RotateTool(editor);
    }

    public VisibilityTool buildVisibilityTool() {
        return new VisibilityTool(editor);
    }

    /**
     * The base builder supplies no tool here and returns null; ViewThing3DEditorContextBarBuilder
     * overrides this to return a real ViewThing3DVisibilityTool, and the director only calls it
     * inside its mechanical-admin branch.
     */
    public ViewThing3DVisibilityTool buildViewThing3DVisibilityTool() {
        return null;
    }

    public RemoveVisibilityTool buildRemoveVisibilityTool() {
        return new RemoveVisibilityTool(editor);
    }

    public CutFaceTool buildCutFaceTool() {
        return new CutFaceTool(editor, true);
    }

    public GroupTool buildGroupTool() {
        return new GroupTool(editor);
    }

    public UnGroupTool buildUnGroupTool() {
        return new UnGroupTool(editor);
    }

    public AddToLibraryTool buildAddToLibraryTool() {
        return new AddToLibraryTool(editor);
    }

    public EditAssemblyThing2DTool buildEditAssemblyThing2DTool() {
        return new EditAssemblyThing2DTool(editor);
    }

    public SendThingToBackTool buildSendThingToBackTool() {
        return new SendThingToBackTool(editor);
    }

    /**
     * Passes false, unlike most tools here that take a flag and pass true; the tapped-hole tool
     * below does the same.
     */
    public CountersinkPanelTool buildCountersinkPanelTool() {
        return new CountersinkPanelTool(editor, false);
    }

    public TappedHolePanelTool buildTappedHolePanelTool() {
        return new TappedHolePanelTool(editor, false);
    }

    public CloseCompositePathTool buildCloseCompositePathTool() {
        return new CloseCompositePathTool(editor);
    }

    public ContinueEditingCompositePathTool buildContinueEditingCompositePathTool() {
        return new ContinueEditingCompositePathTool(editor);
    }

    public RadiusTool buildRadiusTool() {
        return new RadiusTool(editor);
    }

    public LengthTool buildLengthTool() {
        return new LengthTool(editor);
    }

    public WidthTool buildWidthTool() {
        return new WidthTool(editor);
    }

    public NumberTool buildNumberTool() {
        return new NumberTool(editor);
    }

    public RadiusXTool buildRadiusXTool() {
        return new RadiusXTool(editor);
    }

    public RadiusYTool buildRadiusYTool() {
        return new RadiusYTool(editor);
    }

    public DiamTool buildDiamTool() {
        return new DiamTool(editor);
    }

    public DiffXTool buildDiffXTool() {
        return new DiffXTool(editor);
    }

    public DiffYTool buildDiffYTool() {
        return new DiffYTool(editor);
    }

    public DistanceTool buildDistanceTool() {
        return new DistanceTool(editor);
    }

    public StartingAngleTool buildStartingAngleTool() {
        return new StartingAngleTool(editor);
    }

    public EdgeLengthTool buildEdgeLengthTool() {
        return new EdgeLengthTool(editor);
    }

    public AngleTool buildAngleTool() {
        return new AngleTool(editor);
    }

    public HeightTool buildHeightTool() {
        return new HeightTool(editor);
    }

    public BendAngleTool buildBendAngleTool() {
        return new BendAngleTool(editor);
    }

    public InnerRadiusTool buildInnerRadiusTool() {
        return new InnerRadiusTool(editor);
    }

    public EndPtTool buildEndPtTool() {
        return new EndPtTool(editor);
    }

    /**
     * Its instance is later registered by the director as a listener on the font family tool, so
     * the returned object must be the one added to the bar for family changes to reach it.
     */
    public FontSizeTool buildFontSizeTool() {
        return new FontSizeTool(editor, true);
    }

    /**
     * The family choices are read from FontFamilyMap when this method runs, so the tool offers
     * whatever that map returns at build time rather than tracking later changes.
     */
    public FontFamilyTool buildFontFamilyTool() {
        return new FontFamilyTool(editor, FontFamilyMap.getFamilyStrs(), true);
    }

    /**
     * As with the family tool, the style choices are taken from FontStyleMap once, at the moment
     * the tool is built.
     */
    public FontStyleTool buildFontStyleTool() {
        return new FontStyleTool(editor, FontStyleMap.getStyleStrs(), true);
    }

    public TextFieldTool buildTextFieldTool() {
        return new TextFieldTool(editor);
    }

    public AlignmentToolBar buildAlignmentToolBar() {
        return new AlignmentToolBar(editor);
    }

    public DistributeToolBar buildDistributeToolBar() {
        return new DistributeToolBar(editor);
    }

    public SpacingTool buildSpacingTool() {
        return new SpacingTool(editor);
    }

    public ArcOrLineSegmentTool buildArcOrLineSegmentTool() {
        return new ArcOrLineSegmentTool(editor);
    }

    /**
     * The third argument is passed as an empty string literal alongside the true flag.
     */
    public ReplaceFastenerTool buildReplaceFastenerTool() {
        return new ReplaceFastenerTool(editor, true, "");
    }

    public SaveImageToFileTool buildSaveImageToFileTool() {
        return new SaveImageToFileTool(editor, true);
    }

    public SaveVectorGraphicToFileTool buildSaveVectorGraphicToFileTool() {
        return new SaveVectorGraphicToFileTool(editor, true);
    }
    
    public NotesTool buildNotesTool() {
        return new NotesTool(editor, true);
    }

    /**
     * Returned as plain Editor here; the ViewThing3D subclass overrides it with a narrower return
     * type.
     */
    public Editor getEditor() {
        return editor;
    }
}
