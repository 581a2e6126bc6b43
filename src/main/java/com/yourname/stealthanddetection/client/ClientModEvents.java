/*
 * On the client only, hands Forge the Focus key mapping when key mappings are registered, and a
 * sprite-set provider that builds FootprintParticle instances when particle providers are
 * registered.
 */
package com.yourname.stealthanddetection.client;

import com.yourname.stealthanddetection.StealthAndDetection;
import com.yourname.stealthanddetection.client.particle.FootprintParticle;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Registers the Focus key and the footprint particle's provider. */
@Mod.EventBusSubscriber(modid = "stealthanddetection", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(FocusKeyMapping.FOCUS);
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // FOOTPRINT must already hold its registered type from the mod's deferred register;
        // otherwise get() has nothing to return.
        event.registerSpriteSet(StealthAndDetection.FOOTPRINT.get(), FootprintParticle.Provider::new);
    }
}
