package com.melrivel.viewer.rendering.gl.test;

import com.sun.opengl.util.BufferUtil;
import com.sun.opengl.util.texture.Texture;
import com.sun.opengl.util.texture.TextureIO;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;

/**
 * This class adds on to the SimpleVBOScene class. That class should be looked
 * at for full documentation.
 * This class behaves like SimpleVBOScene, but with the added ability to
 * include a texture on the scene's surface.
 */
public class VBOSceneWithTexture extends SimpleVBOScene {

    /**
     * Relative to the process working directory, so loading only works when run from the project
     * root.
     */
    private final String uriImage = "./src/com/melrivel/viewer/rendering/gl/test/TextureTestImage.png";
    private final int[] imageSize = new int[] {100, 100};
    // these parameters describe the 2x2 square defined by the four vertices
    // that the texture image is mapped onto.
    private final double width = 2;
    private final double height = 2;
    private final double[] llcorner = new double[] {-1,-1};
    private static Texture texture = null;
    /**
     * Fixed at construction; it decides the stride and the per-vertex layout for the life of the
     * scene.
     */
    private final boolean useTexture;

    public VBOSceneWithTexture(boolean useTexture) throws IOException {
        super();

        this.useTexture = useTexture;

    }

    private void makeTexture() throws IOException {
        // here we read the image from disk. The file is hardwired to the
        // test image in this directory.
        BufferedImage image = ImageIO.read(new File(uriImage));

        /* Create a Texture instance from the image, but
         * don't use any mipmaps. */
        texture = TextureIO.newTexture(image, false);
    }

    @Override
    protected void createBufferData() {
        List<VBOVert> vboVerts = getVBOVerts();
        nbo = vboVerts.size();
        buffer = BufferUtil.newFloatBuffer(nbo * getStride());

        for (VBOVert vboVert : vboVerts) {

            double[] v = vboVert.getVert();

            buffer.put(new Float(v[0]));
            buffer.put(new Float(v[1]));
            buffer.put(new Float(v[2]));

            buffer.put(new Float(v[3]));
            buffer.put(new Float(v[4]));
            buffer.put(new Float(v[5]));

            buffer.put(vboVert.getRGBColor()[0]);
            buffer.put(vboVert.getRGBColor()[1]);
            buffer.put(vboVert.getRGBColor()[2]);

            // scale the vertex positions to the texture coordinates
            if (useTexture) {
                buffer.put(new Float((v[0]-llcorner[0])/width));
                buffer.put(new Float((v[1]-llcorner[1])/height));
            }

        }

        // The puts leave the position at the end, and the upload reads from the current position,
        // so it must be reset to the first float.
        buffer.rewind();
    }

    @Override
    protected void render(GLAutoDrawable drawable) {

        GL gl = drawable.getGL();

        gl.glClear(GL.GL_COLOR_BUFFER_BIT);

        gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL.GL_NORMAL_ARRAY);

        // this is all that needs to be added to specify a texture
        if (useTexture) {
            gl.glEnableClientState(GL.GL_TEXTURE_COORD_ARRAY);
            texture.enable();
            texture.bind();
        }

        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, currentVBO);
        // Stride and offsets are in bytes (4 per float). Normals start at float 3 (byte 12),
        // colors at float 6 (byte 24) and texture coordinates at float 9 (byte 36). With texturing
        // the stride is 11 * 4 = 44 bytes.
        gl.glVertexPointer(3, GL.GL_FLOAT, getStride()*4, 0L);
        gl.glColorPointer(3, GL.GL_FLOAT, getStride()*4, 24L);
        gl.glNormalPointer(GL.GL_FLOAT, getStride()*4, 12L);

        // the texture coordinate pointer tells opengl where the texture
        // coordinates are in the buffer
        if (useTexture) {
            gl.glTexCoordPointer(2, GL.GL_FLOAT, getStride() * 4, 36L);
        }

        // Vertices are drawn in list order, so getVBOVerts must keep them going around the
        // square's edge.
        gl.glDrawArrays(GL.GL_POLYGON, 0, nbo);

        // disable the texturing at the end, so that other parts of a scene
        // can be drawn without the texture
        if (useTexture) {
            // Undoes the texture state in reverse order of setup, so later draws are untextured.
            texture.disable();
            gl.glDisableClientState(GL.GL_TEXTURE_COORD_ARRAY);
        }

        gl.glDisableClientState(GL.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL.GL_NORMAL_ARRAY);

    }

    @Override
    public void init(GLAutoDrawable drawable) {

        // The texture is made here rather than in the constructor because creating it needs a
        // current OpenGL context. It must exist before render runs when useTexture is set.
        if (useTexture) {
            try {
                makeTexture();
            } catch (IOException ex) {
                throw new IllegalStateException("Could not load texture image " + uriImage, ex);
            }
        }

        super.init(drawable);
    }

    @Override
    protected void bindBufferData(GL gl) {
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, currentVBO);
        // Size in bytes; for the 4 textured vertices this is 4 * 11 * 4 = 176.
        gl.glBufferData(GL.GL_ARRAY_BUFFER, nbo * getStride() * 4, buffer,
                GL.GL_STATIC_DRAW);
    }

    private AffineTransform getImageToSceneTransform() {

        // scheme is image->scene coordinates
        AffineTransform texturerTransform = new AffineTransform();

        double xScale = imageSize[0]/width;
        double yScale = imageSize[1]/height;
        texturerTransform.setToScale(xScale, yScale);
        texturerTransform.translate(-llcorner[0], -llcorner[1]);

        return texturerTransform;
    }

    /**
     * Each vertex holds x, y, z and then a normal of (0, 0, 1) facing +z. The corners go
     * counter-clockwise seen from +z.
     */
    @Override
    protected List<VBOVert> getVBOVerts() {
        List<VBOVert> verts = new ArrayList<VBOVert>();

        // create a two by two square that we'll add the texture to.

        verts.add(new VBOVert(new double[] {-1, -1, 0, 0, 0, 1},
                new float[] {1f, 0, 0}));

        verts.add(new VBOVert(new double[] {1, -1, 0, 0, 0, 1},
                new float[] {1f, 0, 0}));

        verts.add(new VBOVert(new double[] {1, 1, 0, 0, 0, 1},
                new float[] {1f, 0, 0}));

        verts.add(new VBOVert(new double[] {-1, 1, 0, 0, 0, 1},
                new float[] {1f, 0, 0}));

        return verts;
    }

    @Override
    public int getStride() {
        // Floats per vertex: 3 position, 3 normal and 3 color, plus 2 texture coordinates when
        // texturing. createBufferData, bindBufferData and every pointer call in render rely on
        // this count matching what is put per vertex.
        return (useTexture) ? strideWithTexture : strideNoTexture;
    }

}
