// Stand-in for the Minecraft game: loads the mods, runs an integrated server and a client, driven by lines on stdin.
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import daot.BladeAttackTracker;
import daot.ShifterStaminaHUD;
import daot.network.ModNetworking;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_4174;
import net.minecraft.class_4184;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;
import standin.pehkui.Pehkui;

public final class Game {
    private final MinecraftServer server;
    private final class_310 client;
    private final Map<String, class_1309> spawned = new LinkedHashMap<>();
    /** Client-side copies of server entities (the client's own player excluded), by server entity. */
    private final Map<class_1297, class_1297> mirrors = new HashMap<>();
    private String clientName;

    private Game(MinecraftServer server, class_310 client) {
        this.server = server;
        this.client = client;
    }

    private static Game instance;

    /** Loads the mods and creates the server and the client, once per JVM (tests share the one game). */
    public static synchronized Game boot() {
        if (instance == null) {
            // Like Fabric: every mod's main entry points, then (this is a client) every client entry point.
            for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
            for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) mod.onInitializeClient();
            instance = new Game(new MinecraftServer(), new class_310());
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        Game game = boot();
        Console.print("[game] ready; type 'help' for the input lines");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            game.input(line);
        }
        game.stop();
    }

    /** One input line, as read from stdin; returns the lines the game printed meanwhile. */
    public List<String> input(String line) {
        Console.print("> " + line);
        List<String> printed = Console.capture();
        try {
            run(line);
        } catch (IllegalArgumentException e) {
            Console.print("[error] " + e.getMessage());
        } catch (IOException | RuntimeException e) {
            Console.print("[error] " + e);
            e.printStackTrace();
        } finally {
            Console.endCapture();
        }
        return printed;
    }

    public MinecraftServer server() {
        return server;
    }

    public class_310 client() {
        return client;
    }

    private void run(String line) throws IOException {
        if (line.startsWith("/")) {
            server.method_3734().method_44252(server.method_3739(), line);
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "help" -> Console.print(HELP);
            case "as" -> {
                String[] p = line.split("\\s+", 3);
                if (p.length < 3 || !p[2].startsWith("/")) throw new IllegalArgumentException("Usage: as <name> /<command>");
                server.method_3734().method_44252(player(p[1]).method_5671(), p[2]);
            }
            case "join" -> join(a);
            case "leave" -> leave(player(need(a, 2, "leave <name>")[1]));
            case "respawn" -> respawn(player(need(a, 2, "respawn <name>")[1]));
            case "tick" -> {
                int n = a.length > 1 ? integer(a[1]) : 1;
                for (int i = 0; i < n; i++) tick();
                Console.print("[game] ticked " + n + " (server tick " + server.tickCount() + ")");
            }
            case "move" -> move(need(a, 5, "move <name> <x> <y> <z> [yaw pitch]"));
            case "spawn" -> spawn(need(a, 6, "spawn <name> <type> <x> <y> <z> [tag,tag...|-] [maxHealth]"));
            case "ride" -> {
                need(a, 3, "ride <name> <entityId>|off");
                class_1297 rider = entity(a[1]);
                if (a[2].equals("off")) rider.method_5848();
                else if (!rider.method_5804(entity(a[2]))) throw new IllegalArgumentException(a[1] + " cannot ride " + a[2]);
                mirror();
                Console.print("[game] " + a[1] + (a[2].equals("off") ? " dismounted" : " rides " + a[2]));
            }
            case "hit" -> hit(need(a, 3, "hit <attacker|none> <target> [amount]"));
            case "blade" -> {
                need(a, 4, "blade <player> <target> nape|swing");
                if (!a[3].equals("nape") && !a[3].equals("swing")) throw new IllegalArgumentException("nape or swing, not " + a[3]);
                class_1309 target = living(a[2]);
                BladeAttackTracker.queue(player(a[1]), target, a[3].equals("nape"));
                tick();
                Console.print("[game] blade " + a[3] + " by " + a[1] + " on " + a[2] + ": " + health(target));
            }
            case "give" -> give(need(a, 3, "give <player> <item> [mainhand|offhand|head|chest|legs|feet]"));
            case "eat" -> eat(player(need(a, 2, "eat <player>")[1]));
            case "sleep" -> sleep(player(need(a, 2, "sleep <player>")[1]));
            case "stamina" -> stamina(need(a, 4, "stamina <player> spend|set <n>"));
            case "key" -> key(need(a, 2, "key <K|R|ESC|F1|...>")[1]);
            case "click" -> {
                need(a, 3, "click <x> <y> [button]");
                double x = number(a[1]), y = number(a[2]);
                int button = a.length > 3 ? integer(a[3]) : 0;
                boolean pressed = client.mousePress(x, y, button), released = client.mouseRelease(x, y, button);
                Console.print("[mouse] click " + a[1] + " " + a[2] + ": " + handled(pressed || released));
            }
            case "drag" -> drag(need(a, 5, "drag <x1> <y1> <x2> <y2> [button]"));
            case "release" -> {
                need(a, 3, "release <x> <y> [button]");
                boolean done = client.mouseRelease(number(a[1]), number(a[2]), a.length > 3 ? integer(a[3]) : 0);
                Console.print("[mouse] release " + a[1] + " " + a[2] + ": " + handled(done));
            }
            case "scroll" -> {
                need(a, 4, "scroll <x> <y> <amount>");
                boolean done = client.mouseScroll(number(a[1]), number(a[2]), 0, number(a[3]));
                Console.print("[mouse] scroll " + a[3] + " at " + a[1] + " " + a[2] + ": " + handled(done));
            }
            case "screenshot" -> {
                Path file = Path.of(need(a, 2, "screenshot <file.png>")[1]).toAbsolutePath();
                BufferedImage image = client.renderFrame();
                if (file.getParent() != null) Files.createDirectories(file.getParent());
                ImageIO.write(image, "png", file.toFile());
                Console.print("[game] saved " + file + " (" + image.getWidth() + "x" + image.getHeight() + ")");
            }
            case "state" -> state(need(a, 2, "state <name>")[1]);
            default -> throw new IllegalArgumentException("Unknown input '" + a[0] + "' (type 'help')");
        }
    }

    // --- players ---

    private void join(String[] a) {
        need(a, 2, "join <name> [op]");
        String name = a[1];
        if (server.method_3760().byName(name) != null) throw new IllegalArgumentException(name + " is already online");
        if (a.length > 2 && a[2].equals("op")) server.ops.add(name);
        boolean clientPlayer = clientName == null;
        server.join(name, serverPlayer -> {
            if (!clientPlayer) return;
            // The client's own player and level exist, and the client is connected, before JOIN fires,
            // so the packets sent on join reach it.
            client.field_1687 = new class_1937(null, true);
            client.field_1724 = newClientPlayer(serverPlayer);
            clientName = name;
            ClientPlayNetworking.connect(client, serverPlayer);
        });
        mirror();
        Console.print("[game] " + name + " joined" + (clientPlayer ? " (the client's player)" : "")
                + (server.ops.contains(name) ? " as op" : ""));
    }

    private class_1657 newClientPlayer(class_3222 serverPlayer) {
        class_1657 player = new class_1657(client.field_1687, serverPlayer.method_7334());
        client.field_1687.addEntity(player);
        copyState(serverPlayer, player);
        return player;
    }

    private void leave(class_3222 player) {
        String name = player.method_7334().getName();
        if (name.equals(clientName)) disconnectClient();
        server.leave(player);
        mirror();
        Console.print("[game] " + name + " left");
    }

    private void disconnectClient() {
        ClientPlayNetworking.disconnect(client);
        client.method_1507(null);
        client.field_1724 = null;
        client.field_1687 = null;
        mirrors.clear();
        clientName = null;
    }

    private void respawn(class_3222 old) {
        String name = old.method_7334().getName();
        boolean clientPlayer = name.equals(clientName);
        if (clientPlayer) {
            // As in the game, the respawn reaches the client first: a new client player, then the respawn's packets.
            client.field_1687.removeEntity(client.field_1724);
            client.field_1724 = newClientPlayer(old);
        }
        // Alive means a return from the End (everything kept); a dead player respawns fresh.
        class_3222 fresh = server.respawn(old, !old.isDead());
        if (clientPlayer) copyState(fresh, client.field_1724);
        mirror();
        Console.print("[game] " + name + " respawned: " + health(fresh));
    }

    private void sleep(class_3222 player) {
        player.startSleeping();
        List<String> sleepers = server.method_3760().method_14571().stream().filter(class_1657::isSleeping).map(p -> p.method_7334().getName()).toList();
        // The server ends the night once everyone is asleep long enough, waking each with method_7358(false, true).
        for (int i = 0; i <= 100 && player.isSleeping(); i++) tick();
        Console.print(player.isSleeping() ? "[game] " + player.method_7334().getName() + " sleeps, waiting for the others"
                : "[game] the night is over; woke " + String.join(", ", sleepers));
    }

    private void eat(class_3222 player) {
        class_1799 stack = player.method_6047();
        class_4174 food = stack.method_57824(class_9334.field_50075);
        if (food == null) throw new IllegalArgumentException(player.method_7334().getName() + " holds no food (" + stack + ")");
        String item = stack.method_7909().toString();
        // Food is eaten at once, with no use duration and no ticks passing. In Minecraft food is
        // consumed only after the item has been held in use for its eating time.
        player.method_18866(player.method_37908(), stack, food);
        Console.print("[game] " + player.method_7334().getName() + " ate " + item + ": food "
                + player.method_7344().method_7586() + ", saturation " + player.method_7344().method_7589());
    }

    private void stamina(String[] a) {
        class_3222 player = player(a[1]);
        float max = ModNetworking.getMaxStaminaForPlayer(player);
        float current = ModNetworking.getCurrentStamina(player.method_5667(), max);
        switch (a[2]) {
            case "spend" -> ModNetworking.setStamina(player, current - (float) number(a[3]));
            case "set" -> ModNetworking.setStamina(player, (float) number(a[3]));
            default -> throw new IllegalArgumentException("spend or set, not " + a[2]);
        }
        Console.print("[game] stamina " + a[1] + ": " + ModNetworking.getCurrentStamina(player.method_5667(), max)
                + "/" + ModNetworking.getMaxStaminaForPlayer(player));
    }

    private void give(String[] a) {
        class_3222 player = player(a[1]);
        class_1792 item = class_1792.byId(a[2]);
        if (item == null && !a[2].contains(":")) item = class_1792.byId("minecraft:" + a[2]);
        if (item == null) throw new IllegalArgumentException("Unknown item " + a[2]);
        class_1304 slot = class_1304.byId(a.length > 3 ? a[3] : "mainhand");
        player.method_5673(slot, new class_1799(item));
        mirror();
        Console.print("[game] " + a[1] + " " + slot.id + ": " + player.method_6118(slot));
    }

    // --- world ---

    private void tick() {
        // The server tick, the entity copy and the client tick run one after another on this
        // thread, so each client tick sees the server state of that same tick. In Minecraft the
        // integrated server ticks on a thread of its own, apart from the client.
        server.tick();
        mirror();
        client.tick();
        client.setupCamera(); // the frame after the tick
    }

    private void move(String[] a) {
        class_1297 e = entity(a[1]);
        e.method_5814(number(a[2]), number(a[3]), number(a[4]));
        if (a.length > 6) {
            e.setYRot((float) number(a[5]));
            e.setXRot((float) number(a[6]));
        }
        mirror();
        Console.print("[game] " + a[1] + " at " + position(e));
    }

    private void spawn(String[] a) {
        String id = a[1];
        if (server.method_3760().byName(id) != null || (spawned.containsKey(id) && spawned.get(id).method_5805()))
            throw new IllegalArgumentException(id + " already exists");
        String[] type = a[2].contains(":") ? a[2].split(":", 2) : new String[] {"minecraft", a[2]};
        // Every type id is built as a class_1309 itself, with only the type attached. In Minecraft
        // that class is abstract, and each entity type creates its own subclass.
        class_1309 e = new class_1309(class_1299.of(class_2960.method_60655(type[0], type[1])), server.method_30002());
        e.setName(id);
        e.method_5814(number(a[3]), number(a[4]), number(a[5]));
        if (a.length > 6 && !a[6].equals("-")) e.method_5752().addAll(Arrays.asList(a[6].split(",")));
        if (a.length > 7) {
            e.method_5996(class_5134.field_23716).method_6192(number(a[7]));
            e.method_6033(e.method_6063());
        }
        server.method_30002().addEntity(e);
        spawned.put(id, e);
        mirror();
        Console.print("[game] spawned " + id + " (" + class_1299.method_5890(e.method_5864()) + ") at " + position(e) + " tags " + e.method_5752() + ", " + health(e));
    }

    private void hit(String[] a) {
        class_1297 attacker = a[1].equals("none") ? null : entity(a[1]);
        class_1309 target = living(a[2]);
        boolean hurt;
        if (a.length < 4) {
            if (!(attacker instanceof class_1657 player)) throw new IllegalArgumentException("Without an amount the attacker must be a player");
            hurt = player.attack(target); // melee: the attack damage attribute, then the held item's hurtEnemy
        } else {
            hurt = target.method_5643(new class_1282(attacker), (float) number(a[3]));
            if (hurt && attacker instanceof class_1657 player && !player.method_6047().method_7960())
                player.method_6047().method_7909().method_7873(player.method_6047(), target, player);
        }
        mirror();
        Console.print("[game] " + a[1] + " hit " + a[2] + (hurt ? "" : " (no damage)") + ": " + health(target));
    }

    /** Copies what the server tells a client about entities: position, rotation, health, attributes, equipment, riding (no command tags). */
    private void mirror() {
        class_1937 level = client.field_1687;
        if (level == null) return;
        List<class_1297> live = new ArrayList<>();
        for (class_1297 e : server.method_30002().entities()) {
            if (e.isRemoved()) continue;
            live.add(e);
            copyState(e, copyOf(e));
        }
        for (class_1297 e : live) {
            class_1297 copy = copyOf(e), vehicle = e.method_5854() == null ? null : copyOf(e.method_5854());
            if (copy.method_5854() == vehicle) continue;
            if (vehicle == null) copy.method_5848();
            else copy.method_5804(vehicle);
        }
        mirrors.entrySet().removeIf(entry -> {
            if (live.contains(entry.getKey())) return false;
            entry.getValue().remove();
            return true;
        });
    }

    private class_1297 copyOf(class_1297 e) {
        if (e instanceof class_3222 p && p.method_7334().getName().equals(clientName)) return client.field_1724;
        return mirrors.computeIfAbsent(e, k -> {
            // Player, living and plain copies are built from the base classes directly. In
            // Minecraft these classes are abstract, and the client builds the entity type's own
            // subclass.
            class_1297 copy = k instanceof class_1657 p ? new class_1657(client.field_1687, p.method_7334())
                    : k instanceof class_1309 ? new class_1309(k.method_5864(), client.field_1687) : new class_1297(k.method_5864(), client.field_1687);
            copy.setName(k.method_5477().getString());
            client.field_1687.addEntity(copy);
            return copy;
        });
    }

    private static void copyState(class_1297 from, class_1297 to) {
        to.method_5814(from.method_23317(), from.method_23318(), from.method_23321());
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.method_18799(from.method_18798());
        to.setOnGround(from.method_24828());
        to.setSprinting(from.method_5624());
        if (from instanceof class_1309 f && to instanceof class_1309 t) {
            for (class_6880<class_1320> attribute : class_5134.ALL) {
                class_1324 source = f.method_5996(attribute), target = t.method_5996(attribute);
                target.method_6192(source.method_6201());
                for (class_1322 m : target.method_6195()) target.method_6200(m.comp_2447());
                for (class_1322 m : source.method_6195()) target.method_26835(m);
            }
            t.method_6033(f.method_6032());
            // Stacks are copied, as the network would: client-side changes never reach the server's stacks.
            for (class_1304 slot : class_1304.values()) {
                class_1799 stack = f.method_6118(slot);
                t.method_5673(slot, stack.method_7960() ? class_1799.field_8037 : class_1799.load(stack.save()));
            }
        }
    }

    // --- client input ---

    private void key(String name) {
        String upper = name.toUpperCase(Locale.ROOT);
        Integer code = KEYS.get(upper);
        if (code == null && upper.length() == 1 && Character.isLetterOrDigit(upper.charAt(0))) code = (int) upper.charAt(0);
        if (code == null && name.matches("\\d+")) code = Integer.parseInt(name);
        if (code == null) throw new IllegalArgumentException("Unknown key " + name);
        boolean handled;
        if (code == 290 && client.field_1755 == null) { // F1 hides the HUD
            client.field_1690.field_1842 = !client.field_1690.field_1842;
            handled = true;
        } else {
            handled = client.keyPress(code);
        }
        // Key mappings are read on the next client tick.
        client.tick();
        client.setupCamera();
        Console.print("[key] " + upper + ": " + handled(handled) + ", screen " + screenName());
    }

    private void drag(String[] a) {
        double x1 = number(a[1]), y1 = number(a[2]), x2 = number(a[3]), y2 = number(a[4]);
        int button = a.length > 5 ? integer(a[5]) : 0;
        boolean handled = client.mousePress(x1, y1, button);
        // Several small moves, as a real mouse reports them; the button stays held until 'release'.
        int steps = (int) Math.clamp(Math.ceil(Math.hypot(x2 - x1, y2 - y1) / 10), 1, 20);
        for (int i = 1; i <= steps; i++) handled |= client.mouseMove(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        Console.print("[mouse] drag " + a[1] + " " + a[2] + " -> " + a[3] + " " + a[4] + ": " + handled(handled));
    }

    // --- output ---

    private void state(String name) {
        class_1297 e = entity(name);
        StringBuilder out = new StringBuilder("[state] " + name + ": ");
        if (e instanceof class_1309 living) {
            out.append(health(living)).append(", attack damage ").append(fmt(living.method_5996(class_5134.field_23721).method_6194()));
        }
        if (e instanceof class_3222 player) {
            float max = ModNetworking.getMaxStaminaForPlayer(player);
            out.append(", stamina ").append(fmt(ModNetworking.getCurrentStamina(player.method_5667(), max))).append('/').append(fmt(max))
                    .append(", food ").append(player.method_7344().method_7586())
                    .append(", saturation ").append(fmt(player.method_7344().method_7589()));
        }
        out.append(", scales ").append(new java.util.TreeMap<>(Pehkui.getScales(e)));
        out.append(", at ").append(position(e)).append(", tags ").append(new java.util.TreeSet<>(e.method_5752()));
        if (e.method_5854() != null) out.append(", riding ").append(e.method_5854().method_5477().getString());
        if (e instanceof class_1309 living) {
            for (class_1304 slot : class_1304.values()) {
                if (!living.method_6118(slot).method_7960()) out.append(", ").append(slot.id).append(' ').append(living.method_6118(slot));
            }
        }
        if (name.equals(clientName)) {
            class_4184 camera = client.method_19418();
            out.append(", camera yaw ").append(fmt(camera.yaw())).append(" pitch ").append(fmt(camera.pitch()))
                    .append(", stamina bar ").append(fmt(ShifterStaminaHUD.stamina())).append('/').append(fmt(ShifterStaminaHUD.maxStamina()))
                    .append(", screen ").append(screenName());
        }
        Console.print(out.toString());
    }

    private String screenName() {
        return client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName();
    }

    private static String health(class_1309 e) {
        return "health " + fmt(e.method_6032()) + "/" + fmt(e.method_6063()) + (e.method_5805() ? "" : " (dead)");
    }

    private static String position(class_1297 e) {
        return fmt(e.method_23317()) + " " + fmt(e.method_23318()) + " " + fmt(e.method_23321());
    }

    private static String fmt(double v) {
        return v == Math.rint(v) && Math.abs(v) < 1e9 ? String.valueOf((long) v) + ".0" : String.format(Locale.ROOT, "%.3f", v).replaceAll("0+$", "");
    }

    private static String handled(boolean handled) {
        return handled ? "handled" : "not handled";
    }

    private void stop() {
        if (clientName != null) disconnectClient();
        server.stop();
        Console.print("[game] stopped");
    }

    // --- names and numbers ---

    public class_3222 player(String name) {
        class_3222 player = server.method_3760().byName(name);
        if (player == null) throw new IllegalArgumentException("No player " + name + " online");
        return player;
    }

    /** An online player, or an entity made with 'spawn'. */
    public class_1297 entity(String name) {
        class_3222 player = server.method_3760().byName(name);
        if (player != null) return player;
        class_1309 e = spawned.get(name);
        if (e == null) throw new IllegalArgumentException("No player or spawned entity " + name);
        return e;
    }

    private class_1309 living(String name) {
        if (entity(name) instanceof class_1309 living) return living;
        throw new IllegalArgumentException(name + " is not a living entity");
    }

    private static String[] need(String[] a, int count, String usage) {
        if (a.length < count) throw new IllegalArgumentException("Usage: " + usage);
        return a;
    }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a whole number: " + s);
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + s);
        }
    }

    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("ESC", 256), Map.entry("ESCAPE", 256),
            Map.entry("ENTER", 257), Map.entry("TAB", 258), Map.entry("BACKSPACE", 259), Map.entry("SPACE", 32),
            Map.entry("RIGHT", 262), Map.entry("LEFT", 263), Map.entry("DOWN", 264), Map.entry("UP", 265), Map.entry("F1", 290));

    private static final String HELP = """
            join <name> [op] | leave <name> | respawn <name> | tick [n] | move <name> <x> <y> <z> [yaw pitch]
            spawn <name> <type> <x> <y> <z> [tag,tag...|-] [maxHealth] | ride <name> <entityId>|off
            hit <attacker|none> <target> [amount] | blade <player> <target> nape|swing
            give <player> <item> [mainhand|offhand|head|chest|legs|feet] | eat <player> | sleep <player>
            stamina <player> spend|set <n> | key <K|R|ESC|F1|...> | click <x> <y> [button]
            drag <x1> <y1> <x2> <y2> [button] | release <x> <y> [button] | scroll <x> <y> <amount>
            screenshot <file.png> | state <name> | /<command> | as <name> /<command> | help | quit""";
}
