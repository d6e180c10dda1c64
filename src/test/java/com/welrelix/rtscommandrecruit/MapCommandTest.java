/*
 * Drives the mod end to end through ExampleHost. Each test starts a fresh host with a world map
 * screen open, then clicks, presses keys and ticks the client. It then checks the client's
 * selection, filter and snapshots, and the recruits' fields on the server. Helpers hold modifier
 * keys for a single press or click, and turn block positions into screen pixels with the map's
 * fixed projection. The last tests check that every packet round-trips byte for byte, and that
 * orders for a group the player doesn't own change nothing.
 */
package com.welrelix.rtscommandrecruit;

import static example.ExampleHost.ALLIED_GUARD;
import static example.ExampleHost.CARAVAN;
import static example.ExampleHost.GUARD;
import static example.ExampleHost.RAIDERS;
import static example.ExampleHost.VANGUARD;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.gui.CommandScreen;
import com.talhanation.recruits.client.gui.worldmap.WorldMapScreen;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.BowmanEntity;
import com.welrelix.rtscommandrecruit.army.ArmyClassFilter;
import com.welrelix.rtscommandrecruit.army.ArmyGroupSnapshot;
import com.welrelix.rtscommandrecruit.client.ClientArmyState;
import com.welrelix.rtscommandrecruit.network.ClientHooks;
import com.welrelix.rtscommandrecruit.network.NetworkHandler;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapAttackGroupPacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapBehaviorPacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapMoveOrderPacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapStrategicFireHoldPacket;
import com.welrelix.rtscommandrecruit.network.packet.C2SMapStrategicFirePacket;
import com.welrelix.rtscommandrecruit.network.packet.S2CMapSnapshotsPacket;
import example.ExampleHost;
import io.netty.buffer.ByteBufUtil;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Each job through the mod as the stand-in host loads it, then the rules those jobs rest on. */
class MapCommandTest {
    private static final int LEFT = GLFW.GLFW_MOUSE_BUTTON_LEFT;
    private static final int RIGHT = GLFW.GLFW_MOUSE_BUTTON_RIGHT;
    private static final int CTRL = GLFW.GLFW_KEY_LEFT_CONTROL;
    private static final int SHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;
    /**
     * These blocks serve as click and order targets. Under the projection screenOf uses, NEAR
     * lands on pixel (198, 149), BESIDE on (228, 149) and FAR on (378, 59).
     */
    private static final BlockPos NEAR = new BlockPos(-7, 64, 15);
    private static final BlockPos BESIDE = new BlockPos(8, 64, 15);
    private static final BlockPos FAR = new BlockPos(83, 64, -30);

    private Minecraft client;

    @BeforeEach
    void openMap() throws Exception {
        client = ExampleHost.start();
        // Empties the client's snapshot store, so no group survives from an earlier test until the
        // server's next sync.
        ClientHooks.handleMapSync(List.of());
        ClientArmyState.clearSelection();
        ClientArmyState.setActiveFilter(ArmyClassFilter.ALL);
        client.m_91152_(new WorldMapScreen());
        // Twenty ticks let the first sync arrive, so every test starts with the server's five
        // groups on the client.
        ticks(20);
    }

    @Test
    void loadingRegistersTheSyncPacketsHandlerAndClientSubscriber() {
        // Five snapshots after setup alone show that server snapshots reach ClientArmyState
        // through the hook set when the mod loads.
        assertEquals(5, ClientArmyState.snapshotsForDimension(client.f_91073_).size());
    }

    @Test
    void mapSyncSendsTheGroupsOfThePlayersDimensionEveryTwentyTicks() {
        List<ArmyGroupSnapshot> snapshots = ClientArmyState.snapshotsForDimension(client.f_91073_);
        assertEquals(List.of("Vanguard", "Guard", "Allied Guard", "Caravan", "Raiders"), snapshots.stream().map(ArmyGroupSnapshot::name).toList());
        ArmyGroupSnapshot vanguard = snapshots.get(0);
        // Vanguard's six units split into 3 infantry, 2 ranged and 1 cavalry, so the three counts
        // add up to the total.
        assertEquals(List.of(6, 3, 2, 1), List.of(vanguard.totalUnits(), vanguard.infantryCount(), vanguard.rangedCount(), vanguard.cavalryCount()));
        assertEquals(new BlockPos(-19, 64, 11), vanguard.anchor());

        units(VANGUARD).forEach(unit -> unit.x += 10);
        // The next sync falls on the 20th tick after setup, so 19 ticks still show the old anchor.
        // Every unit moved 10 east, so the floored average x then goes from -19 to -9.
        ticks(19);
        assertEquals(-19, snapshot(VANGUARD).anchor().m_123341_());
        ticks(1);
        assertEquals(-9, snapshot(VANGUARD).anchor().m_123341_());
    }

