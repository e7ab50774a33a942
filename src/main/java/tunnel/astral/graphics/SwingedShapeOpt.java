package tunnel.astral.graphics;

/**
 * A tube of jMax rings, total / jMax vertices to a ring, around a centre line that runs into the
 * screen (-z) and swings sideways as it goes; unless xswing is 0 it swings up and down as well.
 * The vertices lie ring after ring, as TheLibrary.createIndicesTunnel joins them, and every
 * palette holds one RGBA group per vertex in the same order.
 */
public class SwingedShapeOpt extends AstralShape {

    private static final float[] RED = {1f, 0f, 0f}, GREEN = {0f, 1f, 0f}, BLUE = {0f, 0f, 1f},
            YELLOW = {1f, 1f, 0f}, CYAN = {0f, 1f, 1f}, MAGENTA = {1f, 0f, 1f}, WHITE = {1f, 1f, 1f},
            ORANGE = {1f, 0.5f, 0f}, PURPLE = {0.5f, 0f, 1f};

    private final int total, jMax, perRing;
    // the centre line's sideways slope peaks at swing / slowconstant
    private final float swing;
    // the up-and-down swing runs upFrequency times as fast as the sideways one, upAmplitude as wide
    private final double upFrequency;
    private final float upAmplitude;
    // 1: each ring's vertices turn counter-clockwise seen down the tunnel, 2: clockwise
    private final int winding;

    private int xswing, mod = 100, slowconstant = 1, wayLength;
    private float zAdjust = 1f, rideRadie = 1f;
    private final int[] schemes = new int[7];
    private float[][] coordsPath;

    public float[] colors1, colors2, colors3, colors4, colors5, colors6, colors7;

    public SwingedShapeOpt(int total, int jMax, float swing, double upFrequency, float upAmplitude, int winding) {
        this.total = total;
        this.jMax = jMax;
        this.perRing = total / jMax;
        this.swing = swing;
        this.upFrequency = upFrequency;
        this.upAmplitude = upAmplitude;
        this.winding = winding;
    }

    public void setxswing(int xswing) {
        this.xswing = xswing;
    }

    // wave length of the swing, in rings
    public void setMod(int mod) {
        this.mod = mod;
    }

    public void setslowconstant(int slowconstant) {
        this.slowconstant = slowconstant;
    }

    // distance between rings
    public void setZAdjust(float zAdjust) {
        this.zAdjust = zAdjust;
    }

    // radius of the tube
    public void setrideRadie(float rideRadie) {
        this.rideRadie = rideRadie;
    }

    // length of the camera's way; getCoordsPath holds at least as many points
    public void setwayLength(int wayLength) {
        this.wayLength = wayLength;
    }

    public void setcolorschemes(int a, int b, int c, int d) {
        schemes[0] = a;
        schemes[1] = b;
        schemes[2] = c;
        schemes[3] = d;
    }

    public void setMorecolorschemes(int e, int f, int g) {
        schemes[4] = e;
        schemes[5] = f;
        schemes[6] = g;
    }

    /**
     * The centre line at ring t (a fraction between rings is allowed).
     */
    private float[] centre(float t) {
        double phase = 2 * Math.PI * t / mod;
        double amplitude = swing * mod * zAdjust / (2 * Math.PI * slowconstant);
        float y = xswing == 0 ? 0f : (float) (amplitude * upAmplitude * Math.sin(upFrequency * phase));
        return new float[]{(float) (amplitude * Math.sin(phase)), y, -t * zAdjust};
    }

    public void create() {
        vertices = new float[total * 3];
        int i = 0;
        for (int j = 0; j < jMax; j++) {
            float[] c = centre(j);
            for (int k = 0; k < perRing; k++) {
                double angle = 2 * Math.PI * k / perRing * (winding == 2 ? -1 : 1);
                vertices[i++] = c[0] + rideRadie * (float) Math.cos(angle);
                vertices[i++] = c[1] + rideRadie * (float) Math.sin(angle);
                vertices[i++] = c[2];
            }
        }
        // one point per vertex, perRing to a ring, on the centre line
        coordsPath = new float[Math.max(total, wayLength)][];
        for (int p = 0; p < coordsPath.length; p++) coordsPath[p] = centre(p / (float) perRing);

        colors1 = scheme(schemes[0]);
        colors2 = scheme(schemes[1]);
        colors3 = scheme(schemes[2]);
        colors4 = scheme(schemes[3]);
        colors5 = scheme(schemes[4]);
        colors6 = scheme(schemes[5]);
        colors7 = scheme(schemes[6]);
    }

    public float[][] getCoordsPath() {
        return coordsPath;
    }

    private float[] scheme(int number) {
        switch (number) {
            case 12: return createcolorsV_2jk(RED, YELLOW, BLUE, jMax, perRing);
            case 13: return createcolorsV_3jk(MAGENTA, CYAN, YELLOW, jMax, perRing);
            case 14: return createcolorsV_4jk(RED, GREEN, BLUE, WHITE, jMax, perRing);
            case 15: return createcolorsV_4jk42(ORANGE, PURPLE, CYAN, GREEN, jMax, perRing);
            case 16: return createcolorsV_4jk5(RED, BLUE, GREEN, YELLOW, jMax, perRing);
            case 17: return createColors(PURPLE, ORANGE, CYAN);
            case 18: return createcolorsV_3jk2(GREEN, MAGENTA, BLUE, jMax, perRing);
            case 26: return generateColors_4jk52(RED, CYAN, YELLOW, BLUE, jMax, perRing);
            default: return createcolorsV_2jkfix(WHITE, BLUE, RED, jMax, perRing);
        }
    }

