/*
 * Assembles editors and puts them in windows. The two generic createEditor methods run an
 * Editor2DDirector over a builder and return its editor. Every other method calls one of them with
 * a concrete builder and sets a root thing on the result. It then either places the editor in an
 * EditorFrame or EditorDialog, calling pack only after setEditor, or sizes its canvas directly for
 * use without a window. The window methods also register the edited face or cutout as a
 * draw-changed listener on the editor.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.exceptions.InvalidOperatorException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.FaceFactory;
import com.melrivel.things.solids.faces.RectFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorDialog;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;

import java.util.HashSet;
import java.util.Set;

public class EditorFactory {
    public static < T extends Editor > T createEditor(Editor2DBuilder editor2DBuilder) {
        Editor2DDirector editor2DDirector = new Editor2DDirector(editor2DBuilder);
        editor2DDirector.makeEditor();
        // The cast is unchecked: T is inferred from the caller's target type, so assigning the
        // result to an editor type the builder did not create fails with ClassCastException at the
        // call site, not here.
        return (T)editor2DDirector.getEditor();
    }
    public static < T extends Editor > T createEditor(Editor2DBuilder editor2DBuilder, Viewer2DParent viewer2DParent) {
        Editor2DDirector editor2DDirector = new Editor2DDirector(editor2DBuilder);
        editor2DDirector.makeEditor(viewer2DParent);
        return (T)editor2DDirector.getEditor();
    }
    public static EditorFrame createFaceEditorFrame(Face f) {
        return createFaceEditorFrame(null, f);
    }
    public static EditorFrame createFaceEditorFrame(Viewer2DParent viewer2DParent, Face f) {
        Editor editor = EditorFactory.createEditor(new FaceEditorBuilder(), viewer2DParent);
        editor.setEditorRootThing(new FaceEditorRootThing(f));
        editor.addThing2DToDrawChangedListener(f);
        EditorFrame editorFrame = new EditorFrame(f.getDisplayName() + " Face Editor");
        editorFrame.setEditor(editor);
        editorFrame.pack();
        return editorFrame;
    }
    public static EditorDialog createCutoutEditorDialog(Viewer2DParent viewer2DParent, Thing2D cutout) {
        Editor editor = EditorFactory.createEditor(new CutoutEditorBuilder(), viewer2DParent);
        editor.setEditorRootThing(new CutoutEditorRootThing(cutout));
        editor.addThing2DToDrawChangedListener(cutout);
        // viewer2DParent is dereferenced here, so a null parent throws NullPointerException for
        // dialogs, while the face frame accepts a null parent.
        EditorDialog editorDialog = new EditorDialog(viewer2DParent.getParentAwtWindow(), cutout.getDisplayName()+" Cutout Editor");
        editorDialog.setEditor(editor);
        editorDialog.pack();
        // Resets the view only after pack, once the dialog has laid out the editor; the face frame
        // methods skip this step.
        editor.onResetView();
        return editorDialog;
    }
    public static EditorDialog createAssemblyThing2DEditorDialog(Viewer2DParent viewer2DParent, Thing2D cutout) {
        Editor editor = EditorFactory.createEditor(new AssemblyThing2DEditorBuilder(), viewer2DParent);
        editor.setEditorRootThing(new CutoutEditorRootThing(cutout));
        editor.addThing2DToDrawChangedListener(cutout);
        EditorDialog editorDialog = new EditorDialog(viewer2DParent.getParentAwtWindow(), "Assembly Thing2D Editor");
        editorDialog.setEditor(editor);
        editorDialog.pack();
        editor.onResetView();
        return editorDialog;
    }
    public static EditorFrame createDisplayDesignCheckErrorFaceEditor(Face f, Viewer2DParent viewer2DParent, DesignCheckResults checkResults ) {
        Editor editor = EditorFactory.createEditor(new FaceEditorBuilder(), viewer2DParent);
        editor.setEditorRootThing(new FaceEditorRootThing(f));
        editor.addThing2DToDrawChangedListener(f);
        // A set, so a Thing2D named by several results is selected once; error subjects that are
        // not Thing2D are dropped.
        Set< Thing2D > thingsToHighlight = new HashSet< Thing2D >();
        for ( DesignCheckResult error : checkResults.getResults() ) {
            for (Thing errorSubject : error.getErrorSubjects() ) {
                if ( errorSubject instanceof Thing2D ) {
                    thingsToHighlight.add( (Thing2D)errorSubject );
                }
            }
        }
        // Selection is changed quietly and listeners are fired once at the end, so observers see
        // one change instead of one per highlighted thing. With no Thing2D subjects the selection
        // ends up empty and the single event still fires.
        editor.getCanvas().getSelectionManager().clearSelectionQuietly();
        for ( Thing2D t : thingsToHighlight ) {
            editor.getCanvas().getSelectionManager().addSelectedObjectQuietly( t );
        }
        editor.getCanvas().getSelectionManager().fireSelectionChangedListeners();
        EditorFrame editorFrame = new EditorFrame(f.getDisplayName() + " Face Editor");
        editorFrame.setEditor(editor);
        editorFrame.pack();
        return editorFrame;
    }
    /** builds part and face with default size and metal */
    public static Editor createFaceEditor(int canvasWidth, int canvasHeight) {
        return EditorFactory.createFaceEditor(10, 10, canvasWidth, canvasHeight);
    }
    /**
     * The default-size overload passes 10 by 10 here. One fresh Parser is given to the part, its
     * metal and the face, tying all three to the same parser instance.
     */
    public static Editor createFaceEditor(double faceWidth, double faceLength, int canvasWidth, int canvasHeight) {
        Parser parser = new Parser();
        Part part = new Part("part");
        part.setParser(parser, true);
        part.setMetal(new MetalInfo("Cold Rolled Steel", "No Finish", "14", parser));
        RectFace face = FaceFactory.buildFace(parser,faceWidth,faceLength);
        AbsolutePlace newAP = new AbsolutePlace(part,face);
        return createFaceEditor(face, canvasWidth, canvasHeight);
    }
    public static Editor createFaceEditor(Face f, int canvasWidth, int canvasHeight) {
        // No parent is passed, and instead of packing into a window the canvas component is sized
        // directly to the given width and height.
        Editor editor = EditorFactory.createEditor(new FaceEditorBuilder());
        editor.setShowingBottom(true);
        editor.getCanvas().getComponent().setSize(canvasWidth, canvasHeight);
        editor.setEditorRootThing(new FaceEditorRootThing(f));
        return editor;
    }
    public static Editor buildFaceEditorWithFaceAndAssembly(int canvasWidth, int canvasHeight) {
        return buildFaceEditorWithFaceAndAssembly(10, 10, canvasWidth, canvasHeight);
    }
    public static Editor buildFaceEditorWithFaceAndAssembly(double faceWidth, double faceLength, int canvasWidth, int canvasHeight) {
        Parser parser = new Parser();
        // The face is built on its own Parser before the assembly exists. The variable is then
        // pointed at the assembly's parser, which the part uses, so the face keeps the first
        // parser.
        RectFace face = FaceFactory.buildFace(parser,faceWidth,faceLength);
        try {
            Assembly assembly= new Assembly();
            assembly.setName("New Assembly");
            parser = assembly.getParser();
            assembly.updateMetalInfo("18", "Cold Rolled Steel", "Almond, High Gloss, Smooth Polyester Powder");
            // A template KFactor parameter of .42 is added to the assembly's parameter set, which
            // the part shares through setParser.
            Parameter param = new Parameter("KFactor", ".42");
            param.setTemplate(true);
            assembly.getParser().getParameterSet().add(param);
            Part part = new Part("part");
            part.setParser(parser, true);
            part.setMetal(assembly.getMetal());
            AbsolutePlace newAP = new AbsolutePlace(assembly,part);
            newAP = new AbsolutePlace(part,face);
        } catch (InvalidOperatorException ex) {
            Logger.getInstance().addEntry("silly", "message");
        }
        Editor editor = EditorFactory.createEditor(new FaceEditorBuilder());
        editor.setShowingBottom(true);
        editor.getCanvas().getComponent().setSize(canvasWidth, canvasHeight);
        editor.setEditorRootThing(new FaceEditorRootThing(face));
        return editor;
    }
}
