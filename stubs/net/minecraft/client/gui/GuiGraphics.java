// Stand-in for Minecraft 1.20.1's GuiGraphics: draws into an image at twice the GUI scale and keeps the text drawn.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public static final int PIXELS_PER_UNIT = 2;

    public final BufferedImage image;
    public final List<String> texts = new ArrayList<>();
    private final Graphics2D graphics;

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width * PIXELS_PER_UNIT, height * PIXELS_PER_UNIT, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.scale(PIXELS_PER_UNIT, PIXELS_PER_UNIT);
        graphics.setFont(graphics.getFont().deriveFont(8.0F));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    // The art isn't here, so every texture is a light square with a dark one-pixel frame, sampled at each pixel's centre.
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int s = (int) (u + (i + 0.5F) * uWidth / width);
                int t = (int) (v + (j + 0.5F) * vHeight / height);
                boolean frame = s == 0 || t == 0 || s == textureWidth - 1 || t == textureHeight - 1;
                m_280509_(x + i, y + j, x + i + 1, y + j + 1, frame ? 0xFF404040 : 0xFFD8D8D8);
            }
        }
    }

    /**
     * This stub ignores the font and the shadow flag and always makes the colour opaque; Minecraft
     * draws a shadow when asked and forces full alpha only when the colour's top alpha bits are
     * zero.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        graphics.setColor(new Color(color | 0xFF000000, true));
        graphics.drawString(text, x, y + 7);
        return x + text.length() * Font.CHAR_WIDTH;
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.text(), x, y, color, shadow);
    }

    public int pixel(int x, int y) {
        return image.getRGB(x * PIXELS_PER_UNIT, y * PIXELS_PER_UNIT);
    }

    public void save(File file) throws IOException {
        ImageIO.write(image, "png", file);
    }
}
