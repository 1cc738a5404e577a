/*
 * Keeps per-player settings in the plugin's in-memory map and moves them to and from per-player
 * YAML files through UserData. loadPlayerData fills the map once per name, later edits such as
 * banPlayer change the loaded object, and savePlayerData writes it back. A repeating task started
 * by the constructor saves every loaded entry. The remaining helpers turn config join-message
 * groups, color codes, dates and durations into display text.
 */
package ru.raltalio.luckyJoinMessages.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import ru.raltalio.luckyJoinMessages.Main;
import ru.raltalio.luckyJoinMessages.data.PlayerData;

public class Utils {
	private static Main main;
	
	/**
	 * Must run before any static helper, since they all read the stored main instance. The first
	 * save runs after 10 ticks; the period is multiplied by 20 ticks per second, so periodSaveData
	 * 300 gives 6000 ticks.
	 */
	public Utils(Main instance) {
        main = instance;
        // Periodically save all loaded player data; period is configured in seconds
        Bukkit.getScheduler().runTaskTimer(main,
                () -> saveDataAllLoadPlayer(false),
                10, Main.getInstance().getConfig().getInt("periodSaveData")*20);
    }

    public static void loadPlayerData(String name) {

        // Does nothing if the name is already loaded, so in-memory changes are never replaced by
        // older file contents. A missing file yields an empty config, so each value takes its
        // default here.
        if (!hasPlayerDataLoad(name)) {
            UserData data = new UserData(name, main);
            String message = data.getConfig().getString("message", "none");
            boolean enableCustom = data.getConfig().getBoolean("enable_custom", false);
            boolean enable = data.getConfig().getBoolean("enable", true);
            boolean banned = data.getConfig().getBoolean("banned", false);
            long dur = data.getConfig().getLong("dur", 0);
            long banTime = data.getConfig().getLong("banTime",0);
            String reason = data.getConfig().getString("reason", "");

            main.getPlayersData().put(name, new PlayerData(name, message, enableCustom, enable, banned, dur, banTime, reason));
        }
    }

    public static void savePlayerData(String name, boolean remove) {

        if (hasPlayerDataLoad(name)) {
            PlayerData pData = main.getPlayersData().get(name);
            if (pData != null) {
                // Loads the existing file first, so keys other than these seven are kept when it
                // is saved.
                UserData data = new UserData(name, main);
                data.getConfig().set("message", pData.getMessage());
                data.getConfig().set("enable_custom", pData.isCustomEnable());
                data.getConfig().set("enable", pData.isEnable());
                data.getConfig().set("banned", pData.isBanned());
                data.getConfig().set("dur", pData.getDur());
                data.getConfig().set("banTime", pData.getBanTime());
                data.getConfig().set("reason", pData.getReason());
                data.saveConfig();

                if (remove) {
                    main.getPlayersData().remove(name);
                }
            }
        }
    }

    public static void saveDataAllLoadPlayer(boolean remove) {
        // Writes each non-null key's data to its file through savePlayerData.
        for (Iterator<String> iter = main.getPlayersData().keySet().iterator(); iter.hasNext();) {
            String name = iter.next();
            if (name != null) {
                Utils.savePlayerData(name, false);
            }
        }
    }

    public static boolean hasPlayerDataLoad(String name) {
        return main.getPlayersData().get(name) != null;
    }

    public static PlayerData getLoadedPlayerData(String name) {
        return main.getPlayersData().get(name);
    }

    /**
     * Turns & color codes into the § form Minecraft shows, e.g. "&aHi" becomes "§aHi"; null
     * becomes "".
     */
    public static String charReplace(String string){
        if(string == null) return "";
        return string.replace("&", "§");
    }
	
	public static boolean checkAllowedWords(String message) {
		// String.matches must match the whole lowercased message, not just part of it.
		return message.toLowerCase().matches(Main.getInstance().getConfig().getString("allowed-regexp"));
	}
	
	public static String getJoinMessage(Player p) {
		ConfigurationSection section = Main.getInstance().getConfig().getConfigurationSection("groups-join-messages");
		if(section == null) return "";
		// Groups are tried in the section's key order and the first whose permission the player
		// has wins; with no match the result is "".
		for(String group : section.getKeys(false)) {
			ConfigurationSection s = section.getConfigurationSection(group);
			if(p.hasPermission(s.getString("permission"))) {
				// Fills {prefix} and {nick} before converting color codes, so codes inside the
				// prefix are converted too.
				return charReplace(s.getString("joinmsg").replace("{prefix}", s.getString("prefix")).replace("{nick}", p.getName()));
			}
		}
		return "";
	}
	
	public static String getJoinPrefix(Player p) {
		ConfigurationSection section = Main.getInstance().getConfig().getConfigurationSection("groups-join-messages");
		if(section == null) return "";
		for(String group : section.getKeys(false)) {
			ConfigurationSection s = section.getConfigurationSection(group);			
			if(p.hasPermission(s.getString("permission"))) {
				// Uses the same first-match group choice as getJoinMessage, adding a trailing
				// space.
				return charReplace(s.getString("prefix") + " ");
			}
		}
		return "";
	}

    public static void banPlayer(Player player, int dur, String reason) {

        // The player's data must already be loaded, as this only edits the in-memory object; it
        // reaches the file on the next save.
        PlayerData data = getLoadedPlayerData(player.getName());
        data.setBanned(true);
        data.setReason(reason);
        // dur is given in days
        data.setDur(TimeUnit.DAYS.toMillis(dur));
        data.setBanTime(System.currentTimeMillis());

        data.setMessage("");
    }

    public static String getDate(long  millis) {

         DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
         // Calendar.getInstance uses the default time zone, so the printed day depends on the
         // server's zone.
         Calendar calendar = Calendar.getInstance();
         calendar.setTimeInMillis(millis);
         return formatter.format(calendar.getTime());

    }

    public static String getDurationBreakdown(long millis)
    {
        if(millis < 0)
        {
            return "0 sec.";
        }

        // Each unit is taken out before the next smaller one, e.g. 90061000 ms gives "1 d. 1 h. 1
        // min. 1 sec.".
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

        // Zero parts are omitted, so zero or under 1000 ms gives an empty string.
        return ((days > 0) ? days + " d. " : "") +
                ((hours > 0) ? hours + " h. " : "") +
                ((minutes > 0) ? minutes + " min. " : "") +
                ((seconds > 0) ? seconds + " sec." : "");
    }

    public static String replaceConfigChar(String s) {
        return charReplace(s);
    }

}
