// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.entity;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {
    boolean addPotionEffect(PotionEffect effect);
    void removePotionEffect(PotionEffectType type);
    Player getKiller();
    void setHealth(double health);
    AttributeInstance getAttribute(Attribute attribute);
}
