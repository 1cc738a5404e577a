/*
 * Integration tests that enable the plugin on StandInServer in a fresh temporary folder for each
 * test. They then act as players and the console: joining, quitting, typing ljmsg commands and
 * editing config files. Expected replies are built from the messages.yml the plugin has just
 * loaded, through the same Utils conversions, so they follow any edited text. Results are checked
 * in the replies a sender received, in join and quit messages, in the userdata files and in the
 * PlayerData kept loaded.
 */
package ru.raltalio.luckyJoinMessages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.StandInServer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.raltalio.luckyJoinMessages.utils.Utils;

/** Runs the plugin on the stand-in server, as players and the console use it. */
class LuckyJoinMessagesTest {
    @TempDir
    File dir;
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(dir);
        server.start();
    }

    File data(String name) {
        return new File(dir, "plugins/LuckyJoinMessages/" + name);
    }

    /** Replaces text in a file of the data folder, as a server owner would, and reloads from the console. */
    List<String> edit(String file, String from, String to) throws IOException {
        Path path = data(file).toPath();
        // Every occurrence is replaced. If from is absent, the file stays as it was and no error
        // is raised, so a changed default in config.yml shows up only as later failing assertions.
        Files.writeString(path, Files.readString(path).replace(from, to));
        return run(null, "ljmsg reload");
    }

    /** What the player name, or the console for null, receives from command. */
    List<String> run(String name, String command) {
        StandInServer.Sender sender = name == null ? server.console : server.getPlayer(name);
        // Clearing first leaves only this command's replies. The returned list is the sender's
        // own, so a later run on the same sender empties it.
        sender.received.clear();
        server.dispatch(sender, command);
        return sender.received;
    }

    static String msg(String key, String... replacements) {
        String text = Main.messagesConfig.getString("localization." + key);
        // Replacements come as placeholder and value pairs: msg("too-short", "{limit}", "3") swaps
        // {limit} for 3. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        return Main.prefix + " " + Utils.replaceConfigChar(text);
    }

    static List<String> lines(String key) {
        return Main.messagesConfig.getStringList("localization." + key).stream().map(Utils::charReplace).toList();
    }

    String usage() {
        return server.getPluginCommand("luckyjoinmessages").getUsage().replace("<command>", "ljmsg");
    }

    YamlConfiguration userdata(String name) {
        return YamlConfiguration.loadConfiguration(data("userdata/" + name + ".yml"));
    }

    @Test
    void startWritesTheFilesAndTakesBothCommandNames() {
        assertTrue(data("config.yml").isFile());
        assertTrue(data("messages.yml").isFile());
        server.join("Alex", "ljmsg.custom");
        assertEquals(lines("help"), run("Alex", "ljmsg help"));
        assertEquals(lines("help"), run("Alex", "luckyjoinmessages help"));
    }

    @Test
    void joinMessages() throws IOException {
        assertEquals("§c[Admin] §eAlex §fjoined the game", server.join("Alex", "ljmsg.group.player", "ljmsg.group.admin"));
        data("userdata").mkdirs();
        // A userdata file written before joining stands for a player saved earlier with the custom
        // message enabled.
        Files.writeString(data("userdata/Bob.yml").toPath(), "message: 'hi all'\nenable_custom: true\n");
        assertEquals("§7[Player] Bob hi all", server.join("Bob", "ljmsg.edit", "ljmsg.group.player"));
        server.join("Dan", "ljmsg.custom");
        run("Dan", "ljmsg off");
        // Quitting saves the off state, so after rejoining without any permission Dan gets the
        // unchanged server message.
        server.quit("Dan");
        assertEquals("Dan joined the game", server.join("Dan"));
        server.quit("Dan");
        edit("config.yml", "disableDefaultJoinMsg: false", "disableDefaultJoinMsg: true");
        assertEquals("", server.join("Dan"));
    }

    @Test
    void quitSavesAndDropsThePlayer() throws IOException {
        server.join("Alex", "ljmsg.edit", "ljmsg.custom");
        run("Alex", "ljmsg edit hello world");
        run("Alex", "ljmsg off");
        assertEquals("Alex left the game", server.quit("Alex"));
        // The stored text keeps the trailing space after its last word, and the off state is saved
        // under the key enable.
        assertEquals("hello world ", userdata("Alex").getString("message"));
        assertFalse(userdata("Alex").getBoolean("enable", true));
        // After quitting, the player is no longer in memory, and rejoining loads the saved values
        // back.
        assertNull(Utils.getLoadedPlayerData("Alex"));
        server.join("Alex");
        assertEquals("hello world ", Utils.getLoadedPlayerData("Alex").getMessage());
        assertFalse(Utils.getLoadedPlayerData("Alex").isEnable());
        edit("config.yml", "disableDefaultQuitMsg: false", "disableDefaultQuitMsg: true");
        assertEquals("", server.quit("Alex"));
    }

    @Test
    void dataIsSavedEveryPeriodAndAtStop() throws Exception {
        // Restarting on the same folder enables the plugin again with the 2-second period, while
        // userdata already on disk persists.
        edit("config.yml", "periodSaveData: 300", "periodSaveData: 2");
        server.stop();
        start();
        server.join("Alex", "ljmsg.edit");
        run("Alex", "ljmsg edit first");
        // At 20 ticks a second, a 2-second period is 40 ticks. The checks need a save within the
        // first 10 ticks, none over ticks 11 to 49 and one at tick 50.
        server.tick(10);
        assertEquals("first ", userdata("Alex").getString("message"));
        run("Alex", "ljmsg edit second");
        server.tick(39);
        assertEquals("first ", userdata("Alex").getString("message"));
        server.tick(1);
        assertEquals("second ", userdata("Alex").getString("message"));
        run("Alex", "ljmsg edit third");
        server.stop();
        assertEquals("third ", userdata("Alex").getString("message"));
    }

    @Test
    void consoleReloadsAndAsksForAnArgument() throws IOException {
        assertEquals(List.of(msg("not-enough-arg"), usage()), run(null, "ljmsg"));
        edit("messages.yml", "Configuration reloaded.", "Reloaded!");
        // The reload reply of this second edit already uses the text changed by the first edit,
        // and getConfig then sees the new min-msg-length.
        assertEquals(List.of(Main.prefix + " §aReloaded!"), edit("config.yml", "min-msg-length: 3", "min-msg-length: 5"));
        assertEquals(5, Main.getInstance().getConfig().getInt("min-msg-length"));
    }

    @Test
    void helpDependsOnPermissions() {
        server.join("Admin", "ljmsg.admin", "ljmsg.custom");
        server.join("User", "ljmsg.custom");
        server.join("Guest");
        assertEquals(List.of(msg("help-msg"), usage()), run("User", "ljmsg"));
        List<String> adminHelp = new ArrayList<>(lines("admin-help"));
        adminHelp.addAll(lines("help"));
        assertEquals(adminHelp, run("Admin", "ljmsg help"));
        assertEquals(lines("help"), run("User", "ljmsg help"));
        assertEquals(List.of(msg("no-perms"), usage()), run("Guest", "ljmsg help"));
    }

    @Test
    void defaultSwitchesTheOwnMessage() {
        server.join("Alex", "ljmsg.default");
        assertEquals(List.of(msg("enable-personal")), run("Alex", "ljmsg default"));
        assertTrue(Utils.getLoadedPlayerData("Alex").isCustomEnable());
        assertEquals(List.of(msg("disable-personal")), run("Alex", "ljmsg default"));
        assertFalse(Utils.getLoadedPlayerData("Alex").isCustomEnable());
    }

    @Test
    void editChecksLengthAndSymbols() throws IOException {
        int min = Main.getInstance().getConfig().getInt("min-msg-length");
        int max = Main.getInstance().getConfig().getInt("max-msg-length");
        server.join("Alex", "ljmsg.edit");
        // Each word counts with the space after it.
        assertEquals(List.of(msg("too-short", "{limit}", "" + min)), run("Alex", "ljmsg edit " + "a".repeat(min - 2)));
        // max letters plus the space make max+1 characters, one over the limit. The longest
        // accepted text has max-1 letters and the space.
        assertEquals(List.of(msg("too-long", "{limit}", "" + max)), run("Alex", "ljmsg edit " + "a".repeat(max)));
        assertEquals(List.of(msg("restrict-symbols")), run("Alex", "ljmsg edit hi <b>"));
        assertEquals("none", Utils.getLoadedPlayerData("Alex").getMessage());
        run("Alex", "ljmsg edit " + "a".repeat(min - 1));
        assertEquals("a".repeat(min - 1) + " ", Utils.getLoadedPlayerData("Alex").getMessage());
        String longest = "a".repeat(max - 1) + " ";
        // The command line is trimmed, so the trailing space of longest is dropped and then added
        // back, storing exactly max characters.
        assertEquals(List.of(msg("join-message-changed", "{message}", longest)), run("Alex", "ljmsg edit " + longest));
        edit("config.yml", "join-message-lower: false", "join-message-lower: true");
        run("Alex", "ljmsg edit Hi There");
        assertEquals("hi there ", Utils.getLoadedPlayerData("Alex").getMessage());
    }

    @Test
    void onAndOff() {
        server.join("Alex", "ljmsg.custom");
        assertEquals(List.of(msg("already-enabled")), run("Alex", "ljmsg on"));
        assertEquals(List.of(msg("disable-msg")), run("Alex", "ljmsg off"));
        assertEquals(List.of(msg("already-disabled")), run("Alex", "ljmsg off"));
        assertEquals(List.of(msg("enable-msg")), run("Alex", "ljmsg on"));
    }

    @Test
    void banForbidsEditingUntilItIsOver() throws IOException {
        int maxDays = Main.getInstance().getConfig().getInt("maxBanTime");
        int maxReason = Main.getInstance().getConfig().getInt("maxBanReasonLength");
        server.join("Mod", "ljmsg.admin");
        server.join("Vic", "ljmsg.edit");
        // Each bad ban gets its own first reply: a missing reason, an unknown player, a time that
        // is not a number, zero days, more than maxBanTime days, and a reason of
        // maxBanReasonLength letters, which with its trailing space is one character too long.
        assertEquals(msg("usage-ban-help"), run("Mod", "ljmsg ban Vic 1").get(0));
        assertEquals(msg("player-not-found"), run("Mod", "ljmsg ban Nobody 1 spam").get(0));
        assertEquals(msg("incorrect-time"), run("Mod", "ljmsg ban Vic x spam").get(0));
        assertEquals(msg("time-error"), run("Mod", "ljmsg ban Vic 0 spam").get(0));
        assertEquals(msg("ban-too-long", "{time}", "" + maxDays), run("Mod", "ljmsg ban Vic " + (maxDays + 1) + " spam").get(0));
        assertEquals(msg("reason-too-long"), run("Mod", "ljmsg ban Vic 1 " + "a".repeat(maxReason)).get(0));
        assertEquals("none", Utils.getLoadedPlayerData("Vic").getMessage());

        assertEquals(List.of(msg("on-ban-msg", "{name}", "Vic", "{duration}", "1")), run("Mod", "ljmsg ban Vic 1 spam"));
        assertEquals(List.of(msg("ban-msg", "{name}", "Mod", "{duration}", "1", "{reason}", "spam ")), server.getPlayer("Vic").received);
        // A ban clears the stored message to an empty string.
        assertEquals("", Utils.getLoadedPlayerData("Vic").getMessage());
        String blocked = run("Vic", "ljmsg edit hi there").get(0);
        String[] around = msg("blocked-change", "{reason}", "spam ", "{date}", Utils.getDate(System.currentTimeMillis())).split("\\{cooldown}");
        // A 1-day ban checked within seconds leaves 23 h. 59 min. and some seconds, so only the
        // start of the cooldown, down to the first digit of the seconds, is fixed.
        assertTrue(blocked.startsWith(around[0] + "23 h. 59 min. 5") && blocked.endsWith(around[1]), blocked);
        assertEquals("", Utils.getLoadedPlayerData("Vic").getMessage());

        data("userdata").mkdirs();
        // Old is stored as banned with banTime and dur of 1000. The test expects that ban to be
        // treated as over, so the edit succeeds and isBanned becomes false.
        Files.writeString(data("userdata/Old.yml").toPath(), "banned: true\ndur: 1000\nbanTime: 1000\nreason: spam\n");
        server.join("Old", "ljmsg.edit");
        assertEquals(List.of(msg("join-message-changed", "{message}", "hi there ")), run("Old", "ljmsg edit hi there"));
        assertFalse(Utils.getLoadedPlayerData("Old").isBanned());
    }

    @Test
    void everySubcommandNeedsItsPermission() {
        server.join("Guest");
        // Guest holds no permission at all, so the first reply to every subcommand must be
        // no-perms.
        for (String command : List.of("help", "reload", "default", "edit hi there", "on", "off", "ban")) {
            assertEquals(msg("no-perms"), run("Guest", "ljmsg " + command).get(0), command);
        }
    }

    @Test
    void durationBreakdown() {
        // 90,061,000 ms is 90,061 s: 1 day of 86,400 s, then 3,661 s as 1 h, 1 min and 1 sec.
        assertEquals("1 d. 1 h. 1 min. 1 sec.", Utils.getDurationBreakdown(90_061_000));
        // 7,205 s is 2 h and 5 s, and the zero day and minute parts are left out.
        assertEquals("2 h. 5 sec.", Utils.getDurationBreakdown(7_205_000));
        assertEquals("0 sec.", Utils.getDurationBreakdown(-1));
    }
}
