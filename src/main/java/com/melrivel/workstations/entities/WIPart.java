/*
 * Wraps one Part with the editors and derived data a work instruction needs for it. Both
 * constructors build eagerly through initEditors: they regenerate snap points, create one face
 * editor per path face, the flatpattern, pick-a-base-face and view editors, the dimensioned views,
 * and a 3D part editor. The part tag and the PEM struct are created lazily on first request and
 * then cached; clearPEMStruct resets the PEM cache. The PEM list getters flatten the struct's
 * per-face collections across all path faces. Each WIPart keeps its own press-brake tooling list,
 * which the copy constructor duplicates as a new list holding the same WIBendTooling objects.
 */
package com.melrivel.workstations.entities;

import com.melrivel.designerAPI.PartWorkInstructionParameterSet;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.callout3D.Callout3D;
import com.melrivel.things.solids.callout3D.Callout3DMediator;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.symmetrydetection.Symmetry;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.UnBentDimensionedView;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.visitors.RegenerateSnapPtsVisitor;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.ListHelpers;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.PickABaseFaceEditor;
import com.melrivel.viewer2D.modular.editor.UnBentDimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.builders.PickABaseFaceEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.ViewThing3DEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.WIFaceEditorBuilder;
import com.melrivel.viewer2D.modular.editor.builders.WIFlatpatternEditorBuilder;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FlatpatternEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFaceEditorRootThing;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DFactory;
import com.melrivel.viewer3D.modular.WIAssemblyEditor;
import com.melrivel.viewer3D.modular.WIPartEditor;
import com.melrivel.viewer3D.modular.editor.builders.WIPartEditorBuilder;
import com.melrivel.workstations.instructions.dimensionviews.WIDimensionedViewManager;

import java.util.ArrayList;
import java.util.List;

public class WIPart {

  private final Part part;
  private WIFlatpatternEditor flatpatternEditor;
  private PickABaseFaceEditor pickABaseFaceEditor;
  private ViewThing3DEditor viewThing3DEditor;
  private final WIDimensionedViewManager dimensionedViewManager;
  private final List<WIFaceEditor> faceEditors;
  /**
   * Null until getPEMStruct first builds it, and again after clearPEMStruct.
   */
  private PEMStruct pemStruct;
  private final PartWorkInstructionParameterSet parameterSet;
  //Work Instruction Tooling used for press brake.
  private List<WIBendTooling> pressBrakeTooling;
  /**
   * Null until getPartTag either finds a tag in the flatpattern or creates one.
   */
  private PartTag partTag;
  private WIPartEditor partEditor;
  /**
   * Neither constructor sets this, so it stays null until setAssemblyEditor is called.
   */
  private WIAssemblyEditor assemblyEditor;
  private Callout3DMediator callout3DMediator;

  /**
   * initEditors is called last because it uses part and dimensionedViewManager, which must already
   * be assigned.
   */
  public WIPart(Part part, PartWorkInstructionParameterSet parameterSet) throws BadFormulaException, InvalidFinishException {
    this.part = part;
    this.parameterSet = parameterSet;
    this.pemStruct = null;
    faceEditors = new ArrayList();
    pressBrakeTooling = new ArrayList<WIBendTooling>();
    dimensionedViewManager = new WIDimensionedViewManager();
    callout3DMediator = new Callout3DMediator(part);
    initEditors();
  }

  /**
   * Shares the part and parameter set, and copies the tooling list into a new list. Editors, the
   * callout mediator and the dimensioned views are rebuilt; pemStruct and partTag start empty and
   * are rebuilt on demand.
   */
  public WIPart(WIPart wIPart) throws BadFormulaException, InvalidFinishException {
    part = wIPart.getPart();
    parameterSet = wIPart.getParameterSet();
    pemStruct = null;

    faceEditors = new ArrayList();
    pressBrakeTooling = new ArrayList<WIBendTooling>(wIPart.getPressBrakeTooling());
    dimensionedViewManager = new WIDimensionedViewManager();
    callout3DMediator = new Callout3DMediator(part);
    initEditors();
  }

  public WIPart copy() throws BadFormulaException, InvalidFinishException {
    return new WIPart(this);
  }

  /**
   * Created on first use. On BadFormulaException it logs two entries and returns null, and the
   * next call tries again.
   */
  public PartTag getPartTag() {
    if (partTag == null) {
      try {
        initPartTag();
      } catch (BadFormulaException ex) {
        Logger.getInstance().addEntry("error", "Error making part tag");
        Logger.getInstance().addEntry("error", ex.getMessage());
      }
    }
    return partTag;
  }

