// Stand-in for Minecraft 1.20.1's LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    /**
     * The real LivingEntity is built from an EntityType and a Level, not bare coordinates.
     */
    public LivingEntity(Level level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
