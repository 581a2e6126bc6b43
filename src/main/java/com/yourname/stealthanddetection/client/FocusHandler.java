/*
 * Drives the client-side Focus gesture and its desaturation post effect from static Forge event
 * handlers that share static state. At the end of each client tick the code decides whether the
 * key is held under the allowed conditions, passes that to FocusHoldTimer with System.nanoTime,
 * and eases intensity toward 1 or 0. The post chain is loaded once per activation, and only when
 * no other effect is present. It is remembered in ownedEffect and removed only while it is still
 * the renderer's current effect. Key and mouse releases end Focus before the next tick. Unloading
 * a client level, logging out, or losing the level or player calls reset.
 */
package com.yourname.stealthanddetection.client;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.logging.LogUtils;
import com.yourname.stealthanddetection.config.FocusConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/** Tracks Focus hold/release and owns the reversible desaturation post-effect. */
@Mod.EventBusSubscriber(modid = "stealthanddetection", value = Dist.CLIENT)
public final class FocusHandler {

    public static final ResourceLocation EFFECT =
            new ResourceLocation("stealthanddetection", "shaders/post/desaturate.json");

    /**
     * Set only through setActive, so the active-to-inactive edge always records releasedAtNanos.
     */
    private static boolean active;
    private static long releasedAtNanos;
    private static float intensity;
    /**
     * Stops the effect from being loaded on every tick of one activation. It is cleared once Focus
     * goes inactive, so the next press can try again.
     */
    private static boolean shaderAttempted;
    private static PostChain ownedEffect;
    private static Uniform saturation;
    private static final FocusHoldTimer HOLD = new FocusHoldTimer();

    private FocusHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null || client.f_91074_ == null) {
            reset();
            return;
        }
        // Screens, pause, an unfocused window and spectating suspend the gesture.
        boolean held = FocusConfig.ENABLED.get()
                && client.f_91080_ == null
                && !client.m_91104_()
                && client.m_91302_()
                && client.f_91074_.m_6084_()
                && !client.f_91074_.m_5833_()
                && FocusKeyMapping.FOCUS.m_90857_();
        setActive(HOLD.update(held, System.nanoTime()));

        // Intensity closes 1/14 of the remaining gap each tick, so it goes from 0 to about 0.071
        // on the first active tick. Values under 0.001 snap to zero, which lets the effect be
        // released.
        intensity = Mth.m_14179_(1.0F / 14.0F, intensity, active ? 1.0F : 0.0F);
        if (intensity < 0.001F) {
            intensity = 0.0F;
        }
        // Another effect has replaced the one this class loaded, so its references are dropped and
        // releaseShader will not remove a chain it does not own.
        if (ownedEffect != null && client.f_91063_.m_109149_() != ownedEffect) {
            ownedEffect = null;
            saturation = null;
        }
        if (!FocusConfig.DESATURATION.get() || intensity == 0.0F) {
            releaseShader(client);
        } else if (active && !shaderAttempted && client.f_91063_.m_109149_() == null) {
            shaderAttempted = true;
            client.f_91063_.m_109128_(EFFECT);
            ownedEffect = client.f_91063_.m_109149_();
            saturation = ownedEffect == null ? null : FocusShader.findSaturation(ownedEffect);
            // Without the saturation uniform the effect cannot be driven, so it is released again.
            // shaderAttempted stays true, so there is no retry until Focus ends.
            if (saturation == null) {
                releaseShader(client);
                LogUtils.getLogger().warn("Focus shader unavailable; footprint highlighting remains active");
            }
        }
        if (saturation != null) {
            // Full intensity gives a saturation of 0.1, and half intensity gives 0.55.
            saturation.m_5985_(1.0F - 0.90F * intensity);
        }
        if (!active) {
            shaderAttempted = false;
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static float getIntensity() {
        return intensity;
    }

    public static long getReleasedAtNanos() {
        return releasedAtNanos;
    }

    private static void setActive(boolean next) {
        if (active && !next) {
            releasedAtNanos = System.nanoTime();
        }
        active = next;
    }

    public static void reset() {
        HOLD.reset();
        setActive(false);
        intensity = 0.0F;
        shaderAttempted = false;
        releaseShader(Minecraft.m_91087_());
    }

    private static void releaseShader(Minecraft client) {
        // Shuts down the renderer's effect only while it is still the one this class loaded.
        if (ownedEffect != null && client.f_91063_.m_109149_() == ownedEffect) {
            client.f_91063_.m_109086_();
        }
        ownedEffect = null;
        saturation = null;
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel().m_5776_()) {
            reset();
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    @SubscribeEvent
    public static void onMouseRelease(InputEvent.MouseButton.Post event) {
        // Focus ends right away instead of waiting for the next client tick.
        if (event.getAction() == GLFW.GLFW_RELEASE
                && FocusKeyMapping.FOCUS.m_90830_(event.getButton())) {
            // HOLD is cleared along with active because the next tick feeds HOLD's result straight
            // into setActive.
            HOLD.reset();
            setActive(false);
        }
    }

    @SubscribeEvent
    public static void onKeyRelease(InputEvent.Key event) {
        if (event.getAction() == GLFW.GLFW_RELEASE
                && FocusKeyMapping.FOCUS.m_90832_(event.getKey(), event.getScanCode())) {
            HOLD.reset();
            setActive(false);
        }
    }
}
