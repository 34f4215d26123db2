/*
 * Exception that carries the player and game session a finished match concerns; HungerGamesGS
 * throws it from playerDead with the last player left, or null when none is left.
 */
package zenrero.msm.exception;

import org.bukkit.entity.Player;

import zenrero.msm.pvparena.GameSession;

/**
 * The Class EndGameException.
 */
public class EndGameException extends Exception {
	public EndGameException(Player player, GameSession gs){
		this.player=player;
		this.gs=gs;
	}

	@Override
	public String getMessage() {
		// No message is passed to the superclass, so this returns null.
		return super.getMessage();
	}
	public GameSession getGameSession(){
		return gs;
	}
	public Player getPlayer(){
		return player;
	}
	/** The player. */
	public	Player player;
	
	/** The gs. */
	public	GameSession gs;
}
