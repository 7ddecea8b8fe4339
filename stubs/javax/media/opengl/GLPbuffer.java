/*
 * Stand-in for JOGL 1.1's GLPbuffer: an offscreen drawable.
 */
package javax.media.opengl;

/**
 * Only destroy is declared here; JOGL's GLPbuffer also has bindTexture and releaseTexture.
 */
public interface GLPbuffer extends GLAutoDrawable {

    public void destroy();
}
