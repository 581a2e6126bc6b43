/*
 * Turns body and eye heights, the configured gap, offset and size, and an optional overlay top
 * into a badge scale plus its bottom and top heights. Non-finite or out-of-range inputs fall back
 * to defaults or are clamped, so the result stays finite.
 */
package com.yourname.stealthanddetection.client.hud;

import java.util.OptionalDouble;

/** Finite, world-space indicator geometry. */
public record IndicatorLayout(float scale, double bottom, double top) {
    public static IndicatorLayout resolve(double bodyHeight, double eyeHeight,
            double configuredGap, double configuredOffset, double sizeMultiplier,
            OptionalDouble tallestOverlayTop) {
        double body = Double.isFinite(bodyHeight) && bodyHeight > 0.0 ? bodyHeight : 1.0D;
        double eyes = Double.isFinite(eyeHeight) && eyeHeight >= 0.0 ? eyeHeight : 0.0D;
        // Keeps the assumed top at least 0.1 above the eyes when the eyes sit above the body
        // height.
        double assumedTop = Math.max(body, eyes + 0.1D);
        double extraOffset = Double.isFinite(configuredOffset)
                ? Math.max(-16.0D, Math.min(16.0D, configuredOffset)) : 0.0D;
        double gap = Double.isFinite(configuredGap)
                ? Math.max(0.0D, Math.min(2.0D, configuredGap)) : 0.8D;
        double requestedSize = Double.isFinite(sizeMultiplier)
                ? Math.max(0.25D, Math.min(3.0D, sizeMultiplier)) : 1.0D;
        // The ratio body/1.95 is clamped to 0.8–1.4, so a 0.9-block body still gets a scale of
        // 0.02. For body 1.95, eyes 1.62, gap 0.8, offset 0 and size 1, the result is scale 0.025,
        // bottom 2.75 and top 3.15; an overlay top of 3.0 lifts the bottom to 3.1.
        float scale = (float) (0.025D
                * Math.max(0.8D, Math.min(1.4D, body / 1.95D)) * requestedSize);
        // Place the badge above the body top plus gap, or above the tallest plausible overlay.
        double bottom = Math.max(0.05D, assumedTop + gap + extraOffset);
        if (tallestOverlayTop.isPresent() && Double.isFinite(tallestOverlayTop.getAsDouble())
                && tallestOverlayTop.getAsDouble() >= 0.0D
                && tallestOverlayTop.getAsDouble() <= assumedTop + 2.0D) {
            bottom = Math.max(bottom, tallestOverlayTop.getAsDouble() + 0.1D);
        }
        return new IndicatorLayout(scale, bottom, bottom + 16.0D * scale);
    }
}
