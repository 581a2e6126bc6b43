package com.yourname.stealthanddetection.client;

import net.minecraft.client.KeyMapping;

/** The key held for Focus; ClientModEvents registers it. */
public final class FocusKeyMapping {
    /** GLFW's left Alt. */
    public static final KeyMapping FOCUS = new KeyMapping("key.stealthanddetection.focus", 342,
            "key.categories.stealthanddetection");

    private FocusKeyMapping() {
    }
}
