// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit.entity;

public interface EnderDragon extends LivingEntity {
}
