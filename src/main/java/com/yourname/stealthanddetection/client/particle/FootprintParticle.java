/*
 * Draws a flat, rotated footprint decal that fades out over the second half of its lifetime and
 * can cross-fade to a brighter focus sprite while FocusView is active. The Provider builds each
 * particle from spawn arguments, and each tick pins it in place and eases focusBlend toward the
 * focus intensity. presentationBlend turns focusBlend, scaled by the release fade once focus ends,
 * into the weight that drives opacity, light mixing and the sprite cross-fade. Rendering skips
 * footprints whose view ray hits a block first, then emits up to two quads over the same rotated
 * corners.
 */
package com.yourname.stealthanddetection.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.yourname.stealthanddetection.client.FocusReleaseFade;
import com.yourname.stealthanddetection.client.api.FocusView;
import com.yourname.stealthanddetection.config.FootprintConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Visible footprint trace. */
public class FootprintParticle extends TextureSheetParticle {
    /**
     * Square from -1 to 1 on X and Z at height 0, in the corner order emitQuad pairs with texture
     * corners.
     */
    private static final Vector3f[] UNIT_CORNERS = {
            new Vector3f(-1.0f, 0.0f, -1.0f),
            new Vector3f(-1.0f, 0.0f, 1.0f),
            new Vector3f(1.0f, 0.0f, 1.0f),
            new Vector3f(1.0f, 0.0f, -1.0f)
    };

    private final TextureAtlasSprite normalSprite;
    private final TextureAtlasSprite focusSprite;
    private final float yawRadians;
    /**
     * Smoothed focus weight, kept within 0 to 1 at the end of every tick.
     */
    private float focusBlend;

    // The velocity arguments encode the footprint heading (x, z) and its width (y).
    private FootprintParticle(ClientLevel level, double x, double y, double z, double velocityX, double velocityY, double velocityZ, SpriteSet sprites) {
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        // Example: width 0.8 stays 0.8, giving a size of (0.25 + 0.8 * 0.35) / 3.40, about 0.156;
        // width 2.0 is held to 1.2.
        float scale = Mth.m_14036_((float) velocityY, 0.4f, 1.2f);
        // A heading of (x 0, z 1) gives yaw 0; a heading of (1, 0) gives a quarter turn.
        this.yawRadians = (float) Math.atan2(velocityX, velocityZ);
        this.f_107230_ = FootprintConfig.OPACITY.get().floatValue();
        this.f_107229_ = 1.0f;
        this.f_107228_ = 1.0f;
        this.f_107227_ = 1.0f;
        this.focusBlend = 0.0f;
        this.normalSprite = sprites.m_5819_(0, 1);
        TextureAtlasSprite explicitFocus = sprites.m_5819_(1, 1);
        // If the sprite set yields no second sprite, the focus quad reuses the normal sprite.
        this.focusSprite = explicitFocus != null ? explicitFocus : this.normalSprite;
        this.m_108337_(this.normalSprite);
        this.f_107226_ = 0.0f;
        this.f_172258_ = 1.0f;
        this.f_107219_ = false;
        this.f_107225_ = FootprintConfig.LIFETIME_TICKS.get();
        this.f_107663_ = (0.25f + scale * 0.35f) / 3.40f;
        // The zero velocity passed to super is reasserted so the footprint never drifts.
        this.f_107217_ = 0.0D;
        this.f_107216_ = 0.0D;
        this.f_107215_ = 0.0D;
    }

    @Override
    public void m_5989_() {
        // Turning footprints off in config calls m_107274_ on every live particle at its next
        // tick.
        if (!FootprintConfig.ENABLED.get()) {
            this.m_107274_();
            return;
        }
        super.m_5989_();
        this.f_107217_ = 0.0D;
        this.f_107216_ = 0.0D;
        this.f_107215_ = 0.0D;
        // Sets the position back to the prior-tick coordinates, undoing any move from super's
        // tick, then copies them forward so render interpolation sees no motion.
        this.m_107264_(this.f_107209_, this.f_107210_, this.f_107211_);
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        if (highlighting()) {
            // Eases a quarter of the gap per tick: from 0 toward intensity 1 it goes 0.25, 0.4375,
            // 0.578.
            this.focusBlend += (FocusView.intensity() - this.focusBlend) * 0.25f;
        } else if (presentationBlend() == 0.0f) {
            // Without highlighting, focusBlend is held until the release fade has brought the
            // presentation weight to zero, so the glow fades rather than snapping off.
            this.focusBlend = 0.0f;
        }
        this.focusBlend = Mth.m_14036_(this.focusBlend, 0.0f, 1.0f);
        this.updateAppearance();
    }

