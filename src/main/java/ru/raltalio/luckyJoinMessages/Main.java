/*
 * Plugin entry point. Enabling stores the instance for getInstance, writes config.yml and
 * messages.yml into the data folder when they are absent, and loads both. It then creates Utils,
 * PlayerListener and the executor of the luckyjoinmessages command. reloadConfig refreshes the
 * static messagesConfig and prefix that other classes read, and disabling passes the saving of
 * player data to Utils.saveDataAllLoadPlayer.
 */
package ru.raltalio.luckyJoinMessages;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ru.raltalio.luckyJoinMessages.commands.Commands;
import ru.raltalio.luckyJoinMessages.data.PlayerData;
import ru.raltalio.luckyJoinMessages.listeners.PlayerListener;
import ru.raltalio.luckyJoinMessages.utils.Utils;

public class Main extends JavaPlugin {
    public static String prefix;
    public static FileConfiguration messagesConfig;
    private static Main instance;
    // Player data loaded into memory, by player name.
    private final Map<String, PlayerData> playersData = new HashMap<>();

    public static Main getInstance() {
        return instance;
    }

    public Map<String, PlayerData> getPlayersData() {
        return playersData;
    }

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        if (!new File(getDataFolder(), "messages.yml").exists()) {
            saveResource("messages.yml", false);
        }
        // This runs the override below, so messages.yml and prefix are read only after
        // saveResource has written the file on a first start.
        reloadConfig();
        new Utils(this);
        new PlayerListener(this);
        getCommand("luckyjoinmessages").setExecutor(new Commands(this));
    }

    /**
     * Reloads config.yml, and messages.yml with the prefix from it.
     */
    @Override
    public void reloadConfig() {
        super.reloadConfig();
        messagesConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "messages.yml"));
        prefix = Utils.charReplace(messagesConfig.getString("prefix"));
    }

    @Override
    public void onDisable() {
        Utils.saveDataAllLoadPlayer(false);
    }
}
