/*
 * Wires the mod together at load time and then forwards server-side game events to the AI
 * trackers. The constructor registers three client config files, attaches the particle deferred
 * register to the mod event bus, registers the network message and subscribes this instance to the
 * Forge event bus. Each living tick of a mob on a level whose f_46443_ flag is false runs, in
 * order, the awareness tracker, the corpse and blood observers and the group alert tracker. Hurt
 * events go to CombatAwareness, target changes go to the awareness tracker, which may cancel them,
 * and hostile mobs joining a level get a JoinAlarmGoal.
 */
package com.yourname.stealthanddetection;

import com.yourname.stealthanddetection.ai.CombatAwareness;
import com.yourname.stealthanddetection.ai.GroupAlertTracker;
import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.ai.StealthMobRules;
import com.yourname.stealthanddetection.ai.goal.JoinAlarmGoal;
import com.yourname.stealthanddetection.config.FocusConfig;
import com.yourname.stealthanddetection.config.FootprintConfig;
import com.yourname.stealthanddetection.config.IndicatorConfig;
import com.yourname.stealthanddetection.integration.CorpseboundCompat;
import com.yourname.stealthanddetection.integration.IronBloodCompat;
import com.yourname.stealthanddetection.network.MobAwarenessDisplay;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's entry: configs, the footprint particle, the network channel and server listeners. */
@Mod(StealthAndDetection.MOD_ID)
public final class StealthAndDetection {
    /**
     * Must equal the modid literals used by the client subscribers and the network channel's
     * resource namespace, since those repeat the string rather than reading this constant.
     */
    public static final String MOD_ID = "stealthanddetection";
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MOD_ID);
    /**
     * The entry only exists once PARTICLES has been attached to the mod bus in the constructor;
     * ClientModEvents and FootprintSpawner call get() on it.
     */
    public static final RegistryObject<SimpleParticleType> FOOTPRINT =
            PARTICLES.register("footprint", () -> new SimpleParticleType(false));

    public StealthAndDetection() {
        // Each spec gets its own CLIENT file, named from the mod id plus a suffix, for example
        // stealthanddetection-focus.toml.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, FocusConfig.SPEC, MOD_ID + "-focus.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, FootprintConfig.SPEC, MOD_ID + "-footprints.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, IndicatorConfig.SPEC, MOD_ID + "-indicator.toml");
        // Must run during construction, so that the "footprint" entry is registered when the mod
        // bus fires its registry events.
        PARTICLES.register(FMLJavaModLoadingContext.get().getModEventBus());
        // Registers message id 0 on the channel; both sides run this constructor, so both register
        // the id.
        MobAwarenessDisplay.register();
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Only server-side mobs are processed; the call order means the observers and group alerts
        // run after this tick's sight check.
        if (event.getEntity() instanceof Mob mob && !mob.m_9236_().f_46443_) {
            StealthAwarenessTracker.tick(mob);
            CorpseboundCompat.observe(mob);
            IronBloodCompat.observe(mob);
            GroupAlertTracker.tick(mob);
        }
    }

    /**
     * No side or hostility check here, so every hurt event reaches CombatAwareness.
     */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        CombatAwareness.onDamage(event.getEntity(), event.getSource(), event.getAmount());
    }

    /**
     * The tracker cancels a hostile mob's new player target unless it holds a locked alert on that
     * player.
     */
    @SubscribeEvent
    public void onChangeTarget(LivingChangeTargetEvent event) {
        StealthAwarenessTracker.onChangeTarget(event);
    }

    @SubscribeEvent
    public void onJoinLevel(EntityJoinLevelEvent event) {
        // Hostility follows StealthMobRules, which accepts any Enemy.
        if (!event.getLevel().f_46443_ && event.getEntity() instanceof Mob mob && StealthMobRules.isHostile(mob)) {
            // Adds the goal at priority 3 to the mob's f_21345_ for each join event that passes
            // the check.
            mob.f_21345_.m_25352_(3, new JoinAlarmGoal(mob));
        }
    }
}
