/*
 * Stand-in for JOGL 1.1's GLUtessellatorCallback: the callbacks a GLU tessellator makes.
 */
package javax.media.opengl.glu;

public interface GLUtessellatorCallback {

    public void begin(int type);

    public void beginData(int type, Object polygonData);

    public void edgeFlag(boolean boundaryEdge);

    public void edgeFlagData(boolean boundaryEdge, Object polygonData);

    public void vertex(Object vertexData);

    public void vertexData(Object vertexData, Object polygonData);

    public void end();

    public void endData(Object polygonData);

    public void combine(double[] coords, Object[] data, float[] weight, Object[] outData);

    public void combineData(double[] coords, Object[] data, float[] weight, Object[] outData, Object polygonData);

    public void error(int errnum);

    public void errorData(int errnum, Object polygonData);
}