    private interface Pattern {
        float[] colour(int ring, int position);
    }

    private static float[] palette(int rings, int perRing, Pattern pattern) {
        float[] colors = new float[rings * perRing * 4];
        int i = 0;
        for (int j = 0; j < rings; j++) {
            for (int k = 0; k < perRing; k++) {
                float[] rgb = pattern.colour(j, k);
                colors[i++] = rgb[0];
                colors[i++] = rgb[1];
                colors[i++] = rgb[2];
                colors[i++] = 1f;
            }
        }
        return colors;
    }

    /**
     * The colour at t (0..1) of a gradient through the stops; a cyclic one returns to the first.
     */
    private static float[] gradient(float t, boolean cyclic, float[]... stops) {
        float s = t * (cyclic ? stops.length : stops.length - 1);
        int a = Math.min((int) s, stops.length - 1);
        float f = s - a;
        float[] from = stops[a], to = stops[(a + 1) % stops.length];
        if (!cyclic && a == stops.length - 1) to = from;
        return new float[]{from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f, from[2] + (to[2] - from[2]) * f};
    }

    // gradient along the tunnel
    public float[] createColors(float[] a, float[] b, float[] c) {
        return palette(jMax, perRing, (j, k) -> gradient(j / (float) (jMax - 1), false, a, b, c));
    }

    public float[] createColors(float[] a, float[] b, float[] c, float[] d) {
        return palette(jMax, perRing, (j, k) -> gradient(j / (float) (jMax - 1), false, a, b, c, d));
    }

    // checkerboard of a and b, every tenth ring c
    public float[] createcolorsV_2jk(float[] a, float[] b, float[] c, int jMax, int perRing) {
        return palette(jMax, perRing, (j, k) -> j % 10 == 0 ? c : (j + k) % 2 == 0 ? a : b);
    }

    // one half of the wall a, the other b, the two seams c
    public float[] createcolorsV_2jkfix(float[] a, float[] b, float[] c, int jMax, int perRing) {
        return palette(jMax, perRing, (j, k) -> k % (perRing / 2) == 0 ? c : k < perRing / 2 ? a : b);
    }

    // three stripes winding one way
    public float[] createcolorsV_3jk(float[] a, float[] b, float[] c, int jMax, int perRing) {
        float[][] cols = {a, b, c};
        return palette(jMax, perRing, (j, k) -> cols[(j + k) % 3]);
    }

    // three stripes winding the other way
    public float[] createcolorsV_3jk2(float[] a, float[] b, float[] c, int jMax, int perRing) {
        float[][] cols = {a, b, c};
        return palette(jMax, perRing, (j, k) -> cols[(k + 3 * jMax - j) % 3]);
    }

    // three straight stripes along the tunnel, every eighth ring d
    public float[] createcolorsV_3jkfix(float[] a, float[] b, float[] c, float[] d, int jMax, int perRing) {
        float[][] cols = {a, b, c};
        return palette(jMax, perRing, (j, k) -> j % 8 == 0 ? d : cols[k % 3]);
    }

    // bands of five rings
    public float[] createcolorsV_4(float[] a, float[] b, float[] c, float[] d, int jMax, int perRing) {
        float[][] cols = {a, b, c, d};
        return palette(jMax, perRing, (j, k) -> cols[(j / 5) % 4]);
    }

    // four stripes winding
    public float[] createcolorsV_4jk(float[] a, float[] b, float[] c, float[] d, int jMax, int perRing) {
        float[][] cols = {a, b, c, d};
        return palette(jMax, perRing, (j, k) -> cols[(j + k) % 4]);
    }

    // blocks of two rings by two positions
    public float[] createcolorsV_4jk2(float[] a, float[] b, float[] c, float[] d, int jMax, int perRing) {
        float[][] cols = {a, b, c, d};
        return palette(jMax, perRing, (j, k) -> cols[(j / 2) % 2 * 2 + (k / 2) % 2]);
    }

    // four straight quarters along the tunnel
    public float[] createcolorsV_4jk4(float[] a, float[] b, float[] c, float[] d, int jMax, int perRing) {
        float[][] cols = {a, b, c, d};
        return palette(jMax, perRing, (j, k) -> cols[k * 4 / perRing]);
    }

    // four quarters turning a position each ring
    public float[] createcolorsV_4jk42(float[] a, float[] b, float[] c, float[] d, int jMax, int perRing) {
        float[][] cols = {a, b, c, d};
        return palette(jMax, perRing, (j, k) -> cols[(j + k) % perRing * 4 / perRing]);
    }

    // smooth blend round the ring
    public float[] createcolorsV_4jk5(float[] a, float[] b, float[] c, float[] d, int jMax, int perRing) {
        return palette(jMax, perRing, (j, k) -> gradient(k / (float) perRing, true, a, b, c, d));
    }

    // smooth blend round the ring, turning a position each ring
    public float[] createcolorsV_4jk52(float[] a, float[] b, float[] c, float[] d, int jMax, int perRing) {
        return palette(jMax, perRing, (j, k) -> gradient((j + k) % perRing / (float) perRing, true, a, b, c, d));
    }

    // a and b blended round the turning ring, fading along the tunnel into c and d
    public float[] generateColors_4jk52(float[] a, float[] b, float[] c, float[] d, int jMax, int perRing) {
        return palette(jMax, perRing, (j, k) -> {
            float round = (j + k) % perRing / (float) perRing;
            return gradient(j / (float) (jMax - 1), false, gradient(round, true, a, b), gradient(round, true, c, d));
        });
    }
}
