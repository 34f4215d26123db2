package zenrero.msm.pvparena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import zenrero.msm.exception.EndGameException;
import zenrero.msm.exception.RedyToStartException;
import zenrero.msm.exception.SpawnNotEnoughException;

/**
 * The Class BedWarsGS.
 */
public class BedWarsGS extends GameSession{
	
	/** The chest. */
	private HashMap<Location, ItemStack[]> chest;
	
	/** The min pt blue. */
	private int minPTBlue;
	
	/** The min pt red. */
	private int minPTRed;
	
	/** The max pt blue. */
	private int maxPTBlue;
	
	/** The max pt red. */
	private int maxPTRed;
	
	/** The wool storage blue. */
	private ArrayList<Location> woolStorageBlue;
	
	/** The wool storage red. */
	private ArrayList<Location> woolStorageRed;
	
	/** The wool safe blue. */
	private Location woolSafeBlue;
	
	/** The wool safe red. */
	private Location woolSafeRed;
	
	/** The spawn location t blue. */
	private ArrayList<Location> spawnLocationTBlue;
	
	/** The spawn location t red. */
	private ArrayList<Location> spawnLocationTRed;
	
	/** The players blue. */
	private ArrayList<Player> playersBlue;
	
	/** The players red. */
	private ArrayList<Player> playersRed;
	
	/** The timer mlr. */
	private Timer timerMLR;
	
	/** The Constant defaultConfig. */
	public static final String defaultConfig="defaultBedWars.txt";
	
	/** The game type. */
	private String gameType;

	/**
	 * Instantiates a new bed wars gs.
	 *
	 * @param sessionManager the session manager
	 * @param matchName the match name
	 * @param minPlayerTeamBlue the min player team blue
	 * @param maxPlayerTeamBlue the max player team blue
	 * @param spawnLocationTeamBlue the spawn location team blue
	 * @param woolStorageBlue the wool storage blue
	 * @param woolSafeBlue the wool safe blue
	 * @param minPlayerTeamRed the min player team red
	 * @param maxPlayerTeamRed the max player team red
	 * @param spawnLocationTeamRed the spawn location team red
	 * @param woolStorageRed the wool storage red
	 * @param woolSafeRed the wool safe red
	 * @param maxLenghtRound the max lenght round
	 * @param chest the chest
	 * @param gameType the game type
	 * @throws SpawnNotEnoughException the spawn not enough exception
	 */
	public BedWarsGS(SessionManager sessionManager, String matchName,
			int minPlayerTeamBlue, int maxPlayerTeamBlue,
			Collection<Location> spawnLocationTeamBlue, ArrayList<Location> woolStorageBlue, Location woolSafeBlue,
			int minPlayerTeamRed, int maxPlayerTeamRed,
			Collection<Location> spawnLocationTeamRed, ArrayList<Location> woolStorageRed, Location woolSafeRed,
			int maxLenghtRound, HashMap<Location, ItemStack[]> chest, String gameType) throws SpawnNotEnoughException {
		// The base session gets the sum of both teams' limits and the joined spawn list, so its
		// check covers the total; the per-team checks below cover each side.
		super(sessionManager, matchName, minPlayerTeamBlue+minPlayerTeamRed,
				maxPlayerTeamBlue+maxPlayerTeamRed, maxLenghtRound,
				joinSpawnPoint(spawnLocationTeamBlue, spawnLocationTeamRed));
		// Lists are copied so later changes by the caller don't reach this session; the chest map
		// is shared, also with sessions built by refresh.
		this.woolStorageBlue=new ArrayList<Location>(woolStorageBlue);
		this.woolStorageRed=new ArrayList<Location>(woolStorageRed);
		this.woolSafeRed=woolSafeRed;
		this.woolSafeBlue=woolSafeBlue;
		minPTBlue=minPlayerTeamBlue;
		minPTRed=minPlayerTeamRed;
		maxPTBlue=maxPlayerTeamBlue;
		maxPTRed=maxPlayerTeamRed;
		this.chest=chest;
		this.spawnLocationTBlue=new ArrayList<Location>(spawnLocationTeamBlue);
		this.spawnLocationTRed=new ArrayList<Location>(spawnLocationTeamRed);
		playersBlue=new ArrayList<Player>();
		playersRed=new ArrayList<Player>();
		this.gameType=gameType;
		// Both safe locations are handed to sessionManager.setEventBlocks with this session;
		// placedBlock reacts only to these two locations.
		ArrayList<Location> temp=new ArrayList<Location>();
		temp.add(this.woolSafeBlue);
		temp.add(this.woolSafeRed);
		this.sessionManager.setEventBlocks(temp, this);
		// Each team needs at least as many spawn points as its maximum size, because
		// teleportToSpawn gives every player its own point in order.
		if(spawnLocationTBlue.size()<maxPTBlue){
			throw new SpawnNotEnoughException("expected blue spawn points: "+maxPTBlue+", found : "+spawnLocationTBlue.size());
		}
		if(spawnLocationTRed.size()<maxPTRed){
			throw new SpawnNotEnoughException("expected red spawn points: "+maxPTRed+", found : "+spawnLocationTRed.size());
		}
	}

