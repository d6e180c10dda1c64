// Stand-in for Minecraft 1.20.1's Entity: a position in a level, alive or not, maybe riding another entity.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class Entity {
    public UUID uuid = UUID.randomUUID();
    public Level level;
    public double x;
    public double y;
    public double z;
    public boolean alive = true;
    public Entity vehicle;

    public Entity(Level level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Empty here, whereas the real Entity tick runs base updates such as fire and portal state.
     */
    public void m_8119_() {
    }

    public UUID m_20148_() {
        return uuid;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Level m_9236_() {
        return level;
    }

    public boolean m_6084_() {
        return alive;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public double m_20280_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