    @Test
    void overlayDrawsIconsPathsAndStatusLinesUntilUHidesThem() {
        click(LEFT, icon(VANGUARD));
        // Selecting a group and ordering a move gives the overlay a route and a status line to
        // draw.
        click(RIGHT, screenOf(FAR));
        ticks(20);
        GuiGraphics graphics = client.render();
        assertTrue(graphics.texts.containsAll(List.of("6", "Vanguard", "Raiders")));
        assertTrue(String.join(" ", graphics.texts).contains("Selected: Vanguard (6) | Stance: Neutral | Fire: Fire at will |"));
        assertEquals(List.of(0xFF3ED45A, 0xFF4DA3FF, 0xFF9A9A9A, 0xFFE24A4A),
                List.of(outline(graphics, VANGUARD), outline(graphics, ALLIED_GUARD), outline(graphics, CARAVAN), outline(graphics, RAIDERS)));
        int[] raiders = icon(RAIDERS);
        // The whole 21-pixel image is scaled into the 14-pixel icon, so its frame shows at the far corner too.
        assertEquals(0xFF404040, graphics.pixel(raiders[0] + 6, raiders[1] + 6));
        int[] target = screenOf(FAR);
        // After the move order, FAR's own screen pixel carries this colour.
        assertEquals(0xFFFFE066, graphics.pixel(target[0], target[1]));

        // U toggles the overlay: the first press hides the status line and the second brings it
        // back.
        press(GLFW.GLFW_KEY_U);
        assertFalse(drawnText().contains("Selected"));
        press(GLFW.GLFW_KEY_U);
        assertTrue(drawnText().contains("Selected"));
    }

    @Test
    void selectionFollowsClicksTabAndClearKeys() {
        click(LEFT, icon(VANGUARD));
        assertSelected("Vanguard");
        // Raiders belong to another player, so clicking them leaves Vanguard selected.
        click(LEFT, icon(RAIDERS));
        assertSelected("Vanguard");
        // Tab steps through the player's own groups in this dimension, Vanguard then Guard, and
        // wraps back to Vanguard.
        press(GLFW.GLFW_KEY_TAB);
        assertSelected("Guard");
        press(GLFW.GLFW_KEY_TAB);
        assertSelected("Vanguard");
        // A left click on empty ground clears the selection.
        click(LEFT, screenOf(NEAR));
        assertSelected("-");
        // Shift+Tab with nothing selected starts from the last own group, which is Guard.
        press(GLFW.GLFW_KEY_TAB, SHIFT);
        assertSelected("Guard");
        // Key 0 clears the selection; after Tab selects again, C clears it too.
        press(GLFW.GLFW_KEY_0);
        assertSelected("-");
        press(GLFW.GLFW_KEY_TAB);
        press(GLFW.GLFW_KEY_C);
        assertSelected("-");
    }

