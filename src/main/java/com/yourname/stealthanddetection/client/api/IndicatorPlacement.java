/*
 * Collects overlay-height providers under ResourceLocation ids and reduces their answers for one
 * entity to the highest accepted top. overlayTop walks the providers in registration order and
 * keeps the largest finite top between zero and the entity's m_20206_ value plus two. It returns
 * empty when no top qualifies. A provider that throws is skipped and warned about once per id;
 * remove also forgets that warning.
 */
package com.yourname.stealthanddetection.client.api;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalDouble;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Placement hook; providers return the top of an overlay drawn on an entity, or empty. */
public final class IndicatorPlacement {
    /**
     * Insertion-ordered. Registering an existing id replaces its provider in place and does not
     * clear its warning.
     */
    private static final Map<ResourceLocation, OverlayHeightProvider> PROVIDERS =
            new LinkedHashMap<>();
    private static final Set<ResourceLocation> WARNED = new HashSet<>();

    private IndicatorPlacement() {
    }

    public static void register(ResourceLocation id, OverlayHeightProvider provider) {
        PROVIDERS.put(Objects.requireNonNull(id), Objects.requireNonNull(provider));
    }

    public static void remove(ResourceLocation id) {
        PROVIDERS.remove(id);
        WARNED.remove(id);
    }

    public static OptionalDouble overlayTop(LivingEntity entity, float partialTick) {
        // This sentinel survives only when no provider gave an accepted top. For example, with
        // m_20206_ at 1.8, tops of 2.5 and 4.0 yield 2.5, because 4.0 exceeds the 3.8 limit.
        double maximum = Double.NEGATIVE_INFINITY;
        for (Map.Entry<ResourceLocation, OverlayHeightProvider> entry : PROVIDERS.entrySet()) {
            try {
                OptionalDouble top = entry.getValue().top(entity, partialTick);
                // A failing provider is logged once and skipped; only finite tops between zero
                // and two blocks above the entity's height are taken into account.
                if (top != null && top.isPresent()
                        && Double.isFinite(top.getAsDouble())
                        && top.getAsDouble() >= 0.0
                        && top.getAsDouble() <= entity.m_20206_() + 2.0F) {
                    maximum = Math.max(maximum, top.getAsDouble());
                }
            } catch (RuntimeException | LinkageError failure) {
                if (WARNED.add(entry.getKey())) {
                    LogUtils.getLogger().warn(
                            "Ignoring incompatible indicator height provider {}",
                            entry.getKey(), failure);
                }
            }
        }
        return maximum == Double.NEGATIVE_INFINITY
                ? OptionalDouble.empty() : OptionalDouble.of(maximum);
    }

    @FunctionalInterface
    public interface OverlayHeightProvider {
        OptionalDouble top(LivingEntity entity, float partialTick);
    }
}
