/*
 * Passes decoded group snapshots from S2CMapSnapshotsPacket to a consumer that the client
 * registers, so the packet never refers to client code directly.
 */
package com.welrelix.rtscommandrecruit.network;

import com.welrelix.rtscommandrecruit.army.ArmyGroupSnapshot;

import java.util.List;
import java.util.function.Consumer;

public final class ClientHooks {
    private static Consumer<List<ArmyGroupSnapshot>> mapSyncHandler = ignored -> {
    };

    private ClientHooks() {
    }

    public static void setMapSyncHandler(Consumer<List<ArmyGroupSnapshot>> handler) {
        // A null handler becomes a no-op, so handleMapSync can always call the consumer it holds.
        mapSyncHandler = handler == null ? ignored -> {
        } : handler;
    }

    public static void handleMapSync(List<ArmyGroupSnapshot> snapshots) {
        mapSyncHandler.accept(snapshots);
    }
}
