// Stand-in for the Recruits mod's player entry of a faction.
package com.talhanation.recruits.world;

import java.util.UUID;

public record RecruitsPlayerInfo(UUID uuid) {
    public UUID getUUID() {
        return uuid;
    }
}
