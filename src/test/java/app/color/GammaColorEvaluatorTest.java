/*
 * Checks GammaColorEvaluator.INSTANCE: both ends return their input colour exactly, colour
 * channels blend in linear light, and alpha blends in a straight line.
 */
package app.color;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GammaColorEvaluatorTest {
    final GammaColorEvaluator evaluator = GammaColorEvaluator.INSTANCE;

    @Test
    public void blendsInLinearLightWithAlphaInterpolatedPlainly() {
        // Different alpha at each end (0x20 and 0xe0), so the end checks cover alpha too.
        int start = 0x20336699;
        int end = 0xe0cc9933;
        assertEquals(start, evaluator.evaluate(0f, start, end));
        assertEquals(end, evaluator.evaluate(1f, start, end));

        // Half way from black to white is 186 grey, not 128.
        assertEquals(0xffbababa, evaluator.evaluate(.5f, 0xff000000, 0xffffffff));
        // Alpha takes no gamma: half way from 0 to 255 is 128.
        assertEquals(0x80000000, evaluator.evaluate(.5f, 0x00000000, 0xff000000));
    }
}
