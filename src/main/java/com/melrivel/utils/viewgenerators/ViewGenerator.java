/*
 * Renders parts, assemblies, solids and faces into BufferedImages through offscreen OpenGL
 * pbuffers, either as wireframes or filled, and writes PNGs beside the input files. File and
 * template entry points load an Assembly and build a Camera for a named view point. They then hand
 * off to overloads that create a pbuffer instance, render into it, read the pixels with Screenshot
 * and destroy the instance. Overloads that take a GLInstance draw into the caller's instance and
 * leave it alive. Most null inputs are logged and answered with a blank ARGB image: 10x10 on the
 * solid paths, otherwise the requested size. Filled overloads default to EVERYTHING layer options
 * with graphics and masking on.
 */
package com.melrivel.utils.viewgenerators;

import com.melrivel.designerAPI.FileReader;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer.modes.SolidToFrontMode3D;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLImageRenderFactory;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLInstanceFactory;
import com.melrivel.viewer.rendering.gl.GLPBufferInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.sun.opengl.util.Screenshot;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.media.opengl.GLContext;
import javax.media.opengl.GLPbuffer;
import javax.swing.JDialog;

import org.apache.commons.imaging.ImageWriteException;

/**
 * All members are static and no state is kept between calls; the only shared state is the current
 * GL context, which Screenshot reads from, so each render must be read back before its instance is
 * torn down.
 */
public class ViewGenerator {

    /**
     * The template is looked up by part number and copied with a fresh Parser before rendering
     * from the isometric view point. An unknown name makes fti null and throws at getItemCopy; a
     * copy that is not an Assembly throws ClassCastException.
     */
    public static BufferedImage makeWireframeViewFromTemplate(String templateName, int width, int height) {
        FileTreeItem fti = (FileTreeItem) PartsManager.Instance().getItemByPartNum(templateName);
        Assembly asm = (Assembly) fti.getItemCopy(new Parser());
        return makeWireframeViewOf(asm, width, height, Camera.VIEW_POINT.ISOMETRIC);
    }

