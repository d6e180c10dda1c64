// Stand-in for Minecraft 1.20.1's integrated server: its levels and players, ticked with the client.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer {
    public final List<ServerLevel> levels = new ArrayList<>();
    public final List<ServerPlayer> players = new ArrayList<>();

    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    /**
     * Only bumps each level's game time and ticks a copy of its entity list between the START and
     * END events; the real server does far more each tick.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels) {
            level.gameTime++;
            for (Entity entity : new ArrayList<>(level.entities)) {
                entity.m_8119_();
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void logout(ServerPlayer player) {
        players.remove(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }
}
