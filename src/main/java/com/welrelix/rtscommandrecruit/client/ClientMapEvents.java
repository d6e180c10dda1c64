/*
 * Client-side Forge event handlers that overlay army groups on the recruits world map screen and
 * turn mouse and key input on that screen into server packets. While the map is open, ticks ask
 * the server for a fresh map sync every SNAPSHOT_REQUEST_INTERVAL_TICKS game ticks. Render events
 * draw queued waypoint arrows first, then group icons with relation-coloured outlines, then an
 * optional status text block. Mouse and key pre-events select groups, send move, attack, strategic
 * fire and behaviour orders, and change the active class filter and formation. Shared state lives
 * in ClientArmyState (snapshots, selection, filter), ClientManager.formationSelection,
 * CommandScreen's formation fields and the local overlayVisible toggle. Each event reads the
 * screen projection afresh from MapProjectionAccess.
 */
package com.welrelix.rtscommandrecruit.client;

import com.welrelix.rtscommandrecruit.army.ArmyClassFilter;
import com.welrelix.rtscommandrecruit.army.ArmyGroupSnapshot;
import com.welrelix.rtscommandrecruit.network.NetworkHandler;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapAttackGroupPacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapBehaviorPacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapMoveOrderPacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapStrategicFireHoldPacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapStrategicFirePacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SRequestMapSyncPacket;
import com.mojang.blaze3d.platform.InputConstants;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.gui.CommandScreen;
import com.talhanation.recruits.client.gui.worldmap.WorldMapScreen;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsGroup;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Registered on the Forge bus for the client dist only, so every handler below is static and the
 * class is never instantiated.
 */
