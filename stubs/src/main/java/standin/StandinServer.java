// Stand-in Minecraft server: worlds, players, events, commands, scheduler and scoreboard for the plug-ins it loads.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

public class StandinServer implements Server, PluginManager, BukkitScheduler, ScoreboardManager, Scoreboard {
    public final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { System.out.println(message.replaceAll("\u00A7.", "")); }
        public boolean hasPermission(String name) { return true; }
        public boolean isOp() { return true; }
        public String getName() { return "CONSOLE"; }
    };
    public final Set<String> ops = new HashSet<>();
    long now;
    private final File root;
    private final List<StandinWorld> worlds = new ArrayList<>();
    private final Map<String, StandinPlayer> players = new LinkedHashMap<>();
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, Team> teams = new HashMap<>();
    private boolean running = true;

    private record Handler(EventPriority priority, Listener listener, Method method) {
    }

    private final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;

        Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.period = period;
            next = now + Math.max(delay, 1);
            tasks.add(this);
        }

        public void cancel() {
            tasks.remove(this);
        }
    }

    public StandinServer(File root) throws IOException {
        this.root = root;
        worlds.add(new StandinWorld("world", World.Environment.NORMAL));
        worlds.add(new StandinWorld("world_nether", World.Environment.NETHER));
        worlds.add(new StandinWorld("world_the_end", World.Environment.THE_END));
        for (String folder : List.of("world/region", "world_nether/DIM-1/region", "world_the_end/DIM1/region")) {
            Files.createDirectories(new File(root, folder).toPath());
        }
        for (String world : List.of("world", "world_nether", "world_the_end")) {
            for (String data : List.of("level.dat", "level.dat_old")) new File(root, world + "/" + data).createNewFile();
        }
        File properties = new File(root, "server.properties");
        if (!properties.exists()) Files.writeString(properties.toPath(), "level-seed=\n");
        Bukkit.setServer(this);
    }

    public JavaPlugin loadPlugin(ClassLoader loader) throws ReflectiveOperationException, IOException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getConstructor().newInstance();
        Map<String, PluginCommand> own = new HashMap<>();
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        declared.forEach((command, values) -> own.put((String) command,
                new PluginCommand((String) command, String.valueOf(((Map<?, ?>) values).get("usage")))));
        commands.putAll(own);
        plugin.init(this, name, new File(root, "plugins/" + name), own);
        plugins.add(plugin);
        // Each plugin is enabled as soon as it loads and onLoad is never called; Bukkit loads
        // every plugin before enabling any.
        plugin.onEnable();
        System.out.println("Enabled " + name);
        return plugin;
    }

    public boolean isRunning() { return running; }
    public PluginManager getPluginManager() { return this; }
    public BukkitScheduler getScheduler() { return this; }
    public ScoreboardManager getScoreboardManager() { return this; }
    public Scoreboard getMainScoreboard() { return this; }
    public Team getTeam(String name) { return teams.get(name); }
    public List<World> getWorlds() { return List.copyOf(worlds); }
    public Collection<StandinPlayer> getOnlinePlayers() { return List.copyOf(players.values()); }
    /**
     * Only an exact, case-blind name matches; Bukkit's getPlayer also accepts a unique name
     * prefix.
     */
    public StandinPlayer getPlayer(String name) { return players.get(name.toLowerCase()); }
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new StandinInventory(size, title); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return new Task(task, delay, 0); }
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return new Task(task, delay, period); }

    public Team registerNewTeam(String name) {
        Team team = new StandinTeam();
        teams.put(name, team);
        return team;
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public boolean unloadWorld(World world, boolean save) {
        return worlds.remove(world);
    }

    public void shutdown() {
        // Plugins disable in load order and their tasks stay scheduled; Bukkit disables in reverse
        // order and cancels each plugin's tasks.
        for (Plugin plugin : plugins) plugin.onDisable();
        plugins.clear();
        running = false;
        System.out.println("Server stopped");
    }

    public int broadcastMessage(String message) {
        console.sendMessage(message);
        for (StandinPlayer player : getOnlinePlayers()) player.sendMessage(message);
        return players.size();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned; Bukkit also registers handlers the listener class
        // declares non-public.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) handlers.add(new Handler(annotation.priority(), listener, method));
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public <T extends Event> T callEvent(T event) {
        for (Handler handler : List.copyOf(handlers)) {
            // Handlers run even on a cancelled event, since ignoreCancelled is never read; Bukkit
            // skips handlers that set it.
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }
        return event;
    }

    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        // Declared aliases and permissions are ignored; Bukkit resolves aliases and tests the
        // command's permission before the executor.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else if (!command.getExecutor().onCommand(sender, command, words[0], List.of(words).subList(1, words.length).toArray(new String[0]))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    public void tick(long ticks) {
        for (long i = 0; i < ticks && running; i++) {
            now++;
            for (Task task : List.copyOf(tasks)) {
                if (task.next != now || !tasks.contains(task)) continue;
                if (task.period > 0) task.next += task.period;
                else tasks.remove(task);
                // A task that throws ends the whole tick call; Bukkit logs the exception and keeps
                // ticking.
                task.runnable.run();
            }
            for (StandinPlayer player : getOnlinePlayers()) player.effects.values().removeIf(end -> end <= now);
        }
    }

    public StandinPlayer join(String name) {
        StandinPlayer player = new StandinPlayer(this, name, worlds.get(0));
        players.put(name.toLowerCase(), player);
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        callEvent(new PlayerQuitEvent(getPlayer(name)));
        players.remove(name.toLowerCase());
    }

    public boolean use(String name, Integer slot) {
        StandinPlayer player = getPlayer(name);
        if (slot != null) player.inventory.held = slot;
        // Fired even with an empty hand, where a real server fires nothing for right-clicking air.
        return !callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.inventory.getItemInMainHand())).isCancelled();
    }

    public boolean click(String name, int slot) {
        StandinPlayer player = getPlayer(name);
        StandinInventory view = player.view;
        return view != null && !callEvent(new InventoryClickEvent(view, slot, player, view.getItem(slot))).isCancelled();
    }

    public boolean drop(String name) {
        StandinPlayer player = getPlayer(name);
        ItemStack item = player.inventory.getItemInMainHand();
        if (item == null || callEvent(new PlayerDropItemEvent(player, () -> item)).isCancelled()) return false;
        // The item is only removed; Bukkit spawns it as an item entity in the world.
        player.inventory.setItemInMainHand(null);
        return true;
    }

    public boolean breakBlock(String name) {
        return !callEvent(new BlockBreakEvent(getPlayer(name))).isCancelled();
    }

    public boolean hit(String name, String targetName) {
        StandinPlayer target = getPlayer(targetName);
        if (callEvent(new EntityDamageByEntityEvent(getPlayer(name))).isCancelled()) return false;
        // Each hit takes one health whatever the weapon, and reaching zero does not kill as it
        // would on a real server.
        target.setHealth(target.getHealth() - 1);
        return true;
    }

    public void chat(String name, String message) {
        StandinPlayer player = getPlayer(name);
        AsyncPlayerChatEvent event = callEvent(new AsyncPlayerChatEvent(player, message));
        // Runs on the calling thread and reaches every online player; Bukkit fires this event
        // asynchronously and sends only to its recipients.
        broadcastMessage(String.format(event.getFormat(), player.getDisplayName(), event.getMessage()));
    }

    public void teleport(String name, int x, int z) {
        StandinPlayer player = getPlayer(name);
        World world = player.getWorld();
        player.teleport(new Location(world, x, world.getHighestBlockYAt(x, z) + 1, z));
    }

    public PlayerDeathEvent kill(String name, String killerName) {
        StandinPlayer player = getPlayer(name);
        player.killer = killerName == null ? null : getPlayer(killerName);
        List<ItemStack> drops = new ArrayList<>(player.inventory.contents());
        String message = name + (killerName == null ? " died" : " was slain by " + killerName);
        PlayerDeathEvent event = callEvent(new PlayerDeathEvent(player, drops, message));
        if (event.getDeathMessage() != null) broadcastMessage(event.getDeathMessage());
        for (ItemStack drop : event.getDrops()) System.out.println(name + " drops " + drop);
        player.inventory.clear();
        player.setHealth(0);
        return event;
    }

    public void killDragon() {
        LivingEntity dragon = (LivingEntity) Proxy.newProxyInstance(EnderDragon.class.getClassLoader(),
                new Class<?>[] {EnderDragon.class}, (proxy, method, args) -> null);
        callEvent(new EntityDeathEvent(dragon, new ArrayList<>()));
    }
}
