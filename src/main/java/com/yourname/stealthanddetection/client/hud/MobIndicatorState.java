/*
 * Immutable per-mob indicator state, where every change returns a new instance. refresh either
 * continues the running crossfade, or snapshots the current blend into from and starts a new one;
 * dismiss snapshots the blend and fades it out. layers mixes the old layers fading out with the
 * current icon fading in over FADE_MILLIS. All of it is scaled by an expiry that falls to zero in
 * the FADE_MILLIS after the hold, which is 3000 ms, or 1200 ms for a reaction. alpha and expired
 * are derived from the same timestamps.
 */
package com.yourname.stealthanddetection.client.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Icon crossfade and fixed-duration dismissal for a mob's indicator. */
public final class MobIndicatorState {
    public static final long FADE_MILLIS = 200L;

    private final float detection;
    private final int stage;
    private final boolean reaction;
    private final long receivedAt;
    private final long transitionAt;
    /**
     * Snapshot of the layers shown when the last crossfade began; they fade out as progress rises.
     */
    private final List<Layer> from;
    private final boolean exiting;

    private MobIndicatorState(float detection, int stage, boolean reaction, long receivedAt,
            long transitionAt, List<Layer> from, boolean exiting) {
        this.detection = detection;
        this.stage = stage;
        this.reaction = reaction;
        this.receivedAt = receivedAt;
        this.transitionAt = transitionAt;
        this.from = List.copyOf(from);
        this.exiting = exiting;
    }

    public static MobIndicatorState awareness(float detection, int stage, long now) {
        // from is empty and transitionAt is now, so the icon fades in from zero over 200 ms.
        return new MobIndicatorState(detection, stage, false, now, now, List.of(), false);
    }

    public static MobIndicatorState reaction(long now) {
        return new MobIndicatorState(1.0F, 3, true, now, now, List.of(), false);
    }

    public float detection() {
        return detection;
    }

    public int stage() {
        return stage;
    }

    public boolean reaction() {
        return reaction;
    }

    /** The reported stage, capped by the stage the detection value has reached. */
    public int displayStage() {
        if (reaction) {
            return 3;
        }
        // A reported stage 3 with detection 0.25 displays as stage 1.
        int progressStage = detection >= 0.99F ? 3
                : detection >= 0.30F ? 2 : detection >= 0.20F ? 1 : 0;
        return Math.min(stage, progressStage);
    }

    public MobIndicatorState refresh(float detection, int stage, boolean reaction, long now) {
        MobIndicatorState next = new MobIndicatorState(detection, stage, reaction, now, now,
                List.of(), false);
        // A new crossfade starts when the state was exiting, the old hold has run out, or the icon
        // changes. Otherwise the running fade continues, and receivedAt moves to now, which
        // restarts the hold.
        if (exiting || now - receivedAt > holdMillis()
                || !icon().equals(next.icon())) {
            return new MobIndicatorState(detection, stage, reaction, now, now, layers(now), false);
        }
        return new MobIndicatorState(detection, stage, reaction, now, transitionAt, from, false);
    }

    public MobIndicatorState dismiss(long now) {
        // Keeps receivedAt but sets exiting, which drops the current icon and removes the
        // hold-based expiry. Repeated calls return the same instance.
        return exiting ? this : new MobIndicatorState(detection, stage, reaction, receivedAt,
                now, layers(now), true);
    }

    public boolean expired(long now) {
        return exiting ? now - transitionAt >= FADE_MILLIS
                : now - receivedAt >= holdMillis() + FADE_MILLIS;
    }

    public float alpha(long now) {
        float total = 0F;
        for (Layer layer : layers(now)) {
            total += layer.alpha();
        }
        return Math.min(1F, total);
    }

    public List<Layer> layers(long now) {
        float progress = clamp((now - transitionAt) / (float) FADE_MILLIS);
        // Reaction example: 1300 ms after receivedAt, expiry is 1 - 100/200 = 0.5.
        float expiry = exiting ? 1F
                : 1F - clamp((now - receivedAt - holdMillis()) / (float) FADE_MILLIS);
        Map<Icon, Float> weights = new LinkedHashMap<>();
        for (Layer layer : from) {
            // An icon present in both the snapshot and the current state has its weights summed
            // before clamping.
            weights.merge(layer.icon(), layer.alpha() * (1F - progress) * expiry, Float::sum);
        }
        if (!exiting) {
            weights.merge(icon(), progress * expiry, Float::sum);
        }
        List<Layer> result = new ArrayList<>();
        weights.forEach((icon, alpha) -> {
            if (alpha > 0F) {
                result.add(new Layer(icon, clamp(alpha)));
            }
        });
        return result;
    }

    private long holdMillis() {
        return reaction ? 1_200L : 3_000L;
    }

    private static float clamp(float value) {
        return Math.max(0F, Math.min(1F, value));
    }

    private Icon icon() {
        int display = displayStage();
        if (display >= 3) {
            return new Icon(3, 100);
        }
        // Detection 0.37 rounds to 35. Below stage 2 the percent is capped at 50; at stage 2,
        // values from 10 to 89 drop to whole tens, so 35 shows as 30.
        int percent = Math.max(5, Math.min(95, Math.round(detection * 20F) * 5));
        if (display < 2) {
            return new Icon(1, Math.min(50, percent));
        }
        if (percent >= 10 && percent < 90) {
            percent = percent / 10 * 10;
        }
        return new Icon(2, percent);
    }

    public record Icon(int stage, int percent) {
    }

    public record Layer(Icon icon, float alpha) {
    }
}
