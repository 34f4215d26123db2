/*
 * Stand-in for the game server that hosts the plug-in, written for this project: it loads the plug-in
 * named by plugin.yml as a server does and turns typed lines into the players' commands and the game's
 * events (README.md lists them), printing what the players and the console see.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

	private static Server server;
	private static JavaPlugin plugin;

	/** Typed lines are read on their own thread and run on the server's thread, between the scheduler's tasks. */
	public static void main(String[] args) throws Exception {
		start();
		final Runnable end = () -> {
		};
		Thread reader = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
					final String typed = line;
					server.getScheduler().runTask(plugin, () -> {
						try {
							line(typed);
						} catch (RuntimeException e) {
							System.out.println("? " + typed + " (" + e + ")");
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace(System.out);
			}
			server.getScheduler().runTask(plugin, end);
		});
		reader.setDaemon(true);
		reader.start();
		for (Runnable task; (task = server.getScheduler().tasks.take()) != end;) {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
		stop();
		System.exit(0);
	}

	/** Loads the plug-in: its main class, a command per command of plugin.yml, then onEnable. */
	@SuppressWarnings("unchecked")
	public static void start() throws Exception {
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers())
			root.removeHandler(handler);
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLoggerName() + "] " + record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		});
		server = new Server();
		Bukkit.setServer(server);
		Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		Map<String, Map<String, String>> commands = (Map<String, Map<String, String>>) description.get("commands");
		for (String name : commands.keySet())
			server.commands.put(name.toLowerCase(), new PluginCommand(name, commands.get(name).get("usage"), plugin));
		plugin.onEnable();
	}

	public static void stop() {
		// Only onDisable runs here; players stay online, unlike a real server, which disconnects
		// them on shutdown.
		plugin.onDisable();
	}

	/** One typed line: join, quit, move, die, place, a player's or the console's command. */
	public static void line(String line) {
		String[] words = line.trim().split("\\s+");
		Player player = words.length > 1 ? server.players.get(words[1]) : null;
		switch (words[0]) {
		case "join":
			// Every join makes a new Player at world,0,64,0, unlike a real server, which restores
			// a returning player's saved position.
			player = new Player(words[1], new Location(server.world, 0, 64, 0));
			server.players.put(words[1], player);
			server.getPluginManager().callEvent(new PlayerJoinEvent(player));
			return;
		case "quit":
			server.getPluginManager().callEvent(new PlayerQuitEvent(player));
			server.players.remove(words[1]);
			return;
		case "move":
			Location from = player.getLocation();
			Location to = new Location(server.world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
					Double.parseDouble(words[4]));
			player.moveTo(to);
			server.getPluginManager().callEvent(new PlayerMoveEvent(player, from, to));
			return;
		case "die":
			server.getPluginManager().callEvent(new PlayerDeathEvent(player));
			return;
		case "place":
			String[] material = words[2].split(":");
			Block block = server.world.getBlockAt(Integer.parseInt(words[3]), Integer.parseInt(words[4]),
					Integer.parseInt(words[5]));
			block.setTypeAndData(Material.valueOf(material[0]), material.length > 1 ? Byte.parseByte(material[1]) : 0);
			server.getPluginManager().callEvent(new BlockPlaceEvent(block));
			return;
		}
		if (words[0].startsWith("/"))
			command(server.console, words, 0);
		else if (words.length > 1 && words[1].startsWith("/") && server.players.containsKey(words[0]))
			command(server.players.get(words[0]), words, 1);
		else
			throw new IllegalArgumentException("not a line the server knows");
	}

	private static void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		PluginCommand command = server.getPluginCommand(label);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			// Sends the usage line as written, unlike Bukkit, which replaces <command> with the
			// label and sends each line of it separately.
			if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, at + 1, words.length)))
				sender.sendMessage(command.getUsage());
		} catch (Throwable t) {
			t.printStackTrace(System.out);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}
}
