/*
 * Checked exception that game sessions throw from addPlayer once the minimum player count is
 * reached, carrying that session.
 */
package zenrero.msm.exception;

import zenrero.msm.pvparena.GameSession;

public class RedyToStartException extends Exception {
	public RedyToStartException(GameSession gameSession) {
		// The message is the session's runtime class name.
		super(gameSession.getClass().getName());
		this.gameSession=gameSession;
	}
	@Override
	public String getMessage() {
		return super.getMessage();
	}
	public GameSession gameSession;
}