  /**
   * Reuses an existing PartTag child of the flatpattern so no second tag is added. Otherwise it
   * builds a new one, which needs flatpatternEditor, so initEditors must already have run.
   */
  private void initPartTag() throws BadFormulaException {

    FlatpatternThing2D flatpattern = part.getFlatpattern();

    for (Thing2D thing2D : flatpattern.getNonSnapPtChildren()) {
      if (thing2D instanceof PartTag) {
        partTag = (PartTag) thing2D;
        return;
      }
    }

    partTag = new PartTag("PartTag", "Courier", "Bold", "28", flatpattern.getParser());
    partTag.setID(ProgrammaticIDBuilder.buildIDForPartTag(part, partTag));
    BendLine bendLine = flatpattern.getFirstBendLine();
    // When the part has no bends the tag is left without a bend line ID.
    if (bendLine != null) { // some designs do not have bends
      partTag.setBendLineID(bendLine.getID());
    }

    flatpatternEditor.addUndo(partTag, UndoItem.UNDO_ACTION_TYPE.AUTOGENERATED);
  }

  /**
   * Adds the ID to the draw options of every face editor, whether or not the PEM lies on that
   * face.
   */
  public void addPEMToDrawToEditors(String pemToDraw) {
    for (WIFaceEditor faceEditor : faceEditors) {
      faceEditor.getDrawOptions().addThingIDToDraw(pemToDraw);
    }



  }

  public List<Symmetry> getSymmetries() {
    return part.getSymmetries();
  }

  private void initEditors() {

    //get face editors ready.
    regenerateSnapPts();
    // Snap points are regenerated first; then each path face regenerates its merged 2D things
    // before its editor is attached.
    for (Face f : ThingInterrogator.getPathFaces(part)) {
      f.regenerateMergedThing2Ds();
      addFaceEditor(f);
    }
    // Each editor comes from EditorFactory with a builder and is cast to the expected type, so a
    // builder returning another type would throw ClassCastException.
    flatpatternEditor = (WIFlatpatternEditor) EditorFactory.createEditor(new WIFlatpatternEditorBuilder());
    flatpatternEditor.setEditorRootThing(new FlatpatternEditorRootThing(part));
    // The part listens for draw-list changes in the flatpattern editor, as each face does for its
    // own editor in addFaceEditor.
    flatpatternEditor.addThing2DToDrawChangedListener(part);

    pickABaseFaceEditor = (PickABaseFaceEditor) EditorFactory.createEditor(new PickABaseFaceEditorBuilder());
    pickABaseFaceEditor.setEditorRootThing(new FlatpatternEditorRootThing(part));
    //TODO: add listener

    dimensionedViewManager.initWIDimensionedViewsForPart(part);

    // This editor gets no root thing here.
    viewThing3DEditor = (ViewThing3DEditor) EditorFactory.createEditor(new ViewThing3DEditorBuilder());
    //TODO: add listener and set IDs

    // TODO: Associate a true thing.
    partEditor = (WIPartEditor) Editor3DFactory.createEditor3D(new WIPartEditorBuilder(null), part);
  }

  private void regenerateSnapPts() {

    part.regenerateSnapPts3D();
    RegenerateSnapPtsVisitor.regenForPart(part, true);
  }

  private void addFaceEditor(Face f) {

    WIFaceEditor faceEditor = (WIFaceEditor) EditorFactory.createEditor(new WIFaceEditorBuilder());
    faceEditor.setEditorRootThing(new WIFaceEditorRootThing(f));
    faceEditor.addThing2DToDrawChangedListener(f);
    faceEditors.add(faceEditor);
  }

  /**
   * Linear search by equals; returns null for a face that was not a path face when the editors
   * were built.
   */
  public WIFaceEditor getFaceEditor(Face f) {
    for (WIFaceEditor faceEditor : faceEditors) {
      if (f.equals(faceEditor.getFace())) {
        return faceEditor;
      }
    }
    return null;
  }

  public WIFlatpatternEditor getFlatpatternEditor() {
    return flatpatternEditor;
  }

  public void setFlatpatternEditor(WIFlatpatternEditor flatpatternEditor) {
    this.flatpatternEditor = flatpatternEditor;
  }

  public PickABaseFaceEditor getPickABaseFaceEditor() {
    return pickABaseFaceEditor;
  }

  public void setPickABaseFaceEditor(PickABaseFaceEditor pickABaseFaceEditor) {
    this.pickABaseFaceEditor = pickABaseFaceEditor;
  }

  public ViewThing3DEditor getViewThing3DEditor() {
    return viewThing3DEditor;
  }

