/*
 * Carries a change to a group's aggression, fire mode and follow state, and any of the three can
 * be left out. On the wire each value is shifted up by one, so the -1 marker travels as 0. handle
 * turns each negative field into a null before it calls ArmyOrderService.submitBehaviorOrder, so a
 * null stands for "unchanged".
 */
package com.welrelix.rtscommandrecruit.network.packet;

import com.welrelix.rtscommandrecruit.army.ArmyOrderService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class C2SMapBehaviorPacket {
    private final UUID groupId;
    private final int aggroState;   // -1=不变
    private final int fireMode;     // -1=不变, 1=自由射击
    private final int followState;  // -1=不变

    public C2SMapBehaviorPacket(UUID groupId, int aggroState, int fireMode, int followState) {
        this.groupId = groupId;
        this.aggroState = aggroState;
        this.fireMode = fireMode;
        this.followState = followState;
    }

    public static C2SMapBehaviorPacket decode(FriendlyByteBuf buf) {
        UUID groupId = buf.m_130259_();
        int aggro = buf.m_130242_() - 1;   // 编码时+1
        int fire = buf.m_130242_() - 1;
        int follow = buf.m_130242_() - 1;
        return new C2SMapBehaviorPacket(groupId, aggro, fire, follow);
    }

    public static void encode(C2SMapBehaviorPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.groupId);
        // The shift keeps the usual values non-negative. For example, aggroState -1 is written as
        // 0, and decode subtracts one to get -1 back.
        buf.m_130130_(packet.aggroState + 1);
        buf.m_130130_(packet.fireMode + 1);
        buf.m_130130_(packet.followState + 1);
    }

    public static void handle(C2SMapBehaviorPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            Integer aggro = packet.aggroState >= 0 ? packet.aggroState : null;
            // fireMode becomes a Boolean. The value 1 gives true, any other non-negative value
            // such as 0 gives false, and a negative value gives null.
            Boolean fire = packet.fireMode >= 0 ? (packet.fireMode == 1) : null;
            Integer follow = packet.followState >= 0 ? packet.followState : null;

            ArmyOrderService.INSTANCE.submitBehaviorOrder(player, packet.groupId, aggro, fire, follow);
        });

        context.setPacketHandled(true);
    }
}
