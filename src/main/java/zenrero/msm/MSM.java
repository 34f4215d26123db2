/*
 * Bukkit plugin that puts a login and permission layer over the H2-backed DatabaseConnection.
 * Players are tracked in memory as ExtendPlayer entries, created logged out with permission 2 on
 * join or enable and removed on quit, and while the plugin is active the move handler holds
 * unlogged players in place and in the not-logged gamemode. onCommand handles setOwner and
 * registerUser first, then requires every other command to come from a Player whose in-memory
 * permission the database links to that command name. A successful login copies the stored
 * permission into the player's entry, which all later checks read. copyWorld is a standalone
 * recursive file copier.
 */
package zenrero.msm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

import zenrero.msm.parser.Parser;
import zenrero.msm.pvparena.PvpEventListener;
import zenrero.msm.pvparena.SessionManager;

public final class MSM extends JavaPlugin implements Listener {
	
	/**
	 * The config file path is relative to the server's working directory, and the defaults come
	 * from a resource on the plugin's classpath.
	 */
	private static String configFilePath = "plugins/MSMConfig.conf";
	private static String defaultConfigPath = "defaultConfig.txt";
	/**
	 * When false, the join and move handlers do nothing; msmtoggle flips it.
	 */
	private boolean active = true;
	/**
	 * Concurrent map from each Bukkit player to its session state; a player who joined while the
	 * plugin was inactive has no entry until updatePlayers runs.
	 */
	private ConcurrentHashMap<Player, ExtendPlayer> players = new ConcurrentHashMap<Player, ExtendPlayer>();
	private File fileConf = new File(configFilePath);
	/**
	 * Keys read are defaultGamemodeLogged, defaultGamemodeNotLogged and publicRegister; the
	 * gamemode values are uppercased before GameMode.valueOf, so "creative" becomes CREATIVE.
	 */
	private HashMap<String, String> config = new HashMap<String, String>();
	private DatabaseConnection db;
	private SessionManager sessionManager;
	
	/**
	 * Database failures propagate and stop construction, while a config read failure is only
	 * printed and leaves config as an empty map.
	 */
	public MSM() throws ClassNotFoundException, SQLException, URISyntaxException {

		db = new DatabaseConnection("./plugins/db");
		sessionManager = new SessionManager(this);
		try {
			config = Parser.read(fileConf,
					getDefaultConfigFile(defaultConfigPath));
		} catch (IOException
				 | NumberFormatException e) {
			e.printStackTrace();
		}

	}
	
	public void onEnable() {
		getLogger().info("MSM enable");
		getServer().getPluginManager().registerEvents(this, this);
		
		// Players already online when the plugin enables fired no join event, so they are added
		// here.
		updatePlayers();
		
		CommandExecutor pvpexecutor = new PvpEventListener(sessionManager, this);
		
		// The same PvpEventListener object serves as both listener and executor for the three
		// lobby commands, so the cast requires it to implement Listener.
		getServer().getPluginManager().registerEvents((Listener) pvpexecutor, this);
		getServer().getPluginCommand("joinLobby").setExecutor(pvpexecutor);
		getServer().getPluginCommand("createLobby").setExecutor(pvpexecutor);
		getServer().getPluginCommand("listLobby").setExecutor(pvpexecutor);
		
	}
	
	/**
	 * Adds only players missing from the map, so existing entries keep their login state.
	 */
	private void updatePlayers() {
		ArrayList<Player> p = new ArrayList<Player>(Bukkit.getOnlinePlayers());

		for (Player t : p) { 
			if (!players.containsKey(t)) { 
				players.put(t, new ExtendPlayer(t));
				// Unlogged players start with permission 2, so the database must link permission 2
				// to the login and register commands for the check in onCommand to let them
				// through.
				players.get(t).setPermission(2);
			}
		}
	}
	
	/**
	 * Returning false makes Bukkit show the command's usage; most errors here are reported by
	 * message and return true.
	 */
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		
		if (command.getName().equalsIgnoreCase("setOwner")) {
			
			// setOwner is accepted only from the server console and skips the permission check.
			if (!(sender instanceof ConsoleCommandSender)) { 
				sender.sendMessage("Il comando può essere lanciato solo tramite console");
				return false;
			}
			
			if (args.length != 1) {
				sender.sendMessage("Il numero di argomenti è sbagliato.");
				return false;
			}
			
			String username = args[0];
			
			try {
				db.setOwner(username);
				sender.sendMessage("Owner settato correttamente");
				return true;
			} catch (SQLException e) {
				sender.sendMessage("Non è stato possibile settare l'owner");
				e.printStackTrace();
				return true;
			}
			
		}
		
