/*
 * Turns one getFps call per frame into a smoothed frame rate, updated once more than 0.7 seconds
 * have passed and returned unchanged in between, 0 before the first update.
 */
package app.gl;

public class FpsCounter {
    public long elapsedNs = 0;
    public double smoothedFps = 0.0d;
    public long startNs = System.nanoTime();
    public int frameCount = 0;

    public double getFps() {
        this.frameCount++;
        long now = System.nanoTime();
        this.elapsedNs = now - this.startNs;
        double elapsedSec = this.elapsedNs * 1.0E-9d;
        if (elapsedSec > 0.7d) {
            double frames = this.frameCount;
            // previous value weighted as if it covered an extra 1/7 second
            double previous = this.smoothedFps / 7.0d;
            // Example: previous 60 and 42 frames in 0.7 s give (8.57 + 42) / 0.843 = 60.
            this.smoothedFps = (previous + frames) / (elapsedSec + 0.14285714285714285d);
            this.frameCount = 0;
            this.elapsedNs = 0L;
            this.startNs = now;
        }
        return this.smoothedFps;
    }
}
