package com.yourname.stealthanddetection.client;

/** Focus comes on once its key has been held without a break for HOLD_NANOS. */
public final class FocusHoldTimer {
    public static final long HOLD_NANOS = 250_000_000L;
    private boolean holding;
    private long heldSince;

    public boolean update(boolean held, long nanoTime) {
        if (!held) {
            holding = false;
            return false;
        }
        if (!holding) {
            holding = true;
            heldSince = nanoTime;
        }
        return nanoTime - heldSince >= HOLD_NANOS;
    }

    public void reset() {
        holding = false;
    }
}
