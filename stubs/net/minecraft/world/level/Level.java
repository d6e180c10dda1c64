// Stand-in for Minecraft 1.20.1's Level: a flat world of one dimension with its game time.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.Heightmap;

public class Level {
    private final ResourceKey<Level> dimension;
    public final int surfaceY;
    public long gameTime;

    public Level(ResourceKey<Level> dimension, int surfaceY) {
        this.dimension = dimension;
        this.surfaceY = surfaceY;
    }

    public long m_46467_() {
        return gameTime;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        return surfaceY;
    }
}
