// Stand-in for the Paper server API: the server console, which holds every permission.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print(message);
    }

    @Override
    public void sendMessage(Component message) {
        server.print(Player.plain(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public boolean hasPermission(String name) {
        // Every name gives true here, but on a server a permission that defaults to false or
        // not-op stays false for the console.
        return true;
    }
}
