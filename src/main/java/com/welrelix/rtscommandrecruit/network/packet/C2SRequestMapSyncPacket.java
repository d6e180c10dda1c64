/*
 * A client request with no payload: decode builds an empty packet and encode writes nothing.
 * handle queues work on the server thread that builds ArmyOrderService's snapshots for the sending
 * player. It then sends them back to that player alone as an S2CMapSnapshotsPacket.
 */
package com.welrelix.rtscommandrecruit.network.packet;

import com.welrelix.rtscommandrecruit.army.ArmyOrderService;
import com.welrelix.rtscommandrecruit.network.NetworkHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client request for the army groups of its dimension; it carries no fields.
 */
public class C2SRequestMapSyncPacket {
    public static C2SRequestMapSyncPacket decode(FriendlyByteBuf buf) {
        return new C2SRequestMapSyncPacket();
    }

    public static void encode(C2SRequestMapSyncPacket packet, FriendlyByteBuf buf) {
    }

    public static void handle(C2SRequestMapSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Answered on the server thread, to the sender alone.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sender there is no player to build snapshots for, so nothing is sent back.
            if (player == null) {
                return;
            }

            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new S2CMapSnapshotsPacket(ArmyOrderService.INSTANCE.snapshotsFor(player))
            );
        });

        // The packet is marked handled at once, before the queued work runs.
        context.setPacketHandled(true);
    }
}
