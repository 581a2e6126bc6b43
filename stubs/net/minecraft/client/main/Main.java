// Stand-in launcher: loads the mod, builds a world from a scene and runs the game loop, printing what the player sees.
package net.minecraft.client.main;

import com.ironblood.blood.ServerBloodPoolData;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.yourname.stealthanddetection.client.api.FocusView;
import dev.ragdollcorpses.server.ServerCorpseManager;
import dev.ragdollcorpses.server.ServerCorpseRecord;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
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
 * Unlike Minecraft's Main, whose main method parses launch options and starts the real client,
 * this is a scripted harness. It builds a world from scene lines, posts Forge events itself and
 * decodes the drawn quads for checks.
 */
public final class Main {
    private static final List<KeyMapping> KEYS = new ArrayList<>();
    private static boolean loaded;
    private final Minecraft client = Minecraft.m_91087_();
    private final Camera camera = client.m_91290_().f_114358_;
    public final ServerLevel level = new ServerLevel(new MinecraftServer());
    public final ClientLevel clientLevel = new ClientLevel(level);
    public final LocalPlayer player = new LocalPlayer(level);
    public final List<Mob> mobs = new ArrayList<>();
    private final Map<Long, List<String>> timed = new HashMap<>();
    private final Map<Entity, BufferBuilder> indicators = new HashMap<>();
    private final BufferBuilder particles = new BufferBuilder();
    private int seconds = 20;

    /**
     * Reads a scene file, stubs/scene.txt by default, and runs seconds * 20 ticks paced at 50 ms
     * each, printing a report every 20 ticks.
     */
    public static void main(String[] args) throws Exception {
        Main game = new Main(Files.readAllLines(Path.of(args.length > 0 ? args[0] : "stubs/scene.txt")));
        for (int tick = 1; tick <= game.seconds * 20; tick++) {
            long next = System.nanoTime() + 50_000_000L;
            game.tick();
            game.frame();
            if (tick % 20 == 0) System.out.print(game.report());
            Thread.sleep(Math.max(0L, (next - System.nanoTime()) / 1_000_000L));
        }
    }

