// Stand-in for Minecraft 1.20.1's FormattedCharSequence: one line of text as Font splits it.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
