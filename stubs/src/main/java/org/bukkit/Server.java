/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/** What the server holds: its players online by name, its one world, its console and the plug-in's commands. */
public class Server {

	public final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
	public final World world = new World("world");
	public final ConsoleCommandSender console = new ConsoleCommandSender();
	public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final PluginManager pluginManager = new PluginManager();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Found by name ignoring case, as a server does. */
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}
}
