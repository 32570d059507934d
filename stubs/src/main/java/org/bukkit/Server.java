// Stand-in for the Paper server API: the server the plug-in runs in. One world, the players who joined (by name
// in any case), the scheduler, the events and the commands of the loaded plug-ins. Its output,
// log lines included, goes to one stream.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);

    /**
     * Plug-ins keep their data under folder/plugins.
     */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    public void print(String line) {
        out.println(line);
    }

    public Logger getLogger() {
        return logger;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld() {
        return world;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public Player getPlayer(String name) {
        // This needs an exact name, ignoring case. Bukkit's getPlayer(String) also falls back to
        // an online player whose name starts with the given text.
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public Player getPlayer(UUID uuid) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * The online player of that name, else one with the offline-mode UUID of the name.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayer(name);
        if (online != null) return online;
        // This always uses the offline-mode UUID, where a server in online mode gives the
        // account's real UUID.
        UUID uuid = offlineUuid(name);
        return new OfflinePlayer() {
            @Override
            public UUID getUniqueId() {
                return uuid;
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }

    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public JavaPlugin loadPlugin(File jar) throws Exception {
        return loadPlugin(new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    /**
     * Loads the plug-in whose plugin.yml the loader holds, and enables it.
     */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(this, loader, new File(folder, "plugins"));
        plugins.add(plugin);
        plugin.onEnable();
        print("Enabled " + plugin.getName());
        return plugin;
    }

    public void shutdown() {
        // Plug-ins are disabled in load order, where Bukkit's plugin manager disables them in
        // reverse order.
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
            print("Disabled " + plugin.getName());
        }
        plugins.clear();
    }

    /**
     * A player connects; one who joined before comes back with the same inventory.
     */
    public Player join(String name) {
        Player player = players.computeIfAbsent(name.toLowerCase(), key -> new Player(this, name, offlineUuid(name), new Location(world, 0, 64, 0)));
        if (player.isOnline()) return player;
        player.setOnline(true);
        world.addEntity(player);
        // The join message is printed before the event, so a listener cannot change or hide it. On
        // a server the message is part of PlayerJoinEvent, and the same holds for the quit message
        // and PlayerQuitEvent.
        print(player.getName() + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        if (!player.isOnline()) return;
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        world.removeEntity(player);
        print(player.getName() + " left the game");
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0].toLowerCase());
            if (command == null) continue;
            try {
                // The executor is called directly. Unlike Bukkit's PluginCommand, no permission
                // from plugin.yml is checked and a false result prints no usage message.
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Unhandled exception executing '" + line + "'", e);
                return false;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
        return false;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            for (Entity entity : world.getEntities()) {
                if (entity instanceof LivingEntity living) living.tickEffects();
            }
        }
    }
}
