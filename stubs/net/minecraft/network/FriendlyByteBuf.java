// Stand-in for Minecraft 1.20.1's FriendlyByteBuf over a real netty buffer, with the real wire formats.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    /**
     * Unlike Minecraft's FriendlyByteBuf, which wraps a ByteBuf passed to it, this one is its own
     * heap buffer with an initial capacity of 64.
     */
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 64, Integer.MAX_VALUE);
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(readLong());
    }

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (text.length() > maxLength || bytes.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (max " + maxLength + "): " + text);
        }
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    /**
     * Bad lengths throw IllegalStateException here, where the real buffer throws netty's
     * DecoderException, and an oversize write throws IllegalArgumentException instead of
     * EncoderException.
     */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalStateException("String too long: " + length + " bytes");
        }
        String text = toString(readerIndex(), length, StandardCharsets.UTF_8);
        skipBytes(length);
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too long: " + text.length() + " chars");
        }
        return text;
    }

    public FriendlyByteBuf m_130085_(ResourceLocation location) {
        return m_130072_(location.toString(), 32767);
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(32767));
    }
}
