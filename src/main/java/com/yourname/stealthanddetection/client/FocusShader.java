/*
 * Reads a post-effect chain's pass list by reflection and returns the first pass's "Saturation"
 * uniform; a chain with no such uniform, or any reflection or runtime failure, gives null.
 */
package com.yourname.stealthanddetection.client;

import com.mojang.blaze3d.shaders.Uniform;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostPass;

/** Finds the uniform that Focus drives in a post effect. */
public final class FocusShader {
    private FocusShader() {
    }

    public static Uniform findSaturation(PostChain chain) {
        try {
            // The field is looked up by this exact name; a mismatch throws NoSuchFieldException,
            // caught below as a null result.
            Field passes = PostChain.class.getDeclaredField("f_110009_");
            passes.setAccessible(true);
            // Each element is cast to PostPass; a ClassCastException is a RuntimeException and
            // also ends in null.
            for (Object pass : (List<?>) passes.get(chain)) {
                Uniform saturation = ((PostPass) pass).m_110074_().m_108952_("Saturation");
                if (saturation != null) {
                    return saturation;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException failure) {
            return null;
        }
        return null;
    }
}
