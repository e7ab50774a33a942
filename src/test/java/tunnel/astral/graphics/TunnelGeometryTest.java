/*
 * Checks the tunnel mesh from SwingedShapeOpt: the camera path stays clear of the walls and keeps
 * moving forward, and the tube swings sideways and, with xswing, also up and down. It also checks
 * that every palette builder gives valid RGBA per vertex, that TheLibrary's indices join
 * neighbouring rings, and that RandomLibrary.Intervall leaves out its upper bound. tunnel(xswing)
 * builds one fixed shape of 6000 vertices in rings of 20, which the first three tests share.
 */
package tunnel.astral.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import tunnel.astral.utilities.RandomLibrary;
import tunnel.astral.utilities.TheLibrary;

public class TunnelGeometryTest {

    /**
     * The tightest tunnel the screens build: the shortest wave length, swinging both ways.
     */
    private static SwingedShapeOpt tunnel(int xswing) {
        SwingedShapeOpt shape = new SwingedShapeOpt(6000, 300, 3.0f, 2.5, 0.5f, 1);
        shape.setwayLength(4000);
        shape.setxswing(xswing);
        shape.setZAdjust(4);
        shape.setrideRadie(12);
        shape.setslowconstant(4);
        shape.setMod(17);
        // create runs after every setter, and the tests read the vertices, path and palettes only
        // after it.
        shape.create();
        return shape;
    }

    @Test
    public void theCameraPathRunsInsideTheTubeFarFromItsWalls() {
        for (int xswing = 0; xswing < 2; xswing++) {
            SwingedShapeOpt shape = tunnel(xswing);
            float[] v = shape.getVertices();
            float[][] path = shape.getCoordsPath();
            // Three floats per vertex for 6000 vertices.
            assertEquals(6000 * 3, v.length);
            assertTrue(path.length >= 5819);
            double nearest = Double.MAX_VALUE;
            // Path points 1800 to 5818 are checked, skipping the start; there are 20 path points
            // per ring, so p=1800 lies at ring 90.
            for (int p = 1800; p <= 5818; p++) {
                int ring = p / 20;
                // z falls strictly at every step, so the camera always moves forward along -z.
                assertTrue(path[p][2] < path[p - 1][2]);
                // Vertices of the seven rings from ring-3 to ring+3, 60 floats per ring: for
                // p=1800 floats 5220 to 5639, for p=5818 (ring 290) up to 17639, still inside
                // 18000.
                for (int i = (ring - 3) * 60; i < (ring + 4) * 60; i += 3) {
                    double dx = v[i] - path[p][0], dy = v[i + 1] - path[p][1], dz = v[i + 2] - path[p][2];
                    nearest = Math.min(nearest, Math.sqrt(dx * dx + dy * dy + dz * dz));
                }
            }
            // The smallest distance from any checked path point to a nearby wall vertex must
            // exceed 6 units.
            assertTrue("walls " + nearest + " from the camera", nearest > 6);
        }
    }

    @Test
    public void theTubeSwingsSidewaysAndWithXswingAlsoUpAndDown() {
        float[][] flat = tunnel(0).getCoordsPath(), round = tunnel(1).getCoordsPath();
        float widest = 0, highest = 0;
        for (int p = 0; p < 6000; p++) {
            // Without xswing the path stays exactly at y 0.
            assertEquals(0f, flat[p][1], 0f);
            widest = Math.max(widest, Math.abs(flat[p][0]));
            highest = Math.max(highest, Math.abs(round[p][1]));
        }
        // The sideways swing must exceed 5 units and, with xswing 1, the vertical swing 3.
        assertTrue(widest > 5 && highest > 3);
    }

    @Test
    public void everyPaletteHasOneRgbaGroupPerVertexInItsOwnPattern() {
        SwingedShapeOpt s = tunnel(1);
        // Four distinct colours, so each builder's placement of them shows in its output.
        float[] a = {1, 0, 0}, b = {0, 1, 0}, c = {0, 0, 1}, d = {1, 1, 0};
        List<float[]> palettes = new ArrayList<>(Arrays.asList(
                s.createColors(a, b, c), s.createColors(a, b, c, d),
                s.createcolorsV_2jk(a, b, c, 300, 20), s.createcolorsV_2jkfix(a, b, c, 300, 20),
                s.createcolorsV_3jk(a, b, c, 300, 20), s.createcolorsV_3jk2(a, b, c, 300, 20),
                s.createcolorsV_3jkfix(a, b, c, d, 300, 20), s.createcolorsV_4(a, b, c, d, 300, 20),
                s.createcolorsV_4jk(a, b, c, d, 300, 20), s.createcolorsV_4jk2(a, b, c, d, 300, 20),
                s.createcolorsV_4jk4(a, b, c, d, 300, 20), s.createcolorsV_4jk42(a, b, c, d, 300, 20),
                s.createcolorsV_4jk5(a, b, c, d, 300, 20), s.createcolorsV_4jk52(a, b, c, d, 300, 20),
                s.generateColors_4jk52(a, b, c, d, 300, 20),
                s.colors1, s.colors7));
        Set<String> patterns = new HashSet<>();
        for (float[] palette : palettes) {
            // 6000 vertices times RGBA; every value lies in [0, 1] and every fourth one, the
            // alpha, is exactly 1.
            assertEquals(6000 * 4, palette.length);
            for (int i = 0; i < palette.length; i++) {
                assertTrue(palette[i] >= 0 && palette[i] <= 1);
                if (i % 4 == 3) assertEquals(1f, palette[i], 0f);
            }
            // Compared by contents, so of the 17 arrays exactly one pair may match.
            patterns.add(Arrays.toString(palette));
        }
        assertEquals(16, patterns.size()); // colors1 and colors7 are scheme 0's fallback pattern
    }

    @Test
    public void indicesJoinEachRingToTheNext() {
        short[] indices = TheLibrary.createIndicesTunnel(6000, 20);
        // 35880 = 299 joins between neighbouring rings × 20 quads × 2 triangles × 3 indices.
        assertEquals(35880, indices.length);
        for (int t = 0; t < indices.length; t += 3) {
            // Dividing by 20 gives a vertex's ring; each triangle must span exactly two adjacent
            // rings, so none joins ring 299 back to ring 0.
            int low = Math.min(indices[t], Math.min(indices[t + 1], indices[t + 2])) / 20;
            int high = Math.max(indices[t], Math.max(indices[t + 1], indices[t + 2])) / 20;
            assertEquals(1, high - low);
            assertTrue(high < 300);
        }
    }

    @Test
    public void intervallDrawsFromMinUpToMaxLessOne() {
        // Seeded, so the 1000 draws are the same on every run.
        Random rand = new Random(7);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 1000; i++) seen.add(RandomLibrary.Intervall(rand, 3, 7));
        // Exactly 3 to 6 appear: the lower bound is included and the upper bound 7 never is.
        assertEquals(new HashSet<>(Arrays.asList(3, 4, 5, 6)), seen);
        assertFalse(seen.contains(7));
    }
}
