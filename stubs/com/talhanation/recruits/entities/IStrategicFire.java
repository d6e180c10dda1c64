// Stand-in for the Recruits mod's strategic fire of ranged units.
package com.talhanation.recruits.entities;

import net.minecraft.core.BlockPos;

public interface IStrategicFire {
    void setShouldStrategicFire(boolean shouldStrategicFire);

    void setStrategicFirePos(BlockPos pos);
}
