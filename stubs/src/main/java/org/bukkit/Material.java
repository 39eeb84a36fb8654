// Stand-in for the Bukkit API: only what ImposTeq calls.
package org.bukkit;

public enum Material {
    BARRIER, BOOK, COMPASS, GRAY_DYE, GREEN_DYE, GREEN_WOOL, LIME_DYE, RED_DYE, RED_WOOL
}
