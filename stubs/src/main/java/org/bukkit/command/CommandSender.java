/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);
}
