package tunnel.astral.utilities;

import java.util.Random;

public class RandomLibrary {

    /**
     * A whole number from min up to max - 1, each equally likely.
     */
    public static int Intervall(Random rand, int min, int max) {
        return min + rand.nextInt(max - min);
    }
}
