// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.scoreboard;

public interface Scoreboard {
    Team getTeam(String name);
    Team registerNewTeam(String name);
}
