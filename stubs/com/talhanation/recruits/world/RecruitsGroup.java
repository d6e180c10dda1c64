// Stand-in for the Recruits mod's group of recruits.
package com.talhanation.recruits.world;

import java.util.List;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class RecruitsGroup {
    public static final List<ResourceLocation> IMAGES = List.of(
            new ResourceLocation("recruits", "textures/gui/image/sword.png"),
            new ResourceLocation("recruits", "textures/gui/image/bow.png"),
            new ResourceLocation("recruits", "textures/gui/image/horse.png"));

    private final UUID uuid;
    private final String name;
    private final int image;
    private final UUID playerUUID;

    public RecruitsGroup(UUID uuid, String name, int image, UUID playerUUID) {
        this.uuid = uuid;
        this.name = name;
        this.image = image;
        this.playerUUID = playerUUID;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }
}
