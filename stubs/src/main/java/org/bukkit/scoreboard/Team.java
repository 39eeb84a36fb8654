// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.scoreboard;

public interface Team {
    void setDisplayName(String displayName);
    void setOption(Option option, OptionStatus status);
    void setCanSeeFriendlyInvisibles(boolean enabled);
    void addEntry(String entry);
    boolean removeEntry(String entry);
    boolean hasEntry(String entry);

    enum Option {
        NAME_TAG_VISIBILITY
    }

    enum OptionStatus {
        NEVER
    }
}
