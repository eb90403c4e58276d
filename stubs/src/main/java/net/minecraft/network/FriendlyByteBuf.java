// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (1.21.1): Minecraft's wire encodings over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public FriendlyByteBuf readBytes(byte[] into) {
        source.readBytes(into);
        return this;
    }

    public FriendlyByteBuf writeBytes(byte[] from) {
        source.writeBytes(from);
        return this;
    }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            source.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
        return this;
    }

    public int readVarInt() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public byte[] readByteArray() {
        // Minecraft first checks the length prefix against the readable bytes and throws
        // DecoderException, but here the array is sized straight from the prefix.
        byte[] out = new byte[readVarInt()];
        source.readBytes(out);
        return out;
    }

    public FriendlyByteBuf writeUtf(String s) {
        return writeUtf(s, Short.MAX_VALUE);
    }

    /** A string of at most maxLength characters, as a byte length and UTF-8 bytes. */
    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        // Only the character count is checked here, with IllegalArgumentException; Minecraft
        // throws EncoderException and also rejects UTF-8 longer than three bytes per allowed
        // character.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        return writeByteArray(s.getBytes(StandardCharsets.UTF_8));
    }

    public String readUtf() {
        return readUtf(Short.MAX_VALUE);
    }

    public String readUtf(int maxLength) {
        // Minecraft checks the byte length against three times maxLength before reading and throws
        // DecoderException, but this reads the whole array first and throws IllegalStateException.
        String s = new String(readByteArray(), StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("The received string is longer than " + maxLength);
        return s;
    }

    public FriendlyByteBuf writeByte(int v) {
        source.writeByte(v);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public FriendlyByteBuf writeShort(int v) {
        source.writeShort(v);
        return this;
    }

    public short readShort() {
        return source.readShort();
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        source.writeBoolean(v);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeFloat(float v) {
        source.writeFloat(v);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double v) {
        source.writeDouble(v);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }
}
