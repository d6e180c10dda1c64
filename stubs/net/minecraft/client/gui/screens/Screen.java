// Stand-in for Minecraft 1.20.1's Screen.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.lwjgl.glfw.GLFW;

public class Screen {
    public int width;
    public int height;

    /**
     * Unlike Minecraft, only the size is kept here, and no protected init() follows.
     */
    public void init(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void render(GuiGraphics graphics) {
    }

    public static boolean m_96638_() {
        return InputConstants.HELD_KEYS.contains(GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.HELD_KEYS.contains(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }
}
