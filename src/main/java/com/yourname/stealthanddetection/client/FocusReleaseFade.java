package com.yourname.stealthanddetection.client;

/** What remains of the Focus highlight after release: 1 at release, falling to 0 over FADE_NANOS. */
public final class FocusReleaseFade {
    public static final long FADE_NANOS = 600_000_000L;

    private FocusReleaseFade() {
    }

    public static float remaining(long nanosSinceRelease) {
        return Math.max(0.0F, Math.min(1.0F, 1.0F - nanosSinceRelease / (float) FADE_NANOS));
    }
}
