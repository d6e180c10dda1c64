/*
 * Carries a client request for one army group to attack another, limited by a unit-class filter.
 * decode reads the fields in the order encode writes them: attacker id, target id, then the
 * filter's ordinal. handle queues the work for the main thread. There it passes the sending player
 * and the three fields to ArmyOrderService.submitAttackGroupOrder.
 */
package com.welrelix.rtscommandrecruit.network.packet;

import com.welrelix.rtscommandrecruit.army.ArmyClassFilter;
import com.welrelix.rtscommandrecruit.army.ArmyOrderService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SMapAttackGroupPacket {
    private final UUID attackerGroupId;
    private final UUID targetGroupId;
    private final ArmyClassFilter filter;

    public C2SMapAttackGroupPacket(UUID attackerGroupId, UUID targetGroupId, ArmyClassFilter filter) {
        this.attackerGroupId = attackerGroupId;
        this.targetGroupId = targetGroupId;
        this.filter = filter;
    }

    public static C2SMapAttackGroupPacket decode(FriendlyByteBuf buf) {
        UUID attackerGroupId = buf.m_130259_();
        UUID targetGroupId = buf.m_130259_();
        // The filter travels as its enum ordinal, so both sides need the same ArmyClassFilter
        // constant order. fromOrdinal decides how a value outside that range is handled.
        ArmyClassFilter filter = ArmyClassFilter.fromOrdinal(buf.m_130242_());
        return new C2SMapAttackGroupPacket(attackerGroupId, targetGroupId, filter);
    }

    public static void encode(C2SMapAttackGroupPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.attackerGroupId);
        buf.m_130077_(packet.targetGroupId);
        buf.m_130130_(packet.filter.ordinal());
    }

    public static void handle(C2SMapAttackGroupPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // If the context has no sending player, the order is dropped without a call to the
            // service.
            if (player == null) {
                return;
            }

            ArmyOrderService.INSTANCE.submitAttackGroupOrder(
                    player,
                    packet.attackerGroupId,
                    packet.targetGroupId,
                    packet.filter
            );
        });

        context.setPacketHandled(true);
    }
}
