/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * What the server holds: its players online by name, its one world, its console, the plug-in's commands and its
 * thread, the one that made it, where the world may be changed and the scheduler's tasks run.
 */
public class Server {

	public final Map<String, Player> players = new HashMap<String, Player>();
	public final World world = new World("world");
	public final ConsoleCommandSender console = new ConsoleCommandSender();
	public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	public final Thread thread = Thread.currentThread();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** Found by name ignoring case, as a server does. */
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}
}
