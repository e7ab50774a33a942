package tunnel.astral.fft;

import org.jtransforms.fft.DoubleFFT_1D;

/**
 * In-place forward FFT of n real samples (n even). Afterwards x holds, as
 * android.media.audiofx.Visualizer.getFft lays out its bytes:
 * x[0] the real part of bin 0 (DC), x[1] the real part of bin n/2 (Nyquist), and for
 * 0 &lt; k &lt; n/2 the real part of bin k in x[2k] and its imaginary part in x[2k+1].
 */
public class RealDoubleFFT {

    private final DoubleFFT_1D fft;

    public RealDoubleFFT(int n) {
        fft = new DoubleFFT_1D(n);
    }

    public void ft(double[] x) {
        fft.realForward(x);
    }
}
