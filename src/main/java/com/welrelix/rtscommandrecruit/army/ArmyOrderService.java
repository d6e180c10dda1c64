/*
 * Applies a player's map orders to the recruits of one army group, and keeps each group's move
 * route between ticks. Every order first checks that the sender owns the group. It then finds the
 * group's living recruits by scanning a level's entities, narrowed by the class filter. A move
 * order stores a PendingOrder in pendingOrders and sends the units to the first block of its
 * route. tick pops that block once the units' average position reaches it, then sends them on to
 * the next block. An attack order drops the route, and snapshotsFor reads the routes back out for
 * the map.
 */
package com.welrelix.rtscommandrecruit.army;

import com.talhanation.recruits.CommandEvents;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.IStrategicFire;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Server side of the map orders: group snapshots, and the orders applied to a group's recruits,
 * including the move routes that tick walks as the units arrive.
 */
public final class ArmyOrderService {
    /**
     * The only instance, since the constructor is private; pendingOrders lives here, so submit,
     * tick and snapshotsFor must all go through INSTANCE to see the same routes.
     */
    public static final ArmyOrderService INSTANCE = new ArmyOrderService();

    /**
     * Measured on x and z separately, from the ordered units' average position.
     */
    private static final double ARRIVAL_DISTANCE = 3.0D;

    /**
     * Maps a group id to its single route, and put replaces any earlier one. LinkedHashMap keeps
     * first-insertion order, so tick visits routes in the order they were created, and appending
     * to a route doesn't move it.
     */
    private final Map<UUID, PendingOrder> pendingOrders = new LinkedHashMap<>();

    private ArmyOrderService() {
    }

    /**
     * Builds a snapshot for every group, whoever owns it, that has living recruits in the player's
     * level. Groups with none there are skipped, which also keeps averagePosition off an empty
     * list.
     */
    public List<ArmyGroupSnapshot> snapshotsFor(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        List<ArmyGroupSnapshot> snapshots = new ArrayList<>();
        for (RecruitsGroup group : RecruitEvents.recruitsGroupsManager.getAllGroups()) {
            List<AbstractRecruitEntity> units = groupUnits(level, group.getUUID(), ArmyClassFilter.ALL);
            if (units.isEmpty()) {
                continue;
            }

            // The array is indexed by ordinal. classOf never returns ALL, so slot 0 stays zero and
            // only the other three slots are read.
            int[] counts = new int[ArmyClassFilter.values().length];
            for (AbstractRecruitEntity unit : units) {
                counts[ArmyClassFilter.classOf(unit).ordinal()]++;
            }
            Vec3 center = averagePosition(units);
            PendingOrder order = pendingOrders.get(group.getUUID());
            // A group's recruits share their stance and fire orders, so the first one speaks for all.
            AbstractRecruitEntity first = units.get(0);
            // The anchor floors each coordinate of the average. A centre x of -18.5 becomes -19,
            // where a plain int cast would give -18.
            snapshots.add(new ArmyGroupSnapshot(
                    group.getUUID(),
                    group.getPlayerUUID(),
                    group.getName(),
                    group.getImage(),
                    units.size(),
                    new BlockPos((int) Math.floor(center.f_82479_), (int) Math.floor(center.f_82480_), (int) Math.floor(center.f_82481_)),
                    level.m_46472_().m_135782_(),
                    counts[ArmyClassFilter.INFANTRY.ordinal()],
                    counts[ArmyClassFilter.RANGED.ordinal()],
                    counts[ArmyClassFilter.CAVALRY.ordinal()],
                    first.getState(),
                    first.getShouldRanged(),
                    order == null ? List.of() : List.copyOf(order.route())
            ));
        }
        return snapshots;
    }

