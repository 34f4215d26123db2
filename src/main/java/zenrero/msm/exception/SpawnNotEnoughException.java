/*
 * Thrown by session constructors when there are fewer spawn points than maximum players.
 */
package zenrero.msm.exception;

public class SpawnNotEnoughException extends Exception {
	public SpawnNotEnoughException(String ex){
		super(ex);
	}
	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
