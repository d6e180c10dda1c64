// Stand-in for the Recruits mod's world map: a plain ground, centred on the player when opened.
package com.talhanation.recruits.client.gui.worldmap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class WorldMapScreen extends Screen {
    public static double scale = 2.0D;
    private double offsetX;
    private double offsetZ;

    @Override
    public void init(Minecraft minecraft, int width, int height) {
        super.init(minecraft, width, height);
        offsetX = width / 2.0D - minecraft.f_91074_.m_20185_() * scale;
        offsetZ = height / 2.0D - minecraft.f_91074_.m_20189_() * scale;
    }

    @Override
    public void render(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, width, height, 0xFF5B7F3A);
    }
}