		// registerUser runs from the console without a permission check, while players need the
		// permission; the new account's password is set to the username, since username is passed
		// for both.
		if (command.getName().equalsIgnoreCase("registerUser")) {
			
			if (args.length != 2) {
				sender.sendMessage("Il numero di argomenti è sbagliato.");
				return false;
			}
			
			String username = args[0];
			int permessoID = Integer.parseInt(args[1]);
			
			
			try {
				if (sender instanceof Player && !hasPermission((Player) sender, command.getName()))
					sender.sendMessage("Non hai i permessi necessari");
				else if (db.register(username, username, permessoID) > 0)
					sender.sendMessage("Registrazione effettuata con successo");
				else
					sender.sendMessage("Non è stato possibile registrare il nuovo utente.");
			} catch (SQLException e) {
				sender.sendMessage("Probabilmente il nome utente è gia in uso");
				e.printStackTrace();
			}
			return true;
			
		}
		
		// Every command below needs an in-game player, both for the permission check and because
		// several commands act on the sender's own name.
		if (!(sender instanceof Player)) {
			sender.sendMessage("Il comando può essere lanciato solo da un utente");
			return true;
		}

		Player giocatore = (Player) sender;
		try {
			// Uses the permission stored on the player's entry, which stays 2 until a successful
			// login replaces it.
			if (!hasPermission(giocatore, command.getName())) {
				sender.sendMessage("Non hai i permessi necessari");
				return true;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			sender.sendMessage("Non è stato possibile verificare i permessi");
			return true;
		}

		if (command.getName().equalsIgnoreCase("login")) {

			if (args.length != 1) {
				giocatore.sendMessage("Il numero di parametri è sbagliato. "
						+ args.length);
				return false;
			}

			try {

				// The account name is the player's in-game name, so only the password is given as
				// an argument.
				String username = giocatore.getName();
				String password = args[0];
				ExtendPlayer loginResult = db.login(username, password);
				if (loginResult != null) {

					// Copies the logged flag and the database permission onto the player's
					// existing entry.
					players.get(giocatore).update(loginResult);

					giocatore.sendMessage("Login avvenuto");

					changeToGamemode(giocatore,
							GameMode.valueOf(config.get("defaultGamemodeLogged").toUpperCase()));

				} else {
					giocatore.sendMessage("Sembra che tu non sia registrato. Contatta un amministratore");
				}
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}

		} else if (command.getName().equals("register")) {

			// Self-registration is blocked only when publicRegister is exactly "0"; otherwise it
			// always creates an account with permission 1.
			if (config.get("publicRegister").equals("0")) {
				giocatore
						.sendMessage("Non è possibile registrarsi ( publicRegister = 0 ), contattare l'amministratore.");
				return true;
			}

			if (args.length != 1) {
				giocatore.sendMessage("Il numero di parametri è sbagliato.");
				return false;
			}

			String username = giocatore.getName();
			String password = args[0];

			try {
				if (db.register(username, password, 1) > 0)
					sender.sendMessage("Registrazione avvenuta con successo");
				else
					sender.sendMessage("Non è stato possibile registrare il nuovo utente");
			} catch (SQLException e) {
				sender.sendMessage("Probabilmente sei gia registrato.");
				e.printStackTrace();
			}

			return true;

		}

		else if (command.getName().equalsIgnoreCase("msmtoggle")) {

			// Flipping on re-adds untracked players and forces unlogged ones into the not-logged
			// gamemode; flipping off moves every tracked player to the logged gamemode, logged in
			// or not.
			active = !active;
			if (active) {
				
				updatePlayers();
				
				for (Player p : players.keySet()) {
					if (!players.get(p).isLogged())
						changeToGamemode(p,
								GameMode.valueOf(config.get("defaultGamemodeNotLogged").toUpperCase()));
				}

			} else {
				for (Player p : players.keySet()) {
					changeToGamemode(p,
							GameMode.valueOf(config.get("defaultGamemodeLogged").toUpperCase()));
				}
			}

			return true;

		} else if (command.getName().equalsIgnoreCase("listCommands")) {

			if (args.length != 0) {
				giocatore.sendMessage("Il numero di parametri è sbagliato");
				return false;
			}

			ArrayList<String> permissionsList = null;
			try {
				// Lists commands for the permission stored in memory, not the one currently in the
				// database.
				permissionsList = db.getPermittedCommands(players.get(giocatore).getPermission());
				giocatore.sendMessage(" ------ Lista dei comandi permessi");
				for (String i : permissionsList)
					giocatore.sendMessage(i);
				giocatore.sendMessage(" ------ Fine lista");
			} catch (SQLException e) {
				e.printStackTrace();
				giocatore.sendMessage("Non è stato possibile recuperare la lista dei comandi.");
			}

			return true;

		} else if (command.getName().equalsIgnoreCase("listAllCommands")) {

			if (args.length != 0) {
				giocatore.sendMessage("Il numero di parametri è sbagliato");
				return false;
			}

			ArrayList<String> commands = null;

			try {
				commands = db.getAllCommands();
				giocatore.sendMessage(" ----- Lista dei comandi");

				for (String i : commands)
					giocatore.sendMessage(i);

				giocatore.sendMessage(" ----- Fine della lista");

			} catch (SQLException e) {
				giocatore
						.sendMessage("Non è stato possibile recuperare la lista dei comandi.");
				e.printStackTrace();
			}

			return true;
		} else if (command.getName().equalsIgnoreCase("createPermission")) {

			if (args.length < 2) {
				giocatore.sendMessage("Il numero di parametri è sbagliato");
				return false;
			}

			String permissionName = args[0];
			// Every argument after the name is an Attivita ID, so "mod 3 5" creates permission
			// "mod" linked to commands 3 and 5.
			int[] commandIDS = new int[args.length - 1];
			for (int i = 1; i < args.length; i++)
				commandIDS[i - 1] = Integer.parseInt(args[i]);

			try {
				db.createPermission(permissionName, commandIDS);
			} catch (SQLException e) {
				e.printStackTrace();
				giocatore.sendMessage("Non è stato possibile inserire il nuovo permesso");
			}

			return true;

		}

		else if (command.getName().equalsIgnoreCase("listUsers")) {

			if (args.length != 0) {
				giocatore.sendMessage("Il numero di argomenti è sbagliato");
				return false;
			}

			ArrayList<String> list = null;
			try {
				list = db.getListaUtenti();
				giocatore.sendMessage("Lista degli utenti:");
				giocatore.sendMessage("------");
				for (String i : list)
					giocatore.sendMessage(i);
			} catch (SQLException e) {
				e.printStackTrace();
				giocatore
						.sendMessage("Non è stato possibile ricavare la lista degli utenti. Informare gli sviluppatori");
			}

			return true;

		} else if (command.getName().equalsIgnoreCase("listPermissions")) {

			if (args.length != 0) {
				giocatore.sendMessage("Il numero di argomenti è sbagliato");
				return false;
			}

			ArrayList<String> list = null;

			try {
				list = db.getListaPermessi();
				giocatore.sendMessage("Lista dei permessi: ");
				giocatore.sendMessage(" ----- ");

				for (String i : list)
					giocatore.sendMessage(i);
			} catch (Exception ex) {
				ex.printStackTrace();
				giocatore
						.sendMessage("Non è stato possibile ricavare la lista dei permessi. Contatta gli sviluppatori e segnala il bug.");
			}

			return true;

		} else if (command.getName().equalsIgnoreCase("deleteUser")) {

			if (args.length != 1) {
				giocatore.sendMessage("Il numero di argomenti è sbagliato");
				return false;
			}

			String username = args[0];
			
			try {
				// Success is reported only when exactly one row was deleted; an unknown username
				// deletes none.
				if (db.deleteUser(username) != 1)
					giocatore.sendMessage("Non è stato possibile eliminare l'utente specificato. Probabilmente non si dispone dei permessi per farlo.");
				else
					giocatore.sendMessage("Utente eliminato correttamente.");
			} catch (Exception ex) { 
				ex.printStackTrace();
				giocatore.sendMessage("Non è stato possibile eliminare l'utente. Segnala il bug agli sviluppatori");
			}
			
			return true;
					

		} else if (command.getName().equalsIgnoreCase("changePsw")) {

			if (args.length != 2) {
				giocatore.sendMessage("Il numero di argomenti è sbagliato");
				return false;
			}

			
			// Always changes the sender's own password, never another user's.
			String username = giocatore.getName();
			String oldPassword = args[0];
			String newPassword = args[1];

			try {
				if (db.changePsw(username, oldPassword, newPassword))
					giocatore.sendMessage("Password modificata con successo");
				else
					giocatore.sendMessage("Non è stato possibile modificare la tua password");
				return true;
			} catch (Exception ex) {
				giocatore.sendMessage("Non è stato possibile modificare la tua password. Segnala il bug agli sviluppatori.");
				return false;
			}

		} else if (command.getName().equalsIgnoreCase("changePermission")) {

			if (args.length != 2) {
				giocatore.sendMessage("Il numero di argomenti è sbagliato");
				return false;
			}

			String username = args[0];
			int permissionID = Integer.parseInt(args[1]);
			
			try {
				if (db.changePermission(username, permissionID)) {
					giocatore.sendMessage("Il permesso dell'utente è stato modificato con successo.");
					// update the changed user if online and logged in
					Player target = Bukkit.getPlayerExact(username);
					// getPlayerExact finds only an online player with that exact name; a logged-in
					// target gets the new permission at once, while others pick it up from the
					// database at their next login.
					ExtendPlayer targetPlayer = target == null ? null : players.get(target);
					if (targetPlayer != null && targetPlayer.isLogged())
						targetPlayer.setPermission(permissionID);
				}
				else 
					giocatore.sendMessage("Non è stato possibile modificare i permessi dell'utente");
				return true;
			} catch (SQLException e) {
				giocatore.sendMessage("Non è stato possibile modificare i permessi degli utenti. Segnala il bug agli sviluppatori.");
				return false;
			}
						
		}

		// Command names not matched above end here and count as handled.
		return true;

	}

