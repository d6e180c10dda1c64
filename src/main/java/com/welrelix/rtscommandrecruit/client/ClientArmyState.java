package com.welrelix.rtscommandrecruit.client;

import com.welrelix.rtscommandrecruit.army.ArmyClassFilter;
import com.welrelix.rtscommandrecruit.army.ArmyGroupSnapshot;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * The client's view of the army groups: the server's latest snapshots, the selected group and
 * the class filter sent with every order.
 */
public final class ClientArmyState {
    private static List<ArmyGroupSnapshot> snapshots = List.of();
    private static UUID selectedGroupId;
    private static ArmyClassFilter activeFilter = ArmyClassFilter.ALL;

    private ClientArmyState() {
    }

    public static void acceptSnapshots(List<ArmyGroupSnapshot> latest) {
        snapshots = List.copyOf(latest);
    }

    public static List<ArmyGroupSnapshot> snapshotsForDimension(Level level) {
        ResourceLocation dimension = level.m_46472_().m_135782_();
        return snapshots.stream().filter(snapshot -> snapshot.dimension().equals(dimension)).toList();
    }

    public static Optional<ArmyGroupSnapshot> selectedForDimension(Level level) {
        return snapshotsForDimension(level).stream().filter(snapshot -> snapshot.groupId().equals(selectedGroupId)).findFirst();
    }

    /**
     * Only the player's own groups can be selected; a null player may select any.
     */
    public static void selectGroup(UUID groupId, UUID playerId) {
        if (playerId == null || snapshots.stream().anyMatch(snapshot -> snapshot.groupId().equals(groupId) && playerId.equals(snapshot.ownerId()))) {
            selectedGroupId = groupId;
        }
    }

    public static void clearSelection() {
        selectedGroupId = null;
    }

    /**
     * Steps through the player's own groups of the level's dimension, wrapping; with nothing
     * selected it starts at the first, or at the last going back.
     */
    public static void cycleSelection(Level level, int direction, UUID playerId) {
        List<ArmyGroupSnapshot> candidates = snapshotsForDimension(level).stream()
                .filter(snapshot -> playerId == null || playerId.equals(snapshot.ownerId()))
                .toList();
        if (candidates.isEmpty()) {
            return;
        }

        int current = -1;
        for (int i = 0; i < candidates.size(); i++) {
            if (candidates.get(i).groupId().equals(selectedGroupId)) {
                current = i;
            }
        }
        int next = current < 0
                ? (direction < 0 ? candidates.size() - 1 : 0)
                : Math.floorMod(current + direction, candidates.size());
        selectedGroupId = candidates.get(next).groupId();
    }

    public static ArmyClassFilter getActiveFilter() {
        return activeFilter;
    }

    public static void setActiveFilter(ArmyClassFilter filter) {
        activeFilter = filter;
    }
}