    @Test
    void moveSendsTheGroupAndTheQueuedWaypointFollowsOnlyOnArrival() {
        click(LEFT, icon(GUARD));
        click(RIGHT, screenOf(NEAR));
        // Shift appends BESIDE behind NEAR, so only NEAR is sent to the units now.
        click(RIGHT, screenOf(BESIDE), SHIFT);
        for (AbstractRecruitEntity unit : units(GUARD)) {
            assertEquals(List.of(NEAR, 0, true), List.of(unit.movePos, unit.getFollowState(), unit.shouldMovePos));
        }
        // Guard stands 28 blocks east of NEAR and walks a block a tick.
        ticks(20);
        assertTrue(units(GUARD).stream().allMatch(unit -> unit.movePos.equals(NEAR)));
        // After 20 ticks the units are still about 8 blocks from NEAR, beyond the 3-block arrival
        // limit. Both points stay queued, with NEAR first.
        assertEquals(List.of(NEAR, BESIDE), snapshot(GUARD).queuedWaypoints());
        // By about tick 25 they are within 3 blocks of NEAR, so tick pops it and sends BESIDE.
        ticks(20);
        assertTrue(units(GUARD).stream().allMatch(unit -> unit.movePos.equals(BESIDE)));

        // A plain move replaces the queue; a formation goes through Recruits with the command screen's flags.
        CommandScreen.holdFormation = true;
        // KP_5 picks a formation for the orders that follow.
        press(GLFW.GLFW_KEY_KP_5);
        click(RIGHT, screenOf(FAR), SHIFT);
        // The plain right-click replaces the FAR route just queued. The hold position's z of 15.5
        // is NEAR's z of 15 plus a half.
        click(RIGHT, screenOf(NEAR));
        assertTrue(units(GUARD).stream().allMatch(unit -> unit.holdFormation && unit.holdPos.f_82481_ == 15.5));
    }

    @Test
    void ctrlRightClickOnAnotherPlayersGroupAttacksItsNearestUnit() {
        click(LEFT, icon(VANGUARD));
        // Guard is the player's own group, so Ctrl+right-click on it gives Vanguard no target.
        click(RIGHT, icon(GUARD), CTRL);
        assertTrue(units(VANGUARD).stream().allMatch(unit -> unit.m_5448_() == null));
        click(RIGHT, icon(RAIDERS), CTRL);
        for (AbstractRecruitEntity unit : units(VANGUARD)) {
            AbstractRecruitEntity target = (AbstractRecruitEntity) unit.m_5448_();
            // Every Vanguard unit ends up targeting the Raiders unit at x 40.5.
            assertEquals(List.of(RAIDERS, 40.5), List.of(target.getGroup(), target.x));
        }
    }

    @Test
    void ctrlJRightClickStartsStrategicFireOfRangedUnitsAndCtrlKStopsIt() {
        click(LEFT, icon(VANGUARD));
        click(RIGHT, screenOf(NEAR), CTRL, GLFW.GLFW_KEY_J);
        List<BowmanEntity> bowmen = units(VANGUARD).stream().filter(BowmanEntity.class::isInstance).map(BowmanEntity.class::cast).toList();
        // Two bowmen, matching Vanguard's ranged count in the sync test.
        assertEquals(2, bowmen.size());
        assertTrue(bowmen.stream().allMatch(bowman -> bowman.shouldStrategicFire && NEAR.equals(bowman.strategicFirePos)));
        // The fire order moves nobody.
        assertTrue(units(VANGUARD).stream().allMatch(unit -> unit.movePos == null));
        press(GLFW.GLFW_KEY_K, CTRL);
        assertTrue(bowmen.stream().noneMatch(bowman -> bowman.shouldStrategicFire));
    }

    @Test
    void digitKeysSetTheSelectedGroupsBehaviour() {
        click(LEFT, icon(VANGUARD));
        units(VANGUARD).forEach(unit -> unit.setFollowState(2));
        // One row for each of keys 1 to 6: stance, fire flag as 1 or 0, and follow state after
        // that press. Each row carries over from the one before. Follow is set to 2 first, so key
        // 6's change to 0 shows.
        int[][] expected = {{3, 1, 2}, {0, 1, 2}, {1, 1, 2}, {1, 0, 2}, {1, 1, 2}, {1, 1, 0}};
        for (int key = 0; key < expected.length; key++) {
            press(GLFW.GLFW_KEY_1 + key);
            for (AbstractRecruitEntity unit : units(VANGUARD)) {
                assertArrayEquals(expected[key], new int[]{unit.getState(), unit.getShouldRanged() ? 1 : 0, unit.getFollowState()});
            }
        }
        // With a group selected, digit keys set behaviour and leave the class filter at ALL.
        assertEquals(ArmyClassFilter.ALL, ClientArmyState.getActiveFilter());
    }

