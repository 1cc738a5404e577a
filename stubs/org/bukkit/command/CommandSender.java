// Stand-in for the Bukkit API, not the real one: only what this plugin and the stand-in server call.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    boolean hasPermission(String permission);

    void sendMessage(String message);
}