	private void changeToGamemode(Player p, GameMode gm) {

		p.setGameMode(gm);

	}

	/**
	 * Closes the shared database connection; a failure is only printed.
	 */
	public void onDisable() {

		getLogger().info("MSM disable");
		try {
			db.closeConnection();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@EventHandler
	public void onUserLogin(PlayerJoinEvent evt) {

		try {

			// While inactive, a joining player gets no map entry.
			if (!active)
				return;

			Player temp = evt.getPlayer();
			// Makes the player send their own name as a chat message.
			temp.chat(temp.getName());
			// put replaces any earlier entry, so a player always starts logged out with permission
			// 2 after joining.
			players.put(temp, new ExtendPlayer(temp));
			players.get(temp).setPermission(2);

		} catch (Exception ex) {
			this.getLogger().info(ex.getMessage());
		}

	}

	@EventHandler
	public void onUserLogout(PlayerQuitEvent evt) {

		// Dropping the entry discards the login state, so reconnecting requires a new login.
		players.remove(evt.getPlayer());

	}

	@EventHandler
	public void onUserMove(PlayerMoveEvent evt) {

		if (!active)
			return;

		// Logged-in players move freely.
		if (players.get(evt.getPlayer()).isLogged())
			return;

		double xFrom = evt.getFrom().getX();
		double xTo = evt.getTo().getX();
		double yFrom = evt.getFrom().getY();
		double yTo = evt.getTo().getY();
		double zTo = evt.getTo().getZ();
		double zFrom = evt.getFrom().getZ();

		// Only position is compared, so an unlogged player can still turn their head; any step in
		// x, y or z is undone by teleporting back.
		if (xFrom != xTo || yFrom != yTo || zTo != zFrom) {
			evt.getPlayer().teleport(evt.getFrom());
		}

		// Each move event from an unlogged player reasserts the not-logged gamemode.
		changeToGamemode(evt.getPlayer(),
				GameMode.valueOf(config.get("defaultGamemodeNotLogged").toUpperCase()));

	}

	public InputStream getDefaultConfigFile(String path) {

		// Loads the resource through the plugin's class loader, which gives null when the resource
		// is absent.
		return this.getClassLoader().getResourceAsStream(path);

	}
	
	/**
	 * A player with no map entry is refused without querying the database.
	 */
	public boolean hasPermission(Player player, String command) throws SQLException {
		ExtendPlayer extendPlayer = players.get(player);
		if (extendPlayer != null) {
			return db.hasPermission(extendPlayer.getPermission(), command);
		}
		return false;
	}
	
	//copies the world
	
	public static void copyWorld(File source, File target) {
		
		ArrayList<String> toIgnore = new ArrayList<String>(Arrays.asList("uid.dat", "session.dat"));
		
		// The ignore list is checked by name on every call, including the top-level source, so
		// these files are skipped at any depth.
		if (toIgnore.contains(source.getName()))
			return;
		
		try {
			
			if (source.isDirectory()) { 
				
				// mkdirs also creates any missing parent directories of the target.
				if (!target.exists()) { 
					target.mkdirs();
				}
				
				// Each child is copied into the matching path under the target, and recursion
				// handles nested folders.
				for (String i: source.list()) { 
					
					File sourceFile = new File(source, i);
					File targetFile = new File(target, i);
					
					copyWorld(sourceFile, targetFile);
					
				}
				
			} else {
				
				// try-with-resources closes both streams even when a read or write throws.
				try (InputStream in = new FileInputStream(source);
						OutputStream out = new FileOutputStream(target)) {
				
					byte[] buffer = new byte[1024];
					int length;
					
					// read returns -1 at end of file, ending the loop, and each pass writes only
					// the bytes actually read, up to 1024.
					while ((length = in.read(buffer)) > 0) 
						out.write(buffer, 0, length);
				}
				
			}
			
		} catch (Exception ex) {
			// Each recursive call catches its own errors, so a failing file is printed and the
			// parent loop moves on to its siblings.
			ex.printStackTrace();
		}
		
		
	}

}
