// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent extends PlayerEvent {
    private final String message;
    private String format = "<%1$s> %2$s";

    public AsyncPlayerChatEvent(Player who, String message) {
        super(who);
        this.message = message;
    }

    public String getMessage() { return message; }
    public String getFormat() { return format; }
    /**
     * Accepts any format; Bukkit validates it first.
     */
    public void setFormat(String format) { this.format = format; }
}
