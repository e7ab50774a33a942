package tunnel.astral.musicvisualization;

import java.util.Random;

import tunnel.astral.animation.SettingsHandlerAFX;

/**
 * Splits a spectrum into a bass, a mid and a treble band and measures the RMS level of each. Both
 * inputs share one layout, Visualizer.getFft's (see RealDoubleFFT): bin 0's real part at 0, and
 * bin k's real and imaginary parts at 2k and 2k + 1.
 * The normalizers bring each level to about 0..1: each divides by the loudest level its band has
 * reached since the last initnormalizers, or by QUIET_LEVEL while that is higher, so quiet input
 * is not blown up to full strength.
 */
public class ColorVisualizerMorphs {

    private static final float QUIET_LEVEL = 8f;

    // micsens at which the microphone's levels are taken as they are
    private static final float NORMAL_MIC_SENSITIVITY = 400f;

    // bins looked at: bass is [first, bassEnd), mid [bassEnd, midEnd), treble [midEnd, bins)
    private final int bins, bassEnd, midEnd;

    // bin 0, the constant part of the signal, counts to the bass only when set
    private final boolean countDc;

    private final float[] rms = new float[3];
    private final float[] peaks = new float[3];
    private final float[] normalizers = new float[3];

    /**
     * @param rand the visual's random source; the analysis draws nothing from it
     */
    public ColorVisualizerMorphs(Random rand, int bins, int bassEnd, int midEnd, boolean countDc) {
        this.bins = bins;
        this.bassEnd = bassEnd;
        this.midEnd = midEnd;
        this.countDc = countDc;
        initnormalizers();
    }

    public void initnormalizers() {
        for (int band = 0; band < 3; band++) {
            peaks[band] = 0f;
            normalizers[band] = 1f / QUIET_LEVEL;
        }
    }

    /**
     * From the Visualizer's FFT bytes; with no capture yet the levels are zero.
     */
    public void renderBaseMidTreble(FFTData fftData) {
        byte[] bytes = fftData.bytes;
        double[] spectrum = new double[bytes == null ? 0 : bytes.length];
        for (int i = 0; i < spectrum.length; i++) spectrum[i] = bytes[i];
        measure(spectrum, 1f);
    }

    /**
     * From RealDoubleFFT's output of the microphone's samples, scaled by SettingsHandlerAFX.micsens.
     */
    public void micBaseMidTreble(double[] spectrum) {
        measure(spectrum, SettingsHandlerAFX.micsens / NORMAL_MIC_SENSITIVITY);
    }

    private void measure(double[] spectrum, float scale) {
        // a short capture holds fewer bins
        int usable = Math.min(bins, spectrum.length / 2);
        int[] edges = {countDc ? 0 : 1, Math.min(bassEnd, usable), Math.min(midEnd, usable), usable};
        for (int band = 0; band < 3; band++) {
            double sum = 0;
            int count = 0;
            for (int k = edges[band]; k < edges[band + 1]; k++, count++) {
                double re = spectrum[2 * k];
                double im = k == 0 ? 0 : spectrum[2 * k + 1];
                sum += re * re + im * im;
            }
            rms[band] = count == 0 ? 0f : (float) Math.sqrt(sum / count) * scale;
            peaks[band] = Math.max(peaks[band], rms[band]);
            normalizers[band] = 1f / Math.max(peaks[band], QUIET_LEVEL);
        }
    }

    public float[] getRms() {
        return rms;
    }

    public float[] getNormalizers() {
        return normalizers;
    }
}