    @Test
    void digitKeysWithNothingSelectedPickTheClassFilterThatOrdersCarry() {
        // With nothing selected, key 3 picks RANGED, the third filter.
        press(GLFW.GLFW_KEY_3);
        assertTrue(drawnText().contains("Filter: Ranged | Formation: None"));
        click(LEFT, icon(VANGUARD));
        click(RIGHT, screenOf(NEAR));
        for (AbstractRecruitEntity unit : units(VANGUARD)) {
            // Only bowmen took the move, because the order carried the RANGED filter.
            assertEquals(unit instanceof BowmanEntity, NEAR.equals(unit.movePos));
        }
    }

    @Test
    void numpadPicksAFormationAndCtrlTabCyclesIt() {
        // KP_1 sets formation 7 and CIRCLE in the two Recruits client fields.
        press(GLFW.GLFW_KEY_KP_1);
        assertEquals(List.of(7, CommandScreen.Formation.CIRCLE), List.of(ClientManager.formationSelection, CommandScreen.formation));
        click(LEFT, icon(VANGUARD));
        // Ctrl+Tab steps the formation forward without touching the group selection.
        press(GLFW.GLFW_KEY_TAB, CTRL);
        assertTrue(drawnText().contains("Filter: All | Formation: Hollow circle"));
        // Two steps back return to 0, NONE.
        press(GLFW.GLFW_KEY_TAB, CTRL, SHIFT);
        press(GLFW.GLFW_KEY_TAB, CTRL, SHIFT);
        assertEquals(List.of(0, CommandScreen.Formation.NONE), List.of(ClientManager.formationSelection, CommandScreen.formation));
        assertSelected("Vanguard");
    }

    @Test
    void logoutDropsThePlayersPendingRoute() {
        click(LEFT, icon(VANGUARD));
        click(RIGHT, screenOf(NEAR));
        click(RIGHT, screenOf(BESIDE), SHIFT);
        // Logging out drops Vanguard's route, so reaching NEAR never sends BESIDE.
        client.server.logout(ExampleHost.serverPlayer(client));
        ticks(40);
        // Forty ticks give time to reach NEAR, yet every unit still has NEAR as its move target.
        assertTrue(units(VANGUARD).stream().allMatch(unit -> unit.movePos.equals(NEAR)));
    }

    @Test
    void everyPacketSurvivesEncodeThenDecode() {
        roundTrip(new C2SMapMoveOrderPacket(VANGUARD, new BlockPos(-300, -60, 7000), true, ArmyClassFilter.CAVALRY, 6, false, true),
                C2SMapMoveOrderPacket::encode, C2SMapMoveOrderPacket::decode);
        roundTrip(new C2SMapAttackGroupPacket(VANGUARD, GUARD, ArmyClassFilter.RANGED), C2SMapAttackGroupPacket::encode, C2SMapAttackGroupPacket::decode);
        roundTrip(new C2SMapStrategicFirePacket(VANGUARD, NEAR, ArmyClassFilter.INFANTRY), C2SMapStrategicFirePacket::encode, C2SMapStrategicFirePacket::decode);
        roundTrip(new C2SMapStrategicFireHoldPacket(GUARD, ArmyClassFilter.RANGED), C2SMapStrategicFireHoldPacket::encode, C2SMapStrategicFireHoldPacket::decode);
        roundTrip(new C2SMapBehaviorPacket(VANGUARD, -1, 1, -1), C2SMapBehaviorPacket::encode, C2SMapBehaviorPacket::decode);
        ArmyGroupSnapshot snapshot = new ArmyGroupSnapshot(VANGUARD, GUARD, "Vanguard", 2, 6, new BlockPos(-5, 70, 9),
                new ResourceLocation("minecraft", "the_nether"), 3, 2, 1, 3, false, List.of(NEAR, BESIDE));
        roundTrip(new S2CMapSnapshotsPacket(List.of(snapshot)), S2CMapSnapshotsPacket::encode, S2CMapSnapshotsPacket::decode);
        // A filter past the end, as a newer client might send, falls back to ALL.
        assertEquals(ArmyClassFilter.ALL, ArmyClassFilter.fromOrdinal(ArmyClassFilter.values().length));
    }

