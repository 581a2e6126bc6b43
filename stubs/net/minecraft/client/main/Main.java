// Stand-in launcher (see README): plays the host's part for the mod, and no more.
package net.minecraft.client.main;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.yourname.stealthanddetection.client.api.FocusView;
import com.ironblood.blood.ServerBloodPoolData;
import dev.ragdollcorpses.server.ServerCorpseManager;
import dev.ragdollcorpses.server.ServerCorpseRecord;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod as Forge does, builds a flat world with the local player and the scene's mobs,
 * and runs the game loop: each tick the server side, then the client tick, then a frame. Once a
 * second it prints what the player would see.
 */
public final class Main {
    private static final List<KeyMapping> KEYS = new ArrayList<>();
    private static boolean loaded;
    private final Minecraft client = Minecraft.m_91087_();
    public final ServerLevel level = new ServerLevel(new MinecraftServer());
    public final ClientLevel clientLevel = new ClientLevel(level);
    public final LocalPlayer player = new LocalPlayer(level);
    public final List<Mob> mobs = new ArrayList<>();
    private final Map<Long, List<String[]>> timed = new HashMap<>();
    private final Map<Entity, BufferBuilder> indicators = new HashMap<>();
    private final BufferBuilder particles = new BufferBuilder();
    private int seconds = 20;

    public static void main(String[] args) throws IOException, InterruptedException {
        Main game = new Main(Files.readAllLines(Path.of(args.length > 0 ? args[0] : "stubs/scene.txt")));
        for (int tick = 1; tick <= game.seconds * 20; tick++) {
            long next = System.nanoTime() + 50_000_000L;
            game.tick();
            game.frame();
            if (tick % 20 == 0) System.out.print(game.report());
            Thread.sleep(Math.max(0L, (next - System.nanoTime()) / 1_000_000L));
        }
    }

