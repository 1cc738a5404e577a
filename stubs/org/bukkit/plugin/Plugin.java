// Stand-in for the Bukkit API, not the real one: only what this plugin and the stand-in server call.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();
}
