/*
 * Connects two server-side Forge events to ArmyOrderService. At the end of each server tick it
 * advances the service with the running server. When a player logs out, it calls clearPlayerOrders
 * with that player's m_20148_ value.
 */
package com.welrelix.rtscommandrecruit.events;

import com.welrelix.rtscommandrecruit.army.ArmyOrderService;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "rtscommandrecruit", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CommonForgeEvents {
    private CommonForgeEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires each server tick in a START and an END phase, so keeping only END advances
        // the service once per tick; the null check skips events that carry no server.
        if (event.phase != TickEvent.Phase.END || event.getServer() == null) {
            return;
        }
        ArmyOrderService.INSTANCE.tick(event.getServer());
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        ArmyOrderService.INSTANCE.clearPlayerOrders(event.getEntity().m_20148_());
    }
}
