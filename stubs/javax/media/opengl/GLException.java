/*
 * Stand-in for JOGL 1.1's GLException.
 */
package javax.media.opengl;

/**
 * Only the message constructor exists here; JOGL's GLException can also take a cause.
 */
public class GLException extends RuntimeException {

    public GLException(String message) {
        super(message);
    }
}
