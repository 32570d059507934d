package org.brilatra.coreBound;

import java.net.URI;
import java.util.UUID;

import lombok.Getter;

import net.kyori.adventure.resource.ResourcePackInfo;

import org.bukkit.NamespacedKey;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.brilatra.coreBound.commands.CoreCMD;
import org.brilatra.coreBound.elements.ElementManager;
import org.brilatra.coreBound.profile.ProfileManager;
import org.brilatra.coreBound.utils.ConfigSystem;
import org.brilatra.coreBound.utils.EventSystem;
import org.brilatra.coreBound.utils.LiquidController;

/**
 * The plugin the server loads. It builds the managers, registers the listener and /corebound, and
 * starts the element tasks.
 */
@Getter
public final class CoreBound extends JavaPlugin {
    /**
     * Tags the marker item that ElementManager hands out.
     */
    public static final NamespacedKey KEY = new NamespacedKey("corebound", "element");
    /**
     * The resource pack with the minecraft:custom font that draws the element icons.
     */
    public static final ResourcePackInfo PACK_INFO = ResourcePackInfo.resourcePackInfo(UUID.nameUUIDFromBytes("CoreBound".getBytes()), URI.create("http://localhost:8080/CoreBound.zip"), "");

    @Getter
    private static CoreBound instance;
    private ConfigSystem configSystem;
    private ProfileManager profileManager;
    private ElementManager elementManager;
    private LiquidController liquidController;

    @Override
    public void onEnable() {
        instance = this;
        configSystem = new ConfigSystem(this);
        // Elements and CoreCMD read the profile manager when they are built, and profiles read the
        // element manager, so this order matters.
        profileManager = new ProfileManager(this);
        elementManager = new ElementManager(this);
        liquidController = new LiquidController(this);
        new EventSystem(this).registerEvents();
        CoreCMD coreCMD = new CoreCMD(this);
        PluginCommand command = getCommand("corebound");
        command.setExecutor(coreCMD);
        command.setTabCompleter(coreCMD);
        elementManager.initialize();
    }

    @Override
    public void onDisable() {
        // Profiles are cleaned and saved before the tasks stop.
        profileManager.cleanup();
        elementManager.cleanup();
        liquidController.clean();
    }
}
