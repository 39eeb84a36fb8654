// Stand-in Minecraft server: a scoreboard team with its entries and options.
package standin;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.Team;

/**
 * Stores only entries and options; setDisplayName and setCanSeeFriendlyInvisibles discard their
 * values, unlike Bukkit.
 */
public class StandinTeam implements Team {
    private final Set<String> entries = new HashSet<>();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);

    public void setDisplayName(String displayName) { }
    public void setOption(Option option, OptionStatus status) { options.put(option, status); }
    public OptionStatus getOption(Option option) { return options.get(option); }
    public void setCanSeeFriendlyInvisibles(boolean enabled) { }
    public void addEntry(String entry) { entries.add(entry); }
    public boolean removeEntry(String entry) { return entries.remove(entry); }
    public boolean hasEntry(String entry) { return entries.contains(entry); }
}
