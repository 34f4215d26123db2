/*
 * Connects Bukkit to the session manager. Quit, death and block-place events are forwarded
 * unchanged, and the joinLobby, createLobby and listLobby commands are parsed here before calling
 * into it. Each command first requires a player sender and passes a permission check through the
 * plugin, so console use and unauthorised players stop before any session state changes.
 */
package zenrero.msm.pvparena;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import zenrero.msm.MSM;
import zenrero.msm.exception.SpawnNotEnoughException;

public class PvpEventListener implements Listener,CommandExecutor {
    private SessionManager sessionManager;
    private MSM plugin;
    public PvpEventListener(SessionManager sessionManager,MSM msm){
        super();
        this.sessionManager=sessionManager;
        plugin=msm;
    }
    /**
     * Leaving the server takes the player out of whatever session they were in, so the manager's
     * player map drops them.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent evt){
        sessionManager.removePlayer(evt.getPlayer());
    }
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent evt){
        sessionManager.playerDead(evt.getEntity());
    }
    @EventHandler
    public void placedBlock(BlockPlaceEvent evt){
        sessionManager.placedBlock(evt);
    }
    /**
     * Returning false makes Bukkit show the command's usage text, and that happens only when the
     * argument count is wrong. Every other path returns true, usually after messaging the sender.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(!(sender instanceof Player)){
            sender.sendMessage("Il comando può essere lanciato solo da un utente");
            return true;
        }
        Player player=(Player)sender;
        try{
            // The command name doubles as the permission key, and a database error is treated the
            // same as a refusal.
            if(!plugin.hasPermission(player,command.getName())){
                player.sendMessage("Non hai i permessi necessari");
                return true;
            }
        } catch (SQLException e){
            e.printStackTrace();
            player.sendMessage("Non hai i permessi necessari");
            return true;
        }

        // Takes exactly the lobby name. Success depends on the lobby existing and on the player
        // not already being in a session.
        if(command.getName().equalsIgnoreCase("joinLobby")){
            if(args.length!=1)return false;
            if(sessionManager.addPlayer(player,args[0])){
                player.sendMessage("Aggiunto alla lobby");
            }else{
                player.sendMessage("Non aggiunto");
            }
            return true;
        }
        // args[0] is a config file under the plugins folder and args[1] the game mode. The mode
        // also picks the bundled default config, so for example 1v1 reads 1v1default.txt.
        if(command.getName().equalsIgnoreCase("createLobby")){
            if(args.length!=2)return false;
            try {
                System.out.println("File di default: "+args[1]+"default.txt");
                if(sessionManager.addSession(new File("plugins/"+args[0]), plugin.getDefaultConfigFile(args[1]+"default.txt"),args[1]))
                    player.sendMessage("Lobby creata correttamente");
                else
                    player.sendMessage("Non è stato possibile aggiungere la lobby, probabilmente esiste già");
            }catch(SpawnNotEnoughException e){
                player.sendMessage("Not enough spawn points");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return true;
        }
        if(command.getName().equalsIgnoreCase("listLobby")){
            if(args.length!=0)return false;
            // Lists every registered lobby by name and game type. The list is a copy, so nothing
            // done to it here changes the manager.
            ArrayList<GameSession> lobbies=sessionManager.getLobbyList();
            player.sendMessage("Lista delle lobby:");
            for(GameSession i:lobbies){
                player.sendMessage(i.matchName+" - "+i.getType());
            }
            return true;
        }


        return true;
    }

}