    @Test
    void ordersForAGroupThePlayerDoesNotOwnChangeNothing() {
        // These go straight down the channel, skipping the client's selection check, so only the
        // server's ownership test stands between them and Allied Guard.
        NetworkHandler.CHANNEL.sendToServer(new C2SMapMoveOrderPacket(ALLIED_GUARD, NEAR, false, ArmyClassFilter.ALL, 0, false, false));
        NetworkHandler.CHANNEL.sendToServer(new C2SMapAttackGroupPacket(ALLIED_GUARD, RAIDERS, ArmyClassFilter.ALL));
        NetworkHandler.CHANNEL.sendToServer(new C2SMapBehaviorPacket(ALLIED_GUARD, 3, 0, 2));
        for (AbstractRecruitEntity unit : units(ALLIED_GUARD)) {
            // Stance 0, fire on and follow 0 are the units' starting values, still in place.
            assertEquals(List.of(0, true, 0), List.of(unit.getState(), unit.getShouldRanged(), unit.getFollowState()));
            assertTrue(unit.movePos == null && unit.m_5448_() == null);
        }
    }

    /** Encoding what was decoded gives the same bytes, and decode reads them all. */
    private static <P> void roundTrip(P packet, BiConsumer<P, FriendlyByteBuf> encode, Function<FriendlyByteBuf, P> decode) {
        FriendlyByteBuf first = new FriendlyByteBuf();
        encode.accept(packet, first);
        byte[] bytes = ByteBufUtil.getBytes(first);
        P decoded = decode.apply(first);
        // Zero readable bytes left shows that decode reads exactly what encode wrote, no less.
        assertEquals(0, first.readableBytes());
        FriendlyByteBuf second = new FriendlyByteBuf();
        encode.accept(decoded, second);
        // Re-encoding the decoded packet must reproduce the same bytes, so a field that decode
        // reads but drops shows up here.
        assertArrayEquals(bytes, ByteBufUtil.getBytes(second));
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            client.tick();
        }
    }

    private void press(int key, int... held) {
        hold(held);
        client.keyPressed(key);
        // Held keys are cleared right after, so a modifier never carries into the next press or
        // click.
        InputConstants.HELD_KEYS.clear();
    }

    /**
     * NEAR's pixel 198 becomes mouse x 199.5, and (199.5 - 212.5) / 2 = -6.5 floors to -7.
     * Clicking at 198 itself would floor -7.25 to -8.
     */
    private void click(int button, int[] at, int... held) {
        hold(held);
        // Off the pixel's corner, toward the far side of the block's 2-pixel square.
        client.mouseClicked(at[0] + 1.5, at[1] + 1.5, button);
        InputConstants.HELD_KEYS.clear();
    }

    private static void hold(int[] keys) {
        for (int key : keys) {
            InputConstants.HELD_KEYS.add(key);
        }
    }

    private String drawnText() {
        return String.join(" ", client.render().texts);
    }

    private void assertSelected(String name) {
        assertEquals(name, ClientArmyState.selectedForDimension(client.f_91073_).map(ArmyGroupSnapshot::name).orElse("-"));
    }

    private List<AbstractRecruitEntity> units(UUID groupId) {
        return client.server.levels.get(0).entities.stream().filter(AbstractRecruitEntity.class::isInstance)
                .map(AbstractRecruitEntity.class::cast).filter(unit -> unit.getGroup().equals(groupId)).toList();
    }

    private ArmyGroupSnapshot snapshot(UUID groupId) {
        return ClientArmyState.snapshotsForDimension(client.f_91073_).stream().filter(s -> s.groupId().equals(groupId)).findFirst().orElseThrow();
    }

    private int[] icon(UUID groupId) {
        return screenOf(snapshot(groupId).anchor());
    }

    /** The map is centred on the player at (0.5, 0.5) at scale 2, so block (x, z) is drawn at (212.5 + 2x, 119 + 2z). */
    private static int[] screenOf(BlockPos pos) {
        // The int cast truncates, so FAR's x of 83 gives 378.5, drawn at 378.
        return new int[]{(int) (212.5 + 2 * pos.m_123341_()), (int) (119 + 2 * pos.m_123343_())};
    }

    /** The relation frame's left edge, a pixel outside the 14-pixel icon. */
    private int outline(GuiGraphics graphics, UUID groupId) {
        int[] at = icon(groupId);
        // Half the 14-pixel icon is 7, so x - 8 is one pixel left of the icon's edge.
        return graphics.pixel(at[0] - 8, at[1]);
    }
}
