/*
 * Builds bottom-side tag decorations for faces. For a surface with a BOTTOM edge type whose parent
 * solid is a Face, it creates a green or red tag depending on the parent part's green-bottom flag.
 * It renders that tag into a texture image stored as the face's bottom image and returns a
 * decoration surface covering the face's relative bounds. Formula and finish errors are logged at
 * debug level and yield an empty list. Texture sizes come from the configured silkscreen
 * resolution and quality, rounded up to powers of two.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Bounds2D;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.gl.surfaces.GLDecorationSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer2D.displaystrategies.GraphicTextureDisplayStrategy;
import com.melrivel.workstations.entities.AbstractWITag;
import com.melrivel.workstations.entities.GreenTag;
import com.melrivel.workstations.entities.RedTag;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GLTagDecorator implements GLDecorator {

    @Override
    public boolean canDecorate(GLSelectableSurface surf) {
        return surf.getEdgeType() == Solid.EDGE_TYPE.BOTTOM;
    }


    @Override
    public List<GLDecorationSurface> makeDecorationFor(GLSelectableSurface surf) {
        List<GLDecorationSurface> surfs = new ArrayList<GLDecorationSurface>();
        try {
            Solid solid = surf.getParent();
            if (solid instanceof Face) {
                Face face = (Face)solid;
                surfs.add(makeBottomTag(face));
                // Marks the face for a new texture after its bottom image has been replaced in
                // makeBottomTag.
                face.setNeedsNewTexture(true);
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
        return surfs;
    }


    private GLDecorationSurface makeBottomTag(Face face) throws BadFormulaException, InvalidFinishException {
        boolean greenBottom = isGreenBottom(face);

        // The font name, style and size are passed as strings together with the face's parser.
        AbstractWITag tag = greenBottom ? new GreenTag("Courier", "Plain", "48", face.getParser())
            : new RedTag("Courier", "Plain", "48", face.getParser());
        // Passes true here and false in makeTopTag, matching the bottom-image versus top-image
        // path.
        tag.attachTo(face, true);
        face.setBottomImage(drawTag(face, tag));

        Color surfColor = greenBottom ? Color.GREEN : Color.RED;
        List<double[]> verts = new ArrayList<double[]>();
        for (double[] vert : Bounds2D.getRelativeBounds(face.getFlats())) {
            // Arrays.copyOf pads with zeros, so a bound vertex {x, y} becomes {x, y, 0, 0, 0,
            // 1.0}.
            vert = Arrays.copyOf(vert, 6);
            vert[5] = 1.0;
            verts.add(vert);
        }
        return new GLDecorationSurface(verts, face, Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.POLYGON);
    }


    /**
     * Mirrors makeBottomTag with the opposite tag and color (red when the bottom is green), stores
     * the top image and returns a surface with no vertices.
     */
    private GLDecorationSurface makeTopTag(Face face) throws BadFormulaException, InvalidFinishException {
        boolean greenBottom = isGreenBottom(face);
        AbstractWITag tag = greenBottom
            ? new RedTag("Courier", "Plain", "48", face.getParser())
            : new GreenTag("Courier", "Plain", "48", face.getParser());
        tag.attachTo(face, false);
        face.setTopImage(drawTag(face, tag));

        Color surfColor = greenBottom ? Color.RED : Color.GREEN;
        return new GLDecorationSurface(new ArrayList<double[]>(), face, Solid.EDGE_TYPE.BOTTOM, surfColor, GLSurface.PolyType.POLYGON);
    }


    private static BufferedImage drawTag(Face face, AbstractWITag tag) {
        Config config = Config.Instance();
        Rectangle2D.Double rect = Bounds2D.getRelativeRect(face.getFlats());
        double width = rect.width;
        double height = rect.height;
        double widthScale = config.getMaxSilkscreenResolution() / width;
        double heightScale = config.getMaxSilkscreenResolution() / height;
        // For example, a resolution of 2048 and a 10 by 5 face give scales of 204.8 and 409.6, so
        // the smaller one, 204.8, is used. A quality of 8 multiplies it by 2^8/256 = 1, giving
        // 2048 by 1024 pixels; a quality of 7 halves that to 1024 by 512.
        double scale = Math.min(widthScale, heightScale) * ((Math.pow(2, config.getSilkscreenDisplayQuality())) / 256);
        int widthImagePixels = (int) Math.round(scale * width);
        int heightImagePixels = (int) Math.round(scale * height);
        // Round texture dimensions up to the next power of two
        int widthTexturePixels = (int) Math.pow(2, Math.ceil(Math.log(widthImagePixels) / Math.log(2)));
        // For example, 600 pixels gives log2 of about 9.23, rounded up to 10, so 1024. A rounded
        // size of 0 gives a log of -Infinity and a texture size of 0, which BufferedImage rejects.
        int heightTexturePixels = (int) Math.pow(2, Math.ceil(Math.log(heightImagePixels) / Math.log(2)));
        // The display strategy is sized to the full padded texture, not to the unpadded image.
        widthImagePixels = widthTexturePixels;
        heightImagePixels = heightTexturePixels;
        
        AffineTransform transform = new AffineTransform();
        // Each axis is stretched independently so the face fills the whole texture. A width of 10
        // mapped to 1024 pixels is 102.4 pixels per unit.
        double xScale = widthTexturePixels / width;
        double yScale = heightTexturePixels / height;
        transform.setToScale(xScale, yScale);

        double[] llcorner = face.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
        // Because translate concatenates after the scale, points are first shifted so the face's
        // lower-left corner sits at the origin and then scaled to pixels.
        transform.translate(-llcorner[0], -llcorner[1]);

        BufferedImage textureImage = new BufferedImage(widthTexturePixels, heightTexturePixels, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = textureImage.createGraphics();
        // The metal color fills the texture background wherever the tag does not draw.
        graphics.setBackground(face.getMetal().getColor());
        graphics.clearRect(0, 0, widthTexturePixels, heightTexturePixels);
        graphics.transform(transform);

        GraphicTextureDisplayStrategy displayStrategy = new GraphicTextureDisplayStrategy(widthImagePixels, heightImagePixels);
        displayStrategy.setDisplayManager(face.getTexturer().getDisplayStrategy().getDisplayManager());
        // The tag's attachment transform is added on top of the face-to-pixel transform before the
        // tag is drawn.
        tag.getAttach2D().transformGraphicsForAttachment(graphics);
        tag.drawTag(graphics, displayStrategy, face.getTexturer().getLayerDrawOptions());

        graphics.dispose();

        return textureImage;
    }

    /**
     * A face with no parent part is treated as green-bottomed.
     */
    private static boolean isGreenBottom(Face face) {
        Part part = face.getParentPart();
        if (part != null) {
            return part.isGreenBottom();
        }
        return true;
    }
}
