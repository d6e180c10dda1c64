package com.welrelix.rtscommandrecruit.client;

import com.talhanation.recruits.client.gui.worldmap.WorldMapScreen;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * WorldMapScreen keeps its offsets private, so they are read by reflection; the map draws world
 * block (x, z) at (offsetX + x * scale, offsetZ + z * scale).
 */
public final class MapProjectionAccess {
    private static final Field OFFSET_X = mapField("offsetX");
    private static final Field OFFSET_Z = mapField("offsetZ");
    private static final Field SCALE = mapField("scale");

    private MapProjectionAccess() {
    }

    public record Projection(double scale, double offsetX, double offsetZ) {
    }

    /**
     * Null when the map's fields can't be read, such as after a Recruits update renamed them.
     */
    public static Projection readProjection(WorldMapScreen mapScreen) {
        if (OFFSET_X == null || OFFSET_Z == null || SCALE == null) {
            return null;
        }
        try {
            return new Projection(SCALE.getDouble(null), OFFSET_X.getDouble(mapScreen), OFFSET_Z.getDouble(mapScreen));
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return null;
        }
    }

    public static int worldToScreenX(Projection projection, int x) {
        return (int) (projection.offsetX() + x * projection.scale());
    }

    public static int worldToScreenY(Projection projection, int z) {
        return (int) (projection.offsetZ() + z * projection.scale());
    }

    /**
     * The block under the mouse, at the surface of the level.
     */
    public static BlockPos screenToWorld(WorldMapScreen mapScreen, double mouseX, double mouseY, Level level) {
        Projection projection = readProjection(mapScreen);
        if (projection == null) {
            return null;
        }
        int x = (int) Math.floor((mouseX - projection.offsetX()) / projection.scale());
        int z = (int) Math.floor((mouseY - projection.offsetZ()) / projection.scale());
        return new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), z);
    }

    private static Field mapField(String name) {
        try {
            Field field = WorldMapScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException | RuntimeException e) {
            return null;
        }
    }
}
