/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit;

public enum Material {
	AIR, CHEST, WOOL, BREAD, APPLE, COOKED_BEEF, ARROW, BOW, STONE_SWORD, IRON_SWORD;

	/** null for a name that is no material. */
	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
