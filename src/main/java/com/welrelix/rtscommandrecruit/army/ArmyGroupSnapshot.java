package com.welrelix.rtscommandrecruit.army;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * One group as the map shows it; queuedWaypoints starts with the current move target.
 */
public record ArmyGroupSnapshot(
        UUID groupId,
        UUID ownerId,
        String name,
        int groupImage,
        int totalUnits,
        BlockPos anchor,
        ResourceLocation dimension,
        int infantryCount,
        int rangedCount,
        int cavalryCount,
        int aggroState,
        boolean fireAtWill,
        List<BlockPos> queuedWaypoints
) {
}
