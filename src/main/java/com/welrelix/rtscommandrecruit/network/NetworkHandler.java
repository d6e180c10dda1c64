/*
 * Builds the mod's one SimpleChannel and registers seven packet types on it, each with its encode,
 * decode and handle functions. Six of them carry map commands or a sync request from client to
 * server, and one carries group snapshots back. The initialized flag makes any later init call
 * return at once. Without it, the seven classes would be registered again under ids 7 to 13.
 */
package com.welrelix.rtscommandrecruit.network;

import com.welrelix.rtscommandrecruit.network.packet.C2SMapAttackGroupPacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapBehaviorPacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapMoveOrderPacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapStrategicFireHoldPacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapStrategicFirePacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SRequestMapSyncPacket;
import com.welrelix.rtscommandrecruit.network.packet.S2CMapSnapshotsPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {
    /**
     * The client and server predicates both require an exact match with this string. Any other
     * version reported by the peer fails the check.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("rtscommandrecruit", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Discriminators are given out in registration order, so both sides must register the same
     * packets in the same order. Today the ids run from 0 for C2SRequestMapSyncPacket to 6 for
     * S2CMapSnapshotsPacket. Inserting a packet in the middle moves every id after it.
     */
    private static int packetId = 0;
    private static boolean initialized = false;

    private NetworkHandler() {
    }

    public static void init() {
        if (initialized) {
            return;
        }

        initialized = true;

        // The post-increment gives this packet id 0 and leaves packetId at 1 for the next
        // registration.
        CHANNEL.registerMessage(
                packetId++,
                C2SRequestMapSyncPacket.class,
                C2SRequestMapSyncPacket::encode,
                C2SRequestMapSyncPacket::decode,
                C2SRequestMapSyncPacket::handle
        );

        CHANNEL.registerMessage(
                packetId++,
                C2SMapMoveOrderPacket.class,
                C2SMapMoveOrderPacket::encode,
                C2SMapMoveOrderPacket::decode,
                C2SMapMoveOrderPacket::handle
        );

        CHANNEL.registerMessage(
                packetId++,
                C2SMapAttackGroupPacket.class,
                C2SMapAttackGroupPacket::encode,
                C2SMapAttackGroupPacket::decode,
                C2SMapAttackGroupPacket::handle
        );

        CHANNEL.registerMessage(
                packetId++,
                C2SMapStrategicFirePacket.class,
                C2SMapStrategicFirePacket::encode,
                C2SMapStrategicFirePacket::decode,
                C2SMapStrategicFirePacket::handle
        );

        CHANNEL.registerMessage(
                packetId++,
                C2SMapStrategicFireHoldPacket.class,
                C2SMapStrategicFireHoldPacket::encode,
                C2SMapStrategicFireHoldPacket::decode,
                C2SMapStrategicFireHoldPacket::handle
        );

        CHANNEL.registerMessage(
                packetId++,
                C2SMapBehaviorPacket.class,
                C2SMapBehaviorPacket::encode,
                C2SMapBehaviorPacket::decode,
                C2SMapBehaviorPacket::handle
        );

        // This is the only server-to-client message, with id 6; its handler passes the list to
        // ClientHooks.
        CHANNEL.registerMessage(
                packetId++,
                S2CMapSnapshotsPacket.class,
                S2CMapSnapshotsPacket::encode,
                S2CMapSnapshotsPacket::decode,
                S2CMapSnapshotsPacket::handle
        );
    }
}
