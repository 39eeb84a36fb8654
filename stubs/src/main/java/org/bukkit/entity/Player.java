// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity {
    void setDisplayName(String name);
    void setPlayerListName(String name);
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void playSound(Location location, String sound, float volume, float pitch);
    void playSound(Location location, Sound sound, float volume, float pitch);
    void hidePlayer(Plugin plugin, Player player);
    void showPlayer(Plugin plugin, Player player);
    void setAllowFlight(boolean flight);
    void setFlying(boolean value);
    void setCompassTarget(Location location);
    void kickPlayer(String message);
    void updateInventory();
    Spigot spigot();

    class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent component) {
            throw new UnsupportedOperationException();
        }

        public void respawn() {
            throw new UnsupportedOperationException();
        }
    }
}
