// Stand-in for the Recruits mod's formations: the recruits hold a row across the target, closer when tight.
package com.talhanation.recruits;

import com.talhanation.recruits.entities.AbstractRecruitEntity;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class CommandEvents {
    private CommandEvents() {
    }

    public static void applyFormation(int formation, List<AbstractRecruitEntity> recruits, ServerPlayer player,
                                      Vec3 targetPos, boolean tight, boolean holdFormation) {
        if (formation == 0) {
            return;
        }
        double spacing = tight ? 1.0D : 2.0D;
        for (int i = 0; i < recruits.size(); i++) {
            AbstractRecruitEntity recruit = recruits.get(i);
            double offset = (i - (recruits.size() - 1) / 2.0D) * spacing;
            recruit.setHoldPos(new Vec3(targetPos.f_82479_ + offset, targetPos.f_82480_, targetPos.f_82481_));
            recruit.setShouldMovePos(false);
            recruit.setFollowState(3);
            recruit.isInFormation = true;
            recruit.holdFormation = holdFormation;
        }
    }
}
