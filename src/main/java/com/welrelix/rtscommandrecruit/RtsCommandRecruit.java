/*
 * Mod entry point: constructing it runs NetworkHandler.init on either side, and then, on a
 * physical client only, gives ClientHooks the method that stores incoming group snapshots in
 * ClientArmyState.
 */
package com.welrelix.rtscommandrecruit;

import com.welrelix.rtscommandrecruit.client.ClientArmyState;
import com.welrelix.rtscommandrecruit.network.ClientHooks;
import com.welrelix.rtscommandrecruit.network.NetworkHandler;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(RtsCommandRecruit.MOD_ID)
public final class RtsCommandRecruit {
    public static final String MOD_ID = "rtscommandrecruit";

    public RtsCommandRecruit() {
        NetworkHandler.init();
        // Only a client keeps snapshots; a dedicated server never loads the client classes.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientHooks.setMapSyncHandler(ClientArmyState::acceptSnapshots);
        }
    }
}
