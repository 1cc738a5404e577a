package ru.raltalio.luckyJoinMessages.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class UserData {
    private File file;
    private FileConfiguration cfg;
    private boolean unreadable;

    public UserData(String name, Plugin plugin) {
        // Data lives at <dataFolder>/userdata/<name>.yml and is read as soon as the object is
        // built.
        file = new File(plugin.getDataFolder().getAbsolutePath() + File.separator + "userdata", name + ".yml");
        loadConfig();
    }

    public FileConfiguration getConfig() {
        return cfg;
    }

    public boolean exists() {
        return file.exists();
    }

    public void create() {
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

     /**
      * Reads the file into a fresh YamlConfiguration. A missing or unparsable file leaves an
      * empty config, so every getter falls back to its default. An
      * unparsable file is never saved over, so its data stays for an admin to mend.
      */
     public void loadConfig() {

         try {
             cfg = new YamlConfiguration();
             cfg.load(file);
         } catch (IOException ignored) {
         } catch (InvalidConfigurationException e) {
             unreadable = true;
             e.printStackTrace();
         }
    }

    public void saveConfig() {

        if (unreadable) {
            return;
        }
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void reloadConfig() {

        try {
            cfg.load(file);
        } catch (IOException | InvalidConfigurationException ignored) {
        }
    }

}
