// Stand-in for Minecraft 1.20.1's Font: 6 pixels a character, lines split at spaces.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            // A word wider than maxWidth stays whole on its line here, while Minecraft's splitter
            // breaks it inside the word.
            if (line.length() > 0 && (line.length() + 1 + word.length()) * CHAR_WIDTH > maxWidth) {
                lines.add(new FormattedCharSequence(line.toString()));
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        lines.add(new FormattedCharSequence(line.toString()));
        return lines;
    }
}