@Mod.EventBusSubscriber(modid = "rtscommandrecruit", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientMapEvents {

    /**
     * Pixel bounds for the square army icon, applied in computeIconSize after scaling with the map
     * zoom.
     */
    private static final int ICON_MIN_SIZE = 4;
    private static final int ICON_MAX_SIZE = 16;
    /**
     * Sync period in game ticks; onClientTick sends a request whenever the game time is a multiple
     * of this.
     */
    private static final int SNAPSHOT_REQUEST_INTERVAL_TICKS = 20;
    /**
     * ARGB outline colours chosen by resolveRelationOutlineColor; the leading FF byte makes each
     * one fully opaque.
     */
    private static final int OUTLINE_OWN = 0xFF3ED45A;
    private static final int OUTLINE_ALLY = 0xFF4DA3FF;
    private static final int OUTLINE_NEUTRAL = 0xFF9A9A9A;
    private static final int OUTLINE_ENEMY = 0xFFE24A4A;
    /**
     * Order walked by Ctrl+Tab. It is the numpad mapping read from KP1 to KP9, so stepping forward
     * from formation 7 (KP1) gives 4 (KP2), and stepping forward from 0 (KP9) wraps round to 7.
     */
    private static final int[] FORMATION_CYCLE = new int[]{7, 4, 2, 5, 1, 3, 6, 8, 0};

    /**
     * Toggled by the U key. Being static, it keeps its value when the map screen is closed and
     * reopened.
     */
    private static boolean overlayVisible = true;

    private ClientMapEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Tick events fire in two phases; filtering to END makes the request check run once per
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft client = Minecraft.m_91087_();
        // Sync requests are sent only while f_91080_ is a WorldMapScreen and both f_91074_ and
        // f_91073_ are set.
        if (!(client.f_91080_ instanceof WorldMapScreen)
                || client.f_91074_ == null
                || client.f_91073_ == null) {
            return;
        }

        if (client.f_91073_.m_46467_() % SNAPSHOT_REQUEST_INTERVAL_TICKS == 0L) {
            NetworkHandler.CHANNEL.sendToServer(new C2SRequestMapSyncPacket());
        }
    }

    /**
     * Runs after the screen has drawn itself, so everything here is painted on top of the map.
     */
    @SubscribeEvent
    public static void onMapRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof WorldMapScreen mapScreen)) {
            return;
        }

        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null || client.f_91062_ == null) {
            return;
        }

        MapProjectionAccess.Projection projection = MapProjectionAccess.readProjection(mapScreen);
        // Without a projection no world-to-screen mapping exists, so nothing is drawn for this
        // frame.
        if (projection == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = client.f_91062_;
        List<ArmyGroupSnapshot> snapshots = ClientArmyState.snapshotsForDimension(client.f_91073_);
        ArmyGroupSnapshot selected = ClientArmyState.selectedForDimension(client.f_91073_).orElse(null);

        // All paths are drawn in a first pass so that the icons drawn in the second pass cover the
        // arrow ends at each anchor.
        for (ArmyGroupSnapshot snapshot : snapshots) {
            // Selection is matched by groupId rather than by object identity, because the snapshot
            // list and the selection are fetched separately.
            drawQueuedPath(graphics, projection, snapshot, selected != null && selected.groupId().equals(snapshot.groupId()));
        }

        for (ArmyGroupSnapshot snapshot : snapshots) {
            drawArmyIcon(graphics, font, projection, snapshot, selected != null && selected.groupId().equals(snapshot.groupId()));
        }

        // Each label falls back to a translated "none" or "-" when nothing is selected, so the
        // status line always receives five arguments.
        if (overlayVisible) {
            String selectedName = selected == null
                    ? Component.m_237115_("rtscommandrecruit.overlay.none").getString()
                    : abbreviate(snapshotTitle(selected), 32);
            String stance = selected == null ? "-" : resolveAggroLabel(selected.aggroState());
            String fire = selected == null ? "-" : resolveFireLabel(selected.fireAtWill());
            String filter = Component.m_237115_("rtscommandrecruit.overlay.filter." + ClientArmyState.getActiveFilter().langKeySuffix()).getString();
            String formation = resolveFormationLabel(ClientManager.formationSelection);

            String status = Component.m_237110_("rtscommandrecruit.overlay.status_line1", selectedName, stance, fire, filter, formation).getString();
            String controls1 = Component.m_237115_("rtscommandrecruit.overlay.status_line2").getString();
            String controls2 = Component.m_237115_("rtscommandrecruit.overlay.status_line3").getString();

            // Left margin of 8 px. The wrap width is the m_85445_ dimension minus both margins,
            // never below 160; for example, 400 gives 384. The top is a twelfth of m_85446_, never
            // above 40, so 720 gives 60.
            int x = 8;
            int maxWidth = Math.max(160, client.m_91268_().m_85445_() - (x * 2));
            int y = Math.max(40, client.m_91268_().m_85446_() / 12);

            // drawWrappedLine returns the y below its last row, and the extra 1 px separates the
            // three blocks.
            y = drawWrappedLine(graphics, font, status, x, y, maxWidth, 0xFFFFFF);
            y = drawWrappedLine(graphics, font, controls1, x, y + 1, maxWidth, 0xE0E0E0);
            drawWrappedLine(graphics, font, controls2, x, y + 1, maxWidth, 0xE0E0E0);
        }
    }

    /**
     * Pre event: cancelling it keeps the map screen from also handling the click.
     */
    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof WorldMapScreen mapScreen)) {
            return;
        }

        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null) {
            return;
        }

        MapProjectionAccess.Projection projection = MapProjectionAccess.readProjection(mapScreen);
        if (projection == null) {
            return;
        }

        List<ArmyGroupSnapshot> snapshots = ClientArmyState.snapshotsForDimension(client.f_91073_);
        int button = event.getButton();
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // A left click on an icon selects that group and swallows the click. A miss is never
            // cancelled, so the map still pans or acts on it, and the selection is cleared only
            // when the miss lies below the top 40 px.
            ArmyGroupSnapshot hit = findGroupAtScreen(snapshots, projection, event.getMouseX(), event.getMouseY());
            if (hit != null && client.f_91074_ != null) {
                ClientArmyState.selectGroup(hit.groupId(), client.f_91074_.m_20148_());
                event.setCanceled(true);
            } else if (event.getMouseY() > 40) {
                ClientArmyState.clearSelection();
            }
            return;
        }

        if (button != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            return;
        }

        // Right clicks in the top 40 px band are left entirely to the map screen.
        if (event.getMouseY() < 40) {
            return;
        }

        ArmyGroupSnapshot selected = ClientArmyState.selectedForDimension(client.f_91073_).orElse(null);
        // With no selected group, right clicks pass through uncancelled.
        if (selected == null) {
            return;
        }

        ArmyGroupSnapshot clickedGroup = findGroupAtScreen(snapshots, projection, event.getMouseX(), event.getMouseY());
        boolean ctrl = isCtrlDown(client);
        // Strategic fire needs Ctrl and J held together at the moment of the click.
        boolean strategicFire = ctrl && isJDown(client);

        // Ctrl+right-click on an icon owned by anyone but the local player becomes an attack
        // order. Ownership is the only test here; the relation colour is not consulted.
        if (ctrl && clickedGroup != null && client.f_91074_ != null && !client.f_91074_.m_20148_().equals(clickedGroup.ownerId())) {
            NetworkHandler.CHANNEL.sendToServer(new C2SMapAttackGroupPacket(selected.groupId(), clickedGroup.groupId(), ClientArmyState.getActiveFilter()));
            event.setCanceled(true);
            return;
        }

        if (clickedGroup != null) {
            // Right-clicking an army icon without an attack order issues no move order.
            event.setCanceled(true);
            return;
        }

        // The player and level are checked again because the earlier branches tolerated a missing
        // player.
        if (client.f_91074_ == null || client.f_91073_ == null) {
            return;
        }

        BlockPos target = MapProjectionAccess.screenToWorld(mapScreen, event.getMouseX(), event.getMouseY(), client.f_91073_);
        // If the click cannot be mapped to a world block, nothing is sent and the event still
        // reaches the map.
        if (target == null) {
            return;
        }

        if (strategicFire) {
            NetworkHandler.CHANNEL.sendToServer(new C2SMapStrategicFirePacket(selected.groupId(), target, ClientArmyState.getActiveFilter()));
            event.setCanceled(true);
            return;
        }

        // Plain right-click on empty ground sends a move order carrying the Shift state, the
        // filter, the formation (a negative selection is sent as 0) and CommandScreen's tight and
        // hold flags.
        NetworkHandler.CHANNEL.sendToServer(new C2SMapMoveOrderPacket(
                selected.groupId(),
                target,
                isShiftDown(client),
                ClientArmyState.getActiveFilter(),
                Math.max(0, ClientManager.formationSelection),
                CommandScreen.tightFormation,
                CommandScreen.holdFormation));
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        if (!(event.getScreen() instanceof WorldMapScreen)) {
            return;
        }

        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null) {
            return;
        }

        int key = event.getKeyCode();
        ArmyGroupSnapshot selected = ClientArmyState.selectedForDimension(client.f_91073_).orElse(null);

        // Ctrl+Tab cycles the formation only while a group is selected. Plain Tab, or Ctrl+Tab
        // with no selection, cycles the selected group instead. When m_96638_ is true, both run
        // backwards.
        if (key == GLFW.GLFW_KEY_TAB) {
            if (selected != null && isCtrlDown(client)) {
                int direction = Screen.m_96638_() ? -1 : 1;
                cycleFormation(direction);
                event.setCanceled(true);
                return;
            }

            int direction = Screen.m_96638_() ? -1 : 1;
            // The player id may be null here, and it is passed through as is.
            ClientArmyState.cycleSelection(client.f_91073_, direction, client.f_91074_ == null ? null : client.f_91074_.m_20148_());
            event.setCanceled(true);
            return;
        }

        // Both 0 and C clear the selection.
        if (key == GLFW.GLFW_KEY_0) {
            ClientArmyState.clearSelection();
            event.setCanceled(true);
            return;
        }

        if (key == GLFW.GLFW_KEY_C) {
            ClientArmyState.clearSelection();
            event.setCanceled(true);
            return;
        }

        if (key == GLFW.GLFW_KEY_U) {
            overlayVisible = !overlayVisible;
            event.setCanceled(true);
            return;
        }

        // Numpad formation keys work whether or not a group is selected.
        Integer numpadFormation = formationForNumpadKey(key);
        if (numpadFormation != null) {
            setFormation(numpadFormation);
            event.setCanceled(true);
            return;
        }

        // With a group selected, Ctrl+K and the digits 1 to 6 send orders for it and return early.
        // Digits 1 to 4 therefore change the class filter only when nothing is selected.
        if (selected != null) {
            // Checked before the digit keys so that Ctrl+K is never mistaken for anything else.
            if (key == GLFW.GLFW_KEY_K && isCtrlDown(client)) {
                NetworkHandler.CHANNEL.sendToServer(new C2SMapStrategicFireHoldPacket(selected.groupId(), ClientArmyState.getActiveFilter()));
                event.setCanceled(true);
                return;
            }

            // Behaviour packets carry three int slots. Keys 1 to 3 put 3, 0 or 1 in the first
            // slot, keys 4 and 5 put 0 or 1 in the second, and key 6 puts 0 in the third; every
            // other slot is -1.
            if (key == GLFW.GLFW_KEY_1) {
                NetworkHandler.CHANNEL.sendToServer(new C2SMapBehaviorPacket(selected.groupId(), 3, -1, -1));
                event.setCanceled(true);
                return;
            }
            if (key == GLFW.GLFW_KEY_2) {
                NetworkHandler.CHANNEL.sendToServer(new C2SMapBehaviorPacket(selected.groupId(), 0, -1, -1));
                event.setCanceled(true);
                return;
            }
            if (key == GLFW.GLFW_KEY_3) {
                NetworkHandler.CHANNEL.sendToServer(new C2SMapBehaviorPacket(selected.groupId(), 1, -1, -1));
                event.setCanceled(true);
                return;
            }
            if (key == GLFW.GLFW_KEY_4) {
                NetworkHandler.CHANNEL.sendToServer(new C2SMapBehaviorPacket(selected.groupId(), -1, 0, -1));
                event.setCanceled(true);
                return;
            }
            if (key == GLFW.GLFW_KEY_5) {
                NetworkHandler.CHANNEL.sendToServer(new C2SMapBehaviorPacket(selected.groupId(), -1, 1, -1));
                event.setCanceled(true);
                return;
            }
            if (key == GLFW.GLFW_KEY_6) {
                NetworkHandler.CHANNEL.sendToServer(new C2SMapBehaviorPacket(selected.groupId(), -1, -1, 0));
                event.setCanceled(true);
                return;
            }
        }

        // Reached only when no group is selected, or when the key did not match any of the order
        // keys above.
        if (key == GLFW.GLFW_KEY_1) {
            ClientArmyState.setActiveFilter(ArmyClassFilter.ALL);
            event.setCanceled(true);
        } else if (key == GLFW.GLFW_KEY_2) {
            ClientArmyState.setActiveFilter(ArmyClassFilter.INFANTRY);
            event.setCanceled(true);
        } else if (key == GLFW.GLFW_KEY_3) {
            ClientArmyState.setActiveFilter(ArmyClassFilter.RANGED);
            event.setCanceled(true);
        } else if (key == GLFW.GLFW_KEY_4) {
            ClientArmyState.setActiveFilter(ArmyClassFilter.CAVALRY);
            event.setCanceled(true);
        }
    }

    /**
     * Centres the icon on the projected anchor, using its m_123341_ and m_123343_ coordinates. It
     * draws the relation outline 1 px outside the icon, a white ring 2 px further out when the
     * group is selected, then the unit count and a name cut to 18 characters to the right.
     */
    private static void drawArmyIcon(GuiGraphics graphics, Font font, MapProjectionAccess.Projection projection, ArmyGroupSnapshot snapshot, boolean selected) {
        int x = MapProjectionAccess.worldToScreenX(projection, snapshot.anchor().m_123341_());
        int y = MapProjectionAccess.worldToScreenY(projection, snapshot.anchor().m_123343_());
        int size = computeIconSize(projection);
        int half = size / 2;

        int relationOutline = resolveRelationOutlineColor(snapshot.ownerId());
        ResourceLocation groupImage = resolveGroupImage(snapshot.groupImage());

        drawOutline(graphics, x - half - 1, y - half - 1, x + half + 2, y + half + 2, relationOutline);
        if (selected) {
            drawOutline(graphics, x - half - 3, y - half - 3, x + half + 4, y + half + 4, 0xFFFFFFFF);
        }

        if (groupImage != null) {
            // The group image is scaled from a 21x21 texture region to the current icon size.
            graphics.m_280411_(groupImage, x - half, y - half, size, size, 0.0F, 0.0F, 21, 21, 21, 21);
        } else {
            // A missing or out-of-range image index falls back to a translucent dark square.
            graphics.m_280509_(x - half, y - half, x + half + 1, y + half + 1, 0xCC2A2A2A);
        }

        graphics.m_280056_(font, Integer.toString(snapshot.totalUnits()), x + half + 2, y - 5, 0xFFFFFF, false);
        graphics.m_280056_(font, abbreviate(snapshot.name(), 18), x + half + 2, y + 3, 0xE0E0E0, false);
    }

    /**
     * Chains arrow segments from the group's anchor through each queued waypoint in list order.
     * Each segment starts where the previous one ended. A null or empty queue draws nothing.
     */
    private static void drawQueuedPath(GuiGraphics graphics, MapProjectionAccess.Projection projection, ArmyGroupSnapshot snapshot, boolean selected) {
        List<BlockPos> waypoints = snapshot.queuedWaypoints();
        if (waypoints == null || waypoints.isEmpty()) {
            return;
        }

        // The selected group's path is yellow; all other paths are light blue.
        int color = selected ? 0xFFFFE066 : 0xFFB0D8FF;
        int prevX = MapProjectionAccess.worldToScreenX(projection, snapshot.anchor().m_123341_());
        int prevY = MapProjectionAccess.worldToScreenY(projection, snapshot.anchor().m_123343_());

        for (int i = 0; i < waypoints.size(); i++) {
            BlockPos waypoint = waypoints.get(i);
            int x = MapProjectionAccess.worldToScreenX(projection, waypoint.m_123341_());
            int y = MapProjectionAccess.worldToScreenY(projection, waypoint.m_123343_());
            drawArrowSegment(graphics, prevX, prevY, x, y, color);
            prevX = x;
            prevY = y;
        }
    }

    /**
     * Draws the shaft and then two barbs at the target end, set 7 px back along the unit direction
     * and 3 px to either side along its perpendicular. From (0,0) to (20,0) the barbs end at
     * (13,3) and (13,-3).
     */
    private static void drawArrowSegment(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        drawLinePixels(graphics, x1, y1, x2, y2, color);

        double dx = x2 - x1;
        double dy = y2 - y1;
        double len = Math.sqrt((dx * dx) + (dy * dy));
        // Segments shorter than 4 px get no head, which avoids a head larger than its shaft and a
        // division by a zero length.
        if (len < 4.0D) {
            return;
        }

        double ux = dx / len;
        double uy = dy / len;
        double px = -uy;
        double py = ux;
        double headLen = 7.0D;
        double headWidth = 3.0D;

        int hx1 = (int) Math.round(x2 - (ux * headLen) + (px * headWidth));
        int hy1 = (int) Math.round(y2 - (uy * headLen) + (py * headWidth));
        int hx2 = (int) Math.round(x2 - (ux * headLen) - (px * headWidth));
        int hy2 = (int) Math.round(y2 - (uy * headLen) - (py * headWidth));

        drawLinePixels(graphics, x2, y2, hx1, hy1, color);
        drawLinePixels(graphics, x2, y2, hx2, hy2, color);
    }

    /**
     * Steps from the start point to the end point in max(|dx|,|dy|) equal increments and paints a
     * 2x2 square at each rounded point. From (0,0) to (3,1) the points are (0,0), (1,0), (2,1) and
     * (3,1). A zero-length line paints a single 1x1 pixel.
     */
    private static void drawLinePixels(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        if (steps == 0) {
            graphics.m_280509_(x1, y1, x1 + 1, y1 + 1, color);
            return;
        }

        for (int i = 0; i <= steps; i++) {
            int x = (int) Math.round(x1 + (dx * (i / (double) steps)));
            int y = (int) Math.round(y1 + (dy * (i / (double) steps)));
            graphics.m_280509_(x, y, x + 2, y + 2, color);
        }
    }

    /**
     * The hit box reaches half+3 pixels from the icon centre on each axis, so a 10 px icon accepts
     * clicks up to 8 px away. The first snapshot in list order wins, and where icons overlap that
     * is the one drawn earliest.
     */
    private static ArmyGroupSnapshot findGroupAtScreen(List<ArmyGroupSnapshot> snapshots, MapProjectionAccess.Projection projection, double mouseX, double mouseY) {
        int size = computeIconSize(projection);
        int half = size / 2;
        for (ArmyGroupSnapshot snapshot : snapshots) {
            int x = MapProjectionAccess.worldToScreenX(projection, snapshot.anchor().m_123341_());
            int y = MapProjectionAccess.worldToScreenY(projection, snapshot.anchor().m_123343_());
            if (Math.abs(mouseX - x) <= half + 3 && Math.abs(mouseY - y) <= half + 3) {
                return snapshot;
            }
        }
        return null;
    }

    /**
     * The scale is floored at 0.05, and the size is 10·√scale with ICON_MIN_SIZE and ICON_MAX_SIZE
     * as bounds. A scale of 0.25 gives 5, a scale of 0.05 gives 2, which is raised to 4, and a
     * scale of 4 gives 20, which is held at 16.
     */
    private static int computeIconSize(MapProjectionAccess.Projection projection) {
        double scale = Math.max(0.05, projection.scale());
        return Mth.m_14045_((int) Math.round(10.0 * Math.sqrt(scale)), ICON_MIN_SIZE, ICON_MAX_SIZE);
    }

    /**
     * Paints four one-pixel strips along the edges of the box. Right and bottom are exclusive, so
     * the strips sit just inside them.
     */
    private static void drawOutline(GuiGraphics graphics, int left, int top, int right, int bottom, int color) {
        graphics.m_280509_(left, top, right, top + 1, color);
        graphics.m_280509_(left, bottom - 1, right, bottom, color);
        graphics.m_280509_(left, top, left + 1, bottom, color);
        graphics.m_280509_(right - 1, top, right, bottom, color);
    }

    /**
     * Returns null when the shared image list is null or empty, or when the index lies outside it,
     * which tells the caller to draw the fallback square.
     */
    private static ResourceLocation resolveGroupImage(int imageIndex) {
        if (RecruitsGroup.IMAGES == null || RecruitsGroup.IMAGES.isEmpty()) {
            return null;
        }
        if (imageIndex < 0 || imageIndex >= RecruitsGroup.IMAGES.size()) {
            return null;
        }
        return RecruitsGroup.IMAGES.get(imageIndex);
    }

    /**
     * Linear scan over every faction's members. It returns the first faction listing the owner, or
     * null when the client has no faction list or the owner is in none.
     */
    private static RecruitsFaction findFactionForOwner(UUID ownerId) {
        if (ClientManager.factions == null) {
            return null;
        }
        for (RecruitsFaction faction : ClientManager.factions) {
            for (RecruitsPlayerInfo member : faction.getMembers()) {
                if (ownerId.equals(member.getUUID())) {
                    return faction;
                }
            }
        }
        return null;
    }

    private static int resolveRelationOutlineColor(UUID ownerId) {
        return switch (resolveRelation(ownerId)) {
            case OWN -> OUTLINE_OWN;
            case ALLY -> OUTLINE_ALLY;
            case NEUTRAL -> OUTLINE_NEUTRAL;
            case ENEMY -> OUTLINE_ENEMY;
        };
    }

    /**
     * The local player's own groups come first. If either side has no known faction, the group
     * counts as ENEMY, so factionless owners show red. A shared faction counts as ALLY; otherwise
     * the diplomacy status decides, and anything other than ALLY or NEUTRAL is ENEMY.
     */
    private static RelationState resolveRelation(UUID ownerId) {
        Minecraft client = Minecraft.m_91087_();
        UUID localPlayerId = client.f_91074_ == null ? null : client.f_91074_.m_20148_();
        if (localPlayerId != null && localPlayerId.equals(ownerId)) {
            return RelationState.OWN;
        }

        RecruitsFaction ownFaction = ClientManager.ownFaction;
        RecruitsFaction targetFaction = findFactionForOwner(ownerId);

        if (ownFaction == null || targetFaction == null) {
            return RelationState.ENEMY;
        }

        if (ownFaction.equalsFaction(targetFaction)) {
            return RelationState.ALLY;
        }

        RecruitsDiplomacyManager.DiplomacyStatus relation = ClientManager.getRelation(ownFaction.getStringID(), targetFaction.getStringID());
        if (relation == RecruitsDiplomacyManager.DiplomacyStatus.ALLY) {
            return RelationState.ALLY;
        }
        if (relation == RecruitsDiplomacyManager.DiplomacyStatus.NEUTRAL) {
            return RelationState.NEUTRAL;
        }
        return RelationState.ENEMY;
    }

    /**
     * Stance codes 0 to 3 map to translated labels; any other value shows the unknown label.
     */
    private static String resolveAggroLabel(int aggroState) {
        return switch (aggroState) {
            case 0 -> Component.m_237115_("rtscommandrecruit.overlay.stance.neutral").getString();
            case 1 -> Component.m_237115_("rtscommandrecruit.overlay.stance.aggressive").getString();
            case 2 -> Component.m_237115_("rtscommandrecruit.overlay.stance.wander").getString();
            case 3 -> Component.m_237115_("rtscommandrecruit.overlay.stance.passive").getString();
            default -> Component.m_237115_("rtscommandrecruit.overlay.stance.unknown").getString();
        };
    }

    private static String resolveFireLabel(boolean fireAtWill) {
        return Component.m_237115_(fireAtWill ? "rtscommandrecruit.overlay.fire.fire_at_will" : "rtscommandrecruit.overlay.fire.hold_fire").getString();
    }

    /**
     * The index passes through m_14045_ with bounds 0 and 8 before the switch.
     */
    private static String resolveFormationLabel(int formationIndex) {
        return switch (Mth.m_14045_(formationIndex, 0, 8)) {
            case 0 -> Component.m_237115_("rtscommandrecruit.overlay.formation.none").getString();
            case 1 -> Component.m_237115_("rtscommandrecruit.overlay.formation.line").getString();
            case 2 -> Component.m_237115_("rtscommandrecruit.overlay.formation.square").getString();
            case 3 -> Component.m_237115_("rtscommandrecruit.overlay.formation.triangle").getString();
            case 4 -> Component.m_237115_("rtscommandrecruit.overlay.formation.hcircle").getString();
            case 5 -> Component.m_237115_("rtscommandrecruit.overlay.formation.hsquare").getString();
            case 6 -> Component.m_237115_("rtscommandrecruit.overlay.formation.vform").getString();
            case 7 -> Component.m_237115_("rtscommandrecruit.overlay.formation.circle").getString();
            case 8 -> Component.m_237115_("rtscommandrecruit.overlay.formation.movement").getString();
            default -> Component.m_237115_("rtscommandrecruit.overlay.formation.none").getString();
        };
    }

    /**
     * Returns a boxed Integer so that null can signal "not a numpad formation key" to
     * onKeyPressed.
     */
    private static Integer formationForNumpadKey(int keyCode) {
        return switch (keyCode) {
            case GLFW.GLFW_KEY_KP_1 -> 7;
            case GLFW.GLFW_KEY_KP_2 -> 4;
            case GLFW.GLFW_KEY_KP_3 -> 2;
            case GLFW.GLFW_KEY_KP_4 -> 5;
            case GLFW.GLFW_KEY_KP_5 -> 1;
            case GLFW.GLFW_KEY_KP_6 -> 3;
            case GLFW.GLFW_KEY_KP_7 -> 6;
            case GLFW.GLFW_KEY_KP_8 -> 8;
            case GLFW.GLFW_KEY_KP_9 -> 0;
            default -> null;
        };
    }

    /**
     * Finds the current formation in FORMATION_CYCLE and moves one place with floorMod so that
     * both ends wrap. Going back from 7, at index 0, gives floorMod(-1, 9) = 8, which is formation
     * 0.
     */
    private static void cycleFormation(int direction) {
        int step = direction < 0 ? -1 : 1;
        int current = Mth.m_14045_(ClientManager.formationSelection, 0, 8);
        int currentIndex = 0;
        for (int i = 0; i < FORMATION_CYCLE.length; i++) {
            if (FORMATION_CYCLE[i] == current) {
                currentIndex = i;
                break;
            }
        }
        int nextIndex = Math.floorMod(currentIndex + step, FORMATION_CYCLE.length);
        setFormation(FORMATION_CYCLE[nextIndex]);
    }

    /**
     * Keeps ClientManager.formationSelection and CommandScreen.formation in step. If fromIndex
     * rejects the index, both are reset to 0 and NONE instead.
     */
    private static void setFormation(int formationIndex) {
        int clamped = Mth.m_14045_(formationIndex, 0, 8);
        ClientManager.formationSelection = clamped;
        try {
            CommandScreen.formation = CommandScreen.Formation.fromIndex((byte) clamped);
        } catch (IllegalArgumentException ignored) {
            ClientManager.formationSelection = 0;
            CommandScreen.formation = CommandScreen.Formation.NONE;
        }
    }

    /**
     * Produces "name (count)", for example "Guard (12)", for the overlay's selected-group field.
     */
    private static String snapshotTitle(ArmyGroupSnapshot snapshot) {
        return snapshot.name() + " (" + snapshot.totalUnits() + ")";
    }

    /**
     * Splits the text to maxWidth and draws each row 10 px below the previous one. It returns the
     * y after the last row, which is the same y when the split yields no rows.
     */
    private static int drawWrappedLine(GuiGraphics graphics, Font font, String text, int x, int y, int maxWidth, int color) {
        List<FormattedCharSequence> split = font.m_92923_(Component.m_237113_(text), maxWidth);
        int cursor = y;
        for (FormattedCharSequence sequence : split) {
            graphics.m_280649_(font, sequence, x, cursor, color, true);
            cursor += 10;
        }
        return cursor;
    }

    /**
     * Null or short strings come back unchanged. Longer ones keep limit−3 characters plus "...",
     * so a 24-character name with a limit of 18 becomes 15 characters and an ellipsis. Limits of 3
     * or less cut without an ellipsis.
     */
    private static String abbreviate(String value, int limit) {
        if (value == null || value.length() <= limit) {
            return value;
        }
        if (limit <= 3) {
            return value.substring(0, Mth.m_14045_(limit, 0, value.length()));
        }
        return value.substring(0, limit - 3) + "...";
    }

    /**
     * Reads the live key state from the window handle rather than from event modifiers. Either
     * side's key counts.
     */
    private static boolean isShiftDown(Minecraft client) {
        long window = client.m_91268_().m_85439_();
        return InputConstants.m_84830_(window, GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.m_84830_(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    private static boolean isCtrlDown(Minecraft client) {
        long window = client.m_91268_().m_85439_();
        return InputConstants.m_84830_(window, GLFW.GLFW_KEY_LEFT_CONTROL) || InputConstants.m_84830_(window, GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    private static boolean isJDown(Minecraft client) {
        long window = client.m_91268_().m_85439_();
        return InputConstants.m_84830_(window, GLFW.GLFW_KEY_J);
    }

    /**
     * The four categories that resolveRelation can return, each mapped to one outline colour.
     */
    private enum RelationState {
        OWN,
        ALLY,
        NEUTRAL,
        ENEMY
    }
}