    private static boolean highlighting() {
        return FootprintConfig.HIGHLIGHT_IN_FOCUS.get() && FocusView.isActive();
    }

    private void updateAppearance() {
        // Lifetime alpha is 1 for the first half of life, then falls linearly: with a lifetime of
        // 100 and f_107224_ at 60 it is 2 * 40 / 100 = 0.8.
        float lifetimeAlpha = 2.0f * (this.f_107225_ - this.f_107224_) / this.f_107225_;
        lifetimeAlpha = Mth.m_14036_(lifetimeAlpha, 0.0f, 1.0f);
        this.f_107230_ = lifetimeAlpha * Mth.m_14179_(this.presentationBlend(),
                FootprintConfig.OPACITY.get().floatValue(),
                FootprintConfig.FOCUS_OPACITY.get().floatValue());
        // The stored sprite stays the normal one; the focus sprite appears only through the second
        // quad in m_5744_.
        this.m_108337_(this.normalSprite);
    }

    private float presentationBlend() {
        if (!FootprintConfig.HIGHLIGHT_IN_FOCUS.get()) {
            return 0.0f;
        }

        // Values from 0.999 up snap to 1, since the easing above only approaches its target.
        float blend = this.focusBlend >= 0.999f ? 1.0f : this.focusBlend;
        if (!FocusView.isActive()) {
            // After release, the weight shrinks by whatever FocusReleaseFade reports for the
            // nanoseconds elapsed since FocusView.releasedAtNanos.
            blend *= FocusReleaseFade.remaining(System.nanoTime() - FocusView.releasedAtNanos());
        }
        return blend;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        int normalLight = super.m_6355_(partialTick);
        float blend = this.presentationBlend();
        if (blend <= 0.001f) {
            return normalLight;
        }
        int fullBright = LightTexture.f_173040_;
        // Packed light keeps block light in the low 16 bits and sky light in the high 16; each
        // half is blended separately toward the fully bright value.
        int normalBlock = normalLight & 0xFFFF;
        int normalSky = (normalLight >> 16) & 0xFFFF;
        int glowBlock = fullBright & 0xFFFF;
        int glowSky = (fullBright >> 16) & 0xFFFF;
        // A blend of 0.25 moves each channel a quarter of the way from its normal level toward
        // full brightness.
        int mixedBlock = (int) Mth.m_14179_(blend, normalBlock, glowBlock);
        int mixedSky = (int) Mth.m_14179_(blend, normalSky, glowSky);
        return mixedSky << 16 | mixedBlock;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        if (this.isOccluded(camera)) {
            return;
        }

        float px = (float) (Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - camera.m_90583_().m_7096_());
        float py = (float) (Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - camera.m_90583_().m_7098_());
        float pz = (float) (Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - camera.m_90583_().m_7094_());

        float scale = this.m_5902_(partialTicks);
        float cos = Mth.m_14089_(this.yawRadians);
        float sin = Mth.m_14031_(this.yawRadians);

        float rawP = this.presentationBlend();
        // While highlighting, any visible weight shows the focus sprite fully; during the release
        // fade the raw weight cross-fades the two sprites.
        float p = highlighting() ? (rawP > 0.001f ? 1.0f : 0.0f) : rawP;
        float lifetimeAlpha = 2.0f * (this.f_107225_ - this.f_107224_) / this.f_107225_;
        lifetimeAlpha = Mth.m_14036_(lifetimeAlpha, 0.0f, 1.0f);
        // Alpha is recomputed here from rawP rather than read from the field set in
        // updateAppearance, so it tracks the release fade between ticks.
        float alpha = lifetimeAlpha * Mth.m_14179_(rawP,
                FootprintConfig.OPACITY.get().floatValue(),
                FootprintConfig.FOCUS_OPACITY.get().floatValue());

        int light = this.m_6355_(partialTicks);
        Vector3f[] corners = buildCorners(scale, cos, sin, px, py, pz);

        if (p < 1.0f) {
            // The normal quad keeps the unmixed light, so only the focus sprite glows.
            emitQuad(buffer, corners,
                    this.normalSprite.m_118409_(), this.normalSprite.m_118410_(),
                    this.normalSprite.m_118411_(), this.normalSprite.m_118412_(),
                    this.f_107227_, this.f_107228_, this.f_107229_, alpha * (1.0f - p),
                    super.m_6355_(partialTicks));
        }
        if (p > 0.0f) {
            emitQuad(buffer, corners,
                    this.focusSprite.m_118409_(), this.focusSprite.m_118410_(),
                    this.focusSprite.m_118411_(), this.focusSprite.m_118412_(),
                    this.f_107227_, this.f_107228_, this.f_107229_, alpha * p, light);
        }
    }

