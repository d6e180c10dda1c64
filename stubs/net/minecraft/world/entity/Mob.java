// Stand-in for Minecraft 1.20.1's Mob: a living entity with an attack target.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(Level level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public LivingEntity m_5448_() {
        return target;
    }
}