    /**
     * Reuses the single Minecraft instance: a previous world gets logout and unload events, then
     * screen, pause and every key are reset before the scene runs.
     */
    public Main(List<String> scene) {
        if (!loaded) load();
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

    private static void load() {
        loaded = true;
        List<Class<?>> classes = new ArrayList<>();
        try {
            Path root = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            List<Path> files;
            try (Stream<Path> walk = Files.walk(root)) {
                files = walk.filter(file -> file.toString().endsWith(".class")).toList();
            }
            for (Path file : files) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, Main.class.getClassLoader()));
            }
            for (Class<?> type : classes) {
                if (type.isAnnotationPresent(Mod.class)) type.getConstructor().newInstance();
            }
        } catch (Exception failure) {
            throw new IllegalStateException("The mod could not be loaded", failure);
        }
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
    }

    public void command(String line) {
        // Text after # is dropped, and n keeps only numeric words, so "corpse 1 2 3 buried" gives
        // n = [1, 2, 3].
        String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
        double[] n = Arrays.stream(words).skip(1).filter(word -> word.matches("-?[0-9.]+")).mapToDouble(Double::parseDouble).toArray();
        Mob mob = words[0].matches("walk|turn|hit") ? mobs.get((int) n[0] - 1) : null;
        switch (words[0]) {
            case "" -> { }
            case "at" -> timed.computeIfAbsent((long) n[0], tick -> new ArrayList<>()).add(line.replaceFirst("^\\s*at\\s+\\S+", ""));
            case "player", "move", "mob" -> {
                LivingEntity entity = words[0].equals("mob") ? new Zombie(level) : player;
                entity.m_6034_(n[0], n[1], n[2]);
                entity.m_146922_((float) n[3]);
                if (entity instanceof Zombie zombie && mobs.add(zombie)) level.m_7967_(zombie);
            }
            case "block" -> {
                for (int x = (int) n[0]; x <= (int) n[n.length - 3]; x++) {
                    for (int y = (int) n[1]; y <= (int) n[n.length - 2]; y++) {
                        for (int z = (int) n[2]; z <= (int) n[n.length - 1]; z++) level.placeBlock(new BlockPos(x, y, z));
                    }
                }
            }
            case "corpse" -> ServerCorpseManager.records(level.m_7654_()).computeIfAbsent(UUID.randomUUID(), id -> new ServerCorpseRecord(id,
                    level.m_46472_(), !line.contains("inactive"), line.contains("buried"), new ServerCorpseRecord.Physics(new Vec3(n[0], n[1], n[2]))));
            case "blood" -> ServerBloodPoolData.get(level).pools().add(new ServerBloodPoolData.Pool(UUID.randomUUID().getLeastSignificantBits(),
                    n[0], n[1], n[2], n.length > 3 ? (float) n[3] : 0.0F, n.length > 4 ? (int) n[4] : 0, Direction.UP, null));
            case "seconds" -> seconds = (int) n[0];
            case "walk" -> mob.m_21573_().m_26536_(mob.m_21573_().m_7864_(BlockPos.m_274446_(new Vec3(n[1], mob.m_20186_(), n[2])), 0), 1.0D);
            case "turn" -> mob.m_146922_((float) n[1]);
            case "hit" -> mob.m_6469_(new DamageSource(player), 4.0F);
            case "focus" -> KEYS.forEach(key -> {
                key.m_7249_(line.contains("down"));
                if (line.contains("up")) MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key.key(), 0, 0));
            });
            default -> throw new IllegalArgumentException("Unknown scene command: " + line);
        }
    }

    public void tick() {
        level.advanceTime();
        timed.getOrDefault(level.m_46467_(), List.of()).forEach(this::command);
        List<Entity> entities = new ArrayList<>();
        clientLevel.m_104735_().forEach(entities::add);
        for (Entity entity : entities) {
            if (entity instanceof LivingEntity living && living.m_6084_()) living.m_8119_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        client.f_91061_.m_107388_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void frame() {
        camera.m_90575_(player);
        for (Entity entity : clientLevel.m_104735_()) {
            if (!(entity instanceof LivingEntity living) || entity == player) continue;
            PoseStack pose = new PoseStack();
            Vec3 offset = entity.m_20182_().m_82546_(camera.m_90583_());
            pose.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
            indicators.put(entity, new BufferBuilder());
            MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(living, 1.0F, pose, type -> indicators.get(entity),
                    LevelRenderer.m_109541_(clientLevel, entity.m_20183_())));
        }
        particles.vertices.clear();
        client.f_91061_.render(particles, camera, 1.0F);
    }

    public List<Icon> indicator(Entity entity) {
        List<Icon> icons = new ArrayList<>();
        List<BufferBuilder.Vertex> vertices = indicators.containsKey(entity) ? indicators.get(entity).vertices : List.of();
        for (int i = 0; i < vertices.size(); i += 4) {
            List<BufferBuilder.Vertex> quad = vertices.subList(i, i + 4);
            double y = quad.stream().mapToDouble(BufferBuilder.Vertex::y).average().orElseThrow();
            // The first vertex's v picks the stage and its u the percent: a u of 0.35 gives (7 +
            // 1) * 5 = 40.
            icons.add(new Icon(Math.round(quad.get(0).v() * 3.0F) + 1, (Math.round(quad.get(0).u() * 20.0F) + 1) * 5,
                    quad.get(0).alpha(), y + camera.m_90583_().f_82480_ - entity.m_20186_()));
        }
        return icons;
    }

    public List<Quad> particleQuads() {
        List<Quad> quads = new ArrayList<>();
        for (int i = 0; i < particles.vertices.size(); i += 4) {
            BufferBuilder.Vertex first = particles.vertices.get(i);
            quads.add(new Quad(client.f_91061_.atlas.stream().filter(sprite -> sprite.m_118409_() == first.u()).findFirst()
                    .orElseThrow().name().path(), first.alpha(), first.light()));
        }
        return quads;
    }

    public String report() {
        Uniform saturation = client.f_91063_.m_109149_() == null ? null : client.f_91063_.m_109149_().uniform("Saturation");
        StringBuilder out = new StringBuilder(String.format("[%ds] Focus %s, screen saturation %.2f, footprint quads by sprite %s%n",
                level.m_46467_() / 20, FocusView.isActive() ? "on" : "off", saturation == null ? 1.0F : saturation.value(),
                particleQuads().stream().collect(Collectors.groupingBy(Quad::sprite, TreeMap::new, Collectors.counting()))));
        for (Mob mob : mobs) {
            out.append(String.format("  mob %d at (%.1f, %.1f): %s, indicator", mobs.indexOf(mob) + 1, mob.m_20185_(), mob.m_20189_(),
                    mob.m_5448_() == player ? "targets the player" : "no target"));
            indicator(mob).stream().filter(icon -> icon.alpha() >= 0.01F).forEach(icon -> out.append(String.format(
                    " [stage %d %d%% alpha %.2f at %.2f]", icon.stage(), icon.percent(), icon.alpha(), icon.height())));
            out.append(System.lineSeparator());
        }
        return out.toString();
    }

    public record Icon(int stage, int percent, float alpha, double height) {
    }

    public record Quad(String sprite, float alpha, int light) {
    }
}