	/**
	 * Join spawn point.
	 *
	 * @param teamBlue the team blue
	 * @param teamRed the team red
	 * @return the collection
	 */
	private static Collection<Location> joinSpawnPoint(
			Collection<Location> teamBlue, Collection<Location> teamRed) {
		// Blue points come first, then red.
		Collection<Location> temp = new ArrayList<Location>(teamBlue);
		temp.addAll(teamRed);
		return temp;
	}
	
	/* (non-Javadoc)
 * @see zenrero.msm.pvparena.GameSession#addPlayer(org.bukkit.entity.Player)
 */
@Override
	public boolean addPlayer(Player player) throws RedyToStartException {
		// Returns true only when the player is already in; a new join returns false or, if it
		// makes the session ready, throws after the player is added.
		if(inGame) return false;
		if(players.contains(player)) return true;
		if(players.size()+1<=maxPlayer){
			// Red takes the player when blue is ahead and red has room, or when blue is full;
			// otherwise blue does. From empty, with room on both sides, joins alternate blue, red,
			// blue.
			if((playersBlue.size()>playersRed.size() && playersRed.size() < maxPTRed) || playersBlue.size()+1>maxPTBlue){
				if((playersRed.size() <= playersBlue.size() || playersBlue.size() >= maxPTBlue) && playersRed.size()+1<=maxPTRed){
					players.add(player);
					playersRed.add(player);
					// Fires only on the join that brings this team exactly to its minimum while
					// the other team already meets its own.
					if(playersRed.size() == minPTRed && playersBlue.size() >= minPTBlue)throw new RedyToStartException(this);
				}
			}else {
				players.add(player);
				playersBlue.add(player);
				if(playersBlue.size() == minPTBlue && playersRed.size() >= minPTRed)throw new RedyToStartException(this);
			}
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see zenrero.msm.pvparena.GameSession#removePlayer(org.bukkit.entity.Player)
	 */
	@Override
	public boolean removePlayer(Player player) throws EndGameException {
		// Returns true also for a player who was not in the session; a member is dropped from its
		// team list as well as from players.
		if(!players.contains(player)) return true;
		if(playersBlue.contains(player)) {playersBlue.remove(player); return players.remove(player);}
		if(playersRed.contains(player)) {playersRed.remove(player); return players.remove(player);}
		return players.remove(player);
	}
	
	/* (non-Javadoc)
	 * @see zenrero.msm.pvparena.GameSession#playerDead(org.bukkit.entity.Player)
	 */
	@Override
	public void playerDead(Player player) throws EndGameException {
		// A dead player respawns at a random point of its own team's spawns and the match goes on;
		// players in neither team are not moved.
		if(playersBlue.contains(player)) player.teleport(spawnLocationTBlue.get(Math.abs(new Random().nextInt())%spawnLocationTBlue.size()));
		else if(playersRed.contains(player)) player.teleport(spawnLocationTRed.get(Math.abs(new Random().nextInt())%spawnLocationTRed.size()));
	}
	
	/**
	 * Teleport to spawn.
	 */
	private void teleportToSpawn(){
		// The i-th player of each team goes to that team's i-th spawn point; the constructor's
		// spawn checks and the team caps in addPlayer keep the location iterators from running
		// out.
		Player player;
		Location location;
		Iterator<Player> itPlBlue = playersBlue.iterator();
		Iterator<Location> itLcBlue = spawnLocationTBlue.iterator();
		Iterator<Player> itPlRed = playersRed.iterator();
		Iterator<Location> itLcRed = spawnLocationTRed.iterator();
		while (itPlBlue.hasNext()){
			player = itPlBlue.next();
			location = itLcBlue.next();
			player.setGameMode(GameMode.SURVIVAL);
			player.teleport(location);
		}
		while (itPlRed.hasNext()){
			player = itPlRed.next();
			location = itLcRed.next();
			player.setGameMode(GameMode.SURVIVAL);
			player.teleport(location);
		}
	}
	
	/**
	 * Reload wool.
	 */
	private void reloadWool() {
		// Fills all 27 slots of every storage chest with single wool items in the team colour; a
		// location that is not a chest is logged and skipped.
		Chest c;
		ItemStack[] it;
		for(Location lc : woolStorageBlue){
			try{
				c = (Chest) lc.getBlock().getState();
				it=new ItemStack[27];
				for(int i=0; i<it.length;i++){
					it[i] = new ItemStack(Material.WOOL, 1, DyeColor.BLUE.getWoolData());
				}
				c.getInventory().setContents(it);
			}catch(Exception ex){System.out.println("le coordinate della chest alla posizione '"+lc+"' non trovata");}
		}
		for(Location lc : woolStorageRed){
			try{
				c = (Chest) lc.getBlock().getState();
				it=new ItemStack[27];
				for(int i=0; i<it.length;i++){
					it[i] = new ItemStack(Material.WOOL, 1, DyeColor.RED.getWoolData());
				}
				c.getInventory().setContents(it);
			}catch(Exception ex){System.out.println("le coordinate della chest alla posizione '"+lc+"' non trovata");}
		}
	}
	
	/* (non-Javadoc)
	 * @see zenrero.msm.pvparena.GameSession#placedBlock(org.bukkit.Location)
	 */
	@Override
	public void placedBlock(Location lc) {
		// The game ends when a safe receives the other team's wool: red wool on the blue safe
		// means blue wins, blue wool on the red safe means red wins. Any other block, colour or
		// location is ignored, as is everything before the game starts.
		Bukkit.getConsoleSender().sendMessage("Blocco distrutto alla posizione: "+lc);
		if(!inGame)return;
		Block block=lc.getBlock();
		if(!block.getType().equals(Material.WOOL))return;
		String message=null;
		if(woolSafeBlue.equals(lc)){
			Bukkit.getConsoleSender().sendMessage("Lana alla posizione BLU trovata");
			if(block.getData()==DyeColor.RED.getWoolData())message="La squadra BLUE ha vinto!!";}
		else if(woolSafeRed.equals(lc)){
			Bukkit.getConsoleSender().sendMessage("Lana alla posizione RED trovata");
			if(block.getData()==DyeColor.BLUE.getWoolData())message="La squadra RED ha vinto!!";
			else Bukkit.getConsoleSender().sendMessage("Dato aspettato: "+block.getData());}
		Bukkit.getConsoleSender().sendMessage("Messaggio:"+message);
		if(message==null)return;
		for(Player pl : playersBlue) pl.sendMessage(message);
		for(Player pl : playersRed) pl.sendMessage(message);
		// The safes are removed from sessionManager's event locations before the session is ended.
		ArrayList<Location> temp = new ArrayList<Location>();
		temp.add(woolSafeBlue);
		temp.add(woolSafeRed);
		sessionManager.removeEventLocation(temp);
		timerMLR.cancel();
		sessionManager.endGame(this);
	}
	
	/* (non-Javadoc)
	 * @see org.bukkit.scheduler.BukkitRunnable#run()
	 */
	@Override
	public void run() {
		// inGame is set before setup, so placedBlock already reacts during it. Chests get their
		// configured contents, both safes are cleared to air and the wool chests refilled before
		// players are teleported.
		final GameSession mach = this;
		try{
			Chest c;
			inGame=true;
			for(Location key : chest.keySet()){
				try{
					c = (Chest) key.getBlock().getState();
				c.getInventory().setContents(chest.get(key));
				}catch(Exception ex){System.out.println("le coordinate della chest alla posizione '"+key+"' non trovata");}
			}
			woolSafeBlue.getBlock().setType(Material.AIR);
			woolSafeRed.getBlock().setType(Material.AIR);
			reloadWool();
			teleportToSpawn();
			// java.util.Timer takes maxLenghtRound in milliseconds; its thread stops once it has
			// handed endGame to the server thread.
			timerMLR= new Timer();
			timerMLR.schedule(new TimerTask() {
				
				@Override
				public void run() {
					timerMLR.cancel();
					Bukkit.getScheduler().runTask(sessionManager.plugin, () -> sessionManager.endGame(mach));
				}
			}, maxLenghtRound);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see zenrero.msm.pvparena.GameSession#refresh()
	 */
	@Override
	public GameSession refresh() {
		// Builds a new empty session with the same settings; returns null if the constructor
		// throws, e.g. on too few spawn points.
		try{
			return new BedWarsGS(sessionManager, matchName, minPTBlue, maxPTBlue, spawnLocationTBlue, woolStorageBlue, woolSafeBlue, minPTRed, maxPTRed, spawnLocationTRed, woolStorageRed, woolSafeRed, maxLenghtRound, chest, gameType);
		} catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see zenrero.msm.pvparena.GameSession#getType()
	 */
	@Override
	public String getType() {
		return gameType;
	}
}
