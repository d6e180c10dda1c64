/*
 * Carries a request to hold strategic fire for one group, limited to units that match a class
 * filter. The wire form is the group id followed by the filter ordinal. handle passes both fields
 * and the sending player to ArmyOrderService.submitStrategicFireHoldOrder on the main thread. If
 * there is no sender, the packet is dropped.
 */
package com.welrelix.rtscommandrecruit.network.packet;

import com.welrelix.rtscommandrecruit.army.ArmyClassFilter;
import com.welrelix.rtscommandrecruit.army.ArmyOrderService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SMapStrategicFireHoldPacket {
    private final UUID groupId;
    private final ArmyClassFilter filter;

    public C2SMapStrategicFireHoldPacket(UUID groupId, ArmyClassFilter filter) {
        this.groupId = groupId;
        this.filter = filter;
    }

    public static C2SMapStrategicFireHoldPacket decode(FriendlyByteBuf buf) {
        UUID groupId = buf.m_130259_();
        // Like the other map packets it uses the ordinal, so ArmyClassFilter must keep the same
        // constant order on both sides.
        ArmyClassFilter filter = ArmyClassFilter.fromOrdinal(buf.m_130242_());
        return new C2SMapStrategicFireHoldPacket(groupId, filter);
    }

    public static void encode(C2SMapStrategicFireHoldPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.groupId);
        buf.m_130130_(packet.filter.ordinal());
    }

    public static void handle(C2SMapStrategicFireHoldPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            ArmyOrderService.INSTANCE.submitStrategicFireHoldOrder(
                    player,
                    packet.groupId,
                    packet.filter
            );
        });

        context.setPacketHandled(true);
    }
}
