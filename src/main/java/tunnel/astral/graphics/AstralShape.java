package tunnel.astral.graphics;

/**
 * Base of the meshes: the vertices as x, y, z floats, one group per vertex.
 */
public abstract class AstralShape {

    protected float[] vertices = new float[0];

    public float[] getVertices() {
        return vertices;
    }
}