    /**
     * Without append the route becomes this target alone; with append the target joins the end
     * and is sent at once only when nothing was pending.
     */
    public void submitMoveOrder(ServerPlayer player, UUID groupId, BlockPos target, boolean append,
                                ArmyClassFilter filter, int formation, boolean tight, boolean hold) {
        // An order for a group the player doesn't own, or for an id the manager doesn't know, is
        // dropped without effect.
        if (!ownsGroup(player, groupId)) {
            return;
        }

        PendingOrder pending = pendingOrders.get(groupId);
        // Appending to a live route only grows it. The units keep walking to the current target,
        // and tick sends them on later.
        if (append && pending != null) {
            pending.route().add(target);
            return;
        }

        // The route has to be a mutable ArrayList, because appends add to it and tick removes from
        // its front. Without append, this replaces any earlier route, queued points included.
        PendingOrder order = new PendingOrder(player, filter, formation, tight, hold, new ArrayList<>(List.of(target)));
        pendingOrders.put(groupId, order);
        // Units come only from the player's level here, while tick later searches every level for
        // them.
        sendToTarget(order, groupUnits((ServerLevel) player.m_9236_(), groupId, filter));
    }

    /**
     * For each pending route, this gathers the group's filtered living units from all levels. It
     * drops the route if none are left; otherwise it tests whether they have arrived at the
     * route's first block.
     */
    public void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, PendingOrder>> iterator = pendingOrders.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingOrder> entry = iterator.next();
            PendingOrder order = entry.getValue();
            List<AbstractRecruitEntity> units = new ArrayList<>();
            for (ServerLevel level : server.m_129785_()) {
                units.addAll(groupUnits(level, entry.getKey(), order.filter()));
            }
            // A group whose filtered units are all gone loses its route here, which also keeps
            // averagePosition from dividing by zero.
            if (units.isEmpty()) {
                iterator.remove();
                continue;
            }

            Vec3 center = averagePosition(units);
            BlockPos target = order.route().get(0);
            // Only x and z are checked, each against 3 blocks, and height is ignored. For example,
            // a centre at x 10.0 against a target x of 13 is exactly 3.0 off, which is not over
            // the limit, so it counts as arrived.
            if (Math.abs(center.f_82479_ - target.m_123341_()) > ARRIVAL_DISTANCE
                    || Math.abs(center.f_82481_ - target.m_123343_()) > ARRIVAL_DISTANCE) {
                continue;
            }

