/*
 * Keeps one MobIndicatorState per entity id, built from server messages in receive(), and draws
 * each state's layers as textured quads above the rendered living entity. Times are milliseconds
 * from System.nanoTime. An expired state is removed only when its entity is next rendered, and the
 * whole map is cleared when a client-side level unloads or the player logs out, so states for old
 * entity ids do not carry over to the next level or session.
 */
package com.yourname.stealthanddetection.client.hud;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.yourname.stealthanddetection.client.api.IndicatorPlacement;
import com.yourname.stealthanddetection.config.IndicatorConfig;
import com.yourname.stealthanddetection.network.MobAwarenessDisplay;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/** The client's awareness indicators: one state per mob from the server's messages, drawn above the mob. */
@Mod.EventBusSubscriber(modid = "stealthanddetection", value = Dist.CLIENT)
public final class AwarenessIndicators {
    /** One 16-pixel icon per percent step (5 to 100) in 20 columns, one row per stage (1 to 3). */
    public static final ResourceLocation ICONS =
            new ResourceLocation("stealthanddetection", "textures/gui/indicator.png");
    /**
     * Keyed by the entity id the server sends, matched at render time against m_19879_.
     */
    private static final Map<Integer, MobIndicatorState> STATES = new HashMap<>();

    private AwarenessIndicators() {
    }

    public static void receive(MobAwarenessDisplay.Message message) {
        // Monotonic clock in milliseconds; the same unit is used in onRenderLiving for expiry.
        long now = System.nanoTime() / 1_000_000L;
        MobIndicatorState state = STATES.get(message.entityId());
        // Zero detection swaps an existing state for its dismiss(now) result instead of removing
        // it; a mob with no state gets none.
        if (message.detection() <= 0.0F) {
            if (state != null) {
                STATES.put(message.entityId(), state.dismiss(now));
            }
        } else if (state == null || state.expired(now)) {
            STATES.put(message.entityId(), message.reaction() ? MobIndicatorState.reaction(now)
                    : MobIndicatorState.awareness(message.detection(), message.stage(), now));
        } else {
            // A live state is refreshed in place with the new values and reaction flag.
            STATES.put(message.entityId(), state.refresh(message.detection(), message.stage(), message.reaction(), now));
        }
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        long now = System.nanoTime() / 1_000_000L;
        MobIndicatorState state = STATES.get(entity.m_19879_());
        if (state == null) {
            return;
        }
        if (state.expired(now)) {
            STATES.remove(entity.m_19879_());
            return;
        }
        // The layout combines the entity's two size values with the configured gap, offset and
        // size, and the placement API's overlay top at this partial tick.
        IndicatorLayout layout = IndicatorLayout.resolve(entity.m_20206_(), entity.m_20192_(),
                IndicatorConfig.GAP.get(), IndicatorConfig.OFFSET.get(), IndicatorConfig.SIZE.get(),
                IndicatorPlacement.overlayTop(entity, event.getPartialTick()));
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // Centres the icon halfway between the layout's bottom and top.
        pose.m_85837_(0.0D, (layout.bottom() + layout.top()) / 2.0D, 0.0D);
        pose.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        // Uniform scale, so the 16-unit quad below grows or shrinks with the configured size.
        pose.m_85841_(layout.scale(), layout.scale(), layout.scale());
        Matrix4f matrix = pose.m_85850_().m_252922_();
        VertexConsumer buffer = event.getMultiBufferSource().m_6299_(RenderType.m_110473_(ICONS));
        for (MobIndicatorState.Layer layer : state.layers(now)) {
            // Columns are 1/20 wide: percent 5 gives u0 0, percent 100 gives 0.95, and the integer
            // division floors, so percent 47 gives 47 / 5 − 1 = 8, u0 = 0.4.
            float u0 = (layer.icon().percent() / 5 - 1) / 20.0F;
            // Rows are 1/3 high: stage 1 starts at v 0, stage 3 at 2/3.
            float v0 = (layer.icon().stage() - 1) / 3.0F;
            // Corners run counter-clockwise from the top left; the texture's v grows downwards.
            for (int corner = 0; corner < 4; corner++) {
                // Corners 2 and 3 are on the right; corner % 3 == 0 picks corners 0 and 3 as the
                // top, giving (−8, 8), (−8, −8), (8, −8), (8, 8).
                boolean right = corner >= 2;
                boolean top = corner % 3 == 0;
                // Each vertex is white tinted only by the layer's alpha, with no overlay, the
                // entity's packed light and an upward normal.
                buffer.m_252986_(matrix, right ? 8.0F : -8.0F, top ? 8.0F : -8.0F, 0.0F)
                        .m_85950_(1.0F, 1.0F, 1.0F, layer.alpha()).m_7421_(right ? u0 + 0.05F : u0, top ? v0 : v0 + 1.0F / 3.0F)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(event.getPackedLight()).m_5601_(0.0F, 1.0F, 0.0F).m_5752_();
            }
        }
        // Pairs with the push above, so the entity renderer's pose stack is left as it was found.
        pose.m_85849_();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Only unloads of levels that pass m_5776_ clear the map.
        if (event.getLevel().m_5776_()) {
            STATES.clear();
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        STATES.clear();
    }
}
