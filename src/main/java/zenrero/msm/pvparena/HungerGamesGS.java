package zenrero.msm.pvparena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;

import zenrero.msm.exception.EndGameException;
import zenrero.msm.exception.RedyToStartException;
import zenrero.msm.exception.SpawnNotEnoughException;

/**
 * The Class HungerGamesGS.
 */
public class HungerGamesGS extends GameSession{
	
	/** The chest location. */
	private ArrayList<Location> chestLocation;
	
	/** The item generator. */
	private RandomItemGenerator itemGenerator;
	
	/** The colldown dm. */
	private int colldownDM;
	
	/** The timer dm. */
	private Timer timerDM;
	
	/** The timer mlr. */
	private Timer timerMLR;
	
	/** The Constant defaultConfig. */
	public static final String defaultConfig="defaultHGconfig.txt";
	
	/** The game type. */
	private String gameType;
	
	/**
	 * Instantiates a new hunger games gs.
	 *
	 * @param sessionManager the session manager
	 * @param matchName the match name
	 * @param minPlayer the min player
	 * @param maxPlayer the max player
	 * @param maxLenghtRound the max lenght round
	 * @param colldownDM the colldown dm
	 * @param spawnLocation the spawn location
	 * @param chestLocation the chest location
	 * @param gameType the game type
	 * @param itemGenerator the item generator
	 * @throws SpawnNotEnoughException the spawn not enough exception
	 */
	public HungerGamesGS(SessionManager sessionManager, String matchName, int minPlayer, int maxPlayer, int maxLenghtRound, int colldownDM, Collection<Location> spawnLocation, Collection<Location> chestLocation, String gameType, RandomItemGenerator itemGenerator) throws SpawnNotEnoughException{
		// The base constructor rejects fewer spawn points than maxPlayer; the chest list is copied
		// while the item generator is shared with refreshed sessions.
		super(sessionManager, matchName, minPlayer, maxPlayer, maxLenghtRound, spawnLocation);
		this.colldownDM = colldownDM;
		this.chestLocation=new ArrayList<Location>(chestLocation);
		this.itemGenerator=itemGenerator;
		this.gameType=gameType;
	}
	
	/* (non-Javadoc)
	 * @see zenrero.msm.pvparena.GameSession#addPlayer(org.bukkit.entity.Player)
	 */
	@Override
	public boolean addPlayer(Player player) throws RedyToStartException {
		// Returns true only when the player is already in. The ready exception is thrown when the
		// count equals minPlayer after this call, so joins past the minimum don't throw.
		if(inGame) return false;
		if(players.contains(player)) return true;
		if(players.size()+1<=maxPlayer){
			players.add(player);
		}
		if(players.size() == minPlayer)throw new RedyToStartException(this);
		return false;
	}

	/* (non-Javadoc)
	 * @see zenrero.msm.pvparena.GameSession#removePlayer(org.bukkit.entity.Player)
	 */
	@Override
	public boolean removePlayer(Player player) throws EndGameException {
		if(!players.contains(player)) return true;
		return players.remove(player);
	}

	/* (non-Javadoc)
	 * @see zenrero.msm.pvparena.GameSession#playerDead(org.bukkit.entity.Player)
	 */
	@Override
	public void playerDead(Player player) throws EndGameException {
		// Only deaths during a match count. The last player left, or null if none remain, is
		// reported through EndGameException.
		if(!inGame) return;
		sessionManager.removePlayer(player);
		if(players.size()<=1)
		{
			Player temp = null;
			Iterator<Player> it = players.iterator();
			// Both timers are cancelled so neither the deathmatch nor the round end fires after
			// this exit.
			timerMLR.cancel();
			timerDM.cancel();
			if (it.hasNext())
				temp = it.next();
			throw new EndGameException(temp, this);
		}
	}
	
	/**
	 * Teleport to spawn.
	 */
	private void teleportToSpawn() {
		Player player;
		Location location;
		// Player i goes to spawn point i; the base constructor's check and the maxPlayer cap keep
		// the location iterator from running out.
		Iterator<Player> itPlayers = players.iterator();
		Iterator<Location> itLocation = spawnLocation.iterator();
		System.out.println("Sto entrando nel while");
		while (itPlayers.hasNext()){
			player = itPlayers.next();
			location = itLocation.next();
			player.setGameMode(GameMode.ADVENTURE);
			player.teleport(location);
			System.out.println("Ho teleportato un player");
		}
	}

	/* (non-Javadoc)
	 * @see org.bukkit.scheduler.BukkitRunnable#run()
	 */
	public void run(){
		final GameSession mach = this;
		try{
			Chest chest;
			inGame = true;
			for(Location temp : chestLocation){
				try{
				chest = (Chest)temp.getBlock().getState();
				// Each chest gets 5 to 14 random items: nextInt()%10 lies in -9..9, its absolute
				// value in 0..9, plus 5.
				chest.getInventory().setContents(itemGenerator.getRandomItemStack(Math.abs(new Random().nextInt()%10)+5));
				}catch(Exception ex){System.out.println("Le coordinate di una chest non sono valide: "+temp.getX()+" "+temp.getY()+" "+temp.getZ());}
			}
			teleportToSpawn();
			timerDM = new Timer();
			// After colldownDM milliseconds every remaining player is told the deathmatch began
			// and sent back to the spawn points.
			timerDM.schedule(new TimerTask() {

				@Override
				public void run() {
					timerDM.cancel();
					Bukkit.getScheduler().runTask(sessionManager.plugin, () -> {
						for(Player pl : players){
							pl.sendMessage("Il DeathMatch e' cominciato");
						}
						teleportToSpawn();
					});
				}
			}, colldownDM);
			// The round ends after maxLenghtRound milliseconds; each Timer thread stops once its
			// task is handed to the server thread, where the task runs.
			timerMLR= new Timer();
			timerMLR.schedule(new TimerTask() {
				
				@Override
				public void run() {
					timerMLR.cancel();
					timerDM.cancel();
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
		// A fresh empty session with the same settings; null if construction fails.
		try{
			return new HungerGamesGS(sessionManager, matchName, minPlayer, maxPlayer, maxLenghtRound, colldownDM, spawnLocation, chestLocation, gameType, itemGenerator);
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
	
	/* (non-Javadoc)
	 * @see zenrero.msm.pvparena.GameSession#placedBlock(org.bukkit.Location)
	 */
	/**
	 * in HungerGames non sono presenti eventi quindi il metodo e' vuoto
	 */
	@Override
	public void placedBlock(Location lc) {
		
	}
}
