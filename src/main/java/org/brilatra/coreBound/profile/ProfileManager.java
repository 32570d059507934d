/*
 * Caches profiles in memory by UUID and falls back to the config system's save file when one is
 * missing. A lookup by player or by UUID loads the stored profile, or creates and immediately
 * saves a new one, and then caches it. saveProfiles writes cached or given profiles back to disk.
 * cleanup first runs each online player's element cleanup, then saves every profile, then empties
 * the cache.
 */
package org.brilatra.coreBound.profile;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.brilatra.coreBound.CoreBound;
import org.brilatra.coreBound.elements.ElementInstance;

public class ProfileManager {

    private final Map<UUID, Profile> profiles;

    private final CoreBound plugin;

    public ProfileManager(CoreBound plugin) {
        this.plugin = plugin;
        this.profiles = new ConcurrentHashMap<>();
    }

    public void addProfile(Profile profile) {
        profiles.put(profile.getUuid(), profile);
    }

    public void removeProfile(Profile profile) {
        profiles.remove(profile.getUuid());
    }

    public Profile getProfile(Player p) {
        // The load-or-create step runs inside computeIfAbsent, so concurrent lookups for the same
        // UUID do not build two profiles.
        return profiles.computeIfAbsent(p.getUniqueId(), uuid -> {
            Profile loaded = plugin.getConfigSystem().loadProfile(p);

            if (loaded == null) {
                loaded = new Profile(uuid);
                plugin.getConfigSystem().saveProfile(loaded);
            }

            return loaded;
        });
    }

    public void saveProfiles() {
        for (Profile pro : profiles.values()) {
            plugin.getConfigSystem().saveProfile(pro);
        }
    }

    public void saveProfiles(List<Profile> profiles) {
        for (Profile pro : profiles) {
            plugin.getConfigSystem().saveProfile(pro);
        }
    }

    /**
     * Offline profiles skip the element cleanup but are still saved and cleared with the rest.
     */
    public void cleanup() {
        for (Profile pro : profiles.values()) {

            Player player = pro.getPlayer();

            if (player == null) continue;

            ElementInstance element = pro.getElement();

            if (element != null) {
                element.cleanup(player);
            }
        }

        saveProfiles();

        profiles.clear();
    }

    public List<Profile> getProfiles() {
        // Stream.toList gives an unmodifiable snapshot, so later cache changes do not show up in
        // it.
        return profiles.values().stream().toList();
    }

    /**
     * Follows the same load-or-create path as the Player overload, but as a separate get and put
     * rather than one atomic step.
     */
    public Profile getProfile(UUID uuid) {
        Profile profile = profiles.get(uuid);
        if (profile == null) {
            profile = plugin.getConfigSystem().loadProfile(uuid);

            if (profile == null) {
                profile = new Profile(uuid);
                plugin.getConfigSystem().saveProfile(profile);
            }

            profiles.put(uuid, profile);
        }
        return profile;
    }
}
