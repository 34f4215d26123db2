/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit.command;

public class ConsoleCommandSender implements CommandSender {

	public void sendMessage(String message) {
		System.out.println("[console] " + message);
	}
}
