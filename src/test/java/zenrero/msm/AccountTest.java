/*
 * Drives the account commands through typed console and player lines and checks the printed
 * replies: the console registering users and naming an owner, a guest registering itself, the
 * owner managing users and permissions, and /msmtoggle switching guests between held and free.
 * Each type call returns only what was printed since the previous call, so each assertion sees the
 * replies to just the lines passed with it. The stop and start pairs keep the plugins folder,
 * which lets the tests check that a config file written in between and a changed password are both
 * in effect afterwards.
 */
package zenrero.msm;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;

import org.junit.Test;

public class AccountTest extends ServerTest {

	@Test
	public void consoleMakesTheOwnerWhoLogsIn() {
		// With a name but no second argument the console gets the wrong-argument-count reply.
		assertThat(type("/registerUser alice"), containsString("[console] Il numero di argomenti è sbagliato."));
		assertThat(type("/registerUser alice 1"), containsString("[console] Registrazione effettuata con successo"));
		type("join alice");
		// A player, even the one being named, cannot run /setOwner; the console's own line
		// succeeds.
		assertThat(type("alice /setOwner alice"), containsString("[alice] Il comando può essere lanciato solo tramite console"));
		assertThat(type("/setOwner alice"), containsString("[console] Owner settato correttamente"));
		// Being owner grants nothing until the owner has logged in.
		assertThat(type("alice /listUsers"), containsString("[alice] Non hai i permessi necessari"));
		// A wrong password gets the not-registered reply; the right password is the name itself,
		// since /registerUser takes a name and a permission number.
		assertThat(type("alice /login wrong"), containsString("[alice] Sembra che tu non sia registrato"));
		String login = type("alice /login alice");
		assertThat(login, containsString("[alice] Login avvenuto"));
		assertThat(login, containsString("alice game mode SURVIVAL"));
		// A logged-in user who moves is not sent back.
		assertThat(type("move alice 3 64 3", "alice /listUsers"), not(containsString("teleported")));
		// Quitting and rejoining leaves alice logged out, so the same move is undone by a
		// teleport.
		assertThat(type("quit alice", "join alice", "move alice 3 64 3"), containsString("alice teleported"));
	}

	@Test
	public void guestRegistersAsAPlainUser() throws Exception {
		assertThat(type("join bob", "bob /register pw"), containsString("[bob] Registrazione avvenuta con successo"));
		assertThat(type("bob /register pw"), containsString("[bob] Probabilmente sei gia registrato."));
		type("bob /login pw");
		assertThat(type("bob /listUsers"), containsString("[bob] Non hai i permessi necessari"));
		assertThat(type("bob /registerUser eve 1"), containsString("[bob] Non hai i permessi necessari"));
		String commands = type("bob /listCommands");
		assertThat(commands, containsString("[bob] joinLobby"));
		assertThat(commands, not(containsString("listUsers")));

		// publicRegister = 0 is read at the next start and turns self-registration off; the reply
		// quotes that setting.
		stop();
		write("MSMConfig.conf", "publicRegister = 0\n");
		start();
		assertThat(type("join carl", "carl /register pw"), containsString("publicRegister = 0"));
	}

	@Test
	public void ownerManagesUsersAndPermissions() throws Exception {
		// alice becomes owner, bob a logged-in user of permission 1.
		logIn("alice", 0);
		logIn("bob", 1);
		assertThat(type("alice /listAllCommands"), containsString("[alice] 15 - createLobby"));
		assertThat(type("alice /registerUser dave 1"), containsString("[alice] Registrazione effettuata con successo"));
		assertThat(type("alice /listUsers"), containsString("[alice] dave"));
		type("alice /createPermission reader 9 10");
		assertThat(type("alice /listPermissions"), containsString("[alice] 3 - reader"));
		// Permission 0 cannot be given this way, while the new permission 3 can.
		assertThat(type("alice /changePermission bob 0"), containsString("Non è stato possibile modificare"));
		assertThat(type("alice /changePermission bob 3"), containsString("modificato con successo"));
		assertThat(type("bob /listPermissions"), containsString("[bob] 2 - ospite"));
		assertThat(type("alice /deleteUser bob"), containsString("[alice] Utente eliminato correttamente."));
		// The second delete fails because bob no longer exists.
		assertThat(type("alice /deleteUser bob"), containsString("Non è stato possibile eliminare"));
		// /changePsw takes the old password first; a wrong one changes nothing.
		assertThat(type("alice /changePsw wrong x"), containsString("Non è stato possibile modificare la tua password"));
		assertThat(type("alice /changePsw alice secret"), containsString("[alice] Password modificata con successo"));

		// After the restart only the new password logs alice in.
		stop();
		start();
		assertThat(type("join alice", "alice /login secret"), containsString("[alice] Login avvenuto"));
	}

	@Test
	public void msmtoggleFreesAndFreezesGuests() {
		logIn("alice", 0);
		type("join carl");
		// The first /msmtoggle frees guests: carl is put in SURVIVAL and his move is not undone.
		String off = type("alice /msmtoggle", "move carl 4 64 4");
		assertThat(off, containsString("carl game mode SURVIVAL"));
		assertThat(off, not(containsString("carl teleported")));
		// An unregistered player still cannot log in while guests are free.
		assertThat(type("join dave", "dave /login dave"), containsString("[dave] Non hai i permessi necessari"));
		// Toggling back returns guests to ADVENTURE and leaves the logged-in owner's mode alone.
		String on = type("alice /msmtoggle");
		assertThat(on, containsString("carl game mode ADVENTURE"));
		assertThat(on, not(containsString("alice game mode")));
	}
}
