/*
 * Runs a hidden-role survival round on a Bukkit server: an op starts it by command, a configured
 * number of online players are randomly put into hainler, everyone is blinded through a three-step
 * countdown, then scattered around spawn with a tracking compass. Every player's display name,
 * tab-list name, chat name and name tag are replaced or hidden so players cannot be told apart.
 * The hainler set and the oyunDevamEdiyor flag are the shared state that the event handlers
 * consult. Hainler players respawn when killed and can toggle a strength item, others become
 * spectators on death, and the round ends once no online non-hainler player is left outside
 * spectator mode.
 */
package me.telletra.imposteq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * One object is the plugin, the event listener and the command executor; onEnable registers it for
 * both roles.
 */
public class Main extends JavaPlugin implements Listener, CommandExecutor {
    /**
     * Filled in startSequence and cleared only at the next start, so membership outlasts the round
     * that set it.
     */
    private final Set<UUID> hainler = new HashSet<>();
    /**
     * Gates interact, quit and death handling; set true before the countdown and back to false
     * only in checkWinCondition.
     */
    private boolean oyunDevamEdiyor = false;
    private final String prefix = ChatColor.translateAlternateColorCodes('&', "&6&lIMPOSTEQ &8» ");
    /**
     * Assigned in setupScoreboard, which must run before any maskPlayer call dereferences it.
     */
    private Team gizliTakim;

    private final String HAIN_VISUAL = "  \uE001  ";
    private final String MASUM_VISUAL = "  \uE002  ";

    @Override
    public void onEnable() {
        // Writes the bundled config if none exists, so katil-sayisi can be read later.
        saveDefaultConfig();
        setupScoreboard();
        // getCommand returns null when the command is not declared for the plugin, so the guard
        // avoids a null dereference.
        if (getCommand("imposter") != null) getCommand("imposter").setExecutor(this);
        Bukkit.getPluginManager().registerEvents(this, this);

        // HEPSINI GİZLE
        for(Player p : Bukkit.getOnlinePlayers()) {
            // Players already online when the plugin enables fire no join event, so they are
            // masked here.
            maskPlayer(p);
        }
        getLogger().info("Imposteq v5.5 - Isim Gizleme ve Guc Modu Fixlendi!");
    }

    private void setupScoreboard() {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        gizliTakim = board.getTeam("imposteq_hide");
        // Reuses the team if it already exists, since registering a name twice throws.
        if (gizliTakim == null) gizliTakim = board.registerNewTeam("imposteq_hide");
        gizliTakim.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        gizliTakim.setCanSeeFriendlyInvisibles(false);
    }

    private void maskPlayer(Player p) {
        p.setDisplayName(ChatColor.GRAY + "Oyuncu");
        p.setPlayerListName(ChatColor.GRAY + "Oyuncu");
        // Team entries are keyed by player name, not UUID.
        if (!gizliTakim.hasEntry(p.getName())) gizliTakim.addEntry(p.getName());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-players, non-ops and a bare command return false; an unknown first argument returns
        // true and does nothing.
        if (!(sender instanceof Player player) || !player.isOp() || args.length == 0) return false;
        if (args[0].equalsIgnoreCase("start")) startSequence();
        else if (args[0].equalsIgnoreCase("reload")) { reloadConfig(); sender.sendMessage(prefix + ChatColor.GREEN + "Ayarlar yenilendi!"); }
        return true;
    }