    /**
     * Casts a block-collider ray, ignoring fluids, from the camera to the footprint and counts it
     * hidden only if a block is hit strictly nearer than the footprint.
     */
    private boolean isOccluded(Camera camera) {
        if (this.f_107208_ == null) {
            return false;
        }
        Vec3 eye = camera.m_90583_();
        Vec3 target = new Vec3(this.f_107212_, this.f_107213_, this.f_107214_);
        ClipContext context = new ClipContext(eye, target, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, camera.m_90592_());
        BlockHitResult hit = this.f_107208_.m_45547_(context);
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            return false;
        }

        // Both distances are squared, which keeps their ordering without a square root.
        double hitDistance = hit.m_82450_().m_82557_(eye);
        double targetDistance = target.m_82557_(eye);
        if (hitDistance + 0.0001D >= targetDistance) {
            return false;
        }

        // A hit within about 0.03 blocks of the footprint, such as the surface it lies on, does
        // not hide it.
        return hit.m_82450_().m_82557_(target) > 0.001D;
    }

    private static Vector3f[] buildCorners(float scale, float cos, float sin, float x, float y, float z) {
        Vector3f[] corners = new Vector3f[UNIT_CORNERS.length];
        for (int i = 0; i < UNIT_CORNERS.length; i++) {
            Vector3f unit = UNIT_CORNERS[i];
            float sx = unit.x() * scale;
            float sz = unit.z() * scale;
            // Standard 2D rotation: with yaw a quarter turn, cos 0 and sin 1, corner (-1, -1) maps
            // to (1, -1).
            float rx = sx * cos - sz * sin;
            float rz = sx * sin + sz * cos;
            corners[i] = new Vector3f(x + rx, y, z + rz);
        }
        return corners;
    }

    private static void emitQuad(VertexConsumer buffer, Vector3f[] corners, float minU, float maxU, float minV, float maxV,
                                 float r, float g, float b, float alpha, int light) {
        // Corners 0 to 3 take texture corners (minU, maxV), (minU, minV), (maxU, minV), (maxU,
        // maxV), so the sprite turns with the quad.
        buffer.m_5483_(corners[0].x(), corners[0].y(), corners[0].z()).m_7421_(minU, maxV).m_85950_(r, g, b, alpha).m_85969_(light).m_5752_();
        buffer.m_5483_(corners[1].x(), corners[1].y(), corners[1].z()).m_7421_(minU, minV).m_85950_(r, g, b, alpha).m_85969_(light).m_5752_();
        buffer.m_5483_(corners[2].x(), corners[2].y(), corners[2].z()).m_7421_(maxU, minV).m_85950_(r, g, b, alpha).m_85969_(light).m_5752_();
        buffer.m_5483_(corners[3].x(), corners[3].y(), corners[3].z()).m_7421_(maxU, maxV).m_85950_(r, g, b, alpha).m_85969_(light).m_5752_();
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            // The xd, yd and zd spawn arguments pass through unchanged as heading x, width and
            // heading z.
            return new FootprintParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
