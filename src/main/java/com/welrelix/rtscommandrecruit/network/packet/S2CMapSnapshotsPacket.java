/*
 * Sends the server's army group snapshots to a client for the map view. The layout is a snapshot
 * count, then for each snapshot its waypoint list followed by its other fields. decode must read
 * them in exactly that order. handle queues the decoded list for ClientHooks.handleMapSync, which
 * passes it to whatever consumer the client registered.
 */
package com.welrelix.rtscommandrecruit.network.packet;

import com.welrelix.rtscommandrecruit.army.ArmyGroupSnapshot;
import com.welrelix.rtscommandrecruit.network.ClientHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CMapSnapshotsPacket {
    private final List<ArmyGroupSnapshot> snapshots;

    public S2CMapSnapshotsPacket(List<ArmyGroupSnapshot> snapshots) {
        this.snapshots = snapshots;
    }

    public static S2CMapSnapshotsPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<ArmyGroupSnapshot> snapshots = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            int waypointCount = buf.m_130242_();
            List<BlockPos> waypoints = new ArrayList<>(waypointCount);
            for (int w = 0; w < waypointCount; w++) {
                waypoints.add(buf.m_130135_());
            }
            // Waypoints are read first because encode writes them before the other fields. Java
            // then evaluates the constructor arguments left to right, in the same order encode
            // writes groupId through fireAtWill.
            snapshots.add(new ArmyGroupSnapshot(
                    buf.m_130259_(),
                    buf.m_130259_(),
                    buf.m_130136_(128),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.m_130135_(),
                    buf.m_130281_(),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.readBoolean(),
                    waypoints
            ));
        }
        return new S2CMapSnapshotsPacket(snapshots);
    }

    public static void encode(S2CMapSnapshotsPacket packet, FriendlyByteBuf buf) {
        // For example, two snapshots where the first has three waypoints are written as 2, then 3,
        // then three positions and the first snapshot's fields, then the second snapshot's
        // waypoint count.
        buf.m_130130_(packet.snapshots.size());
        for (ArmyGroupSnapshot snapshot : packet.snapshots) {
            List<BlockPos> waypoints = snapshot.queuedWaypoints();
            buf.m_130130_(waypoints.size());
            for (BlockPos waypoint : waypoints) {
                buf.m_130064_(waypoint);
            }
            buf.m_130077_(snapshot.groupId());
            buf.m_130077_(snapshot.ownerId());
            buf.m_130072_(snapshot.name(), 128);
            buf.m_130130_(snapshot.groupImage());
            buf.m_130130_(snapshot.totalUnits());
            buf.m_130064_(snapshot.anchor());
            buf.m_130085_(snapshot.dimension());
            buf.m_130130_(snapshot.infantryCount());
            buf.m_130130_(snapshot.rangedCount());
            buf.m_130130_(snapshot.cavalryCount());
            buf.m_130130_(snapshot.aggroState());
            buf.writeBoolean(snapshot.fireAtWill());
        }
    }

    public static void handle(S2CMapSnapshotsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The decoded list goes to the consumer as it is, and the consumer runs on the client main
        // thread through enqueueWork.
        context.enqueueWork(() -> ClientHooks.handleMapSync(packet.snapshots));
        context.setPacketHandled(true);
    }
}
