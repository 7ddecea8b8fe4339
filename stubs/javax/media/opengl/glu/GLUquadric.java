/*
 * Stand-in for JOGL 1.1's GLUquadric: a handle that the stand-in GLU's quadric calls accept and
 * draw nothing with.
 */
package javax.media.opengl.glu;

public class GLUquadric {
}
