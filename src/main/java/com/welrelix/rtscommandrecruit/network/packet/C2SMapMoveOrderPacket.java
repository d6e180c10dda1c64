/*
 * Carries a move order from the client's map: a group, a target block position, an append flag, a
 * unit-class filter, a formation index and two formation flags. decode mirrors encode field by
 * field. handle forwards every field unchanged, together with the sending player, to
 * ArmyOrderService.submitMoveOrder on the main thread.
 */
package com.welrelix.rtscommandrecruit.network.packet;

import com.welrelix.rtscommandrecruit.army.ArmyClassFilter;
import com.welrelix.rtscommandrecruit.army.ArmyOrderService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SMapMoveOrderPacket {
    private final UUID groupId;
    private final BlockPos target;
    private final boolean append;
    private final ArmyClassFilter filter;
    /**
     * formation is sent as a raw int and is not range-checked in this packet. The service receives
     * whatever value the client wrote.
     */
    private final int formation;
    private final boolean tightFormation;
    private final boolean holdFormation;

    public C2SMapMoveOrderPacket(UUID groupId, BlockPos target, boolean append, ArmyClassFilter filter,
                                  int formation, boolean tightFormation, boolean holdFormation) {
        this.groupId = groupId;
        this.target = target;
        this.append = append;
        this.filter = filter;
        this.formation = formation;
        this.tightFormation = tightFormation;
        this.holdFormation = holdFormation;
    }

    public static C2SMapMoveOrderPacket decode(FriendlyByteBuf buf) {
        UUID groupId = buf.m_130259_();
        // The reads follow encode's order: id, position, append, filter ordinal, formation, tight
        // flag, hold flag. If two writes are reordered without reordering the reads, every field
        // after them is misread.
        BlockPos target = buf.m_130135_();
        boolean append = buf.readBoolean();
        ArmyClassFilter filter = ArmyClassFilter.fromOrdinal(buf.m_130242_());
        int formation = buf.m_130242_();
        boolean tightFormation = buf.readBoolean();
        boolean holdFormation = buf.readBoolean();
        return new C2SMapMoveOrderPacket(groupId, target, append, filter, formation, tightFormation, holdFormation);
    }

    public static void encode(C2SMapMoveOrderPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.groupId);
        buf.m_130064_(packet.target);
        buf.writeBoolean(packet.append);
        buf.m_130130_(packet.filter.ordinal());
        buf.m_130130_(packet.formation);
        buf.writeBoolean(packet.tightFormation);
        buf.writeBoolean(packet.holdFormation);
    }

    public static void handle(C2SMapMoveOrderPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork defers the call, so submitMoveOrder runs on the main thread and not on the
        // network thread that decoded the packet.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            ArmyOrderService.INSTANCE.submitMoveOrder(
                    player,
                    packet.groupId,
                    packet.target,
                    packet.append,
                    packet.filter,
                    packet.formation,
                    packet.tightFormation,
                    packet.holdFormation
            );
        });

        context.setPacketHandled(true);
    }
}
