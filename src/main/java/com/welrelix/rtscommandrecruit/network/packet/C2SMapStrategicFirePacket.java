/*
 * Carries a strategic fire order, in which one group, limited by a class filter, is aimed at a
 * block position. The wire order is group id, target position, then filter ordinal, and decode
 * reads them back in that order. handle queues a call to ArmyOrderService.submitStrategicFireOrder
 * with the sending player. It ignores the packet if no player sent it.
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

public class C2SMapStrategicFirePacket {
    private final UUID groupId;
    private final BlockPos target;
    private final ArmyClassFilter filter;

    public C2SMapStrategicFirePacket(UUID groupId, BlockPos target, ArmyClassFilter filter) {
        this.groupId = groupId;
        this.target = target;
        this.filter = filter;
    }

    public static C2SMapStrategicFirePacket decode(FriendlyByteBuf buf) {
        UUID groupId = buf.m_130259_();
        // Unlike the hold packet, this one has a position between the id and the filter. The two
        // layouts therefore cannot be read in place of each other.
        BlockPos target = buf.m_130135_();
        ArmyClassFilter filter = ArmyClassFilter.fromOrdinal(buf.m_130242_());
        return new C2SMapStrategicFirePacket(groupId, target, filter);
    }

    public static void encode(C2SMapStrategicFirePacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.groupId);
        buf.m_130064_(packet.target);
        buf.m_130130_(packet.filter.ordinal());
    }

    public static void handle(C2SMapStrategicFirePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            ArmyOrderService.INSTANCE.submitStrategicFireOrder(
                    player,
                    packet.groupId,
                    packet.target,
                    packet.filter
            );
        });

        context.setPacketHandled(true);
    }
}
