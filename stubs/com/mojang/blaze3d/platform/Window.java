// Stand-in for Minecraft 1.20.1's Window: its GUI-scaled size and a handle for key look-ups.
package com.mojang.blaze3d.platform;

public class Window {
    public int guiScaledWidth = 427;
    public int guiScaledHeight = 240;

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }

    public long m_85439_() {
        return 1L;
    }
}
