// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.scoreboard;

public interface ScoreboardManager {
    Scoreboard getMainScoreboard();
}
