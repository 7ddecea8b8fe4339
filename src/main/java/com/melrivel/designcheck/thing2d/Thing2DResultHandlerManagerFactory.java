/*
 * Builds ResultHandlerManager objects, each holding a set of design-check result handlers for one
 * situation: interactive editing, cutting a face, placing bend lines, or preparing an export. The
 * interactive set binds every handler to the given editor. It picks most of its handlers by
 * reading flags from the Config singleton when the method is called, so changing the config later
 * does not change a manager that was already built. The other three sets take no editor and no
 * config, and they are the same on every call. Each call creates a new manager with new handler
 * instances, so callers never share handlers.
 */
package com.melrivel.designcheck.thing2d;

import com.melrivel.config.Config;
import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.handlers.InteractiveCSKMetalThicknessHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveDigitalPrintConcentricShapesHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveDigitalPrintDimensionalContraintsHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveDigitalPrintOnBareMetalHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveDigitalPrintOnMatteBlackHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveDigitalPrintWithMaskingHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveEmptyAreaHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveEmptyPathHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveGraphicPlanarContraintsHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveGroupIntersectBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveInterferenceHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveIntersectBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveMaskingHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveMinimumCutoutThicknessHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveNullAreaHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveNullPathHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveOutsideBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.InteractiveSilkScreenNoFinishMetalHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveBendLineHasInterferenceHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveBendLineInsideBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveBendLineOutsideBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveCutBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.NonInteractiveIntersectingBoundaryOneEdgeHandler;
import com.melrivel.designcheck.thing2d.handlers.PreExportBoundaryHandler;
import com.melrivel.designcheck.thing2d.handlers.PreExportEmptyAreaHandler;
import com.melrivel.viewer2D.modular.editor.IsEditor;

public class Thing2DResultHandlerManagerFactory {

  public Thing2DResultHandlerManagerFactory() {
  }

  /**
   * Always adds the first five handlers, then adds each gated group whose flags allow it. A group
   * is included when either its ask-whether flag or its reject flag is true, so a check is left
   * out only when both flags are false.
   */
  public static ResultHandlerManager createDefaultInteractiveManager(IsEditor isEditor) {
    ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();

    // these are always needed
    designCheckResultHandlerManager.add(new InteractiveNullPathHandler(isEditor));
    designCheckResultHandlerManager.add(new InteractiveEmptyPathHandler(isEditor));
    designCheckResultHandlerManager.add(new InteractiveNullAreaHandler(isEditor));
    designCheckResultHandlerManager.add(new InteractiveEmptyAreaHandler(isEditor));
    designCheckResultHandlerManager.add(new InteractiveCSKMetalThicknessHandler(isEditor));

    // For example, with the ask flag false and the reject flag true, the cutout thickness handler
    // is still added.
    if (Config.Instance().isAskWhetherToRejectBadCutoutThickness() || Config.Instance().isRejectBadCutoutThickness()) {
      designCheckResultHandlerManager.add(new InteractiveMinimumCutoutThicknessHandler(isEditor));
    }

    // The bad-graphic flags control the graphic constraint, digital print and silk screen handlers
    // below. The concentric-shapes digital print handler depends on the placement flags instead.
    if (Config.Instance().isAskWhetherToRejectBadGraphic() || Config.Instance().isRejectBadGraphic()) {
      designCheckResultHandlerManager.add(new InteractiveGraphicPlanarContraintsHandler(isEditor));

      designCheckResultHandlerManager.add(new InteractiveDigitalPrintOnMatteBlackHandler(isEditor));
      designCheckResultHandlerManager.add(new InteractiveDigitalPrintDimensionalContraintsHandler(isEditor));
      designCheckResultHandlerManager.add(new InteractiveGraphicPlanarContraintsHandler(isEditor));
      designCheckResultHandlerManager.add(new InteractiveDigitalPrintOnBareMetalHandler(isEditor));

      designCheckResultHandlerManager.add(new InteractiveDigitalPrintWithMaskingHandler(isEditor));
      designCheckResultHandlerManager.add(new InteractiveSilkScreenNoFinishMetalHandler(isEditor));
    }

    if (Config.Instance().isAskWhetherToRejectBadMasking() || Config.Instance().isRejectBadMasking()) {
      designCheckResultHandlerManager.add(new InteractiveMaskingHandler(isEditor));
    }

    // The placement flags gate the interference, outside-boundary and concentric-shapes handlers
    // here, and also the boundary-intersection handlers in the next block.
    if (Config.Instance().isAskWhetherToRejectBadPlacement() || Config.Instance().isRejectBadPlacement()) {
      designCheckResultHandlerManager.add(new InteractiveInterferenceHandler(isEditor));
      designCheckResultHandlerManager.add(new InteractiveOutsideBoundaryHandler(isEditor));
      designCheckResultHandlerManager.add(new InteractiveDigitalPrintConcentricShapesHandler(isEditor));
    }

    // Tests the placement flags again so that the single-thing intersect handler can also require
    // a cut-face flag, while the group intersect handler needs only placement. For example, with
    // placement on and both cut-face flags off, the group handler is added but the single one is
    // not.
    if (Config.Instance().isAskWhetherToRejectBadPlacement() || Config.Instance().isRejectBadPlacement()) {
      if (Config.Instance().isAskWhetherToCutFace() || Config.Instance().isCutFace()) {
        designCheckResultHandlerManager.add(new InteractiveIntersectBoundaryHandler(isEditor));
      }
      designCheckResultHandlerManager.add(new InteractiveGroupIntersectBoundaryHandler(isEditor));
    }


    return designCheckResultHandlerManager;
  }

  /**
   * Returns a manager with only the non-interactive cut boundary handler; no editor or config flag
   * is involved.
   */
  public static ResultHandlerManager createCutFaceNonInteractiveManager() {
    ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();

    designCheckResultHandlerManager.add(new NonInteractiveCutBoundaryHandler());

    return designCheckResultHandlerManager;
  }

  /**
   * Adds four non-interactive bend line handlers, whatever the config says.
   */
  public static ResultHandlerManager createBendLinePlacementNonInteractiveManager() {
    ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();

    designCheckResultHandlerManager.add(new NonInteractiveBendLineHasInterferenceHandler());

    designCheckResultHandlerManager.add(new NonInteractiveBendLineOutsideBoundaryHandler());
    designCheckResultHandlerManager.add(new NonInteractiveBendLineInsideBoundaryHandler());

    designCheckResultHandlerManager.add(new NonInteractiveIntersectingBoundaryOneEdgeHandler());

    return designCheckResultHandlerManager;
  }

  /**
   * Builds the pre-export set of a boundary handler and an empty-area handler, also without config
   * gating.
   */
  public static ResultHandlerManager createPreExportManager() {
    ResultHandlerManager designCheckResultHandlerManager = new ResultHandlerManager();

    designCheckResultHandlerManager.add(new PreExportBoundaryHandler());
    designCheckResultHandlerManager.add(new PreExportEmptyAreaHandler());

    return designCheckResultHandlerManager;
  }
}
