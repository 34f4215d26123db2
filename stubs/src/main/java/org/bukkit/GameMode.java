/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
