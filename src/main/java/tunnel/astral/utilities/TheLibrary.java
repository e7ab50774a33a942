package tunnel.astral.utilities;

public class TheLibrary {

    /**
     * Triangle indices of a tube whose vertices lie ring after ring, perRing to a ring: each
     * vertex is joined to its neighbour on the ring and to both on the next ring, two triangles
     * a quad, the last vertex of a ring closing it to the first.
     */
    public static short[] createIndicesTunnel(int total, int perRing) {
        int rings = total / perRing;
        short[] indices = new short[(rings - 1) * perRing * 6];
        int i = 0;
        for (int j = 0; j < rings - 1; j++) {
            for (int k = 0; k < perRing; k++) {
                int a = j * perRing + k;
                int b = j * perRing + (k + 1) % perRing;
                int c = a + perRing;
                int d = b + perRing;
                indices[i++] = (short) a;
                indices[i++] = (short) c;
                indices[i++] = (short) b;
                indices[i++] = (short) b;
                indices[i++] = (short) c;
                indices[i++] = (short) d;
            }
        }
        return indices;
    }
}
