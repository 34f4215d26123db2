/*
 * Runs a one-against-one match. Two players fill the lobby, then both are teleported to the two
 * configured spawns and a round timer starts. When the second player joins, a RedyToStartException
 * hands the session to the manager to start it. A death removes the player through the session
 * manager, and once one or none remain the timer is stopped and an EndGameException carries the
 * survivor back up. If the timer fires first, the manager ends the match instead, and refresh
 * builds an unused copy for the next match.
 */
package zenrero.msm.pvparena;

import java.util.Collection;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

import zenrero.msm.exception.EndGameException;
import zenrero.msm.exception.RedyToStartException;
import zenrero.msm.exception.SpawnNotEnoughException;

public class PvsPGS extends GameSession{
    private Timer timerMLR;
    public static final String defaultConfig="defaultPvsPconfig.txt";
    private String gameType;

    public PvsPGS(SessionManager sessionManager, String matchName, int maxLenghtRound,Collection<Location> spawnLocation,String gameType) throws SpawnNotEnoughException {
        super(sessionManager, matchName, 2, 2, maxLenghtRound,spawnLocation);
        // Exactly two spawns are required because teleportToSpawn pairs each player with the next
        // location.
        if(spawnLocation.size()!=2)throw new SpawnNotEnoughException("expected spawn points: 2, found : "+spawnLocation.size());
        this.gameType=gameType;
    }

    @Override
    public void placedBlock(Location lc) {

    }

    /**
     * Returns true only if the player was already in the lobby. A new player is added while there
     * is room, and reaching minPlayer raises the start signal instead of returning.
     */
    public boolean addPlayer(Player player) throws RedyToStartException {
        if(inGame)return false;
        if(players.contains(player))return true;
        if(players.size()+1<=maxPlayer)players.add(player);
        if(players.size()==minPlayer)throw new RedyToStartException(this);
        return false;
    }
    public boolean removePlayer(Player player) throws EndGameException {
        if(!players.contains(player))return true;
        return players.remove(player);
    }

    public void playerDead(Player player) throws EndGameException {
        if(!inGame) return;
        sessionManager.removePlayer(player);
        // With two players, a single death leaves one, and that player becomes the winner passed
        // in the exception. If none remain, the winner is null.
        if(players.size()<=1){
            Iterator<Player> it=players.iterator();
            timerMLR.cancel();
            Player temp=null;
            if(it.hasNext()){
                temp=it.next();
            }
            throw new EndGameException(temp,this);
        }
    }
    private void teleportToSpawn(){
        Iterator<Player> itPlayers = players.iterator();
        Iterator<Location> itLocation=spawnLocation.iterator();
        while(itPlayers.hasNext()){
            Player player=itPlayers.next();
            Location location=itLocation.next();
            player.setGameMode(GameMode.ADVENTURE);
            player.teleport(location);
        }
    }
    public void run(){
        try {
            inGame = true;
            teleportToSpawn();
            timerMLR = new Timer();
            final GameSession mach=this;
            // java.util.Timer treats maxLenghtRound as a delay in milliseconds.
            timerMLR.schedule(new TimerTask() {
                @Override
                public void run() {
                    timerMLR.cancel();
                    // The Timer runs on its own thread, so ending the game is handed to the Bukkit
                    // scheduler to run on the main server thread.
                    Bukkit.getScheduler().runTask(sessionManager.plugin, () -> sessionManager.endGame(mach));
                }
            }, maxLenghtRound);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public GameSession refresh() {
        try {
            return new PvsPGS(sessionManager, matchName, maxLenghtRound, spawnLocation, gameType);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    public String getType(){
        return gameType;
    }
}
