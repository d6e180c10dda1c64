// Stand-in host for trying the mod: loads it as Forge would into a small flat world and runs commands from standard input.
package example;

import com.mojang.blaze3d.platform.InputConstants;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.gui.CommandScreen;
import com.talhanation.recruits.client.gui.worldmap.WorldMapScreen;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.BowmanEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsGroup;
import com.talhanation.recruits.world.RecruitsGroupsManager;
import com.talhanation.recruits.world.RecruitsPlayerInfo;
import com.welrelix.rtscommandrecruit.RtsCommandRecruit;
import com.welrelix.rtscommandrecruit.army.ArmyGroupSnapshot;
import com.welrelix.rtscommandrecruit.client.ClientArmyState;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;
import org.lwjgl.glfw.GLFW;

public final class ExampleHost {
    public static final UUID PLAYER = new UUID(0, 1);
    public static final UUID ALLY = new UUID(0, 2);
    public static final UUID TRADER = new UUID(0, 3);
    public static final UUID RAIDER = new UUID(0, 4);
    public static final UUID VANGUARD = new UUID(1, 1);
    public static final UUID GUARD = new UUID(1, 2);
    public static final UUID ALLIED_GUARD = new UUID(1, 3);
    public static final UUID CARAVAN = new UUID(1, 4);
    public static final UUID RAIDERS = new UUID(1, 5);
    public static final UUID NETHER_RAIDERS = new UUID(1, 6);
    private static final Map<UUID, String> PLAYER_NAMES = Map.of(PLAYER, "You", ALLY, "Ally", TRADER, "Trader", RAIDER, "Raider");
    private static final int SURFACE_Y = 64;
    private static boolean loaded;

    private ExampleHost() {
    }

    public static Minecraft start() throws Exception {
        if (!loaded) {
            // Forge discovers and loads mods itself when the game starts; here the mod class is
            // loaded once per process, and later calls to start() skip it.
            ModLoader.load(RtsCommandRecruit.class);
            loaded = true;
        }
        Minecraft client = Minecraft.m_91087_();
        if (client.server != null) {
            List.copyOf(client.server.players).forEach(client.server::logout);
        }
        InputConstants.HELD_KEYS.clear();
        ClientManager.formationSelection = 0;
        CommandScreen.formation = CommandScreen.Formation.NONE;
        CommandScreen.tightFormation = false;
        CommandScreen.holdFormation = false;

        ResourceKey<Level> overworld = new ResourceKey<>(new ResourceLocation("minecraft", "overworld"));
        MinecraftServer server = new MinecraftServer();
        // Unlike generated terrain, each level here is flat at one height, 64 in the overworld and
        // 32 in the nether, and surface look-ups return that height.
        ServerLevel level = new ServerLevel(overworld, SURFACE_Y);
        ServerLevel nether = new ServerLevel(new ResourceKey<>(new ResourceLocation("minecraft", "the_nether")), 32);
        server.levels.addAll(List.of(level, nether));
        ServerPlayer player = new ServerPlayer(level, 0.5D, SURFACE_Y, 0.5D);
        player.uuid = PLAYER;
        server.players.add(player);

        RecruitEvents.recruitsGroupsManager = new RecruitsGroupsManager();
        group(level, VANGUARD, "Vanguard", 0, PLAYER, -20, 10, 3, 2, 1);
        group(level, GUARD, "Guard", 0, PLAYER, 20, 10, 3, 0, 0);
        group(level, ALLIED_GUARD, "Allied Guard", 0, ALLY, -40, 35, 2, 0, 0);
        group(level, CARAVAN, "Caravan", 1, TRADER, 0, 40, 2, 1, 0);
        group(level, RAIDERS, "Raiders", 2, RAIDER, 40, 35, 3, 0, 0);
        group(nether, NETHER_RAIDERS, "Nether Raiders", 2, RAIDER, 0, 0, 2, 0, 0);

        RecruitsFaction kingdom = new RecruitsFaction("kingdom", List.of(new RecruitsPlayerInfo(PLAYER), new RecruitsPlayerInfo(ALLY)));
        RecruitsFaction traders = new RecruitsFaction("traders", List.of(new RecruitsPlayerInfo(TRADER)));
        RecruitsFaction raiders = new RecruitsFaction("raiders", List.of(new RecruitsPlayerInfo(RAIDER)));
        ClientManager.factions = List.of(kingdom, traders, raiders);
        ClientManager.ownFaction = kingdom;
        ClientManager.RELATIONS.put(List.of("kingdom", "traders"), DiplomacyStatus.NEUTRAL);
        ClientManager.RELATIONS.put(List.of("kingdom", "raiders"), DiplomacyStatus.ENEMY);

        // The game sets its server, level and player when a world is joined; here they are
        // assigned directly, and the client level is a separate object from the server's
        // overworld, built with the same key and surface height.
        client.server = server;
        client.f_91073_ = new ClientLevel(overworld, SURFACE_Y);
        client.f_91074_ = new LocalPlayer(client.f_91073_, player.x, player.y, player.z);
        client.f_91074_.uuid = PLAYER;
        client.m_91152_(null);
        return client;
    }

