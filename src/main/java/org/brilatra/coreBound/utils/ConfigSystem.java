/*
 * Keeps the YAML file save.yml from the plugin data folder in memory and writes the whole file
 * back after each change. Each profile is stored under a section named by its UUID string, with
 * one key per field, and loadProfile reads the same keys back into a Profile. A top-level
 * "enabled" flag lives in the same file. reloadConfig replaces the in-memory copy with the disk
 * contents, so any edits not yet written are lost.
 */
package org.brilatra.coreBound.utils;

import java.io.File;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.brilatra.coreBound.CoreBound;
import org.brilatra.coreBound.elements.ElementInstance;
import org.brilatra.coreBound.profile.Profile;

public class ConfigSystem {

    private final CoreBound plugin;

    private final File saveFile;
    private FileConfiguration save;

    public ConfigSystem(CoreBound plugin) {
        this.plugin = plugin;

        this.saveFile = new File(plugin.getDataFolder(), "save.yml");

        // Copies the bundled default save.yml out of the plugin jar only when no file exists yet.
        if (!saveFile.exists()) plugin.saveResource("save.yml", false);

        this.save = YamlConfiguration.loadConfiguration(saveFile);
    }

    public File getSaveFile() {
        return saveFile;
    }

    public FileConfiguration getSaveConfig() {
        return save;
    }

    /**
     * Any failure is printed and swallowed, so callers never learn that a write failed.
     */
    public void saveConfig() {
        try {
            save.save(saveFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadConfig() {
        this.save = YamlConfiguration.loadConfiguration(saveFile);
    }

    /**
     * Writes nothing for a profile without an element. Otherwise it sets keys such as
     * "<uuid>.mana" and then rewrites the whole file.
     */
    public void saveProfile(Profile pro) {
        if (pro == null) return;

        UUID uuid = pro.getUuid();
        if (uuid == null) return;

        ElementInstance element = pro.getElement();
        if (element == null) return;

        String path = uuid.toString();

        save.set(path + ".element", element.getName());
        save.set(path + ".firstCooldown", pro.getFirstCooldown());
        save.set(path + ".secondCooldown", pro.getSecondCooldown());
        save.set(path + ".mana", pro.getMana());
        save.set(path + ".tiers", pro.getTiers());
        save.set(path + ".energy", pro.getEnergy());
        save.set(path + ".deathBanned", pro.isDeathBanned());

        saveConfig();
    }

    public Profile loadProfile(Player p) {
        return loadProfile(p.getUniqueId());
    }

    public Profile loadProfile(UUID uuid) {
        String path = uuid.toString();

        // A missing section means no profile is stored, and the null return tells ProfileManager
        // to create one.
        if (save.getConfigurationSection(path) == null) {
            return null;
        }

        String elementName = save.getString(path + ".element");
        // The element is resolved from its stored name through the element manager.
        ElementInstance element = plugin.getElementManager().getElement(elementName);

        // Missing keys read as 0, and a missing deathBanned as false, so a section without "tiers"
        // loads with 0 tiers rather than the new-profile value of 1.
        int first = save.getInt(path + ".firstCooldown");
        int second = save.getInt(path + ".secondCooldown");
        int mana = save.getInt(path + ".mana");
        int tiers = save.getInt(path + ".tiers");
        int energy = save.getInt(path + ".energy");
        boolean deathBanned = save.getBoolean(path + ".deathBanned");

        return new Profile(uuid, element, first, second, mana, tiers, energy, deathBanned);
    }

    public void removeProfile(Player p) {
        if (p == null) return;
        UUID uuid = p.getUniqueId();

        String path = uuid.toString();

        if (save.getConfigurationSection(path) == null) {
            return;
        }

        // Setting the section path to null deletes the player's whole entry.
        save.set(path, null);
        saveConfig();
    }

    public boolean isEnabled() {
        // An absent key reads as false.
        return save.getBoolean("enabled");
    }

    public void setEnabled(boolean enabled) {
        save.set("enabled", enabled);
        saveConfig();
    }
}
