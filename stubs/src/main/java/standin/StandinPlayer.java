// Stand-in Minecraft server: a player; what they are shown is printed as [Name] ... and kept in shown.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandinPlayer implements Player {
    public final List<String> shown = new ArrayList<>();
    final Map<PotionEffect, Long> effects = new HashMap<>();
    final Set<UUID> hidden = new HashSet<>();
    /**
     * Bukkit's player inventory also holds armor and offhand slots; only the 36 storage slots
     * exist here.
     */
    final StandinInventory inventory = new StandinInventory(36, "Inventory");
    StandinInventory view;
    Player killer;
    private final StandinServer server;
    private final String name;
    private final UUID id;
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private double maxHealth = 20;
    private boolean allowFlight;
    private boolean flying;
    private Location compassTarget;
    private String displayName;
    private String customName;
    private String playerListName;

    public StandinPlayer(StandinServer server, String name, World world) {
        this.server = server;
        this.name = name;
        id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        location = world.getSpawnLocation();
        compassTarget = location;
        displayName = name;
        playerListName = name;
    }

    void show(String text) {
        String line = text.replaceAll("\u00A7.", "");
        shown.add(line);
        System.out.println("[" + name + "] " + line);
    }

    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public UUID getUniqueId() { return id; }
    public boolean isOp() { return server.ops.contains(name); }
    /**
     * Any permission is granted to ops only; Bukkit also checks permission defaults and
     * attachments.
     */
    public boolean hasPermission(String permission) { return isOp(); }
    public void sendMessage(String message) { show(message); }
    public World getWorld() { return location.getWorld(); }
    /**
     * Yaw and pitch are left at zero, unlike Bukkit's copy.
     */
    public Location getLocation() { return new Location(getWorld(), location.getX(), location.getY(), location.getZ()); }
    public Location getCompassTarget() { return compassTarget; }
    public void setCompassTarget(Location location) { compassTarget = location; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }
    public double getHealth() { return health; }
    public void setHealth(double health) { this.health = health; }
    /**
     * Whatever attribute is asked for, the returned instance sets max health.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return value -> maxHealth = value; }
    public Player getKiller() { return killer; }
    public StandinInventory getInventory() { return inventory; }
    public boolean isFlying() { return flying; }
    public void setFlying(boolean value) { flying = value; }
    public void setAllowFlight(boolean flight) { allowFlight = flight; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public void setCustomNameVisible(boolean flag) { }
    public String getPlayerListName() { return playerListName; }
    public void setPlayerListName(String name) { playerListName = name; }
    public void setDisplayName(String name) { displayName = name; }
    public void updateInventory() { }

    /**
     * No PlayerTeleportEvent is fired, unlike Bukkit, so listeners cannot cancel the move.
     */
    public boolean teleport(Location to) {
        location = to;
        return true;
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player.getUniqueId());
    }

    public void hidePlayer(Plugin plugin, Player player) { hidden.add(player.getUniqueId()); }
    public void showPlayer(Plugin plugin, Player player) { hidden.remove(player.getUniqueId()); }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.keySet().stream().anyMatch(effect -> effect.getType() == type);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        removePotionEffect(effect.getType());
        effects.put(effect, server.now + effect.getDuration());
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.keySet().removeIf(effect -> effect.getType() == type);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title: " + title + " / " + subtitle);
    }

    public void playSound(Location location, String sound, float volume, float pitch) { show("sound: " + sound); }
    public void playSound(Location location, Sound sound, float volume, float pitch) { show("sound: " + sound); }

    public InventoryView openInventory(Inventory inventory) {
        view = (StandinInventory) inventory;
        show("opens " + view.getTitle() + ": " + view);
        return view;
    }

    public void closeInventory() {
        view = null;
    }

    /**
     * Bukkit fires a cancellable PlayerKickEvent before the quit; this stub goes straight to quit.
     */
    public void kickPlayer(String message) {
        show("kicked: " + message);
        server.quit(name);
    }

    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent component) {
                show(position + ": " + component.toPlainText());
            }

            @Override
            public void respawn() {
                // Bukkit respawns only a dead player; this resets health and position for any
                // player.
                PlayerRespawnEvent event = server.callEvent(new PlayerRespawnEvent(StandinPlayer.this, getWorld().getSpawnLocation()));
                health = maxHealth;
                location = event.getRespawnLocation();
            }
        };
    }

    public String describe() {
        List<String> unseenBy = new ArrayList<>();
        for (StandinPlayer other : server.getOnlinePlayers()) {
            if (!other.canSee(this)) unseenBy.add(other.getName());
        }
        return (name + " at " + location + ", " + gameMode + ", health " + health + "/" + maxHealth
                + "\n  effects: " + effects.keySet() + "\n  inventory: " + inventory + " (held " + inventory.held + ")"
                + "\n  compass: " + compassTarget + ", flight " + allowFlight + ", flying " + flying
                + "\n  not seen by: " + unseenBy).replaceAll("\u00A7.", "");
    }
}
