package org.brilatra.coreBound;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Main;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.brilatra.coreBound.elements.ElementManager;
import org.brilatra.coreBound.profile.Profile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a temporary folder and loads the plug-in from the test class path,
 * as the start loads it from a jar. Console lines go through the start's own handler.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;
    CoreBound plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
        plugin = (CoreBound) server.loadPlugin(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        server.shutdown();
    }

    /**
     * Runs console lines and returns what they printed.
     */
    String run(String... lines) {
        out.reset();
        for (String line : lines) Main.handle(server, line);
        return out.toString(StandardCharsets.UTF_8);
    }

    Player join(String name) {
        run("join " + name);
        return server.getPlayer(name);
    }

    /**
     * A sneaking player of that element with 1 mana and full energy: ready for the first ability.
     */
    Player ready(String name, String element) {
        Player p = join(name);
        run("corebound element set " + name + " " + element, "corebound mana set " + name + " 1", "corebound energy set " + name + " 100", "sneak " + name);
        return p;
    }

    /**
     * An Earth player, whose element has no effects, to stand in the way of an ability.
     */
    Player bystander(String name) {
        Player p = join(name);
        run("corebound element set " + name + " earth");
        return p;
    }

    Profile profile(Player p) {
        return plugin.getProfileManager().getProfile(p);
    }

    Object saved(Player p, String key) {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/CoreBound/save.yml")).get(p.getUniqueId() + "." + key);
    }

    long markers(Player p) {
        long count = 0;
        for (ItemStack item : p.getInventory().getContents()) {
            if (ElementManager.isElement(item)) count++;
        }
        return count;
    }

    boolean cancelled(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }
}
