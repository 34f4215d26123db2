package zenrero.msm.pvparena;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import zenrero.msm.exception.EndGameException;
import zenrero.msm.exception.RedyToStartException;
import zenrero.msm.exception.SpawnNotEnoughException;

/**
 * The Class GameSession.
 */
public abstract class GameSession extends BukkitRunnable{
	
	/** The session manager. */
	protected final SessionManager sessionManager;
	
	/** The players. */
	protected ArrayList<Player> players;
	
	/** The spawn location. */
	protected ArrayList<Location> spawnLocation;
	
	/** The max player. */
	protected final int maxPlayer;
	
	/** The min player. */
	protected final int minPlayer;
	
	/** The max lenght round. */
	protected final int maxLenghtRound;
	
	/** The in game. */
	protected boolean inGame;
	
	/** The match name. */
	public final String matchName;
	
	/**
	 * Instantiates a new game session.
	 *
	 * @param sessionManager the session manager
	 * @param matchName the match name
	 * @param minPlayer the min player
	 * @param maxPlayer the max player
	 * @param maxLenghtRound the max lenght round
	 * @param spawnLocation the spawn location
	 * @throws SpawnNotEnoughException the spawn not enough exception
	 */
	public GameSession(SessionManager sessionManager, String matchName, int minPlayer, int maxPlayer, int maxLenghtRound, Collection<Location> spawnLocation) throws SpawnNotEnoughException{
		// A spawn list smaller than maxPlayer is rejected before any limit is stored; the list is
		// copied.
		this.sessionManager=sessionManager;
		this.matchName= matchName;
		players = new ArrayList<Player>();
		if(spawnLocation.size()<maxPlayer){
			throw new SpawnNotEnoughException("expected spawn points: "+maxPlayer+", found : "+spawnLocation.size());
		}
		this.spawnLocation = new ArrayList<Location>(spawnLocation);
		this.maxPlayer= maxPlayer;
		this.minPlayer= minPlayer;
		this.maxLenghtRound=maxLenghtRound;
		// Sessions start outside a game; subclasses set inGame when run starts the match.
		inGame = false;
	}
	
	/**
	 * Adds the player.
	 *
	 * @param player the player
	 * @return true, if successful
	 * @throws RedyToStartException the redy to start exception
	 */
	public abstract boolean addPlayer(Player player) throws RedyToStartException;
	
	/**
	 * Removes the player.
	 *
	 * @param player the player
	 * @return true, if successful
	 * @throws EndGameException the end game exception
	 */
	public abstract boolean removePlayer(Player player) throws EndGameException;
	
	/**
	 * Player dead.
	 *
	 * @param player the player
	 * @throws EndGameException the end game exception
	 */
	public abstract void playerDead(Player player) throws EndGameException;
	
	/**
	 * Refresh.
	 *
	 * @return the game session
	 */
	public abstract GameSession refresh();
	
	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public abstract String getType();
	
	/**
	 * Returns all player of the match.
	 *
	 * @return a new ArrayList<Player> object
	 */
	public ArrayList<Player> getAllPlayer(){
		// Changes to the returned list don't affect the session; the Player objects themselves are
		// shared.
		return new ArrayList<Player>(players);
	}
	
	/**
	 * Reports placed a block in a particular location.
	 *
	 * @param lc the location
	 */
	public abstract void placedBlock(Location lc);
}
