// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public abstract class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();
    public static final PotionEffectType BLINDNESS = register("BLINDNESS");
    public static final PotionEffectType STRENGTH = register("STRENGTH", "INCREASE_DAMAGE");
    public static final PotionEffectType RESISTANCE = register("RESISTANCE", "DAMAGE_RESISTANCE");
    public static final PotionEffectType INCREASE_DAMAGE = STRENGTH;
    public static final PotionEffectType DAMAGE_RESISTANCE = RESISTANCE;

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    private static PotionEffectType register(String... names) {
        PotionEffectType type = new PotionEffectType(names[0]) { };
        for (String name : names) BY_NAME.put(name, type);
        return type;
    }

    public String getName() { return name; }

    public static PotionEffectType getByName(String name) {
        return BY_NAME.get(name.toUpperCase());
    }
}
