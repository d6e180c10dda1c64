// Stand-in for the Recruits mod's bowman.
package com.talhanation.recruits.entities;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class BowmanEntity extends AbstractRecruitEntity implements IRangedRecruit, IStrategicFire {
    public boolean shouldStrategicFire;
    public BlockPos strategicFirePos;

    public BowmanEntity(ServerLevel level, double x, double y, double z, UUID owner, UUID group) {
        super(level, x, y, z, owner, group);
    }

    @Override
    public void setShouldStrategicFire(boolean shouldStrategicFire) {
        this.shouldStrategicFire = shouldStrategicFire;
    }

    @Override
    public void setStrategicFirePos(BlockPos pos) {
        strategicFirePos = pos;
    }
}
