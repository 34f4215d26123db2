/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
