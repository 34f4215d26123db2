/*
 * Wraps one JDBC connection to an embedded H2 database and runs the account and permission queries
 * the plugin needs: login, registration, password and permission changes, and listings of users,
 * permissions and commands. Each public method prepares a parameterised statement and runs it
 * through one of the private select, insert, update or delete helpers. Users point to a permission
 * through Utente.IDPermesso, and permissions point to commands (Attivita rows) through the
 * Permesso_Attivita link table, which the command checks join across. Passwords are only compared
 * inside SQL, hashed with H2's HASH function, and the connection stays open until closeConnection
 * is called.
 */
package zenrero.msm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DatabaseConnection {
	private Connection conn;

	/**
	 * Loads the H2 driver and opens the single connection that every method reuses; driver or
	 * connection failures propagate to the caller.
	 */
	public DatabaseConnection(String url)
			throws ClassNotFoundException, SQLException {
		Class.forName("org.h2.Driver");
		// The INIT clause runs schema.sql from the classpath each time a connection opens, so the
		// script has to cope with tables that already exist; for example, "./plugins/db" gives
		// "jdbc:h2:./plugins/db;INIT=RUNSCRIPT FROM 'classpath:/schema.sql'".
		conn = DriverManager.getConnection("jdbc:h2:" + url + ";INIT=RUNSCRIPT FROM 'classpath:/schema.sql'", "Admin", "admin");
	}

	/**
	 * Returns one "ID - Nome" string per Permesso row, so a row with ID 2 and name X becomes "2 -
	 * X"; an empty table gives an empty list.
	 */
	public ArrayList<String> getListaPermessi() throws SQLException {
		String query;
		PreparedStatement stmt;

		query = "SELECT ID, Nome FROM Permesso WHERE 1";
		stmt = conn.prepareStatement(query);
		ResultSet result = selectQuery(stmt);
		ArrayList<String> permessi = new ArrayList<String>();
		String nomePermesso;
		while (result.next()) {
			nomePermesso = result.getString("ID") + " - "
					+ result.getString("Nome");
			permessi.add(nomePermesso);
		}
		return permessi;

	}

	/**
	 * Returns the permission name of the given user from the first joined row, or null when no
	 * Utente with that username joins to a Permesso row.
	 */
	public String getPermessoUtente(String username) throws SQLException {

		String query;
		PreparedStatement stmt;

		query = "SELECT Permesso.Nome as nomePermesso FROM Permesso, Utente "
				+ "WHERE Utente.IDPermesso = Permesso.ID AND Utente.Username = ?";
		stmt = conn.prepareStatement(query);
		stmt.setString(1, username);

		ResultSet result = selectQuery(stmt);
		if (!result.next())
			return null;
		else
			return result.getString("nomePermesso");

	}

	/**
	 * Runs the statement and hands back its result set, which the read methods iterate with
	 * next().
	 */
	private ResultSet selectQuery(PreparedStatement query) throws SQLException {
		query.execute();
		return query.getResultSet();
	}

	/**
	 * The insert, update and delete helpers return the affected row count, which callers compare
	 * against 0 or 1 to decide success.
	 */
	private int insertQuery(PreparedStatement stmt) throws SQLException {
		return stmt.executeUpdate();
	}

	private int updateQuery(PreparedStatement stmt) throws SQLException {
		return stmt.executeUpdate();
	}
	
	private int deleteQuery(PreparedStatement stmt) throws SQLException {
		return stmt.executeUpdate(); 
	}

	/**
	 * Matches the username together with the hash of the supplied password, computed exactly as
	 * register and changePsw compute it, so a wrong password and an unknown user both give null.
	 */
	public ExtendPlayer login(String username, String password)
			throws SQLException {

		String sql = "SELECT Permesso.ID as permessoID "
				+ "FROM Utente, Permesso "
				+ "WHERE Utente.IDPermesso = Permesso.ID AND Utente.Username = ? AND Utente.Password = HASH('SHA256', STRINGTOUTF8(?), 1000)";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, username);
		stmt.setString(2, password);

		ResultSet result = selectQuery(stmt);
		if (!result.next()) {
			return null;
		} else {
			// The returned object is bound to no Bukkit player; callers copy its logged flag and
			// permission into their own entry with ExtendPlayer.update.
			ExtendPlayer pl = new ExtendPlayer(null);
			pl.setLogged(true);
			// The permission ID is read as a string and parsed into the int kept on the player.
			pl.setPermission(Integer.parseInt(result
					.getString("permessoID")));

			return pl;
		}

	}

	public void closeConnection() throws SQLException {
		conn.close();
	}

	public int register(String username, String password, int permissionID)
			throws SQLException {

		// Permission 0 is refused here and in changePermission, so setOwner is the only method
		// shown that assigns it; a refusal returns 0 rows, the same as a failed insert.
		if (permissionID == 0)
			return 0;

		// The plain password is bound as a parameter and hashed by H2 with SHA-256 over 1000
		// iterations before it is stored.
		String sql = "INSERT INTO Utente(Username, Password, IDPermesso) VALUES(?,"
				+ "HASH('SHA256', STRINGTOUTF8(?), 1000),?);";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, username);
		stmt.setString(2, password);
		stmt.setInt(3, permissionID);

		return insertQuery(stmt);
	}
	
	//ritorna la lista degli utenti registrati

	public ArrayList<String> getListaUtenti() throws SQLException {

		ArrayList<String> lista = new ArrayList<String>();
		String sql = "SELECT Username FROM UTENTE ORDER BY Username";
		PreparedStatement stmt = conn.prepareStatement(sql);
		ResultSet result = selectQuery(stmt);

		while (result.next())
			lista.add(result.getString("Username"));

		return lista;

	}
	
	//elimina un utente dal DB

	public int deleteUser(String username) throws SQLException {
		
		String sql = "DELETE FROM Utente WHERE Username = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, username);
		
		return deleteQuery(stmt);
		
	}
	
	//change the password of a user

	public boolean changePsw(String username, String oldPassword,
			String newPassword) throws SQLException {
		
		// The WHERE clause requires the stored hash to match the old password, so a wrong old
		// password or an unknown username updates no row.
		String sql = "UPDATE Utente SET Password = HASH('SHA256', STRINGTOUTF8(?), 1000) "
				+ "WHERE Username = ? AND Password = HASH('SHA256', STRINGTOUTF8(?), 1000)";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, newPassword);
		stmt.setString(2, username);
		stmt.setString(3, oldPassword);
		
		
		// True only when exactly one row changed.
		return updateQuery(stmt) == 1;
		
	}
	
	//change permission of a user
	
	public boolean changePermission(String username, int permissionID) throws SQLException {

		if (permissionID == 0)
			return false;
		
		String sql = "UPDATE Utente SET IDPermesso = ? WHERE Username = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1, permissionID);
		stmt.setString(2, username);
		
		return updateQuery(stmt) == 1;
		
	}
	
	//checks if a permission has got to execute a command
	public boolean hasPermission(int permissionID, String commandName) throws SQLException {
		
		// The permission grants the command when at least one link row joins it to an Attivita
		// whose Nome equals the given command name.
		String sql = "SELECT Attivita.Nome FROM Attivita, Permesso_Attivita, Permesso WHERE"
				+ " Permesso.ID = Permesso_Attivita.IDPermesso AND Attivita.ID = Permesso_Attivita.IDAttivita"
				+ " AND Permesso.ID = ? AND Attivita.Nome = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1, permissionID);
		stmt.setString(2, commandName);
		ResultSet result = selectQuery(stmt);
		// Only the existence of a first row matters; its value is not read.
		return result.next();
		
	}

	/**
	 * Assigns permission 0 directly, going around the zero guard in register and changePermission;
	 * the row count is discarded, so an unknown username changes nothing and reports nothing.
	 */
	public void setOwner(String username) throws SQLException {
		
		String sql = "UPDATE Utente SET Utente.IDPermesso = ? WHERE Utente.Username = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1, 0);
		stmt.setString(2, username);
		
		updateQuery(stmt);
		
	}
	
	//creates the list of the permitted commands 
	
	public ArrayList<String> getPermittedCommands(int permissionID) throws SQLException {
		
		// Lists the names of every command linked to the permission; a permission with no links
		// gives an empty list.
		String sql = "SELECT Attivita.Nome as NomeComando From Permesso_Attivita, Permesso, Attivita "
				+ "WHERE Permesso.ID = Permesso_Attivita.IDPermesso AND Attivita.ID = Permesso_Attivita.IDAttivita"
				+ " AND Permesso.ID = ?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1, permissionID);
		
		ResultSet result = selectQuery(stmt);
		
		ArrayList<String> toReturn = new ArrayList<String>();
		
		while (result.next())
			toReturn.add(result.getString("NomeComando"));
			
		return toReturn;		
		
	}
	
	//create a new permission
	
	public boolean createPermission(String permissionName, int... ids) throws SQLException {
		
		// Works in three steps: insert the permission name, read back its generated ID by that
		// name, then add one link row per command ID.
		String sql = "INSERT INTO Permesso(Nome) VALUES(?)";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, permissionName);
		
		if (insertQuery(stmt) != 1)
			return false;
		
		sql = "SELECT ID FROM Permesso WHERE Nome = ?";
		stmt = conn.prepareStatement(sql);
		stmt.setString(1, permissionName);
		ResultSet result = selectQuery(stmt);
		
		if (!result.next())
			return false;
		
		// This ID is the key of the link rows inserted below.
		int IDPermesso = Integer.parseInt(result.getString("ID"));
		
		sql = "INSERT INTO Permesso_Attivita(IDPermesso, IDAttivita) VALUES(?,?);";
		
		// Stops and returns false at the first link insert that affects no row, leaving the
		// permission and any earlier links in place; with no IDs the permission is created
		// unlinked and true is returned.
		for (int i: ids) {
		
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, IDPermesso);
			stmt.setInt(2, i);
			if (insertQuery(stmt) == 0)
				return false;
			
		}
		
		return true;
		
	}
	
	//list all commands
	
	public ArrayList<String> getAllCommands() throws SQLException {
		
		// Each entry is "ID - Nome", and those IDs are the numbers createPermission takes as its
		// command arguments.
		String sql = "SELECT Attivita.ID, Attivita.Nome FROM Attivita";
		PreparedStatement stmt = conn.prepareStatement(sql);
		ResultSet result = selectQuery(stmt);
		ArrayList<String> toReturn = new ArrayList<String>();
		while (result.next()) { 
			toReturn.add(result.getString("ID") + " - " + result.getString("Nome"));
		}
		return toReturn;
		
	}

}