  public DimensionedViewEditor getDimensionedViewEditorByName(String viewName) {
    return dimensionedViewManager.getEditorFor(viewName);
  }

  public DimensionedViewEditor getDimensionedViewEditor(DimensionedView dimensionedView) {
    return dimensionedViewManager.getEditorFor(dimensionedView);
  }

  public UnBentDimensionedViewEditor getUnBentViewEditorFor(UnBentDimensionedView unBentDimensionedView) {
    return dimensionedViewManager.getUnBentViewEditorFor(unBentDimensionedView);
  }

  public UnBentViewCreationEditor getUnBentViewCreationEditor() {
    return dimensionedViewManager.getUnBentViewCreationEditor();
  }

  /**
   * Ensures the part tag is attached before the flatpattern is returned. The check looks only at
   * direct children.
   */
  public FlatpatternThing2D getFlatpattern() {

    FlatpatternThing2D flatpattern = part.getFlatpattern();

    //if partTag is not a child add it
    if (!ListHelpers.containsClass(flatpattern.getChildren(), PartTag.class)) {
      addPartMark(flatpattern);
    }

    return flatpattern;
  }

  private void addPartMark(FlatpatternThing2D flatpattern) {

    // The tag is placed on the bottom unless the part's bad side is the bottom, and its colour
    // depends on isSticksOutGreen for that side.
    boolean showingBottom = !part.isBadSideBottom();
    boolean drawGreen = part.isSticksOutGreen(showingBottom);

    getPartTag().setPartTagColorAndText(drawGreen);

    getPartTag().attachTo(flatpattern, showingBottom);
  }

  public Part getPart() {
    return part;
  }

  public void clearFlatpattern() {

    part.rebuildFlatpattern();
  }

  public Thing3D getRoot3D() {
    return (Thing3D) part.getRoot();
  }

  /**
   * Returns the literal "Nothing" only when the part passed in was null.
   */
  public String getMaterialName() {
    if (part != null) {
      return part.getBuildSheetMaterialName();
    } else {
      return "Nothing";
    }
  }

  public PartWorkInstructionParameterSet getParameterSet() {
    return parameterSet;
  }

  public PEMStruct getPEMStruct() {
    // Built from the part on the first call and reused until clearPEMStruct.
    if (pemStruct == null) {
      pemStruct = PEMStruct.make(part);
    }
    return pemStruct;
  }

  public void clearPEMStruct() {
    pemStruct = null;
  }

  /**
   * Reads the field directly rather than through getPEMStruct, so getPEMStruct must have been
   * called first.
   */
  public void swapRedGreenPEMs() {
    pemStruct.swapRedGreenPEMs();
  }

  /**
   * Also reads the cached field without building it. Returns an empty list if the struct is not
   * yet built; an assembly struct contributes all of its part structs.
   */
  public List<PartPEMStruct> getPartPEMStructs() {
    List<PartPEMStruct> partPEMStructs = new ArrayList();
    if (pemStruct instanceof AssemblyPEMStruct) {
      partPEMStructs.addAll(((AssemblyPEMStruct) pemStruct).getPartPEMStructs());
    } else if (pemStruct instanceof PartPEMStruct) {
      partPEMStructs.add((PartPEMStruct) pemStruct);
    }
    return partPEMStructs;
  }

  /**
   * The parameter shadows the field. Matches by equals against each struct's 3D thing and returns
   * null when none matches.
   */
  public PartPEMStruct getPartPEMStruct(Part part) {
    List<PartPEMStruct> partPEMStructs = getPartPEMStructs();
    for (PartPEMStruct partPEMStruct : partPEMStructs) {
      if (part.equals(partPEMStruct.getThing3D())) {
        return partPEMStruct;
      }
    }
    return null;
  }

  public PEMCollection getAfterGraphicsPEMs(Face face) {
    return getPEMStruct().getFacePEMStruct(face).getAfterGraphicsPEMs();
  }

  /**
   * Assumes the struct is a PartPEMStruct; an assembly struct would throw ClassCastException here.
   */
  public PEMCollection getAfterGraphicsPEMs() {
    return ((PartPEMStruct) getPEMStruct()).getAfterGraphicsPEMs();
  }

  public PEMCollection getAfterChemFilmPEMs(Face face) {
    return getPEMStruct().getFacePEMStruct(face).getAfterChemFilmPEMs();
  }

  public PEMCollection getAfterChemFilmPEMs() {
    return ((PartPEMStruct) getPEMStruct()).getAfterChemFilmPEMs();
  }