            // The arrived block must leave the front before sendToTarget runs, because that method
            // always reads index 0. Removing the last block ends the order.
            order.route().remove(0);
            if (order.route().isEmpty()) {
                iterator.remove();
            } else {
                sendToTarget(order, units);
            }
        }
    }

    public void submitAttackGroupOrder(ServerPlayer player, UUID attackerGroupId, UUID targetGroupId, ArmyClassFilter filter) {
        if (!ownsGroup(player, attackerGroupId)) {
            return;
        }

        ServerLevel level = (ServerLevel) player.m_9236_();
        // Target units are taken from the attacker's level, in every class. If the target group is
        // empty, the method returns before the route is touched, so the move order keeps running.
        List<AbstractRecruitEntity> targets = groupUnits(level, targetGroupId, ArmyClassFilter.ALL);
        if (targets.isEmpty()) {
            return;
        }

        // The attack replaces the group's route.
        pendingOrders.remove(attackerGroupId);
        for (AbstractRecruitEntity unit : groupUnits(level, attackerGroupId, filter)) {
            // Each attacker picks the target unit with the smallest unit::m_20280_ value.
            // orElseThrow can't fire here, because targets was checked to be non-empty.
            unit.m_6710_(targets.stream().min(Comparator.comparingDouble(unit::m_20280_)).orElseThrow());
        }
    }

    public void submitStrategicFireOrder(ServerPlayer player, UUID groupId, BlockPos target, ArmyClassFilter filter) {
        // The fire order leaves pendingOrders alone, so a group on a route keeps moving while it
        // fires.
        forStrategicFireUnits(player, groupId, filter, unit -> {
            unit.setStrategicFirePos(target);
            unit.setShouldStrategicFire(true);
        });
    }

    public void submitStrategicFireHoldOrder(ServerPlayer player, UUID groupId, ArmyClassFilter filter) {
        // This clears only the fire flag; the stored fire position stays as it was.
        forStrategicFireUnits(player, groupId, filter, unit -> unit.setShouldStrategicFire(false));
    }

    /**
     * A null value leaves that state as it is; the class filter doesn't apply here.
     */
    public void submitBehaviorOrder(ServerPlayer player, UUID groupId, Integer aggro, Boolean fire, Integer follow) {
        if (!ownsGroup(player, groupId)) {
            return;
        }

        // Every class in the group changes, whatever class filter the client has active.
        for (AbstractRecruitEntity unit : groupUnits((ServerLevel) player.m_9236_(), groupId, ArmyClassFilter.ALL)) {
            if (aggro != null) {
                unit.setAggroState(aggro);
            }
            if (fire != null) {
                unit.setShouldRanged(fire);
            }
            if (follow != null) {
                unit.setFollowState(follow);
            }
        }
    }

    public void clearPlayerOrders(UUID playerId) {
        // Removes every route this player issued, matching on the ordering player's id rather than
        // the group owner. The units keep their last move target, but queued points are never
        // sent.
        pendingOrders.values().removeIf(order -> order.player().m_20148_().equals(playerId));
    }

    private void forStrategicFireUnits(ServerPlayer player, UUID groupId, ArmyClassFilter filter, Consumer<IStrategicFire> action) {
        if (!ownsGroup(player, groupId)) {
            return;
        }

        for (AbstractRecruitEntity unit : groupUnits((ServerLevel) player.m_9236_(), groupId, filter)) {
            // Units without strategic fire are skipped, so an INFANTRY filter finds nothing to
            // change.
            if (unit instanceof IStrategicFire archer) {
                action.accept(archer);
            }
        }
    }

    /**
     * Formation 0 is a plain Recruits move; the others go through Recruits' own formations.
     */
    private static void sendToTarget(PendingOrder order, List<AbstractRecruitEntity> units) {
        // Callers keep the route non-empty, so index 0 is the target being sent.
        BlockPos target = order.route().get(0);
        // Formation 0 sets each unit's move position, follow state 0 and move flag directly. Any
        // other formation goes to applyFormation with the player, tight and hold flags stored when
        // the order was made, so later route steps reuse them.
        if (order.formation() == 0) {
            for (AbstractRecruitEntity unit : units) {
                unit.setMovePos(target);
                unit.setFollowState(0);
                unit.setShouldMovePos(true);
            }
            return;
        }
        CommandEvents.applyFormation(order.formation(), units, order.player(), Vec3.m_82539_(target), order.tight(), order.hold());
    }

    private static boolean ownsGroup(ServerPlayer player, UUID groupId) {
        RecruitsGroup group = RecruitEvents.recruitsGroupsManager.getGroup(groupId);
        // An unknown group yields false, so orders for it are ignored.
        return group != null && player.m_20148_().equals(group.getPlayerUUID());
    }

    private static List<AbstractRecruitEntity> groupUnits(ServerLevel level, UUID groupId, ArmyClassFilter filter) {
        List<AbstractRecruitEntity> units = new ArrayList<>();
        // A linear scan over every entity in the level on each call. tick repeats this for every
        // pending route in every level.
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof AbstractRecruitEntity recruit && recruit.m_6084_()
                    && groupId.equals(recruit.getGroup()) && filter.matches(recruit)) {
                units.add(recruit);
            }
        }
        return units;
    }

    private static Vec3 averagePosition(List<AbstractRecruitEntity> units) {
        double x = 0.0D;
        double y = 0.0D;
        double z = 0.0D;
        for (AbstractRecruitEntity unit : units) {
            x += unit.m_20185_();
            y += unit.m_20186_();
            z += unit.m_20189_();
        }
        // Callers must pass a non-empty list; an empty one would divide by zero and give NaN
        // coordinates.
        return new Vec3(x / units.size(), y / units.size(), z / units.size());
    }

    /**
     * route holds the current target first, then the queued ones.
     */
    private record PendingOrder(ServerPlayer player, ArmyClassFilter filter, int formation, boolean tight,
                                boolean hold, List<BlockPos> route) {
    }
}
