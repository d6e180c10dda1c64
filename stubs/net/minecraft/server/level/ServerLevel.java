// Stand-in for Minecraft 1.20.1's ServerLevel: a level that holds the server's entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final List<Entity> entities = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension, int surfaceY) {
        super(dimension, surfaceY);
    }

    public Iterable<Entity> m_8583_() {
        return entities;
    }
}
