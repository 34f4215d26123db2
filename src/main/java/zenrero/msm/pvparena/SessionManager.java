/*
 * Holds every lobby by name and tracks which session each player and each registered block
 * location belongs to, so events and commands reach the right game. Lobbies are built from a
 * parsed config file, with the mode choosing among the hunger games, one-versus-one and bed wars
 * sessions. When a session signals its end, the manager swaps in a refreshed copy under the same
 * name, releases all its players and cancels the old session, so the lobby can be joined again.
 */
package zenrero.msm.pvparena;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.java.JavaPlugin;

import zenrero.msm.exception.EndGameException;
import zenrero.msm.exception.RedyToStartException;
import zenrero.msm.exception.SpawnNotEnoughException;
import zenrero.msm.parser.Parser;

public class SessionManager {
    final JavaPlugin plugin;
    private HashMap<String, GameSession> sessions;
    /**
     * Each player maps to at most one session, and addPlayer refuses anyone already present.
     */
    private HashMap<Player,GameSession> players;
    private HashMap<Location,GameSession> eventBlocks;
    public SessionManager(JavaPlugin plugin){
        this.plugin=plugin;
        sessions=new HashMap<String, GameSession>();
        players=new HashMap<Player, GameSession>();
        eventBlocks=new HashMap<Location, GameSession>();
    }
    public boolean addSession(File file, InputStream defaultFile,String mode) throws NumberFormatException, SpawnNotEnoughException, IOException, URISyntaxException {
        GameSession session =null;
        // Numeric settings go through Integer.parseInt, so a missing or non-numeric value ends the
        // call with an exception before anything is stored.
        HashMap<String,String>map= Parser.read(file,defaultFile);

        if (mode.equalsIgnoreCase("HungerGames")) {
            session = new HungerGamesGS(this,
                    map.get("lobbyName"),
                    Integer.parseInt(map.get("minPlayer")),
                    Integer.parseInt(map.get("maxPlayer")),
                    Integer.parseInt(map.get("roundLenght")),
                    Integer.parseInt(map.get("colldownDM")),
                    Parser.location(map.get("playerSpawn")),
                    Parser.location(map.get("chestSpawn")),
                    map.get("modality"),
                    Parser.getItemGenerator(map.get("chestItems")));
        } else {
            if (mode.equalsIgnoreCase("1v1")) {
                session = new PvsPGS(this,
                        map.get("lobbyName"),
                        Integer.parseInt(map.get("maxLengthRound")),
                        Parser.location(map.get("spawnLocation")),
                        map.get("gameType"));
            } else {
                if (mode.equalsIgnoreCase("BedWars")) {
                    session = new BedWarsGS(this,
                            map.get("lobbyName"),
                            Integer.parseInt(map.get("minPlayerTeamBlue")),
                            Integer.parseInt(map.get("maxPlayerTeamBlue")),
                            Parser.location(map.get("spawnLocationTeamBlue")),
                            Parser.location(map.get("woolStorageBlue")),
                            Parser.location(map.get("woolSafeBlue")).get(0),
                            Integer.parseInt(map.get("minPlayerTeamRed")),
                            Integer.parseInt(map.get("maxPlayerTeamRed")),
                            Parser.location(map.get("spawnLocationTeamRed")),
                            Parser.location(map.get("woolStorageRed")),
                            Parser.location(map.get("woolSafeRed")).get(0),
                            Integer.parseInt(map.get("maxLengthRound")),
                            Parser.chestInventory(map.get("chest")),
                            map.get("gameType"));
                }
            }
        }
        // An unknown mode leaves session null, and an existing or empty lobby name is also
        // refused, so the first lobby registered under a name is kept.
        if(!sessions.containsKey(map.get("lobbyName"))&&!map.get("lobbyName").equals("") && session !=null){
            sessions.put(map.get("lobbyName"), session);
            return true;
        }else{
            return false;
        }
    }
    public void placedBlock(BlockPlaceEvent evt){
        Location lc=evt.getBlock().getLocation();
        // Only block locations registered through setEventBlocks reach a session. All other
        // placements are ignored here.
        if(eventBlocks.containsKey(lc)){
            eventBlocks.get(lc).placedBlock(lc);
        }
    }
    public void removeEventLocation(ArrayList<Location> eventBlocks){
        for(Location temp:eventBlocks){
            this.eventBlocks.remove(temp);
        }
    }
    public void setEventBlocks(ArrayList<Location> eventBlocks,GameSession gs){
        for(Location temp:eventBlocks){
            this.eventBlocks.put(temp,gs);
        }
    }

    /**
     * The result is true whenever the lobby exists and the player is not yet in a session, since
     * the finally block returns true regardless of what the session's addPlayer did.
     */
    public boolean addPlayer(Player player,String sessionName){
        GameSession gs=sessions.get(sessionName);
        if(gs!=null&& players.get(player)==null){
            try {
                gs.addPlayer(player);
            } catch (RedyToStartException e) {
                // The exception names the session to start, which is then launched as a task with
                // this plugin and recorded for the player.
                gs=e.gameSession;
                gs.runTask(plugin);
            } finally {
                // the player is registered to the session whatever the outcome
                players.put(player, gs);
                return true;
            }
        }
        return false;
    }
    public void removePlayer(Player player){
        GameSession gs=players.get(player);
        try {
            if (gs != null) {
                // The mapping is dropped first, so the player is free of the manager even if the
                // session then ends the game.
                players.remove(player);
                gs.removePlayer(player);

            }
        }catch (EndGameException ex){
            ex.getPlayer().sendMessage("Complimenti hai vinto una mentina");
            endGame(ex);
        }
    }
    protected void endGame(EndGameException ex){
        GameSession temp=ex.getGameSession();
        // The refreshed copy replaces the finished session under the same name before its players
        // are released, so the lobby is listed and joinable again.
        sessions.put(temp.matchName,temp.refresh());
        ArrayList<Player> l=temp.getAllPlayer();
        for(Player pl:l){
            // Each removePlayer call clears the player's mapping and also calls the old session's
            // removePlayer.
            removePlayer(pl);
        }
        temp.cancel();
    }
    protected void endGame(GameSession game){
        sessions.put(game.matchName,game.refresh());
        ArrayList<Player> l=game.getAllPlayer();
        for(Player pl:l){
            removePlayer(pl);
        }
        game.cancel();
    }
    public ArrayList<GameSession> getLobbyList(){
        // Returns a copy of the values, so callers can't alter the lobby map.
        return new ArrayList<GameSession>(sessions.values());
    }
    public void playerDead(Player player){
        GameSession gs=players.get(player);
        try {
            // Deaths of players outside any session are ignored.
            if(gs!=null){
                gs.playerDead(player);
            }
        }catch(EndGameException ex){
            if(ex.getPlayer()!=null)ex.getPlayer().sendMessage("Complimenti hai vinto una mentina");
            endGame(ex);
        }
    }
}
