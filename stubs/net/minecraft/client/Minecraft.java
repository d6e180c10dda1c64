// Stand-in for Minecraft 1.20.1's client: its player, level, open screen and input, and the integrated server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Screen f_91080_;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Font f_91062_ = new Font();
    public final Window window = new Window();
    public MinecraftServer server;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public Window m_91268_() {
        return window;
    }

    /**
     * Unlike Minecraft, this only stores the screen and initialises it: the old screen's removed()
     * isn't called and Forge's screen opening and closing events aren't posted.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.m_85445_(), window.m_85446_());
        }
    }

    public void tick() {
        server.tick();
        f_91073_.gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public boolean keyPressed(int key) {
        return f_91080_ != null && MinecraftForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(f_91080_, key));
    }

    public boolean mouseClicked(double x, double y, int button) {
        return f_91080_ != null && MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(f_91080_, x, y, button));
    }

    public GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics(window.m_85445_(), window.m_85446_());
        if (f_91080_ != null) {
            f_91080_.render(graphics);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(f_91080_, graphics));
        }
        return graphics;
    }
}
