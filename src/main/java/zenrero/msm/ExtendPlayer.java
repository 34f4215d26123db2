/*
 * Holds one player's session state, a logged-in flag starting false and a permission ID that MSM
 * sets, and update copies both fields from another instance, doing nothing when given null.
 */
package zenrero.msm;

import org.bukkit.entity.Player;

class ExtendPlayer {

	private Player player;
	private boolean logged;
	private int permissionID;

	public ExtendPlayer(Player player) {
		this.player = player;
		this.logged = false;
	}

	public void setLogged(boolean logged) {
		this.logged = logged;
	}
	public boolean isLogged() {
		return logged;
	}
	
	public int getPermission() {
		return permissionID;
	}
	
	public void setPermission(int permissionID) {
		this.permissionID = permissionID;
	}
	
	public void update(ExtendPlayer pl) {
		
		if (pl == null)
			return;
		
		logged = pl.logged;
		permissionID = pl.permissionID;
		
	}

}
