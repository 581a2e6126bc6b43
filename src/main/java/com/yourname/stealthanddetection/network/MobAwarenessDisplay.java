/*
 * Carries a mob's awareness from the server tracker to the clients watching it. synchronize reads
 * the tracker's state and sends a Message with entity id, detection, stage and a reaction flag to
 * every player tracking the mob. On arrival the handler queues AwarenessIndicators.receive, which
 * treats zero detection as a dismissal; a mob with no tracker state is sent exactly that way.
 * register must run on both sides so that id 0 decodes.
 */
package com.yourname.stealthanddetection.network;

import com.yourname.stealthanddetection.ai.StealthAwarenessTracker;
import com.yourname.stealthanddetection.client.hud.AwarenessIndicators;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's network channel, and the message that shows a mob's awareness to players. */
public final class MobAwarenessDisplay {
    private static final String VERSION = "1";
    /**
     * "1" is both the version offered and the only one accepted by client and server, so peers
     * with a different string are refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("stealthanddetection", "main"), () -> VERSION, VERSION::equals, VERSION::equals);

    private MobAwarenessDisplay() {
    }

    public static void register() {
        CHANNEL.registerMessage(0, Message.class, Message::encode, Message::decode, Message::handle);
    }

    /** Sends the mob's current awareness; a reaction is an alert locked on this tick. */
    public static void synchronize(Mob mob) {
        StealthAwarenessTracker.AwarenessState state = StealthAwarenessTracker.get(mob).orElse(null);
        // Reaction is true only on the tick the lock happened: locked at game time 1200, a sync at
        // 1200 sends true and one at 1201 sends false.
        Message message = state == null ? new Message(mob.m_19879_(), 0.0F, 0, false)
                : new Message(mob.m_19879_(), state.detection(), state.stage(),
                        state.lockedAlert() && state.lockedTick() == mob.m_9236_().m_46467_());
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> mob), message);
    }

    public record Message(int entityId, float detection, int stage, boolean reaction) {
        void encode(FriendlyByteBuf buffer) {
            // Var-int, float, var-int, boolean; decode reads the same order, and changing one
            // without the other garbles every field.
            buffer.m_130130_(entityId);
            buffer.writeFloat(detection);
            buffer.m_130130_(stage);
            buffer.writeBoolean(reaction);
        }

        static Message decode(FriendlyByteBuf buffer) {
            return new Message(buffer.m_130242_(), buffer.readFloat(), buffer.m_130242_(), buffer.readBoolean());
        }

        void handle(Supplier<NetworkEvent.Context> context) {
            // Queued for the main thread rather than run where the packet arrives, then marked
            // handled.
            context.get().enqueueWork(() -> AwarenessIndicators.receive(this));
            context.get().setPacketHandled(true);
        }
    }
}
