package com.yourname.stealthanddetection.client.api;

import com.yourname.stealthanddetection.client.FocusHandler;

/** Read-only view of the client's Focus state. */
public final class FocusView {
    private FocusView() {
    }

    public static boolean isActive() {
        return FocusHandler.isActive();
    }

    public static float intensity() {
        return FocusHandler.getIntensity();
    }

    /** System.nanoTime() at which Focus was last released. */
    public static long releasedAtNanos() {
        // This is zero until the first release, and is only meaningful against other
        // System.nanoTime() values.
        return FocusHandler.getReleasedAtNanos();
    }
}
