// Stand-in for Minecraft 1.20.1's ServerPlayer: the server's side of a connected player.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
