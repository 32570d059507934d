// Stand-in for the Paper server API: a connected player. What the game client would show or play
// to the player is printed as "[NAME] ..." plain text.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.resource.ResourcePackInfo;
import net.kyori.adventure.resource.ResourcePackRequest;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final Server server;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;
    private boolean online;
    private boolean sneaking;

    public Player(Server server, String name, UUID uuid, Location location) {
        super(location, uuid, name);
        this.server = server;
    }

    private void print(String text) {
        server.print("[" + getName() + "] " + text);
    }

    public static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String name) {
        // Only names granted through addAttachment count, and op grants none. Bukkit gives an
        // operator every permission that defaults to op or is not defined.
        return permissions.contains(name);
    }

    public void addAttachment(JavaPlugin plugin, String name, boolean value) {
        if (value) permissions.add(name); else permissions.remove(name);
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Host side: set by the server when the player joins or leaves.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public void sendMessage(String message) {
        print(message);
    }

    @Override
    public void sendMessage(Component message) {
        print(plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        print("action bar: " + plain(message));
    }

    @Override
    public void showTitle(Title title) {
        print("title: " + plain(title.title()) + " / " + plain(title.subtitle()));
    }

    @Override
    public void sendResourcePacks(ResourcePackRequest request) {
        for (ResourcePackInfo pack : request.packs()) {
            print("resource pack" + (request.required() ? " (required)" : "") + ": " + plain(request.prompt()) + " " + pack.uri());
        }
    }

    public void playSound(Entity entity, Sound sound, float volume, float pitch) {
        playSound(entity.getLocation(), sound, volume, pitch);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // The location, volume and pitch are ignored, where the game plays the sound from that
        // location with that volume and pitch.
        print("sound: " + sound);
    }

    public void kick(Component reason) {
        print("kicked: " + plain(reason));
        // No PlayerKickEvent is fired, so a listener cannot cancel the kick as it can on a server;
        // the quit event still fires.
        server.quit(this);
    }

    /**
     * Puts a copy of each item in the first free slot, or drops it when the inventory is full.
     */
    public void give(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = getInventory().firstEmpty();
            if (slot < 0) getWorld().dropItem(getLocation(), item.clone());
            else getInventory().setItem(slot, item.clone());
        }
    }

    @Override
    protected void die() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : getInventory().getContents()) {
            if (item != null) drops.add(item);
        }
        if (getInventory().getItemInOffHand() != null) drops.add(getInventory().getItemInOffHand());
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops);
        server.getPluginManager().callEvent(event);
        // This is printed after the event whatever the listeners do, where on a server the death
        // message is part of PlayerDeathEvent and can be changed or removed.
        print("died");
        getInventory().clear();
        for (ItemStack drop : event.getDrops()) {
            getWorld().dropItem(getLocation(), drop);
        }
    }
}
