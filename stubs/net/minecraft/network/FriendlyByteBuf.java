// Stand-in for Minecraft (see README).
package net.minecraft.network;

import java.nio.ByteBuffer;

/** A byte buffer with separate reader and writer positions; varints as the game writes them. */
public class FriendlyByteBuf {
    private final ByteBuffer bytes = ByteBuffer.allocate(1024);
    private int readerIndex;

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            bytes.put((byte) (value & 127 | 128));
            value >>>= 7;
        }
        bytes.put((byte) value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte next = bytes.get(readerIndex++);
            value |= (next & 127) << shift;
            if ((next & 128) == 0) return value;
        }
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