  public PEMCollection getBeforeChemNGraphicsPEMs(Face face) {
    return getPEMStruct().getFacePEMStruct(face).getBeforeChemNGraphicPEMs();
  }

  public PEMCollection getBeforeChemNGraphicsPEMs() {
    return ((PartPEMStruct) getPEMStruct()).getBeforeChemNGraphicsPEMs();
  }

  /**
   * Concatenates each path face's collection in face order; a PEM returned for two faces appears
   * twice.
   */
  public List<PEM> getBeforeChemPemsToCallout() {
    List<PathFace> faces = ThingInterrogator.getPathFaces(this.part);
    List<PEM> pemsForPart = new ArrayList<PEM>();

    for (Face f : faces) {
      pemsForPart.addAll(this.getBeforeChemNGraphicsPEMs(f).getAllPEMS());
    }
    return pemsForPart;
  }

  public List<PEM> getBeforeChemPemsAlreadyInPart() {
    List<PathFace> faces = ThingInterrogator.getPathFaces(this.part);
    List<PEM> pemsForPart = new ArrayList<PEM>();

    for (Face f : faces) {
    }
    return pemsForPart;
  }

  public List<PEM> getAfterChemPemsToCallout() {
    List<PathFace> faces = ThingInterrogator.getPathFaces(this.part);
    List<PEM> pemsForPart = new ArrayList<PEM>();

    for (Face f : faces) {
      pemsForPart.addAll(this.getAfterChemFilmPEMs(f).getAllPEMS());
    }
    return pemsForPart;
  }

  /**
   * Treats the before-chem-and-graphics PEMs as the ones already present at the after-chem stage.
   */
  public List<PEM> getAfterChemPemsAlreadyInPart() {
    List<PathFace> faces = ThingInterrogator.getPathFaces(this.part);
    List<PEM> pemsForPart = new ArrayList<PEM>();

    for (Face f : faces) {
      pemsForPart.addAll(this.getBeforeChemNGraphicsPEMs(f).getAllPEMS());
    }
    return pemsForPart;
  }

  public List<PEM> getPEMAfterGraphicPemsToCallout() {
    List<PathFace> faces = ThingInterrogator.getPathFaces(this.part);
    List<PEM> pemsForPart = new ArrayList<PEM>();

    for (Face f : faces) {
      pemsForPart.addAll(this.getAfterGraphicsPEMs(f).getAllPEMS());
    }
    return pemsForPart;
  }

  /**
   * At the after-graphics stage, both the after-chem and the before-chem-and-graphics PEMs count
   * as already present.
   */
  public List<PEM> getPEMAfterGraphicPemsAlreadyInPart() {
    List<PathFace> faces = ThingInterrogator.getPathFaces(this.part);
    List<PEM> pemsForPart = new ArrayList<PEM>();

    for (Face f : faces) {
      pemsForPart.addAll(this.getAfterChemFilmPEMs(f).getAllPEMS());
      pemsForPart.addAll(this.getBeforeChemNGraphicsPEMs(f).getAllPEMS());
    }
    return pemsForPart;
  }

  public List<PEM> getPEMsToBuff(Face face) {
    return getPEMStruct().getFacePEMStruct(face).getBuffPEMs();
  }

  /**
   * Returns the live list, so callers' changes affect this part; setPressBrakeTooling likewise
   * stores the given list without copying it.
   */
  public List<WIBendTooling> getPressBrakeTooling() {
    return pressBrakeTooling;
  }

  public void setPressBrakeTooling(List<WIBendTooling> pressBrakeTooling) {
    this.pressBrakeTooling = pressBrakeTooling;
  }

  public void addPressBrakeTooling(WIBendTooling pressBrakeToolingPair) {
    pressBrakeTooling.add(pressBrakeToolingPair);
  }

  public Callout3DMediator getCallout3DMediator() {
    return callout3DMediator;
  }

  public void removeCallout3DsFromPart() {

    for (Callout3D callout3D : callout3DMediator.getCallout3Ds()) {
      callout3D.removeFromParent();
    }

  }

  public WIPartEditor getPartEditor() {
    return partEditor;
  }

  public WIAssemblyEditor getAssemblyEditor() {
    return assemblyEditor;
  }

  public void setAssemblyEditor(WIAssemblyEditor assemblyEditor) {
    this.assemblyEditor = assemblyEditor;
  }

  /**
   * Always holds two entries, in this order; the assembly entry is null until setAssemblyEditor is
   * called.
   */
  public List<Editor3D> getEditor3Ds() {
    List<Editor3D> editors = new ArrayList<Editor3D>();
    editors.add(partEditor);
    editors.add(assemblyEditor);
    return editors;
  }
}
