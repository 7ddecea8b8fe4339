/*
 * Assembles a finished context bar from a builder: it takes the bar the builder created, registers
 * with the bar's context manager every tool the builder returns, in a fixed order, and then
 * prepares the bar for display. Which tools end up present depends on two things, the builder
 * subclass, whose overrides may return null, and the mechanical-admin flag read from Config. After
 * registration it links the font family tool to the font size tool, switches every tool off and
 * lays them onto the bar's panel.
 */
package com.melrivel.viewer2D.modular.editor.builders.contextbar.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextManager;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontFamilyTool;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FontSizeTool;

/**
 * Holds no fields, so one director can assemble bars for any number of builders.
 */
public class EditorContextBarDirector {

    /**
     * Tools are handed to the manager in exactly the order written; the final toggle and panel
     * steps come after the last registration so they cover every tool added above.
     */
    public EditorContextBar makeContextBar(EditorContextBarBuilder builder) {
        
        // Reads the builder's field directly rather than asking for a new bar, so the returned bar
        // is the one made in the builder's constructor.
        EditorContextBar contextBar =builder.contextBar;
        EditorContextManager contextManager = contextBar.getContextManager();
        
        contextManager.addContextTool(builder.buildModeHelpTool());
        contextManager.addContextTool(builder.buildLayersTool());
        contextManager.addContextTool(builder.buildInsideOutsideTool());
        contextManager.addContextTool(builder.buildSnapPtProfileTool());
        contextManager.addContextTool(builder.buildSnapPtBoundingTool());
        contextManager.addContextTool(builder.buildSnapPtMidTool());
        contextManager.addContextTool(builder.buildSnapPtCenterTool());
        contextManager.addContextTool(builder.buildSnapPtCutoutTool());
        contextManager.addContextTool(builder.buildIsTemplateTool());
        contextManager.addContextTool(builder.buildFillOrSizeTool());
        contextManager.addContextTool(builder.buildAssemblyNameTool());
        contextManager.addContextTool(builder.buildPathTypeSelectorTool());
        contextManager.addContextTool(builder.buildSilkscreenColorTool());
        contextManager.addContextTool(builder.buildReflectXTool());
        contextManager.addContextTool(builder.buildReflectYTool());
        contextManager.addContextTool(builder.buildOriginTool());
        contextManager.addContextTool(builder.buildRotateTool());
        // When the config is not mechanical admin, none of the three visibility build methods is
        // called at all, so even a ViewThing3D builder then contributes no
        // ViewThing3DVisibilityTool.
        if(Config.Instance().isMechanicalAdmin()) {
            contextManager.addContextTool(builder.buildVisibilityTool());
            contextManager.addContextTool(builder.buildViewThing3DVisibilityTool());
            contextManager.addContextTool(builder.buildRemoveVisibilityTool());
        }
        contextManager.addContextTool(builder.buildCutFaceTool());
        contextManager.addContextTool(builder.buildGroupTool());
        contextManager.addContextTool(builder.buildUnGroupTool());
        contextManager.addContextTool(builder.buildAddToLibraryTool());
        contextManager.addContextTool(builder.buildEditAssemblyThing2DTool());
        contextManager.addContextTool(builder.buildSendThingToBackTool());
        contextManager.addContextTool(builder.buildCountersinkPanelTool());
        contextManager.addContextTool(builder.buildTappedHolePanelTool());
        contextManager.addContextTool(builder.buildCloseCompositePathTool());
        contextManager.addContextTool(builder.buildContinueEditingCompositePathTool());
        contextManager.addContextTool(builder.buildRadiusTool());
        contextManager.addContextTool(builder.buildLengthTool());
        contextManager.addContextTool(builder.buildWidthTool());
        contextManager.addContextTool(builder.buildNumberTool());
        contextManager.addContextTool(builder.buildRadiusXTool());
        contextManager.addContextTool(builder.buildRadiusYTool());
        contextManager.addContextTool(builder.buildDiamTool());
        contextManager.addContextTool(builder.buildDiffXTool());
        contextManager.addContextTool(builder.buildDiffYTool());
        contextManager.addContextTool(builder.buildDistanceTool());
        contextManager.addContextTool(builder.buildStartingAngleTool());
        contextManager.addContextTool(builder.buildEdgeLengthTool());
        contextManager.addContextTool(builder.buildAngleTool());
        contextManager.addContextTool(builder.buildHeightTool());
        contextManager.addContextTool(builder.buildBendAngleTool());
        contextManager.addContextTool(builder.buildInnerRadiusTool());
        contextManager.addContextTool(builder.buildEndPtTool());
        
        // Both font tools are kept in locals so the size tool can be passed as a listener once the
        // family tool exists.
        FontSizeTool fontSizeTool = builder.buildFontSizeTool();
        contextManager.addContextTool(fontSizeTool);
        FontFamilyTool fontFamilyTool = builder.buildFontFamilyTool();
        contextManager.addContextTool(fontFamilyTool);
        // The family tool is checked for null because a builder override may return null for it;
        // the size tool is passed as the listener without a check.
        if(null!= fontFamilyTool) {
            fontFamilyTool.addFontFamilyChangedListener(fontSizeTool);
        }
        contextManager.addContextTool(builder.buildFontStyleTool());
        contextManager.addContextTool(builder.buildTextFieldTool());
        contextManager.addContextTool(builder.buildAlignmentToolBar());
        contextManager.addContextTool(builder.buildDistributeToolBar());
        contextManager.addContextTool(builder.buildSpacingTool());
        contextManager.addContextTool(builder.buildArcOrLineSegmentTool());
        contextManager.addContextTool(builder.buildReplaceFastenerTool());
        contextManager.addContextTool(builder.buildSaveImageToFileTool());
        contextManager.addContextTool(builder.buildSaveVectorGraphicToFileTool());
        contextManager.addContextTool(builder.buildNotesTool());
        
        // Switching everything off comes before filling the panel, so the bar is laid out with no
        // tool left toggled on from registration.
        contextManager.toggleAllToolsOff();
        contextBar.addAllToolsToPanel();

        return contextBar;
    }


}