    @EventHandler public void onJoin(PlayerJoinEvent e) { maskPlayer(e.getPlayer()); }
    /**
     * Waiting one tick lets the quitting player drop out of the online list before the remaining
     * players are counted.
     */
    @EventHandler public void onQuit(PlayerQuitEvent e) { if (oyunDevamEdiyor) Bukkit.getScheduler().runTaskLater(this, this::checkWinCondition, 1L); }
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        // Only %2$s, the message, is used; the sender name %1$s is left out so chat never shows
        // who spoke.
        e.setFormat(ChatColor.GRAY + "Oyuncu" + ChatColor.DARK_GRAY + " » " + ChatColor.WHITE + "%2$s");
    }

    private void startSequence() {
        List<Player> online = new ArrayList<>(Bukkit.getOnlinePlayers());
        int gerekenKatil = getConfig().getInt("katil-sayisi", 1);
        // Needs at least one non-hainler player: with katil-sayisi 2, three players are required.
        int minimumOyuncu = gerekenKatil + 1;

        if (online.size() < minimumOyuncu) {
            Bukkit.broadcastMessage(prefix + ChatColor.RED + "Oyun icin en az " + minimumOyuncu + " kisi lazim! (Suan: " + online.size() + ")");
            return;
        }

        // Set before the countdown, so compass and dye clicks already work while roles are being
        // shown.
        oyunDevamEdiyor = true;
        hainler.clear();
        // Shuffling then taking the first gerekenKatil entries picks that many distinct players at
        // random.
        Collections.shuffle(online);
        for (int i = 0; i < gerekenKatil; i++) hainler.add(online.get(i).getUniqueId());

        World world = Bukkit.getWorlds().get(0);
        WorldBorder border = world.getWorldBorder();
        border.setCenter(world.getSpawnLocation());
        // A 10000-wide border centred on spawn reaches 5000 blocks out, well past the 500-block
        // teleport radius.
        border.setSize(10000); 

        // Runs at once and then every 20 ticks; count goes 1, 2, 3, adding a dot to the title each
        // time, and the third run cancels the task and calls finalizeStart.
        new BukkitRunnable() {
            int count = 0;
            @Override
            public void run() {
                count++;
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // 40 ticks of blindness outlasts the 20-tick period, so sight does not return
                    // between steps.
                    p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 40, 1, false, false));
                    p.sendTitle(ChatColor.YELLOW + "Roller Seciliyor" + ".".repeat(count), "", 0, 25, 0);
                    p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1.0f, 1.0f);
                }
                if (count >= 3) { this.cancel(); finalizeStart(); }
            }
        }.runTaskTimer(this, 0L, 20L);
    }

    private void finalizeStart() {
        Location spawn = Bukkit.getWorlds().get(0).getSpawnLocation();
        Random random = new Random();

        // Roles were fixed before the countdown, so anyone who joined during it is not in hainler
        // and is set up as an ordinary player.
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.playSound(p.getLocation(), Sound.ENTITY_CREEPER_PRIMED, 1.0f, 1.0f); 
            p.setGameMode(GameMode.SURVIVAL);
            // The base value is raised first because setHealth above the current maximum throws;
            // 40 health is twenty hearts.
            p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(40.0);
            p.setHealth(40.0);
            teleportRandomly(p, spawn, random);
            setupPlayerItems(p);

            if (hainler.contains(p.getUniqueId())) {
                p.sendTitle(ChatColor.WHITE + HAIN_VISUAL, ChatColor.RED + "" + ChatColor.BOLD + "HAİN", 10, 80, 20);
                p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.RED + "Masumlari gizlice avla!"));
                p.playSound(p.getLocation(), "imposteq.hain", 1.0f, 1.0f); 
            } else {
                p.sendTitle(ChatColor.WHITE + MASUM_VISUAL, ChatColor.AQUA + "" + ChatColor.BOLD + "MASUM", 10, 80, 20);
                p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(ChatColor.AQUA + "Aralarindaki haini bul!"));
                p.playSound(p.getLocation(), "imposteq.masum", 1.0f, 1.0f); 
            }
        }
    }

    private void teleportRandomly(Player p, Location spawn, Random random) {
        // Angle is uniform in [0, 2π) and radius in [100, 500); for example angle 0 and radius 100
        // lands 100 blocks along +x from spawn.
        double ang = random.nextDouble() * 2 * Math.PI;
        double r = 100 + random.nextDouble() * 400;
        double x = spawn.getX() + r * Math.cos(ang);
        double z = spawn.getZ() + r * Math.sin(ang);
        // The int casts truncate toward zero (-3.7 becomes -3); the 0.5 offsets centre the player
        // on the block and the +1 puts them on top of the highest block.
        Location loc = p.getWorld().getHighestBlockAt((int) x, (int) z).getLocation().add(0.5, 1, 0.5);
        p.teleport(loc);
    }

    private void setupPlayerItems(Player p) {
        // Clearing first means each call leaves exactly the compass in the first free slot and,
        // for hainler, the dye in hotbar slot 8.
        p.getInventory().clear();
        p.getInventory().addItem(createItem(Material.COMPASS, ChatColor.AQUA + "Takip Pusulasi"));
        if (hainler.contains(p.getUniqueId())) {
            // Başlangıçta kapalı olduğunu belirtiyoruz
            p.getInventory().setItem(8, createItem(Material.GRAY_DYE, ChatColor.DARK_GRAY + "Guc Modu (Kapali)"));
        }
    }

    private ItemStack createItem(Material m, String name) {
        ItemStack item = new ItemStack(m);
        ItemMeta meta = item.getItemMeta();
        // getItemMeta can be null for some materials, in which case the item keeps its default
        // name.
        if (meta != null) {
            meta.setDisplayName(name);
            item.setItemMeta(meta);
        }
        return item;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        ItemStack item = e.getItem();
        // getItem is null for an empty hand.
        if (item == null || !oyunDevamEdiyor) return;

        // Sağ tıklama kontrolü
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        // Items are matched by type only, not by their display name.
        if (item.getType() == Material.COMPASS) {
            openTrackerMenu(p);
        } 
        else if (item.getType() == Material.GRAY_DYE || item.getType() == Material.LIME_DYE) {
            toggleHainPower(p, item);
        }
    }

    private void toggleHainPower(Player p, ItemStack item) {
        // Players outside hainler holding a dye get no effect.
        if (!hainler.contains(p.getUniqueId())) return;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        // The item's type is the on/off state: gray means off and switches on, lime means on and
        // switches off.
        if (item.getType() == Material.GRAY_DYE) {
            // GÜÇ AÇMA
            item.setType(Material.LIME_DYE);
            meta.setDisplayName(ChatColor.GREEN + "Guc Modu (Acik)");
            // 99999 ticks is roughly 83 minutes; amplifier 1 is level II.
            p.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 99999, 1, false, false));
            p.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 99999, 1, false, false));
            p.sendMessage(prefix + ChatColor.GREEN + "Guc aktif! (Guc II ve Direnc II)");
        } else {
            // GÜÇ KAPATMA
            item.setType(Material.GRAY_DYE);
            meta.setDisplayName(ChatColor.DARK_GRAY + "Guc Modu (Kapali)");
            p.removePotionEffect(PotionEffectType.STRENGTH);
            p.removePotionEffect(PotionEffectType.RESISTANCE);
            p.sendMessage(prefix + ChatColor.RED + "Guc kapali.");
        }
        // The meta was read before setType and is written back afterwards to apply the new name.
        item.setItemMeta(meta);
        // Resends the inventory so the client shows the changed dye.
        p.updateInventory();
    }

    private void openTrackerMenu(Player p) {
        // The menu has no holder; its title is the only thing onInvClick uses to recognise it.
        Inventory inv = Bukkit.createInventory(null, 9, "Takip Sistemi");
        inv.setItem(3, createItem(Material.GREEN_WOOL, ChatColor.GREEN + "En Yakin Oyuncu"));
        inv.setItem(5, createItem(Material.RED_WOOL, ChatColor.RED + "En Uzak Oyuncu"));
        p.openInventory(inv);
    }

    @EventHandler
    public void onInvClick(InventoryClickEvent e) {
        if (!e.getView().getTitle().equals("Takip Sistemi")) return;
        // Cancelling stops the wool from being taken out of the menu.
        e.setCancelled(true);
        Player p = (Player) e.getWhoClicked();
        // In a 9-slot top inventory raw slots 0 to 8 are the menu, so clicks in the player's own
        // inventory never match 3 or 5.
        if (e.getRawSlot() == 3) trackPlayer(p, true);
        if (e.getRawSlot() == 5) trackPlayer(p, false);
    }

    private void trackPlayer(Player p, boolean closest) {
        Player target = null;
        // The sentinel is beaten by the first candidate: any distance is below MAX_VALUE and above
        // -1.
        double dist = closest ? Double.MAX_VALUE : -1;
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other.equals(p) || other.getGameMode() == GameMode.SPECTATOR) continue;
            double d = p.getLocation().distance(other.getLocation());
            if (closest ? d < dist : d > dist) { dist = d; target = other; }
        }
        // With no candidate the menu stays open and no message is sent.
        if (target != null) { 
            // The compass points to where the target stood now and does not follow later movement.
            p.setCompassTarget(target.getLocation()); 
            p.sendMessage(prefix + ChatColor.YELLOW + "Hedef kilitlendi!");
            p.closeInventory();
        }
    }

    @EventHandler public void onDrop(PlayerDropItemEvent e) {
        ItemStack item = e.getItemDrop().getItemStack();
        Material m = item.getType();
        // Role items cannot be thrown away during or outside a round.
        if (m == Material.COMPASS || m == Material.GRAY_DYE || m == Material.LIME_DYE) e.setCancelled(true);
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        if (!oyunDevamEdiyor) return;
        Player p = e.getEntity();
        p.playSound(p.getLocation(), "imposteq.olum", 1.0f, 1.0f); 
        if (hainler.contains(p.getUniqueId())) {
            e.setDeathMessage(prefix + ChatColor.RED + "Bir hain etkisiz hale getirildi ama geri geliyor!");
            // Role items are kept out of the drops because setupPlayerItems hands out fresh ones
            // after respawn.
            e.getDrops().removeIf(i -> i.getType() == Material.COMPASS || i.getType() == Material.GRAY_DYE || i.getType() == Material.LIME_DYE);
            // Respawning is deferred one tick until the death event has finished.
            Bukkit.getScheduler().runTaskLater(this, () -> {
                p.spigot().respawn();
                setupPlayerItems(p);
                p.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(40.0);
                p.setHealth(40.0);
                teleportRandomly(p, Bukkit.getWorlds().get(0).getSpawnLocation(), new Random());
            }, 1L);
        } else {
            e.setDeathMessage(prefix + ChatColor.AQUA + "Bir masum elendi!");
            // Only the compass is removed; everything else drops normally.
            e.getDrops().removeIf(i -> i.getType() == Material.COMPASS);
            // Kazanma kontrolü, ölen oyuncu izleyici olduktan sonra yapılır
            Bukkit.getScheduler().runTaskLater(this, () -> {
                p.setGameMode(GameMode.SPECTATOR);
                checkWinCondition();
            }, 1L);
        }
    }

    private void checkWinCondition() {
        // Counts online players outside hainler who are not spectators; players who left are not
        // counted.
        long aliveMasums = Bukkit.getOnlinePlayers().stream().filter(p -> !hainler.contains(p.getUniqueId()) && p.getGameMode() != GameMode.SPECTATOR).count();
        // Within this class this is the only place the round is marked as over.
        if (aliveMasums <= 0) { 
            Bukkit.broadcastMessage(prefix + ChatColor.RED + "HAINLER KAZANDI!"); 
            oyunDevamEdiyor = false; 
        }
    }
}
