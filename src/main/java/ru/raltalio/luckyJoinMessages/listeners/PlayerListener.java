/*
 * Decides each join message from the player's stored settings and saves those settings when the
 * player quits. The constructor registers the listener with the server, so creating one instance
 * is enough to receive events. On join the record is loaded through Utils and then read; on quit
 * Utils.savePlayerData is called for the same name.
 */
package ru.raltalio.luckyJoinMessages.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ru.raltalio.luckyJoinMessages.Main;
import ru.raltalio.luckyJoinMessages.data.PlayerData;
import ru.raltalio.luckyJoinMessages.utils.Utils;

public class PlayerListener implements Listener {
    private Main plugin;
    public PlayerListener(Main plugin){
        plugin.getServer().getPluginManager().registerEvents(this,plugin);
        this.plugin = plugin;
    }
    /**
     * Runs at MONITOR priority, after other listeners. The custom text wins only if the custom
     * switch is on, the player has ljmsg.edit and the message is non-empty; otherwise the enable
     * switch picks Utils.getJoinMessage. With neither switch on, the server's default is kept
     * unless disableDefaultJoinMsg blanks it.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        Utils.loadPlayerData(p.getName()); // необходимо считать в память всю инфу об игроке тогда и только тогда когда он зашел на сервер
        PlayerData data = Utils.getLoadedPlayerData(p.getName());
        if(
            data.isCustomEnable() // проверка - включено ли сообщение
            && p.hasPermission("ljmsg.edit") // есть ли разрешение на изменение сообщения и присоединение
            && !data.getMessage().isEmpty()
        ){
            // The stored message already ends in a space from the edit command, so this reads
            // prefix, name, a space and then the message text.
            e.setJoinMessage(Utils.getJoinPrefix(p) + p.getName() + " " + data.getMessage());
        } else if(data.isEnable()) {
            e.setJoinMessage(Utils.getJoinMessage(p));
        } else{
        if(plugin.getConfig().getBoolean("disableDefaultJoinMsg")){
            e.setJoinMessage("");
        }
    }
    }
    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e) {
        Utils.savePlayerData(e.getPlayer().getName(), true);
        // disableDefaultQuitMsg blanks the quit message for every player, whatever their stored
        // settings.
        if(plugin.getConfig().getBoolean("disableDefaultQuitMsg")){
            e.setQuitMessage("");
        }
    }
}
