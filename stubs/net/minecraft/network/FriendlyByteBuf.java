// Stand-in for Minecraft.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class FriendlyByteBuf {
    private final ByteBuffer bytes = ByteBuffer.allocate(1024);
    private int readerIndex;

    public FriendlyByteBuf m_130130_(int value) {
        // Writes four fixed bytes, unlike Minecraft's varint, which takes one to five.
        bytes.putInt(value);
        return this;
    }

    public int m_130242_() {
        readerIndex += 4;
        return bytes.getInt(readerIndex - 4);
    }

    public FriendlyByteBuf writeFloat(float value) {
        bytes.putFloat(value);
        return this;
    }

    public float readFloat() {
        readerIndex += 4;
        return bytes.getFloat(readerIndex - 4);
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        bytes.put((byte) (value ? 1 : 0));
        return this;
    }

    public boolean readBoolean() { return bytes.get(readerIndex++) != 0; }
}
