// Stand-in for the Bukkit API, not the real one: only what this plugin and the stand-in server call.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
