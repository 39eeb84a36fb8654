/*
 * Enforces the rules of a running hidden-role game by reacting to server events. It reads and
 * changes the plugin's shared sets of game players, dead players, imposters and active hain mode.
 * Right-clicks open a compass radar menu or toggle an imposter's buff, and clicks in that menu
 * point the compass at the nearest or furthest living player, or back to world spawn. A game
 * player's death adds them to the dead set, turns them into a hidden flying spectator and asks the
 * plugin to check whether the game has ended, while the respawn, join and quit handlers keep that
 * hidden state in line. Dead players are blocked from interacting, dropping items, breaking blocks
 * and hitting entities.
 */
package me.telletra;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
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
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class GameListener implements Listener {

    private final ImposTeq plugin;
    /**
     * The same string titles the radar menu and identifies its clicks in onInventoryClick, so
     * changing it here changes both.
     */
    private final String compassGuiTitle = ChatColor.DARK_GRAY + "Pusula Radarı";

    public GameListener(ImposTeq plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        // Dead players are checked first, so every interaction of theirs is cancelled whatever
        // item they hold.
        if (plugin.getDeadPlayers().contains(player.getUniqueId())) {
            event.setCancelled(true);
            return;
        }

        if (!plugin.getGamePlayers().contains(player.getUniqueId())) return;

        ItemStack item = event.getItem();
        if (item == null) return;

        // Only a compass whose display name contains this text opens the menu; a plain compass
        // matches nothing below and is left alone.
        if (item.getType() == Material.COMPASS && item.hasItemMeta() &&
                item.getItemMeta().getDisplayName().contains("Takip Pusulası")) {

            event.setCancelled(true);
            openCompassGUI(player);
            return;
        }

        // Either dye toggles hain mode, but only for an imposter; for anyone else the event is
        // left untouched.
        if (item.getType() == Material.GRAY_DYE || item.getType() == Material.GREEN_DYE) {
            if(plugin.getImposterUUIDs().contains(player.getUniqueId())) {
                event.setCancelled(true);
                UUID id = player.getUniqueId();

                // The toggle is keyed on membership in the active set, so repeated uses alternate
                // between off and on.
                if (plugin.getActiveHainMode().contains(id)) {
                    plugin.getActiveHainMode().remove(id);

                    player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
                    player.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
                    // Also removes effects looked up by the names STRENGTH and RESISTANCE; any
                    // exception from this is swallowed so turning the mode off still finishes.
                    try {
                        player.removePotionEffect(PotionEffectType.getByName("STRENGTH"));
                        player.removePotionEffect(PotionEffectType.getByName("RESISTANCE"));
                    } catch (Exception ignored) {}

                    // Whatever is in the main hand is replaced with the item built for the new
                    // state.
                    player.getInventory().setItemInMainHand(plugin.createHainItem(false));
                    player.sendMessage(plugin.prefix + plugin.getMsg("messages.hain-mode-off"));

                } else {
                    plugin.getActiveHainMode().add(id);

                    // Integer.MAX_VALUE ticks keeps the effect on until it is removed; amplifier 1
                    // gives level II, and the two false flags turn off ambient display and
                    // particles.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, Integer.MAX_VALUE, 1, false, false));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, Integer.MAX_VALUE, 1, false, false));

                    player.getInventory().setItemInMainHand(plugin.createHainItem(true));
                    player.sendMessage(plugin.prefix + plugin.getMsg("messages.hain-mode-on"));
                }
            }
        }
    }

    private void openCompassGUI(Player player) {
        // Nine slots with a null holder; the menu is recognised later only by its title.
        Inventory gui = Bukkit.createInventory(null, 9, compassGuiTitle);

        ItemStack closest = new ItemStack(Material.GREEN_WOOL);
        ItemMeta closeMeta = closest.getItemMeta();
        if (closeMeta != null) {
            closeMeta.setDisplayName(ChatColor.GREEN + "En Yakın Oyuncu");
            closest.setItemMeta(closeMeta);
        }

        ItemStack furthest = new ItemStack(Material.RED_WOOL);
        ItemMeta farMeta = furthest.getItemMeta();
        if (farMeta != null) {
            farMeta.setDisplayName(ChatColor.RED + "En Uzak Oyuncu");
            furthest.setItemMeta(farMeta);
        }

        ItemStack reset = new ItemStack(Material.BARRIER);
        ItemMeta resetMeta = reset.getItemMeta();
        if (resetMeta != null) {
            resetMeta.setDisplayName(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Frekansı Sıfırla");
            reset.setItemMeta(resetMeta);
        }

        // Slots 2, 6 and 8 hold nearest, furthest and reset; onInventoryClick tells them apart by
        // material, not by slot.
        gui.setItem(2, closest);
        gui.setItem(6, furthest);
        gui.setItem(8, reset);

        player.openInventory(gui);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();

        // Clicks in the plugin's configured menu are cancelled so items cannot be taken out of it.
        if (title.equals(plugin.getMsg("gui.title"))) {
            event.setCancelled(true);
            return;
        }

        if (!title.equals(compassGuiTitle)) return;

        // Cancelled before anything else so no item can be moved out of the radar menu, even on
        // clicks that select nothing.
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null) return;

        Player target = null;
        // The start value makes any real distance win the first comparison: nearest starts at
        // Double.MAX_VALUE, furthest at -1. With living players at 10 and 40 blocks, green wool
        // picks the one at 10 and red wool the one at 40; ties keep the first player found, since
        // the comparisons are strict.
        double targetDist = clicked.getType() == Material.GREEN_WOOL ? Double.MAX_VALUE : -1.0;

        if (clicked.getType() == Material.GREEN_WOOL || clicked.getType() == Material.RED_WOOL) {
            for (UUID uuid : plugin.getGamePlayers()) {
                // Skips the clicker and anyone already dead.
                if (uuid.equals(player.getUniqueId()) || plugin.getDeadPlayers().contains(uuid)) continue;

                Player p = Bukkit.getPlayer(uuid);
                // Offline players and those in another world are skipped; Location.distance throws
                // for locations in different worlds.
                if (p != null && p.getWorld().equals(player.getWorld())) {
                    double dist = player.getLocation().distance(p.getLocation());
                    if (clicked.getType() == Material.GREEN_WOOL) {
                        if (dist < targetDist) {
                            targetDist = dist;
                            target = p;
                        }
                    } else {
                        if (dist > targetDist) {
                            targetDist = dist;
                            target = p;
                        }
                    }
                }
            }

            // With no candidate the compass keeps its old target and only the failure message is
            // sent.
            if (target != null) {
                player.setCompassTarget(target.getLocation());
                player.sendMessage(plugin.prefix + plugin.getMsg("messages.compass-locked"));
            } else {
                player.sendMessage(plugin.prefix + plugin.getMsg("messages.compass-fail"));
            }
            player.closeInventory();

        } else if (clicked.getType() == Material.BARRIER) {
            // Reset points the compass back at the spawn of the player's current world.
            player.setCompassTarget(player.getWorld().getSpawnLocation());
            player.sendMessage(plugin.prefix + plugin.getMsg("messages.compass-reset"));
            player.closeInventory();
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();

        // Deaths of players outside the game set keep vanilla behaviour.
        if (!plugin.getGamePlayers().contains(victim.getUniqueId())) return;

        event.setDeathMessage(null);

        // Strips every item of these four materials, not just the game's own items, so no compass
        // or dye can be looted from the body.
        event.getDrops().removeIf(item -> item.getType() == Material.COMPASS ||
                item.getType() == Material.GRAY_DYE ||
                item.getType() == Material.GREEN_DYE ||
                item.getType() == Material.BARRIER);

        // Marked dead before the hiding loop and before checkGameEnd, so the loop skips the victim
        // and the end check already counts them as dead.
        plugin.getDeadPlayers().add(victim.getUniqueId());
        plugin.getAnonymousTeam().removeEntry(victim.getName());

        victim.setGameMode(GameMode.SURVIVAL);
        victim.setAllowFlight(true);
        victim.setFlying(true);

        // Hidden only from living players; dead players keep seeing each other.
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            if (!plugin.getDeadPlayers().contains(onlinePlayer.getUniqueId())) {
                onlinePlayer.hidePlayer(plugin, victim);
            }
        }

        victim.playSound(victim.getLocation(), "minecraft:imposteq.olum", 1.0f, 1.0f);

        Player killer = victim.getKiller();
        if (killer != null) {
            killer.playSound(killer.getLocation(), "minecraft:imposteq.olum", 1.0f, 1.0f);
            // Only a killer who is an imposter gets the kill message.
            if (plugin.getImposterUUIDs().contains(killer.getUniqueId())) {
                killer.sendMessage(plugin.prefix + plugin.getMsg("messages.kill-message"));
            }
        }

        plugin.checkGameEnd();
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();

        if (plugin.isGameStarted() && plugin.getDeadPlayers().contains(player.getUniqueId())) {

            // Respawns the dead player where they stand instead of at a spawn point.
            event.setRespawnLocation(player.getLocation());

            // Deferred two ticks so the game mode, flight and hiding are applied after the respawn
            // itself has been processed.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                player.setGameMode(GameMode.SURVIVAL);
                player.setAllowFlight(true);
                player.setFlying(true);

                for (Player online : Bukkit.getOnlinePlayers()) {
                    if (!plugin.getDeadPlayers().contains(online.getUniqueId())) {
                        online.hidePlayer(plugin, player);
                    }
                }
            }, 2L);
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // A dragon killed outside a running game is ignored.
        if (!plugin.isGameStarted()) return;

        if (event.getEntity() instanceof EnderDragon) {
            plugin.stopGame();
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (plugin.getGamePlayers().contains(event.getPlayer().getUniqueId())) {
            // In this format %2$s is the message; leaving out %1$s, the sender's name, shows every
            // game player's chat under the same label.
            event.setFormat(ChatColor.GRAY + "Oyuncu: " + ChatColor.WHITE + "%2$s");
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        // Applies to every player, whether or not a game is running.
        if (event.getItemDrop().getItemStack().getType() == Material.COMPASS ||
                event.getItemDrop().getItemStack().getType() == Material.GRAY_DYE ||
                event.getItemDrop().getItemStack().getType() == Material.GREEN_DYE ||
                event.getItemDrop().getItemStack().getType() == Material.BARRIER) {
            event.setCancelled(true);
        }
        // Dead players can drop nothing at all.
        if (plugin.getDeadPlayers().contains(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onSpectatorBreak(BlockBreakEvent event) {
        if (plugin.getDeadPlayers().contains(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onSpectatorDamage(EntityDamageByEntityEvent event) {
        // Only the direct damager is checked, and it must itself be a player.
        if (event.getDamager() instanceof Player attacker) {
            if (plugin.getDeadPlayers().contains(attacker.getUniqueId())) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // A game player leaving a running game is passed to the plugin's death handling.
        if (plugin.isGameStarted() && plugin.getGamePlayers().contains(player.getUniqueId())) {
            plugin.handlePlayerDeath(player);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (plugin.isGameStarted()) {
            // A living joiner gets every online dead player hidden from them; a dead joiner sees
            // them all.
            for (UUID deadUuid : plugin.getDeadPlayers()) {
                Player deadPlayer = Bukkit.getPlayer(deadUuid);
                if (deadPlayer != null && !plugin.getDeadPlayers().contains(player.getUniqueId())) {
                    player.hidePlayer(plugin, deadPlayer);
                }
            }

            // A dead joiner regains flight and is hidden from every living online player; the game
            // mode is not set here.
            if (plugin.getDeadPlayers().contains(player.getUniqueId())) {
                player.setAllowFlight(true);
                player.setFlying(true);
                for (Player online : Bukkit.getOnlinePlayers()) {
                    if (!plugin.getDeadPlayers().contains(online.getUniqueId())) {
                        online.hidePlayer(plugin, player);
                    }
                }
            }
        }
    }
}
