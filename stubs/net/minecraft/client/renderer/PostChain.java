// Stand-in for Minecraft.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class PostChain {
    private final List<PostPass> f_110009_ = new ArrayList<>();

    public PostChain(ResourceLocation id) throws IOException {
        try (InputStream in = PostChain.class.getResourceAsStream("/assets/" + id.namespace() + "/" + id.path())) {
            if (in == null) throw new FileNotFoundException(id.toString());
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement element : json.getAsJsonArray("passes")) {
                JsonObject pass = element.getAsJsonObject();
                Map<String, Uniform> uniforms = new HashMap<>();
                if (pass.has("uniforms")) {
                    for (JsonElement uniform : pass.getAsJsonArray("uniforms")) {
                        uniforms.put(uniform.getAsJsonObject().get("name").getAsString(),
                                new Uniform(uniform.getAsJsonObject().getAsJsonArray("values").get(0).getAsFloat()));
                    }
                }
                // Builds no shader program or render targets, unlike Minecraft, which loads both
                // for each pass.
                f_110009_.add(new PostPass(new EffectInstance(pass.get("name").getAsString(), uniforms)));
            }
        }
    }

    public Uniform uniform(String name) {
        return f_110009_.stream().map(pass -> pass.m_110074_().m_108952_(name)).filter(u -> u != null).findFirst().orElse(null);
    }
}
