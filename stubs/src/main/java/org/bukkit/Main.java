// Stand-in for the Paper server API: the host's start. Loads the plug-in jar named on the command line as a
// server loads one from plugins/, enables it, then reads console lines until "stop". A line is a
// server command or one of the verbs that stand in for the players' game clients.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public final class Main {
    private static final String USAGE = "Usage: join|quit|op|sneak|respawn NAME, as NAME <command>, click NAME left|right, kill NAME [KILLER], tick [N], stop, or a server command";

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.loadPlugin(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            handle(server, line);
        }
        server.shutdown();
    }

    public static void handle(Server server, String line) {
        String[] words = line.trim().split("\\s+", 3);
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> server.join(words[1]);
                case "quit" -> server.quit(online(server, words[1]));
                case "op" -> online(server, words[1]).setOp(true);
                case "as" -> server.dispatchCommand(online(server, words[1]), words[2]);
                case "sneak" -> {
                    Player player = online(server, words[1]);
                    player.setSneaking(!player.isSneaking());
                    server.print(player.getName() + (player.isSneaking() ? " is sneaking" : " stopped sneaking"));
                }
                case "click" -> {
                    // Every click raises an air action, while Paper raises LEFT_CLICK_BLOCK or
                    // RIGHT_CLICK_BLOCK when the player is pointing at a block within reach.
                    Action action = switch (words[2]) {
                        case "left" -> Action.LEFT_CLICK_AIR;
                        case "right" -> Action.RIGHT_CLICK_AIR;
                        default -> throw new ArrayIndexOutOfBoundsException();
                    };
                    server.getPluginManager().callEvent(new PlayerInteractEvent(online(server, words[1]), action));
                }
                case "kill" -> {
                    Player victim = online(server, words[1]);
                    victim.damage(victim.getHealth(), words.length > 2 ? online(server, words[2]) : null);
                }
                case "respawn" -> {
                    Player player = online(server, words[1]);
                    player.setHealth(20);
                    server.getPluginManager().callEvent(new PlayerRespawnEvent(player));
                }
                case "tick" -> server.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                default -> server.dispatchCommand(server.getConsoleSender(), line);
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            server.print(USAGE);
        } catch (IllegalArgumentException e) {
            server.print(e.getMessage());
        }
    }

    private static Player online(Server server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("No player online named " + name);
        return player;
    }
}
