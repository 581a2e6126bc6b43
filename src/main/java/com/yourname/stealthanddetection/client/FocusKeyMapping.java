package com.yourname.stealthanddetection.client;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

/** The key held for Focus; ClientModEvents registers it. */
public final class FocusKeyMapping {
    public static final KeyMapping FOCUS = new KeyMapping("key.stealthanddetection.focus", GLFW.GLFW_KEY_LEFT_ALT,
            "key.categories.stealthanddetection");

    private FocusKeyMapping() {
    }
}
