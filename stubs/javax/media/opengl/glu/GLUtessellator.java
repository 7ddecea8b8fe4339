/*
 * Stand-in for JOGL 1.1's GLUtessellator: a handle that the stand-in GLU's tessellation calls
 * accept. Without a renderer nothing is tessellated.
 */
package javax.media.opengl.glu;

public class GLUtessellator {
}
