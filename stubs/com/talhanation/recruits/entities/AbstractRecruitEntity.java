// Stand-in for the Recruits mod's recruit: its orders and states, walking a block a tick to its move or hold position.
package com.talhanation.recruits.entities;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class AbstractRecruitEntity extends Mob {
    private final UUID owner;
    private final UUID group;
    private int aggroState;
    private boolean shouldRanged = true;
    private int followState;
    public BlockPos movePos;
    public boolean shouldMovePos;
    public Vec3 holdPos;
    public boolean isInFormation;
    public boolean holdFormation;

    public AbstractRecruitEntity(ServerLevel level, double x, double y, double z, UUID owner, UUID group) {
        super(level, x, y, z);
        this.owner = owner;
        this.group = group;
    }

    /**
     * Minecraft's Mob tick runs its AI goals and path navigation; this stub instead moves straight
     * at the goal through any blocks and sets y to the goal's height.
     */
    @Override
    public void m_8119_() {
        Vec3 goal = shouldMovePos && movePos != null ? Vec3.m_82539_(movePos) : holdPos;
        if (goal == null) {
            return;
        }
        double dx = goal.f_82479_ - x;
        double dz = goal.f_82481_ - z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        double step = Math.min(1.0D, distance);
        if (distance > 0.0D) {
            x += dx / distance * step;
            z += dz / distance * step;
        }
        y = goal.f_82480_;
    }

    public UUID getOwnerUUID() {
        return owner;
    }

    public UUID getGroup() {
        return group;
    }

    public int getState() {
        return aggroState;
    }

    public void setAggroState(int state) {
        aggroState = state;
    }

    public boolean getShouldRanged() {
        return shouldRanged;
    }

    public void setShouldRanged(boolean shouldRanged) {
        this.shouldRanged = shouldRanged;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int state) {
        followState = state;
    }

    public void setMovePos(BlockPos pos) {
        movePos = pos;
    }

    public void setShouldMovePos(boolean shouldMovePos) {
        this.shouldMovePos = shouldMovePos;
    }

    public void setHoldPos(Vec3 pos) {
        holdPos = pos;
    }
}
