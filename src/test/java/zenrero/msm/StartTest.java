/*
 * Checks that the plug-in loads from plugin.yml, creates its config and database files and logs
 * enable and disable, and that a guest who moves is sent back to spawn in ADVENTURE mode.
 */
package zenrero.msm;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class StartTest extends ServerTest {

	@Test
	public void startsFromPluginYmlAndStops() {
		assertThat(type(), containsString("[MSM] MSM enable"));
		assertTrue(new File("plugins/MSMConfig.conf").exists());
		assertTrue(new File("plugins/db.mv.db").exists());
		stop();
		assertThat(type(), containsString("[MSM] MSM disable"));
	}

	@Test
	public void guestWhoMovesIsSentBack() {
		// Clears the startup output so the next call sees only the join and move.
		type();
		String moved = type("join alice", "move alice 5 64 5");
		assertThat(moved, containsString("alice teleported to world,0,64,0"));
		assertThat(moved, containsString("alice game mode ADVENTURE"));
	}
}