    /** Leaves the world played before, if any, and joins a new one built from the scene's lines. */
    public Main(List<String> scene) {
        load();
        if (client.f_91073_ != null) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(client.f_91073_));
        }
        client.f_91073_ = clientLevel;
        client.f_91074_ = player;
        client.f_91080_ = null;
        client.pause = false;
        KEYS.forEach(key -> key.m_7249_(false));
        client.f_91061_.m_107342_(clientLevel);
        level.m_7967_(player);
        scene.forEach(this::command);
    }

    /** Runs a scene line: a command now, or one that starts with "at TICK" at that tick. */
    public void command(String line) {
        String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
        if (words[0].equals("at")) {
            timed.computeIfAbsent(Long.parseLong(words[1]), tick -> new ArrayList<>()).add(Arrays.copyOfRange(words, 2, words.length));
        } else if (!words[0].isEmpty()) {
            run(words);
        }
    }

    /** As Forge does: constructs each @Mod class, registers each @Mod.EventBusSubscriber class, then fires the registry and registration events. */
    private static void load() {
        if (loaded) return;
        loaded = true;
        try {
            Path root = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(file -> file.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, Main.class.getClassLoader()));
                }
            }
            for (Class<?> type : classes) { if (type.isAnnotationPresent(Mod.class)) type.getConstructor().newInstance(); }
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
            modBus.post(new RegisterEvent());
            modBus.post(new RegisterKeyMappingsEvent(KEYS));
            modBus.post(new RegisterParticleProvidersEvent(Minecraft.m_91087_().f_91061_));
        } catch (IOException | ReflectiveOperationException | URISyntaxException failure) {
            throw new IllegalStateException("The mod could not be loaded", failure);
        }
    }

    private void run(String[] words) {
        double[] n = Arrays.stream(words).skip(1).filter(word -> word.matches("-?[0-9.]+")).mapToDouble(Double::parseDouble).toArray();
        List<String> flags = List.of(words);
        switch (words[0]) {
            case "player", "move", "mob" -> {
                LivingEntity entity = words[0].equals("mob") ? new Zombie(level) : player;
                entity.m_6034_(n[0], n[1], n[2]);
                entity.m_146922_((float) n[3]);
                if (entity instanceof Zombie zombie && mobs.add(zombie)) level.m_7967_(zombie);
            }
            case "block" -> {
                double[] to = n.length > 3 ? Arrays.copyOfRange(n, 3, 6) : n;
                for (int x = (int) n[0]; x <= (int) to[0]; x++) {
                    for (int y = (int) n[1]; y <= (int) to[1]; y++) {
                        for (int z = (int) n[2]; z <= (int) to[2]; z++) level.placeBlock(new BlockPos(x, y, z));
                    }
                }
            }
            case "corpse" -> {
                UUID id = UUID.randomUUID();
                ServerCorpseManager.records(level.m_7654_()).put(id, new ServerCorpseRecord(id, level.m_46472_(),
                        new Vec3(n[0], n[1], n[2]), !flags.contains("inactive"), flags.contains("buried")));
            }
            case "blood" -> {
                List<ServerBloodPoolData.Pool> pools = ServerBloodPoolData.get(level).pools();
                pools.add(new ServerBloodPoolData.Pool(pools.size() + 1, n[0], n[1], n[2], n.length > 3 ? (float) n[3] : 0.0F,
                        n.length > 4 ? (int) n[4] : 0, Direction.UP, null));
            }
            case "seconds" -> seconds = (int) n[0];
            case "walk" -> {
                Mob mob = mobs.get((int) n[0] - 1);
                mob.m_21573_().m_26536_(mob.m_21573_().m_7864_(BlockPos.m_274446_(new Vec3(n[1], mob.m_20186_(), n[2])), 0), 1.0D);
            }
            case "turn" -> mobs.get((int) n[0] - 1).m_146922_((float) n[1]);
            case "hit" -> mobs.get((int) n[0] - 1).m_6469_(new DamageSource(player), 4.0F);
            case "focus" -> KEYS.forEach(key -> {
                key.m_7249_(words[1].equals("down"));
                if (words[1].equals("up")) MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key.key(), 0, 0));
            });
            default -> throw new IllegalArgumentException("Unknown scene command: " + String.join(" ", words));
        }
    }

    /** Runs the timed scene commands, the server side, then the client tick. */
    public void tick() {
        level.advanceTime();
        timed.getOrDefault(level.m_46467_(), List.of()).forEach(this::run);
        List<Entity> entities = new ArrayList<>();
        clientLevel.m_104735_().forEach(entities::add);
        for (Entity entity : entities) { if (entity instanceof LivingEntity living && living.m_6084_()) living.m_8119_(); }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        client.f_91061_.m_107388_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Draws a frame from the player's eyes: each living entity but the player, then the particles. */
    public void frame() {
        Camera camera = client.m_91290_().f_114358_;
        camera.m_90575_(player);
        indicators.clear();
        for (Entity entity : clientLevel.m_104735_()) {
            if (!(entity instanceof LivingEntity living) || entity == player) continue;
            PoseStack pose = new PoseStack();
            Vec3 offset = entity.m_20182_().m_82546_(camera.m_90583_());
            pose.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
            BufferBuilder buffer = new BufferBuilder();
            MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(living, 1.0F, pose, type -> buffer,
                    LevelRenderer.m_109541_(clientLevel, entity.m_20183_())));
            indicators.put(entity, buffer);
        }
        particles.vertices.clear();
        client.f_91061_.render(particles, camera, 1.0F);
    }

    /** The indicator icons drawn over the entity in the last frame: the atlas cell each quad shows, its alpha and its height above the entity's feet. */
    public List<Icon> indicator(Entity entity) {
        List<Icon> icons = new ArrayList<>();
        List<BufferBuilder.Vertex> vertices = indicators.containsKey(entity) ? indicators.get(entity).vertices : List.of();
        for (int i = 0; i < vertices.size(); i += 4) {
            List<BufferBuilder.Vertex> quad = vertices.subList(i, i + 4);
            float u = (float) quad.stream().mapToDouble(BufferBuilder.Vertex::u).min().orElseThrow();
            float v = (float) quad.stream().mapToDouble(BufferBuilder.Vertex::v).min().orElseThrow();
            double y = quad.stream().mapToDouble(BufferBuilder.Vertex::y).average().orElseThrow();
            icons.add(new Icon(Math.round(v * 3.0F) + 1, (Math.round(u * 20.0F) + 1) * 5, quad.get(0).alpha(),
                    y + client.m_91290_().f_114358_.m_90583_().f_82480_ - entity.m_20186_()));
        }
        return icons;
    }

    /** The particle quads drawn in the last frame, each with the texture of its sprite, its alpha and its light. */
    public List<Quad> particleQuads() {
        List<Quad> quads = new ArrayList<>();
        for (int i = 0; i < particles.vertices.size(); i += 4) {
            BufferBuilder.Vertex first = particles.vertices.get(i);
            String sprite = client.f_91061_.atlas.stream().filter(candidate -> candidate.m_118409_() == first.u())
                    .map(TextureAtlasSprite::name).findFirst().orElseThrow().path();
            quads.add(new Quad(sprite, first.alpha(), first.light()));
        }
        return quads;
    }

    public String report() {
        Uniform saturation = client.f_91063_.m_109149_() == null ? null : client.f_91063_.m_109149_().uniform("Saturation");
        Map<String, Integer> sprites = new TreeMap<>();
        particleQuads().forEach(quad -> sprites.merge(quad.sprite(), 1, Integer::sum));
        StringBuilder out = new StringBuilder(String.format("[%ds] Focus %s, screen saturation %.2f, footprint quads %s%n",
                level.m_46467_() / 20, FocusView.isActive() ? "on" : "off", saturation == null ? 1.0F : saturation.value(), sprites));
        for (int i = 0; i < mobs.size(); i++) {
            Mob mob = mobs.get(i);
            out.append(String.format("  mob %d at (%.1f, %.1f): %s, indicator %s%n", i + 1, mob.m_20185_(), mob.m_20189_(),
                    mob.m_5448_() == player ? "targets the player" : "no target",
                    indicator(mob).stream().filter(icon -> icon.alpha() >= 0.01F).toList()));
        }
        return out.toString();
    }

    public record Icon(int stage, int percent, float alpha, double height) {
        @Override
        public String toString() { return String.format("stage %d %d%% alpha %.2f at %.2f", stage, percent, alpha, height); }
    }

    public record Quad(String sprite, float alpha, int light) {}
}
