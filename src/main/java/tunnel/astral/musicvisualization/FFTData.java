/*
 * Holds one FFT frame; the array is kept by reference, not copied.
 */
package tunnel.astral.musicvisualization;

public class FFTData {

    public final byte[] bytes;

    public FFTData( byte[] bytes ) {
        this.bytes = bytes;
    }
}
