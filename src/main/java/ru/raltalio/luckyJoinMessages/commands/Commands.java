/*
 * Handles the luckyjoinmessages/ljmsg command. The console may only reload the configuration.
 * Players get subcommands to show help, reload, toggle their personal message, edit it, switch
 * join messages on or off, and ban another player from editing. For a player, the record is loaded
 * through Utils and fetched as a PlayerData before any subcommand runs, and each subcommand then
 * reads or changes that object directly. Each reply is built from Main.prefix plus a localized
 * text from Main.messagesConfig, with placeholders such as {limit} or {reason} filled in before
 * Utils.replaceConfigChar runs. Returning false makes Bukkit answer with the command's usage text.
 */
package ru.raltalio.luckyJoinMessages.commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

import ru.raltalio.luckyJoinMessages.Main;
import ru.raltalio.luckyJoinMessages.data.PlayerData;
import ru.raltalio.luckyJoinMessages.utils.Utils;

public class Commands implements CommandExecutor {
    private Main main;
    /**
     * Built once when the executor is created, so a later change to the no-perms text in the
     * messages configuration does not reach it until a new Commands is constructed.
     */
    private String noPerm;
    public Commands(Main main){
        noPerm = Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.no-perms"));
        this.main = main;
    }



    /**
     * Subcommands are matched case-insensitively and tried in a fixed order; a player whose first
     * argument matches none of them ends at the final return false.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // ljmsg
        if(cmd.getName().equalsIgnoreCase("luckyjoinmessages") || cmd.getName().equalsIgnoreCase("ljmsg")){
            // Console senders are handled apart and never touch PlayerData; a first argument other
            // than reload is accepted silently with true.
            if (sender instanceof ConsoleCommandSender) {
                //ljmsg reload
                if(args.length < 1){
                    Bukkit.getLogger().info(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.not-enough-arg")));
                    return false;
                }
                if (args[0].equalsIgnoreCase("reload")) {
                    // Reload comes before save, so the file written back is the one just read from
                    // disk.
                    main.reloadConfig();
                    main.saveConfig();
                    Bukkit.getLogger().info(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.config-reload")));
                }
                return true;
            }
            if (sender instanceof Player) {
                Player player = (Player) sender;
                // The record is loaded by name before the arguments are examined, so even a bare
                // /ljmsg loads it; the same data object is used by the default, edit and on/off
                // branches below.
                Utils.loadPlayerData(player.getName());
                PlayerData data = Utils.getLoadedPlayerData(player.getName());
                if (args.length < 1) {
                    player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.help-msg")));
                    return false;
                }

                //ljmsg help
                if(args[0].equalsIgnoreCase("help")){
                    // Admin help is sent in addition to the player help, not instead of it, and
                    // the two depend on separate permissions checked in this order.
                    if(player.hasPermission("ljmsg.admin")){
                        for(String line : Main.messagesConfig.getStringList("localization.admin-help")){
                            player.sendMessage(Utils.charReplace(line));
                        }
                    }
                    if(player.hasPermission("ljmsg.custom")){
                        for(String line : Main.messagesConfig.getStringList("localization.help")){
                            player.sendMessage(Utils.charReplace(line));
                        }
                    } else{
                        player.sendMessage(noPerm);
                        return false;
                    }
                    return true;
                }

                //ljmsg reload
                if (args[0].equalsIgnoreCase("reload")) {
                    if(!player.hasPermission("ljmsg.admin")){
                        player.sendMessage(noPerm);
                        return false;
                    }
                    main.reloadConfig();
                    main.saveConfig();
                    player.sendMessage(Main.prefix + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.config-reload")));
                    return true;
                }

                //ljmsg default
                if (args[0].equalsIgnoreCase("default")) {
                    if(!player.hasPermission("ljmsg.default")){
                        player.sendMessage(noPerm);
                        return false;
                    }
                    // Flips the custom switch: true becomes false with the disable-personal text,
                    // false becomes true with the enable-personal text; PlayerListener checks this
                    // switch first on join.
                    if (data.isCustomEnable()) {
                        data.setEnableCustom(false);
                        player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.disable-personal")));
                    } else if(!data.isCustomEnable()){
                        data.setEnableCustom(true);
                        player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.enable-personal")));
                        return true;
                    }
                    return true;
                }

                //ljmsg edit
                if (args[0].equalsIgnoreCase("edit")) {
                    if(!player.hasPermission("ljmsg.edit")){
                        player.sendMessage(noPerm);
                        return false;
                    }
                    // The ban flag is cleared here, at the holder's next edit attempt after the
                    // ban has run out, rather than by a timer in this class.
                    if (data.isBanned()) {
                        long diff = System.currentTimeMillis() - data.getDur(); //сколько прошло с последнего раза
                        if (diff < data.getBanTime()) { //проверка - превышен ли кд?
                            // dur is the ban start in milliseconds and banTime its length: with
                            // dur 1000, banTime 5000 and now 3000, diff is 2000, still below 5000,
                            // so the remaining cd is 5000 + 1000 - 3000 = 3000 ms.
                            long cd = data.getBanTime() + data.getDur() - System.currentTimeMillis();
                            player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.blocked-change")
                                    .replace("{cooldown}", Utils.getDurationBreakdown(cd))
                                    .replace("{reason}", data.getReason())
                                    .replace("{date}", Utils.getDate(data.getBanTime()))));
                            return false;
                        } else {
                            data.setBanned(false);
                        }
                    }
                    // Each word after edit is followed by a space, so the result ends in a space:
                    // /ljmsg edit hi there gives "hi there " of length 9, and a bare /ljmsg edit
                    // gives length 0; both length checks count those spaces.
                    StringBuilder msg = new StringBuilder();
                    for (int i = 1; i < args.length; i++) {
                        msg.append(args[i]).append(" ");
                    }
                    // проверка на минимальную длину
                    if (msg.length() < Main.getInstance().getConfig().getInt("min-msg-length")) {
                        player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.too-short")
                                .replace("{limit}", String.valueOf(Main.getInstance().getConfig().getInt("min-msg-length")))));
                        return true;
                    }
                    // запрет недопустимых символов
                    if (!Utils.checkAllowedWords(msg.toString())) {
                        player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.restrict-symbols")));
                        return true;
                    }
                    // проверка на максимальную длину
                    if (msg.length() > Main.getInstance().getConfig().getInt("max-msg-length")) {
                        player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.too-long")
                                .replace("{limit}", String.valueOf(Main.getInstance().getConfig().getInt("max-msg-length")))));
                        return true;
                    }
                    // установка сообщения в лд
                    data.setMessage(Main.getInstance().getConfig().getBoolean("join-message-lower") ? msg.toString().toLowerCase() : msg.toString());
                    player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.join-message-changed")
                            .replace("{message}", Main.getInstance().getConfig().getBoolean("join-message-lower") ? msg.toString().toLowerCase() : msg.toString())));
                    return true;
                }

                //ljmsg on/off
                if ((args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off")) && args.length == 1) {
                    if(!player.hasPermission("ljmsg.custom")){
                        player.sendMessage(noPerm);
                        return false;
                    }
                    if (args[0].equalsIgnoreCase("on")) {
                        // Setting the flag to the value it already has only sends already-enabled
                        // or already-disabled, so the player is told whether anything changed.
                        if (!data.isEnable()) {
                            data.setEnable(true);
                            player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.enable-msg")));
                        } else {
                            player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.already-enabled")));
                        }
                        return true;
                    } else if (args[0].equalsIgnoreCase("off")) {
                        if (data.isEnable()) {
                            data.setEnable(false);
                            player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.disable-msg")));
                        } else {
                            player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.already-disabled")));
                        }
                        return true;
                    }
                }
                //ljmsg ban
                if (args[0].equalsIgnoreCase("ban") && args.length < 4) {
                    if(!player.hasPermission("ljmsg.admin")){
                        player.sendMessage(noPerm);
                        return false;
                    }
                    player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.usage-ban-help")));
                } else if (args[0].equalsIgnoreCase("ban") && args.length >= 4 && player.hasPermission("ljmsg.admin")) {
                    if (!player.hasPermission("ljmsg.admin")) {
                        player.sendMessage(noPerm);
                        return false;
                    } else if (
                            Bukkit.getPlayer(args[1]) == null
                                    || !Bukkit.getPlayer(args[1]).isOnline()
                    ) {
                        player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.player-not-found")));
                        return false;
                    } else {
                        try {
                            Player victim = Bukkit.getPlayer(args[1]);
                            // A non-numeric duration throws NumberFormatException, which is caught
                            // below to send incorrect-time.
                            int dur = Integer.parseInt(args[2]);

                            StringBuilder reason = new StringBuilder();
                            // The reason gathers args from index 3 on, each followed by a space,
                            // so the maxBanReasonLength check counts those spaces: "spam" alone
                            // measures 5.
                            for (int i = 3; i < args.length; i++) {
                                reason.append(args[i]).append(" ");
                            }

                            // The duration must lie between 1 and maxBanTime inclusive: zero or
                            // negative values get time-error, larger ones get ban-too-long.
                            if (dur <= 0) {
                                player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.time-error")));
                                return false;
                            }

                            if (dur > Main.getInstance().getConfig().getInt("maxBanTime")) {
                                player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.ban-too-long")
                                        .replace("{time}", String.valueOf(Main.getInstance().getConfig().getInt("maxBanTime")))));
                                return false;
                            }

                            if (reason.length() > Main.getInstance().getConfig().getInt("maxBanReasonLength")) {
                                player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.reason-too-long")));
                                return false;
                            }
                            // Reached only after every check has passed; the issuer is then told
                            // the target and duration, and the target is told the issuer's name,
                            // the duration and the reason.
                            Utils.banPlayer(victim, dur, reason.toString());
                            player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.on-ban-msg")
                                    .replace("{name}", victim.getName())
                                    .replace("{duration}", String.valueOf(dur))
                            ));
                            victim.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.ban-msg")
                                    .replace("{name}", player.getName())
                                    .replace("{duration}", String.valueOf(dur))
                                    .replace("{reason}", reason.toString())
                            ));
                        } catch (NumberFormatException ex) {
                            player.sendMessage(Main.prefix + " " + Utils.replaceConfigChar(Main.messagesConfig.getString("localization.incorrect-time")));
                            return false;
                        }
                    }

                    return true;
                }

                return false;
            }
        }
        return false;
    }
}
