/*
 * Runs a hidden-role survival round on a Bukkit server, plus an admin command that rerolls the
 * world seed. An admin start anonymises every online player, secretly picks a configured number as
 * imposters, runs a countdown and a chain of scattered teleports, then reveals each role and hands
 * out items. State lives in four UUID sets and the gameStarted flag. The public getters return
 * those live sets, not copies, so GameListener (built with this instance) shares the same state.
 * Deaths go through handlePlayerDeath, which moves the player to spectator and calls checkGameEnd;
 * that stops the round once either side has nobody alive.
 */
package me.telletra;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public final class ImposTeq extends JavaPlugin implements CommandExecutor {

    /**
     * Everyone online when the round started. The set is not pruned on death or logout, so
     * checkGameEnd still counts a disconnected, undead player as alive. startPregame and stopGame
     * clear it.
     */
    private final Set<UUID> players = new HashSet<>();
    /**
     * Subset of players chosen as imposters in startPregame; everyone else in players counts as
     * innocent.
     */
    private final Set<UUID> imposterUUIDs = new HashSet<>();
    /**
     * Eliminated players. Membership lets a player use /teq, excludes them from the alive counts,
     * and makes a repeated death call a no-op.
     */
    private final Set<UUID> deadPlayers = new HashSet<>();
    /**
     * This class only clears this set; it is reachable through getActiveHainMode.
     */
    private final Set<UUID> activeHainMode = new HashSet<>();
    /**
     * True from a successful startPregame until stopGame. It blocks a second start and gates death
     * handling, the end check and the delayed role reveal.
     */
    private boolean gameStarted = false;
    private Team anonymousTeam;
    private FileConfiguration langConfig;
    /**
     * Non-null only while the repeating border task is scheduled; stopGame cancels it and resets
     * it to null.
     */
    private BukkitTask shrinkTask;
    public final String prefix = ChatColor.translateAlternateColorCodes('&', "&8Teq &r» ");

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if none exists; the game-settings and border-shrink
        // values are read from it on each use.
        saveDefaultConfig();
        // Must run before any getMsg call, since those read langConfig.
        loadLanguageConfig();

        // requireNonNull makes enabling fail fast if plugin.yml does not declare the command,
        // instead of failing later on an unregistered executor.
        Objects.requireNonNull(getCommand("imposter")).setExecutor(this);
        Objects.requireNonNull(getCommand("teq")).setExecutor(this);
        getServer().getPluginManager().registerEvents(new GameListener(this), this);

        // The team must exist before startPregame adds entries or stopGame removes them.
        setupScoreboardTeam();
        setupWorldBorders();
    }

    @Override
    public void onDisable() {
        // Cancels the shrink timer so it does not outlive the plugin.
        if (shrinkTask != null) shrinkTask.cancel();
    }

    private void loadLanguageConfig() {
        // mkdirs is called before saveResource so the target directory exists.
        File langDir = new File(getDataFolder(), "languages");
        if (!langDir.exists()) {
            langDir.mkdirs();
        }
        File trFile = new File(langDir, "messages_tr.yml");
        // Copies the bundled file only once, so edits made on disk survive restarts.
        if (!trFile.exists()) {
            saveResource("languages/messages_tr.yml", false);
        }
        langConfig = YamlConfiguration.loadConfiguration(trFile);
    }

    /**
     * Looks up a coloured message. A missing or empty entry returns the path itself, so
     * getMsg("messages.no-permission") with no such key shows the literal "messages.no-permission"
     * rather than a blank line.
     */
    public String getMsg(String path) {
        String message = langConfig.getString(path, "");
        if (message.isEmpty()) return path;
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * Same lookup without colour translation, and it returns "" for a missing key instead of the
     * path.
     */
    public String getRawMsg(String path) {
        return langConfig.getString(path, "");
    }

    /**
     * A missing path yields an empty list, so an item with no lore entries is still built.
     */
    public List<String> getMsgList(String path) {
        List<String> list = langConfig.getStringList(path);
        List<String> coloredList = new ArrayList<>();
        for (String s : list) {
            coloredList.add(ChatColor.translateAlternateColorCodes('&', s));
        }
        return coloredList;
    }

    private void setupScoreboardTeam() {
        // Reuses the team if it already exists on the main scoreboard, because registerNewTeam
        // rejects a name that is already registered.
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        anonymousTeam = scoreboard.getTeam("imposteq_anon");

        if (anonymousTeam == null) {
            anonymousTeam = scoreboard.registerNewTeam("imposteq_anon");
        }

        anonymousTeam.setDisplayName("Oyuncu");
        // Entries on this team have their name tags hidden from everyone, so in-world nameplates
        // do not reveal identities.
        anonymousTeam.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
    }

    /**
     * The config gives a radius but WorldBorder.setSize takes a diameter, so radius 10000 becomes
     * size 20000. The End is skipped.
     */
    public void setupWorldBorders() {
        int radius = getConfig().getInt("game-settings.worldborder-radius", 10000);
        int size = radius * 2;

        for (World world : Bukkit.getWorlds()) {
            if (world.getEnvironment() == World.Environment.THE_END) continue;
            world.getWorldBorder().setSize(size);
        }
    }

    /**
     * Handles /imposter subcommands in the order start, durdur, bilgi, seed, then prints usage;
     * /teq is handled separately. It returns false only for a command name this executor does not
     * know.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("imposter")) {
            if (args.length > 0 && args[0].equalsIgnoreCase("start")) {
                if (!sender.hasPermission("imposteq.admin")) {
                    sender.sendMessage(prefix + getMsg("messages.no-permission"));
                    return true;
                }
                if (gameStarted) {
                    sender.sendMessage(prefix + getMsg("messages.already-started"));
                    return true;
                }
                startPregame();
                return true;
            }

            if (args.length > 0 && args[0].equalsIgnoreCase("durdur")) {
                if (!sender.hasPermission("imposteq.admin")) {
                    sender.sendMessage(prefix + getMsg("messages.no-permission"));
                    return true;
                }
                if (!gameStarted) {
                    sender.sendMessage(prefix + ChatColor.RED + "Zaten aktif olarak başlayan bir oyun yok!");
                    return true;
                }
                stopGame();
                sender.sendMessage(prefix + ChatColor.GREEN + "Oyun sessizce durduruldu.");
                return true;
            }

            if (args.length > 0 && args[0].equalsIgnoreCase("bilgi")) {
                // Only a player can open the menu; the console gets no reply.
                if (sender instanceof Player player) {
                    openInfoGUI(player);
                }
                return true;
            }

            // Needs both the word and a value. "/imposter seed" alone falls through to the usage
            // line.
            if (args.length > 1 && args[0].equalsIgnoreCase("seed")) {
                if (!sender.hasPermission("imposteq.admin")) {
                    sender.sendMessage(prefix + getMsg("messages.no-permission"));
                    return true;
                }

                String targetSeed = args[1];
                // The argument is passed on verbatim; this method does not treat any value
                // specially.
                handleWorldResetAndShutdown(targetSeed);
                return true;
            }

            sender.sendMessage(prefix + ChatColor.GRAY + "Kullanım: /imposter [start/durdur/bilgi/seed <rast/seed>]");
            return true;
        } else if (command.getName().equalsIgnoreCase("teq")) {
            if (sender instanceof Player player) {
                // Only eliminated players may teleport, and only to someone who is in players and
                // online.
                if (!deadPlayers.contains(player.getUniqueId())) {
                    player.sendMessage(prefix + getMsg("messages.only-spectators"));
                    return true;
                }

                if (args.length == 0) {
                    player.sendMessage(ChatColor.RED + "Kullanım: /teq <oyuncu>");
                    return true;
                }

                Player target = Bukkit.getPlayer(args[0]);
                if (target != null && players.contains(target.getUniqueId())) {
                    player.teleport(target.getLocation());
                    player.sendMessage(prefix + getMsg("messages.teleported-to-target").replace("%player%", target.getName()));
                } else {
                    player.sendMessage(prefix + getMsg("messages.target-not-found"));
                }
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Kicks everyone, writes the new seed, unloads every world without saving, deletes terrain and
     * level files, then shuts down. Unloading with save false first keeps the server from writing
     * in-memory chunks back over the deleted folders.
     */
    private void handleWorldResetAndShutdown(String targetSeed) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.kickPlayer(ChatColor.RED + "Harita sıfırlanıyor, yeni seed yüklendi!\nSunucu yeniden açıldığında giriş yapabilirsiniz.");
        }
        updateServerPropertiesSeed(targetSeed);
        for (World world : Bukkit.getWorlds()) {
            world.setAutoSave(false);
            Bukkit.unloadWorld(world, false);
        }
        // Removing the terrain and level data makes the server regenerate it with the new seed on next start
        File serverRoot = getDataFolder().getParentFile().getParentFile();
        deleteWorldFolder(new File(serverRoot, "world/region"));
        deleteWorldFolder(new File(serverRoot, "world_nether/DIM-1/region"));
        deleteWorldFolder(new File(serverRoot, "world_the_end/DIM1"));
        for (String worldName : new String[] {"world", "world_nether", "world_the_end"}) {
            deleteWorldFolder(new File(serverRoot, worldName + "/level.dat"));
            deleteWorldFolder(new File(serverRoot, worldName + "/level.dat_old"));
        }
        Bukkit.shutdown();
    }

    /**
     * Replaces the first line starting with "level-seed=" or appends one, keeping every other line
     * in place. For example, "level-seed=" becomes "level-seed=12345". A missing file is skipped
     * silently, and an I/O failure is only logged, so the shutdown still proceeds.
     */
    private void updateServerPropertiesSeed(String seed) {
        File propertiesFile = new File(getDataFolder().getParentFile().getParentFile(), "server.properties");
        if (!propertiesFile.exists()) return;

        try {
            List<String> lines = Files.readAllLines(propertiesFile.toPath(), StandardCharsets.UTF_8);
            boolean found = false;
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i).startsWith("level-seed=")) {
                    lines.set(i, "level-seed=" + seed);
                    found = true;
                    break;
                }
            }
            if (!found) lines.add("level-seed=" + seed);
            Files.write(propertiesFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            getLogger().severe("server.properties güncellenemedi: " + e.getMessage());
        }
    }

    /**
     * Recursive delete that also works on a single file: listFiles returns null for a
     * non-directory, so only path.delete runs. That is why it is used for level.dat. Failed
     * deletes are ignored.
     */
    private void deleteWorldFolder(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) deleteWorldFolder(f);
                    else {
                        f.delete();
                    }
                }
            }
            path.delete();
        }
    }

    private void openInfoGUI(Player player) {
        // One 9-slot row with items centred at slots 2, 4 and 6; the null holder means no block
        // owns it.
        Inventory infoGui = Bukkit.createInventory(null, 9, getMsg("gui.title"));

        ItemStack infoItem = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = infoItem.getItemMeta();
        if (infoMeta != null) {
            infoMeta.setDisplayName(getMsg("gui.rules-name"));
            infoMeta.setLore(getMsgList("gui.rules-lore"));
            infoItem.setItemMeta(infoMeta);
        }

        ItemStack compassItem = new ItemStack(Material.COMPASS);
        ItemMeta compassMeta = compassItem.getItemMeta();
        if (compassMeta != null) {
            compassMeta.setDisplayName(getMsg("gui.compass-name"));
            compassMeta.setLore(getMsgList("gui.compass-lore"));
            compassItem.setItemMeta(compassMeta);
        }

        ItemStack modeItem = new ItemStack(Material.RED_DYE);
        ItemMeta modeMeta = modeItem.getItemMeta();
        if (modeMeta != null) {
            modeMeta.setDisplayName(getMsg("gui.hain-name"));
            modeMeta.setLore(getMsgList("gui.hain-lore"));
            modeItem.setItemMeta(modeMeta);
        }

        infoGui.setItem(2, infoItem);
        infoGui.setItem(4, compassItem);
        infoGui.setItem(6, modeItem);

        player.openInventory(infoGui);
    }

    /**
     * The sets are reset before the online check, so an empty server clears old state but leaves
     * gameStarted false and starts nothing.
     */
    private void startPregame() {
        players.clear();
        imposterUUIDs.clear();
        deadPlayers.clear();
        activeHainMode.clear();
        List<Player> online = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (online.isEmpty()) return;
        gameStarted = true;

        for (Player p : online) {
            players.add(p.getUniqueId());
            anonymousTeam.addEntry(p.getName());
            p.setCustomName("Oyuncu");
            p.setCustomNameVisible(false);
            p.setPlayerListName(ChatColor.WHITE + "Oyuncu");
            // 140 ticks is seven seconds of blindness, covering the three-second countdown and
            // most of the teleport sequence; the two false flags hide particles and the ambient
            // look.
            p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 140, 1, false, false));
        }

        // Shuffling after the anonymising loop makes the first imposterCount entries a random
        // pick. Five players with a count of 2 gives two imposters; a count of 10 with three
        // players makes all three imposters.
        Collections.shuffle(online);
        int imposterCount = getConfig().getInt("game-settings.imposter-count", 1);
        for (int i = 0; i < Math.min(imposterCount, online.size()); i++) {
            imposterUUIDs.add(online.get(i).getUniqueId());
        }

        // Fires every 20 ticks from tick 0: titles with three, two and one dots at ticks 0, 20 and
        // 40. At tick 60 it starts the cinematic and cancels itself.
        new BukkitRunnable() {
            int count = 3;
            @Override
            public void run() {
                if (count > 0) {
                    String dots = ".".repeat(count);
                    String titleText = getMsg("messages.countdown-title").replace("%dots%", dots);
                    for (UUID uuid : players) {
                        Player p = Bukkit.getPlayer(uuid);
                        if (p != null) p.sendTitle(titleText, "", 0, 25, 0);
                    }
                    count--;
                } else {
                    startCinematicSequence();
                    cancel();
                }
            }
        }.runTaskTimer(this, 0L, 20L);
    }

    private void startCinematicSequence() {
        for (UUID uuid : players) {
            Player p = Bukkit.getPlayer(uuid);
            if (p != null) {
                p.playSound(p.getLocation(), "minecraft:imposteq.intro_sub", 1f, 1f);
                p.sendTitle(ChatColor.RED + "" + ChatColor.BOLD + "Sen...", ChatColor.GRAY + "Kaderin belirleniyor", 0, 100, 0);
            }
        }
        // Six teleport bursts 12 ticks apart, from tick 20 to tick 80. After stopGame, players is
        // empty, so any later burst moves nobody.
        Bukkit.getScheduler().runTaskLater(this, () -> playFisuAndTeleport("minecraft:imposteq.fisu_1"), 20L);
        Bukkit.getScheduler().runTaskLater(this, () -> playFisuAndTeleport("minecraft:imposteq.fisu_2"), 32L);
        Bukkit.getScheduler().runTaskLater(this, () -> playFisuAndTeleport("minecraft:imposteq.fisu_3"), 44L);
        Bukkit.getScheduler().runTaskLater(this, () -> playFisuAndTeleport("minecraft:imposteq.fisu_4"), 56L);
        Bukkit.getScheduler().runTaskLater(this, () -> playFisuAndTeleport("minecraft:imposteq.fisu_5"), 68L);
        Bukkit.getScheduler().runTaskLater(this, () -> playFisuAndTeleport("minecraft:imposteq.fisu_6"), 80L);
        // Runs 15 ticks after the last burst. The gameStarted check keeps a round stopped
        // mid-sequence from dealing roles or starting the border task.
        Bukkit.getScheduler().runTaskLater(this, () -> {
            if (!gameStarted) return;
            assignFinalRolesAndFinish();
            startBorderShrinkTask();
        }, 95L);
    }

    /**
     * Uses the world named "world" if loaded, otherwise the first loaded world. Each call gives
     * every player an independent angle, so the position after the sixth call is where they start.
     */
    private void playFisuAndTeleport(String fisuSoundKey) {
        Random rand = new Random();
        World world = Bukkit.getWorld("world");
        Location center = world != null ? world.getSpawnLocation() : Bukkit.getWorlds().get(0).getSpawnLocation();
        int tpDist = getConfig().getInt("game-settings.teleport-distance", 200);

        for (UUID uuid : players) {
            Player p = Bukkit.getPlayer(uuid);
            if (p == null) continue;

            p.playSound(p.getLocation(), fisuSoundKey, 1f, 1f);

            // Random point on a ring around spawn, jittered by up to 25 blocks
            double angle = rand.nextDouble() * 2.0 * Math.PI;
            // With tpDist 200, angle 0 and nextInt returning 25, x is spawnX + 200 + 0. The jitter
            // range is -25..24.
            double x = center.getX() + (tpDist * Math.cos(angle)) + (rand.nextInt(50) - 25);
            double z = center.getZ() + (tpDist * Math.sin(angle)) + (rand.nextInt(50) - 25);

            // Places the player one block above the highest block at that column so they land on
            // the surface; the casts truncate x and z to block coordinates.
            Location tpLoc = new Location(center.getWorld(), x, center.getWorld().getHighestBlockYAt((int) x, (int) z) + 1, z);
            p.teleport(tpLoc);
        }
    }

    private void assignFinalRolesAndFinish() {
        // Default 40.0 half-hearts is twenty hearts.
        double maxHealth = getConfig().getDouble("game-settings.starting-health", 40.0);

        for (UUID uuid : players) {
            Player p = Bukkit.getPlayer(uuid);
            if (p == null) continue;

            p.playSound(p.getLocation(), "minecraft:imposteq.final_boom", 1f, 1f);

            // The base maximum is raised before setHealth, since Bukkit rejects a health value
            // above the current maximum.
            Objects.requireNonNull(p.getAttribute(Attribute.GENERIC_MAX_HEALTH)).setBaseValue(maxHealth);
            p.setHealth(maxHealth);

            // Clearing first means everyone starts with only the compass, and imposters also get
            // the inactive dye.
            p.getInventory().clear();
            p.getInventory().addItem(createTrackingCompass());

            if (imposterUUIDs.contains(uuid)) {
                String hainVisual = ChatColor.WHITE + getRawMsg("titles.hain-title");
                p.sendTitle(hainVisual, getMsg("titles.hain-subtitle"), 10, 50, 20);
                p.playSound(p.getLocation(), "minecraft:imposteq.hain", 1f, 1f);
                p.getInventory().addItem(createHainItem(false));
            } else {
                String masumVisual = ChatColor.WHITE + getRawMsg("titles.masum-title");
                p.sendTitle(masumVisual, getMsg("titles.masum-subtitle"), 10, 50, 20);
                p.playSound(p.getLocation(), "minecraft:imposteq.masum", 1f, 1f);
            }
        }
    }

    /**
     * A delay of 1200 seconds becomes 24000 ticks, or twenty minutes. After that the task runs
     * once per second, and the first run broadcasts the warning.
     */
    private void startBorderShrinkTask() {
        if (!getConfig().getBoolean("border-shrink.enabled", true)) return;

        int delay = getConfig().getInt("border-shrink.start-delay-seconds", 1200);
        int minRadius = getConfig().getInt("border-shrink.min-radius", 250);
        double speed = getConfig().getDouble("border-shrink.shrink-speed", 0.5);

        shrinkTask = new BukkitRunnable() {
            boolean warned = false;
            @Override
            public void run() {
                if (!warned) {
                    Bukkit.broadcastMessage(prefix + getMsg("messages.border-shrinking"));
                    warned = true;
                }
                for (World world : Bukkit.getWorlds()) {
                    if (world.getEnvironment() == World.Environment.THE_END) continue;
                    double currentSize = world.getWorldBorder().getSize();
                    double targetSize = minRadius * 2;
                    if (currentSize > targetSize) {
                        // Each second the diameter drops by speed*2, so each side moves in by
                        // speed blocks. Size 20000 at 0.5 becomes 19999. Shrinking halts once size
                        // reaches minRadius*2 (500 by default), but the task keeps running until
                        // stopGame.
                        world.getWorldBorder().setSize(currentSize - (speed * 2), 1L);
                    }
                }
            }
        }.runTaskTimer(this, delay * 20L, 20L);
    }

    public void handlePlayerDeath(Player deadPlayer) {
        if (!gameStarted) return;

        UUID deadUUID = deadPlayer.getUniqueId();
        // Repeated calls for the same player are ignored, so they are not re-hidden or counted
        // twice.
        if (deadPlayers.contains(deadUUID)) return;

        deadPlayers.add(deadUUID);
        deadPlayer.setGameMode(GameMode.SPECTATOR);

        // Hidden only from players still alive, so spectators keep seeing each other.
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            if (!deadPlayers.contains(onlinePlayer.getUniqueId())) {
                onlinePlayer.hidePlayer(this, deadPlayer);
            }
        }

        deadPlayer.sendMessage(prefix + ChatColor.RED + "Elendiniz! Hayattaki oyuncuları izliyorsunuz.");
        deadPlayer.playSound(deadPlayer.getLocation(), "minecraft:imposteq.olum", 1f, 1f);

        // This is the only place in this class that calls the end check, so the round ends only
        // through a death.
        checkGameEnd();
    }

    /**
     * Resets every online player, not only participants: survival mode, no flight, full mutual
     * visibility and real names. It then clears the sets last, after the loops that still need the
     * team.
     */
    public void stopGame() {
        gameStarted = false;
        if (shrinkTask != null) {
            shrinkTask.cancel();
            shrinkTask = null;
        }

        for (Player p : Bukkit.getOnlinePlayers()) {
            p.setAllowFlight(false);
            p.setFlying(false);
            p.setGameMode(GameMode.SURVIVAL);
            for (Player target : Bukkit.getOnlinePlayers()) {
                // Re-shows every pair, undoing the hidePlayer calls from handlePlayerDeath.
                p.showPlayer(this, target);
            }
            anonymousTeam.removeEntry(p.getName());
            p.setCustomName(p.getName());
            p.setCustomNameVisible(true);
            p.setPlayerListName(p.getName());
        }

        players.clear();
        imposterUUIDs.clear();
        deadPlayers.clear();
        activeHainMode.clear();
    }

    /**
     * Counts survivors by role. With four players and one imposter, the game continues while any
     * innocent lives; the third innocent death brings aliveInnocents to 0 and stops it.
     */
    public void checkGameEnd() {
        if (!gameStarted) return;
        int aliveInnocents = 0;
        int aliveImposters = 0;

        for (UUID uuid : players) {
            if (deadPlayers.contains(uuid)) continue;
            if (imposterUUIDs.contains(uuid)) aliveImposters++;
            else aliveInnocents++;
        }

        if (aliveInnocents == 0 || aliveImposters == 0) {
            stopGame();
        }
    }

    /**
     * Builds a new compass with a fixed gold name and one lore line each time it is called.
     */
    public ItemStack createTrackingCompass() {
        ItemStack compass = new ItemStack(Material.COMPASS);
        ItemMeta meta = compass.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Takip Pusulası");
            meta.setLore(Collections.singletonList(ChatColor.GRAY + "Radar Menüsü"));
            compass.setItemMeta(meta);
        }
        return compass;
    }

    /**
     * true gives a green dye with the deactivate label; false gives a gray dye with the activate
     * label. assignFinalRolesAndFinish hands out the false version.
     */
    public ItemStack createHainItem(boolean active) {
        ItemStack dye = new ItemStack(active ? Material.GREEN_DYE : Material.GRAY_DYE);
        ItemMeta meta = dye.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(active ? ChatColor.GREEN + "Hain Modunu Deaktifleştir" : ChatColor.DARK_RED + "Hain Modunu Aktifleştir");
            dye.setItemMeta(meta);
        }
        return dye;
    }

    /**
     * These getters return the internal sets themselves, so callers read and change the live game
     * state.
     */
    public boolean isGameStarted() { return gameStarted; }
    public Set<UUID> getGamePlayers() { return players; }
    public Set<UUID> getImposterUUIDs() { return imposterUUIDs; }
    public Set<UUID> getDeadPlayers() { return deadPlayers; }
    public Set<UUID> getActiveHainMode() { return activeHainMode; }
    public Team getAnonymousTeam() { return anonymousTeam; }
}
