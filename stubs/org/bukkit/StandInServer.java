// Stand-in for a Minecraft server, not a real one: it starts each plugin whose plugin.yml is on the
// classpath, then turns typed lines into players joining and quitting, their commands and console
// commands, and runs scheduled tasks 20 ticks a second on the same thread.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    /** A sender that prints each message it receives and keeps it in received. */
    public abstract static class Sender implements CommandSender {
        private final String name;
        public final List<String> received = new ArrayList<>();

        Sender(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            received.add(message);
            System.out.println((this instanceof Player ? "[" + name + "] " : "") + message);
        }
    }

    private static class Console extends Sender implements ConsoleCommandSender {
        Console() {
            super("CONSOLE");
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    }

    public static class OnlinePlayer extends Sender implements Player {
        private final List<String> permissions;
        private boolean online = true;

        OnlinePlayer(String name, String... permissions) {
            super(name);
            this.permissions = List.of(permissions);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Only the names passed to join count here. A real Bukkit player also holds
            // permissions through operator status and the defaults declared in plugin.yml.
            return permissions.contains(permission);
        }

        @Override
        public boolean isOnline() {
            return online;
        }
    }

    private record Registered(Listener listener, Method method, EventPriority priority) {
    }

    private static class Task implements BukkitTask {
        private final Runnable task;
        private final long period;
        private long next;

        Task(Runnable task, long next, long period) {
            this.task = task;
            this.next = next;
            this.period = period;
        }
    }

    public final Sender console = new Console();
    final Logger logger = Logger.getAnonymousLogger();
    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, OnlinePlayer> online = new HashMap<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /** A server whose plugins keep their data in folder/plugins/NAME; the logger writes to the console. */
    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.server = this;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                console.sendMessage(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** Creates and enables each plugin whose plugin.yml is on the classpath, with its commands and aliases. */
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        for (URL url : Collections.list(StandInServer.class.getClassLoader().getResources("plugin.yml"))) {
            Map<String, Object> description;
            try (InputStream in = url.openStream()) {
                description = new Yaml().load(in);
            }
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(new File(folder, "plugins/" + description.get("name")), url);
            Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
            declared.forEach((name, properties) -> {
                PluginCommand command = new PluginCommand(name, (String) properties.getOrDefault("usage", "/<command>"));
                commands.put(name, command);
                for (Object alias : (List<Object>) properties.getOrDefault("aliases", List.of())) {
                    commands.put((String) alias, command);
                }
            });
            plugins.add(plugin);
            plugin.onEnable();
        }
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public OnlinePlayer getPlayer(String name) {
        return online.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null) {
                handlers.add(new Registered(listener, method, handler.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Registered::priority));
    }

    private void callEvent(Object event) {
        for (Registered registered : handlers) {
            if (registered.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    registered.method.invoke(registered.listener, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, tick + Math.max(1, delay), Math.max(1, period));
        tasks.add(scheduled);
        return scheduled;
    }

    /** Runs the given number of ticks, each running the tasks that are due in it. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tick++;
            for (Task task : tasks) {
                if (task.next == tick) {
                    task.next += task.period;
                    task.task.run();
                }
            }
        }
    }

    /** Player name comes online holding the permissions; returns the join message. */
    public String join(String name, String... permissions) {
        OnlinePlayer player = new OnlinePlayer(name, permissions);
        online.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
        callEvent(event);
        return event.getJoinMessage();
    }

    /** Player name goes offline; returns the quit message. */
    public String quit(String name) {
        OnlinePlayer player = online.get(name);
        PlayerQuitEvent event = new PlayerQuitEvent(player, name + " left the game");
        callEvent(event);
        online.remove(name);
        player.online = false;
        return event.getQuitMessage();
    }

    /** Runs a command line, without its slash, as sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String label = words[0].toLowerCase();
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command: " + label);
        } else {
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** One typed line: join NAME [PERMISSION ...], quit NAME, NAME /COMMAND, or a console command. */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        String message;
        if (words[0].equals("join")) {
            message = join(words[1], Arrays.copyOfRange(words, 2, words.length));
        } else if (words[0].equals("quit")) {
            message = quit(words[1]);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            dispatch(online.get(words[0]), line.substring(line.indexOf('/') + 1));
            return;
        } else {
            dispatch(console, line);
            return;
        }
        if (message != null && !message.isEmpty()) {
            System.out.println(message);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        server.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.trim());
                }
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long started = System.nanoTime();
        for (String line; !"stop".equals(line = lines.poll(50, TimeUnit.MILLISECONDS)); ) {
            try {
                if (line != null && !line.isEmpty()) {
                    server.handle(line);
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
            server.tick((System.nanoTime() - started) / 50_000_000 - server.tick);
        }
        server.stop();
    }
}
