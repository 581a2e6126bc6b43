// Stand-in for Minecraft.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    public final List<TextureAtlasSprite> atlas = new ArrayList<>();
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = ParticleEngine.class.getResourceAsStream("/assets/" + id.namespace() + "/particles/" + id.path() + ".json")) {
            for (JsonElement texture : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("textures")) {
                TextureAtlasSprite sprite = new TextureAtlasSprite(new ResourceLocation(texture.getAsString()),
                        atlas.size() / 16.0F, (atlas.size() + 1) / 16.0F);
                atlas.add(sprite);
                sprites.add(sprite);
            }
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
        providers.put(type, registration.m_107419_((age, lifetime) -> sprites.get(age * (sprites.size() - 1) / lifetime)));
    }

    public void m_107342_(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> void m_107370_(T options, double x, double y, double z, double xd, double yd, double zd) {
        // An unregistered type throws NullPointerException here, unlike Minecraft, which then
        // creates no particle.
        Particle particle = ((ParticleProvider<T>) providers.get(options.m_6012_())).m_6966_(options, level, x, y, z, xd, yd, zd);
        if (particle != null) particles.add(particle);
    }

    /**
     * Has no cap on live particles, unlike Minecraft, which evicts the oldest past a per-group
     * limit.
     */
    public void m_107388_() {
        particles.forEach(Particle::m_5989_);
        particles.removeIf(particle -> !particle.m_107276_());
    }

    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        particles.forEach(particle -> particle.m_5744_(buffer, camera, partialTick));
    }

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }
}