    private static void group(ServerLevel level, UUID id, String name, int image, UUID owner, int x, int z,
                              int infantry, int ranged, int cavalry) {
        RecruitEvents.recruitsGroupsManager.groups.put(id, new RecruitsGroup(id, name, image, owner));
        for (int i = 0; i < infantry + ranged + cavalry; i++) {
            double unitX = x + i % 3 + 0.5D;
            double unitZ = z + i / 3 + 0.5D;
            AbstractRecruitEntity unit = i >= infantry && i < infantry + ranged
                    ? new BowmanEntity(level, unitX, level.surfaceY, unitZ, owner, id)
                    : new AbstractRecruitEntity(level, unitX, level.surfaceY, unitZ, owner, id);
            if (i >= infantry + ranged) {
                // Real mounting goes through startRiding, which also records the unit as the
                // vehicle's passenger; here only the vehicle field is set, and that entity is
                // never added to the level.
                unit.vehicle = new Entity(level, unitX, level.surfaceY, unitZ);
            }
            level.entities.add(unit);
        }
    }

    public static ServerPlayer serverPlayer(Minecraft client) {
        return client.server.players.stream().filter(p -> p.m_20148_().equals(PLAYER)).findFirst().orElse(null);
    }

    public static void main(String[] args) throws Exception {
        Minecraft client = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(client, List.of(line.trim().split("\\s+")));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println("skipped: " + e.getMessage());
            }
        }
    }

    private static void run(Minecraft client, List<String> words) throws Exception {
        switch (words.get(0)) {
            case "map" -> client.m_91152_(new WorldMapScreen());
            case "close" -> client.m_91152_(null);
            case "tick" -> {
                for (int i = Integer.parseInt(words.get(1)); i > 0; i--) {
                    client.tick();
                }
                System.out.println("game time " + client.f_91073_.m_46467_());
            }
            case "key" -> {
                int key = keyCode(words.get(1));
                hold(words.subList(2, words.size()));
                System.out.println(client.keyPressed(key) ? "consumed" : "not consumed");
            }
            case "click" -> {
                int button = switch (words.get(1)) {
                    case "left" -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
                    case "right" -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
                    default -> throw new IllegalArgumentException("unknown button " + words.get(1));
                };
                double x = Double.parseDouble(words.get(2));
                double y = Double.parseDouble(words.get(3));
                hold(words.subList(4, words.size()));
                System.out.println(client.mouseClicked(x, y, button) ? "consumed" : "not consumed");
            }
            case "render" -> {
                GuiGraphics graphics = client.render();
                graphics.save(new File(words.get(1)));
                graphics.texts.forEach(text -> System.out.println("  " + text));
            }
            case "state" -> printState(client);
            case "logout" -> client.server.logout(serverPlayer(client));
            default -> throw new IllegalArgumentException("unknown command " + words.get(0));
        }
        // Unlike the keyboard, a modifier named on a command line counts as held only for that
        // command.
        InputConstants.HELD_KEYS.clear();
    }

    private static void hold(List<String> modifiers) {
        for (String modifier : modifiers) {
            InputConstants.HELD_KEYS.add(switch (modifier) {
                case "ctrl" -> GLFW.GLFW_KEY_LEFT_CONTROL;
                case "shift" -> GLFW.GLFW_KEY_LEFT_SHIFT;
                case "j" -> GLFW.GLFW_KEY_J;
                default -> throw new IllegalArgumentException("unknown modifier " + modifier);
            });
        }
    }

    // GLFW's key names without GLFW_KEY_; its class isn't initialised, since that loads its native library.
    public static int keyCode(String name) {
        if (name.matches("[0-9]")) {
            return GLFW.GLFW_KEY_0 + name.charAt(0) - '0';
        }
        if (name.matches("[A-Z]")) {
            return GLFW.GLFW_KEY_A + name.charAt(0) - 'A';
        }
        if (name.matches("KP_[0-9]")) {
            return GLFW.GLFW_KEY_KP_0 + name.charAt(3) - '0';
        }
        if (name.equals("TAB")) {
            return GLFW.GLFW_KEY_TAB;
        }
        throw new IllegalArgumentException("unknown key " + name);
    }

    private static void printState(Minecraft client) {
        for (ServerLevel level : client.server.levels) {
            for (Entity entity : level.entities) {
                if (entity instanceof AbstractRecruitEntity unit) {
                    System.out.printf("%s %s of %s at (%.1f, %.1f) follow=%d aggro=%d fire=%s move=%s %s hold=%s %s target=%s%s%n",
                            groupName(unit.getGroup()), unit.m_20159_() ? "cavalry" : unit instanceof BowmanEntity ? "bowman" : "infantry",
                            PLAYER_NAMES.get(unit.getOwnerUUID()), unit.x, unit.z, unit.getFollowState(), unit.getState(),
                            unit.getShouldRanged(), unit.movePos, unit.shouldMovePos, unit.holdPos, unit.holdFormation,
                            unit.m_5448_() instanceof AbstractRecruitEntity aim ? groupName(aim.getGroup()) : "-",
                            unit instanceof BowmanEntity bowman ? " strategic=" + bowman.shouldStrategicFire + " " + bowman.strategicFirePos : "");
                }
            }
        }
        System.out.printf("selected=%s filter=%s formation=%s%n",
                ClientArmyState.selectedForDimension(client.f_91073_).map(ArmyGroupSnapshot::name).orElse("-"),
                ClientArmyState.getActiveFilter(), CommandScreen.formation);
        for (ArmyGroupSnapshot snapshot : ClientArmyState.snapshotsForDimension(client.f_91073_)) {
            System.out.printf("snapshot %s (%d/%d/%d) at %s waypoints=%s%n", snapshot.name(), snapshot.infantryCount(),
                    snapshot.rangedCount(), snapshot.cavalryCount(), snapshot.anchor(), snapshot.queuedWaypoints());
        }
    }

    private static String groupName(UUID groupId) {
        return RecruitEvents.recruitsGroupsManager.getGroup(groupId).getName();
    }
}
