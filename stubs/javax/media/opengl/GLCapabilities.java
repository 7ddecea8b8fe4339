/*
 * Stand-in for JOGL 1.1's GLCapabilities: holds the requested settings, which the stand-in
 * drawables accept and do not use.
 */
package javax.media.opengl;

public class GLCapabilities {

    private boolean hardwareAccelerated = true;
    private boolean doubleBuffered = true;
    private boolean sampleBuffers = false;
    private int numSamples = 2;

    public GLCapabilities() {
    }

    public void setHardwareAccelerated(boolean hardwareAccelerated) {
        this.hardwareAccelerated = hardwareAccelerated;
    }

    public void setDoubleBuffered(boolean doubleBuffered) {
        this.doubleBuffered = doubleBuffered;
    }

    public void setSampleBuffers(boolean sampleBuffers) {
        this.sampleBuffers = sampleBuffers;
    }

    public void setNumSamples(int numSamples) {
        this.numSamples = numSamples;
    }

    /**
     * Shows three settings in its own format; JOGL's GLCapabilities lists all of them, depth bits
     * included.
     */
    @Override
    public String toString() {
        return "GLCapabilities [HW " + hardwareAccelerated + ", double " + doubleBuffered + ", samples "
                + (sampleBuffers ? numSamples : 0) + "]";
    }
}
