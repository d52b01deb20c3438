/*
 * Blends two packed ARGB colors for property animation in linear light: red, green and blue are
 * scaled to 0–1 and raised to the power 2.2, alpha stays linear, every channel is interpolated,
 * and RGB is raised by 1/2.2 before repacking.
 */
package app.color;

import android.animation.TypeEvaluator;

import app.util.LerpUtil;

public class GammaColorEvaluator implements TypeEvaluator {
    public static final GammaColorEvaluator INSTANCE = new GammaColorEvaluator();

    @Override // android.animation.TypeEvaluator
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startColor = (Integer) startValue;
        float startA = ((startColor >> 24) & 255) / 255.0f;
        float startR = (float) Math.pow(((startColor >> 16) & 255) / 255.0f, 2.2d);
        float startG = (float) Math.pow(((startColor >> 8) & 255) / 255.0f, 2.2d);
        float startB = (float) Math.pow((startColor & 255) / 255.0f, 2.2d);
        int endColor = (Integer) endValue;
        float endA = ((endColor >> 24) & 255) / 255.0f;
        float endR = (float) Math.pow(((endColor >> 16) & 255) / 255.0f, 2.2d);
        float endG = (float) Math.pow(((endColor >> 8) & 255) / 255.0f, 2.2d);
        float endB = (float) Math.pow((endColor & 255) / 255.0f, 2.2d);
        // Each call gives start + (end - start) * fraction, so fraction 0 returns the start
        // channel and 1 the end.
        float a = LerpUtil.lerp(endA * 1.0f, startA, fraction, startA);
        float r = LerpUtil.lerp(endR * 1.0f, startR, fraction, startR);
        float g = LerpUtil.lerp(endG * 1.0f, startG, fraction, startG);
        float b = LerpUtil.lerp(endB * 1.0f, startB, fraction, startB);
        // Example: red from 0 to 255 at fraction 0.5 blends to 0.5 in linear light, and
        // 0.5^(1/2.2) * 255 rounds to 186, not 128.
        return (Math.round((float) Math.pow(b, 0.45454545454545453d) * 255.0f)) | (Math.round(a * 255.0f) << 24) | (Math.round((float) Math.pow(r, 0.45454545454545453d) * 255.0f) << 16) | (Math.round((float) Math.pow(g, 0.45454545454545453d) * 255.0f) << 8);
    }
}
