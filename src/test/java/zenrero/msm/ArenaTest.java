/*
 * Exercises the lobby commands and the three game types with an owner, alice, and two users of
 * permission 1, bob and carl, logged in before each test. Settings are written into a file under
 * plugins named after the lobby before /createLobby, which reads them; a second player's
 * /joinLobby starts the match, and the printed teleports, game modes and messages show what the
 * plug-in did. Timed steps such as the death match and the round length are observed by sleeping
 * and then calling type, which runs the tasks the plug-in queued for the server's thread in the
 * meantime.
 */
package zenrero.msm;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

public class ArenaTest extends ServerTest {

	@Before
	public void players() {
		logIn("alice", 0);
		logIn("bob", 1);
		logIn("carl", 1);
	}

	@Test
	public void lobbiesAreMadeListedAndJoined() throws Exception {
		assertThat(type("alice /createLobby duel 1v1"), containsString("[alice] Lobby creata correttamente"));
		// Creating a lobby leaves a folder under plugins named after it.
		assertTrue(new File("plugins/duel").exists());
		// A second 1v1 lobby under another name is refused as already existing.
		assertThat(type("alice /createLobby duel2 1v1"), containsString("probabilmente esiste già"));
		// A lobby file with a single spawnLocation is refused for lack of spawn points.
		write("few", "lobbyName = few\nspawnLocation = world,1,64,1\n");
		assertThat(type("alice /createLobby few 1v1"), containsString("[alice] Not enough spawn points"));
		// An empty lobbyName gets the same reply as a lobby that already exists.
		write("blank", "lobbyName =\n");
		assertThat(type("alice /createLobby blank 1v1"), containsString("probabilmente esiste già"));
		assertThat(type("bob /createLobby bw BedWars"), containsString("[bob] Non hai i permessi necessari"));
		type("alice /createLobby bw BedWars", "alice /createLobby hg HungerGames");
		// /listLobby works only for a player, not the console.
		assertThat(type("/listLobby"), containsString("[console] Il comando può essere lanciato solo da un utente"));
		String list = type("bob /listLobby");
		// Lobbies are listed by a lower-case name and their type, and joined by that name.
		assertThat(list, containsString("[bob] 1v1 - 1v1"));
		assertThat(list, containsString("[bob] bedwars - BedWars"));
		assertThat(list, containsString("[bob] hungergames - HungerGames"));
		assertThat(type("bob /joinLobby nope"), containsString("[bob] Non aggiunto"));
		assertThat(type("bob /joinLobby 1v1"), containsString("[bob] Aggiunto alla lobby"));
	}

	@Test
	public void oneVsOneEndsWithADeath() {
		type("alice /createLobby duel 1v1", "bob /joinLobby 1v1");
		// The second player to join starts the duel: each is put in ADVENTURE and teleported to a
		// spawn.
		String start = type("carl /joinLobby 1v1");
		assertThat(start, containsString("bob game mode ADVENTURE"));
		assertThat(start, containsString("bob teleported to world,20,64,0"));
		assertThat(start, containsString("carl teleported to world,30,64,0"));
		// The death of one player gives the win to the other.
		assertThat(type("die carl"), containsString("[bob] Complimenti hai vinto una mentina"));
		// carl rejoins and then quits, so bob alone cannot start the next duel, while carl
		// returning, logging in and joining does.
		type("carl /joinLobby 1v1", "quit carl");
		assertThat(type("bob /joinLobby 1v1"), not(containsString("teleported")));
		assertThat(type("join carl", "carl /login carl", "carl /joinLobby 1v1"), containsString("carl teleported"));
	}

	@Test
	public void hungerGamesFillsChestsAndStartsTheDeathMatch() throws Exception {
		// A short colldownDM lets the death match begin within the 500 ms sleep below.
		write("hg", "colldownDM = 200\n");
		// Only the chest at 0,64,5 is placed; start fills it with between 5 and 14 stacks and
		// reports an invalid chest at 0,64,-5.
		type("place alice CHEST 0 64 5", "alice /createLobby hg HungerGames", "bob /joinLobby hungergames");
		String start = type("carl /joinLobby hungergames");
		Matcher chest = Pattern.compile("chest world,0,64,5 holds (.*)").matcher(start);
		assertTrue(start, chest.find());
		int items = chest.group(1).split(", ").length;
		assertTrue(items + " items", items >= 5 && items <= 14);
		assertThat(start, containsString("Le coordinate di una chest non sono valide: 0.0 64.0 -5.0"));
		assertThat(start, containsString("carl teleported to world,-10,64,10"));
		Thread.sleep(500);
		// With no lines, type only runs the queued tasks, which carry the death-match message and
		// teleports; Player.teleport throws off the server's thread.
		String deathMatch = type();
		assertThat(deathMatch, containsString("[bob] Il DeathMatch e' cominciato"));
		assertThat(deathMatch, containsString("bob teleported to world,10,64,10"));
		assertThat(type("die bob"), containsString("[carl] Complimenti hai vinto una mentina"));
	}

	@Test
	public void bedWarsIsWonByWoolOnTheOtherSafe() throws Exception {
		// maxLengthRound = 400 outlasts the first match but not the 600 ms wait below.
		write("bw", "maxLengthRound = 400\n");
		type("place alice CHEST 42 64 0", "place alice WOOL:11 62 64 0", "alice /createLobby bw BedWars",
				"bob /joinLobby bedwars");
		String start = type("carl /joinLobby bedwars");
		// Starting clears the wool at 62,64,0 and fills the chest at 42,64,0 with 27 single blue
		// wool stacks; the chest expected at 50,64,0 is missing.
		assertThat(start, containsString("block world,62,64,0 set to AIR"));
		// Splitting on the stack text gives one more piece than it occurs, hence the minus one.
		assertEquals(27, start.split("WOOL:11 x1").length - 1);
		assertThat(start, containsString("le coordinate della chest alla posizione 'world,50,64,0' non trovata"));
		assertThat(start, containsString("bob game mode SURVIVAL"));
		assertThat(start, containsString("bob teleported to world,40,64,0"));
		assertThat(start, containsString("carl teleported to world,60,64,0"));
		// A death respawns carl once at his team's spawn.
		assertEquals(1, type("die carl").split("carl teleported to world,60,64,").length - 1);
		// Blue wool (data 11) at 38,64,0 wins nothing for carl; red (data 14) there wins for team
		// BLUE.
		assertThat(type("place carl WOOL:11 38 64 0"), not(containsString("ha vinto")));
		assertThat(type("place carl WOOL:14 38 64 0"), containsString("[carl] La squadra BLUE ha vinto!!"));

		// the won match's round length passes while the fresh lobby waits for its second player
		type("bob /joinLobby bedwars");
		Thread.sleep(600);
		assertThat(type("carl /joinLobby bedwars"), containsString("carl teleported to world,60,64,0"));
		assertThat(type("place bob WOOL:11 62 64 0"), containsString("[bob] La squadra RED ha vinto!!"));
	}

	@Test
	public void roundLengthEndsTheMatch() throws Exception {
		// A 200 ms round ends the duel within the 500 ms sleep, so both players can join and start
		// a new one.
		write("duel", "maxLengthRound = 200\n");
		type("alice /createLobby duel 1v1", "bob /joinLobby 1v1", "carl /joinLobby 1v1");
		Thread.sleep(500);
		assertThat(type("bob /joinLobby 1v1", "carl /joinLobby 1v1"), containsString("carl teleported"));
	}
}