    /**
     * Imports the file, renders the first face with the given name, and writes it as a PNG next to
     * the file. A missing file or face is only logged, so the caller gets no error.
     */
    public static void makeWireframeViewOfFaceFromFile(String fileName, String viewPoint, String faceName) {
        File f = new File(fileName);
        if (f.exists()) {
            Assembly asm = FileReader.importPDFile(f);

            // The path needs both a separator and a dot. For "/tmp/box.pd" and face "Base",
            // baseName is "box", directory is "/tmp", and the PNG is written to
            // "/tmp/box - Base.png". With no separator, substring(0, -1) throws. With no dot, the
            // end index is below the start and also throws.
            String baseName = fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName.lastIndexOf("."));
            String directory = fileName.substring(0, fileName.lastIndexOf(File.separator));
            // Upper-casing lets "isometric" match ISOMETRIC in valueOf. A name with no matching
            // constant throws IllegalArgumentException.
            viewPoint = viewPoint.toUpperCase();
            
            // When several faces share the name, only the first one the collector returns is
            // drawn.
            List<Face> faces = Class3DCollector.findThing3DByClassAndNameIn(asm, Face.class, faceName);
            if (faces.isEmpty()) {
                Logger.getInstance().addEntry("debug", "Face " + faceName + " not found in " + f);
                return;
            }
            Face face = faces.get(0);
            
            // The face image is fixed at 1000x800 pixels and named after the file and the face.
            BufferedImage bi = makeWireframeViewOf(face, 1000, 800, Camera.VIEW_POINT.valueOf(viewPoint));
            File out = new File(directory + File.separator + baseName + " - " + faceName + ".png");
            // Both write failures are logged with the target path and message and then swallowed,
            // so a failed write leaves no file and raises nothing.
            try {
                ImageHelpers.writePNG(bi, out);
            } catch (ImageWriteException ex) {
                Logger.getInstance().addEntry("debug", "Couldn't write image to " + out.getPath());
                Logger.getInstance().addEntry("debug", ex.getMessage());
            } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "Couldn't write image to " + out.getPath());
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        } else {
            Logger.getInstance().addEntry("debug", "File " + f.toString() + " does not exist");
        }
    }

    /**
     * The default "isometric" becomes ISOMETRIC after upper-casing in the two-argument overload.
     */
    public static void makeWireframeViewFromFile(String fileName) {
        makeWireframeViewFromFile(fileName, "isometric");
    }

    /**
     * Renders the whole file at 1000x1000 and writes baseName.png in the same directory;
     * "/tmp/box.pd" gives "/tmp/box.png". The path must contain both a separator and a dot, as in
     * the face variant. A missing file is logged at "minor" rather than "debug".
     */
    public static void makeWireframeViewFromFile(String fileName, String viewPoint) {
        File f = new File(fileName);
        if (f.exists()) {

            String baseName = fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName.lastIndexOf("."));
            String directory = fileName.substring(0, fileName.lastIndexOf(File.separator));
            viewPoint = viewPoint.toUpperCase();
            // This is the File overload, so the assembly is imported a second time from f rather
            // than reused.
            BufferedImage bi = makeWireframeViewFromFile(f, 1000, 1000, Camera.VIEW_POINT.valueOf(viewPoint));
            File out = new File(directory + File.separator + baseName + ".png");
            try {
                ImageHelpers.writePNG(bi, out);
            } catch (ImageWriteException ex) {
                Logger.getInstance().addEntry("debug", "Couldn't write image to " + out.getPath());
                Logger.getInstance().addEntry("debug", ex.getMessage());
            } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "Couldn't write image to " + out.getPath());
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        } else {
            Logger.getInstance().addEntry("minor", "file " + f + " does not exist");
        }
    }

    /**
     * Imports the file as an Assembly and renders it as a wireframe with a camera fitted to the
     * given size and view point.
     */
    public static BufferedImage makeWireframeViewFromFile(File file, int width, int height, Camera.VIEW_POINT viewPoint) {
        Assembly thing = FileReader.importPDFile(file);
        return makeWireframeViewOf(thing, width, height, viewPoint);
    }

    /**
     * The camera is framed on this thing alone, unlike the filled path, which frames on the root.
     */
    public static BufferedImage makeWireframeViewOf(Thing3D thing, int width, int height, Camera.VIEW_POINT viewPoint) {
        Camera camera = Camera.createCamera(thing, width, height, viewPoint);
        return makeWireframeViewOf(thing, camera, width, height);
    }

    /**
     * Owns the whole GL lifecycle. It creates a pbuffer instance, applies GL settings for the
     * camera, draws the wireframe, reads the pixels, then releases and destroys the context and
     * finally the buffer.
     */
    public static BufferedImage makeWireframeViewOf(Thing3D thing, Camera camera, int width, int height) {
        GLPBufferInstance context = new GLPBufferInstance(camera, width, height);
        GLContext glc = context.getGLDrawable().getContext();
        GLPbuffer buf = context.getGLDrawable();

        GLRenderFactory.setGLSpecifications(context, camera);

        GLImageRenderFactory.renderGLWireframe(thing, context, camera);

        // The read must come before release, because Screenshot reads from the context that is
        // current now.
        BufferedImage bi = Screenshot.readToBufferedImage(width, height);
        glc.release();
        glc.destroy();

        buf.destroy();
        return bi;
    }

    /**
     * The caller's options are copied, so turning off graphics and masking for the wireframe does
     * not change them. A null part yields a blank image of the requested size, and ldo is only
     * used when part is non-null.
     */
    public static BufferedImage makeWireframeViewOf(Part part, Camera camera, int width, int height, LayerDrawOptions ldo) {
        if (part != null) {
            LayerDrawOptions newLDO = ldo.copy();
            newLDO.showGraphics = false;
            newLDO.showMasking = false;

            GLInstance instance = GLInstanceFactory.renderGLPBufferWireframeForPart(part, camera, width, height, newLDO);
            BufferedImage bi = Screenshot.readToBufferedImage(width, height);
            // The instance is destroyed only after the screenshot has taken its pixels.
            instance.destroy(false);
            return bi;
        } else {
            Logger.getInstance().addEntry("debug", "Can't create view of null thing!");
        }
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Same as the Part overload but drawn through renderGLPBufferWireframe for a whole assembly,
     * again on a copy of the options with graphics and masking off.
     */
    public static BufferedImage makeWireframeViewOf(Assembly asm, Camera camera, int width, int height, LayerDrawOptions ldo) {
        if (asm != null) {
            LayerDrawOptions newLDO = ldo.copy();
            newLDO.showGraphics = false;
            newLDO.showMasking = false;
            GLInstance instance = GLInstanceFactory.renderGLPBufferWireframe(asm, camera, width, height, newLDO);
            BufferedImage bi = Screenshot.readToBufferedImage(width, height);
            instance.destroy(false);
            return bi;
        } else {
            Logger.getInstance().addEntry("debug", "Can't create view of null thing!");
        }
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Draws the root of the selected solid's tree into the caller's instance, not just the solid.
     * A null solid gives a 10x10 placeholder, while a null selectedSolid throws at getSolid.
     */
    public static BufferedImage makeWireframeViewOf(SelectedSolid selectedSolid, GLInstance cgi) {
        Solid solid = selectedSolid.getSolid();
        if (solid != null) {
            return makeWireframeViewOf(solid.getRoot(), cgi);
        }
        Logger.getInstance().addEntry("debug", "Can't create view of null solid");
        return new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * The image size comes from the caller's instance, so cgi is read before the null check on
     * thing and must not be null. The instance is left alive for the caller to reuse or destroy.
     */
    public static BufferedImage makeWireframeViewOf(Thing thing, GLInstance cgi) {
        int width = cgi.getWidth();
        int height = cgi.getHeight();
        if (thing != null) {
            // RedrawVisitor runs on the thing both before and after the render, each time with
            // false.
            RedrawVisitor.performOn(thing, false);
            
            GLImageRenderFactory.renderGLWireframe(thing, cgi);
            
            RedrawVisitor.performOn(thing, false);

            return Screenshot.readToBufferedImage(width, height);
        } else {
            Logger.getInstance().addEntry("debug", "Can't create view of null thing!");
        }
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Defaults to metal colour, graphics and masking all on.
     */
    public static BufferedImage makeFilledViewFromFile(File file, int width, int height, Camera.VIEW_POINT viewPoint) {
        return makeFilledViewFromFile(file, width, height, viewPoint, true, true, true);
    }

    /**
     * Imports the file and maps the three flags onto a fresh EVERYTHING option set. The result is
     * rendered with a camera framed on the assembly's root.
     */
    public static BufferedImage makeFilledViewFromFile(File file, int width, int height, Camera.VIEW_POINT viewPoint, boolean useMetalColor, boolean graphics, boolean masking) {
        Assembly thing = FileReader.importPDFile(file);
        LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        ldo.showGraphics = graphics;
        ldo.showMasking = masking;
        ldo.useMetalColor = useMetalColor;
        return makeFilledViewOf(thing, width, height, viewPoint, ldo);
    }

    /**
     * Always uses the BOTTOM view point with graphics and masking on.
     */
    public static BufferedImage makeFilledViewOf(SelectedSolid selectedSolid, int width, int height, boolean regenSilkscreens) {
        LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        ldo.showGraphics = true;
        ldo.showMasking = true;
        return makeFilledViewOf(selectedSolid, width, height, ldo, regenSilkscreens);
    }

    /**
     * Both a null selection and a selection with no solid yield a 10x10 placeholder. The camera is
     * framed on the root of the solid's tree at the requested size, and the selection's edge type
     * chooses which side is brought forward.
     */
    public static BufferedImage makeFilledViewOf(SelectedSolid selectedSolid, int width, int height, LayerDrawOptions ldo, boolean regenSilkscreens) {
        if ((selectedSolid == null) || (selectedSolid.getSolid() == null)) {
            Logger.getInstance().addEntry("debug", "Can't make view of null selected solid");
            return new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        }
        Camera camera = Camera.createCamera(selectedSolid.getSolid().getRoot(), width, height, Camera.VIEW_POINT.BOTTOM);
        return makeFilledViewOf(selectedSolid.getSolid(), selectedSolid.getEdgeType(), camera, width, height, ldo, regenSilkscreens);
    }

    /**
     * Like the overload above but with the caller's camera, passing on to the Solid overload,
     * which supplies default options.
     */
    public static BufferedImage makeFilledViewOf(SelectedSolid selectedSolid, Camera camera, int width, int height, boolean regenSilkscreens) {
        if ((selectedSolid == null) || (selectedSolid.getSolid() == null)) {
            Logger.getInstance().addEntry("debug", "Can't make view of null selected solid");
            return new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        }
        return makeFilledViewOf(selectedSolid.getSolid(), selectedSolid.getEdgeType(), camera, width, height, regenSilkscreens);
    }

    public static BufferedImage makeFilledViewOf(Solid solid, Solid.EDGE_TYPE face, Camera camera, int width, int height, boolean regenSilkscreens) {
        LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        ldo.showGraphics = true;
        ldo.showMasking = true;
        return makeFilledViewOf(solid, face, camera, width, height, ldo, regenSilkscreens);
    }

    /**
     * Turns the solid's chosen side toward the camera before drawing. For a Face with regeneration
     * on, the texturer is synced with ldo first so the new silkscreens match these options. The
     * root is then rendered with regeneration off, so only this face's silkscreens were rebuilt.
     */
    public static BufferedImage makeFilledViewOf(Solid solid, Solid.EDGE_TYPE face, Camera camera, int width, int height, LayerDrawOptions ldo, boolean regenSilkscreens) {
        if (solid != null) {
            SolidToFrontMode3D.bringSolidForward(solid, face, camera);
            if (regenSilkscreens && (solid instanceof Face)) {
                Face f = (Face) solid;
                f.getTexturer().syncDrawOptionsWith(ldo);
                f.generateSilkscreens();
            }
            return makeFilledViewOf(solid.getRoot(), camera, width, height, ldo, false);
        }
        Logger.getInstance().addEntry("debug", "Can't make view of null solid");
        return new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Draws the solid's parent part, not its root, into the caller's instance with default
     * options. Silkscreens are regenerated without syncing the texturer to any options.
     */
    public static BufferedImage makeFilledViewOf(SelectedSolid selectedSolid, GLInstance cgi, boolean regenSilkscreens) {
        Solid solid = selectedSolid.getSolid();
        if (solid != null) {
            if (regenSilkscreens && solid instanceof Face) {
                Face f = (Face) solid;
                f.generateSilkscreens();
            }
            return makeFilledViewOf(solid.getParentPart(), cgi, false);
        }
        Logger.getInstance().addEntry("debug", "Can't create view of null solid");
        return new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Unlike the overload above, this one syncs the face's texturer with ldo before regenerating
     * and renders the root instead of the parent part.
     */
    public static BufferedImage makeFilledViewOf(SelectedSolid selectedSolid, GLInstance cgi, LayerDrawOptions ldo, boolean regenSilkscreens) {
        Solid solid = selectedSolid.getSolid();
        if (solid != null) {
            if (regenSilkscreens && solid instanceof Face) {
                Face f = (Face) solid;
                f.getTexturer().syncDrawOptionsWith(ldo);
                f.generateSilkscreens();
            }
            return makeFilledViewOf(solid.getRoot(), cgi, ldo, false);
        }
        Logger.getInstance().addEntry("debug", "Can't create view of null solid");
        return new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * The view point is chosen from the thing itself by getViewPtFor.
     */
    public static BufferedImage makeFilledViewOf(Thing thing, int width, int height) {
        return makeFilledViewOf(thing, width, height, Camera.VIEW_POINT.getViewPtFor(thing));
    }

    public static BufferedImage makeFilledViewOf(Thing thing, int width, int height, Camera.VIEW_POINT viewPoint) {
        return makeFilledViewOf(thing, width, height, viewPoint, true);

    }

    /**
     * Builds EVERYTHING options with graphics and masking on; only the metal colour flag comes
     * from the caller.
     */
    public static BufferedImage makeFilledViewOf(Thing thing, int width, int height, Camera.VIEW_POINT viewPoint, boolean useMetalColor) {
        LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        ldo.showGraphics = true;
        ldo.showMasking = true;
        ldo.useMetalColor = useMetalColor;
        return makeFilledViewOf(thing, width, height, viewPoint, ldo);
    }

    /**
     * Renders into the caller's instance at its size with fixed EVERYTHING options, graphics and
     * masking on. The regeneration flag is handed to RedrawVisitor before the fill.
     */
    public static BufferedImage makeFilledViewOf(Thing thing, GLInstance cgi, boolean regenAllSilkscreens) {
        int width = cgi.getWidth();
        int height = cgi.getHeight();
        if (thing != null) {
            LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            ldo.showGraphics = true;
            ldo.showMasking = true;

            RedrawVisitor.performOn(thing, regenAllSilkscreens, ldo);
            
            GLImageRenderFactory.renderGLFill(thing, cgi, ldo);

            return Screenshot.readToBufferedImage(width, height);

        } else {
            Logger.getInstance().addEntry("debug", "Can't create view of null thing!");
        }
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Same as the overload above but with the caller's options, which are used for both the redraw
     * and the fill.
     */
    public static BufferedImage makeFilledViewOf(Thing thing, GLInstance cgi, LayerDrawOptions ldo, boolean regenAllSilkscreens) {
        int width = cgi.getWidth();
        int height = cgi.getHeight();
        if (thing != null) {
            RedrawVisitor.performOn(thing, regenAllSilkscreens, ldo);
            
            GLImageRenderFactory.renderGLFill(thing, cgi, ldo);

            return Screenshot.readToBufferedImage(width, height);

        } else {
            Logger.getInstance().addEntry("debug", "Can't create view of null thing!");
        }
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * The camera is framed on the root of the thing's tree, so a part is placed as it sits within
     * the whole model. The time taken to create the camera and to render is logged in
     * milliseconds. The render regenerates all silkscreens.
     */
    public static BufferedImage makeFilledViewOf(Thing thing, int width, int height, Camera.VIEW_POINT viewPoint, LayerDrawOptions ldo) {
        if (thing != null) {
            Date debugInfo1 = new Date();
            Camera camera = Camera.createCamera(thing.getRoot(), width, height, viewPoint);
            Date debugInfo2 = new Date();
            Logger.getInstance().addEntry("debug", "took " + (debugInfo2.getTime() - debugInfo1.getTime()) + " ms to create camera");
            debugInfo1 = new Date();


            BufferedImage bi = makeFilledViewOf(thing, camera, width, height, ldo);

            debugInfo2 = new Date();
            Logger.getInstance().addEntry("debug", "took " + (debugInfo2.getTime() - debugInfo1.getTime()) + " ms to make filled view of");
            return bi;
        } else {
            Logger.getInstance().addEntry("debug", "Can't create view of null thing!");
        }
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public static BufferedImage makeFilledViewOf(Thing thing, Camera camera, int width, int height) {

        LayerDrawOptions ldo = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        ldo.showGraphics = true;
        ldo.showMasking = true;

        return makeFilledViewOf(thing, camera, width, height, ldo);
    }

    /**
     * Fixes regeneration of all silkscreens to true before the private render.
     */
    public static BufferedImage makeFilledViewOf(Thing thing, Camera camera, int width, int height, LayerDrawOptions ldo) {
        return makeFilledViewOf(thing, camera, width, height, ldo, true);
    }

    /**
     * Creates its own pbuffer instance, draws the thing filled and destroys the instance after
     * reading. setDndsItemsForThing runs before the redraw and the fill so both see the items set
     * for this thing.
     */
    private static BufferedImage makeFilledViewOf(Thing thing, Camera camera, int width, int height, LayerDrawOptions ldo, boolean regenAllSilkscreens) {
        if (thing != null) {
            if (thing instanceof Part) {
                Part p = (Part) thing;
                Assembly a = p.getParentAssembly();
                // a sheet part whose parent is not a panel is shown with its initial solid's bottom brought forward
                if (ThingInterrogator.isSheetPart(p)
                        && !ThingInterrogator.isPanel(a)) {
                    Solid solid = p.getInitialSolid();
                    // The caller's camera is discarded here. A new isometric camera is framed on
                    // the parent assembly at the requested size, and the bottom of the initial
                    // solid is then turned toward it.
                    camera = Camera.createCamera(a, width, height, Camera.VIEW_POINT.ISOMETRIC);
                    SolidToFrontMode3D.bringSolidForward(solid, Solid.EDGE_TYPE.BOTTOM, camera);
                }
            }

            // The instance is created only after any camera swap above, so it is built with the
            // camera actually used.
            GLInstance cgi = GLInstanceFactory.createGLPBufferInstance(camera, width, height);
            GLInstanceFactory.setDndsItemsForThing(thing, cgi, ldo);

            RedrawVisitor.performOn(thing, regenAllSilkscreens, ldo);
            GLImageRenderFactory.renderGLFill(thing, cgi, ldo);

            // Pixels are read while the instance's context is still alive, and only then is it
            // destroyed.
            BufferedImage bi = Screenshot.readToBufferedImage(width, height);
            cgi.destroy(false);
            return bi;
        } else {
            Logger.getInstance().addEntry("debug", "Can't create view of null thing!");
        }
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * When the argument's static type is Part, this public overload is chosen over the private
     * Thing one. It therefore skips the sheet-part camera handling and draws through
     * renderGLFillForPart.
     */
    public static BufferedImage makeFilledViewOf(Part part, Camera camera, int width, int height, LayerDrawOptions ldo, boolean regenAllSilkscreens) {
        if (part != null) {

            GLInstance cgi = GLInstanceFactory.createGLPBufferInstance(camera, width, height);
            GLInstanceFactory.setDndsItemsForThing(part, cgi, ldo);

            RedrawVisitor.performOn(part, regenAllSilkscreens, ldo);
            GLImageRenderFactory.renderGLFillForPart(part, cgi, ldo);

            BufferedImage bi = Screenshot.readToBufferedImage(width, height);
            cgi.destroy(false);
            return bi;
        } else {
            Logger.getInstance().addEntry("debug", "Can't create view of null thing!");
        }
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }
    

    /**
     * The argument count picks the mode. With none, a dialog is shown; one gives an isometric
     * image of the file; two add a view point name; three or more render the named face, and any
     * extra arguments are ignored.
     */
    public static void main(String args[]) {
        if (args.length == 0) {
            // The dialog is modal, so showModal returns only after it is closed.
            PromptTemplateOrLoadDlg ptold = new PromptTemplateOrLoadDlg(new JDialog(), true);
            ptold.showModal();
        } else if (args.length == 1) {
            makeWireframeViewFromFile(args[0]);
        } else if (args.length == 2) {
            makeWireframeViewFromFile(args[0], args[1]);
        } else {
            makeWireframeViewOfFaceFromFile(args[0], args[1], args[2]);
        }
    }


}
