// Stand-in for Minecraft.
package net.minecraft.client.renderer;

import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.io.IOException;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public class GameRenderer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private PostChain postEffect;

    public PostChain m_109149_() { return postEffect; }
    public void m_109086_() { postEffect = null; }

    public void m_109128_(ResourceLocation id) {
        m_109086_();
        try {
            // Skips the resize to the window and the active flag that Minecraft sets here.
            postEffect = new PostChain(id);
        } catch (IOException | JsonParseException failure) {
            LOGGER.warn("Failed to load shader: {}", id, failure);
        }
    }
}
