/*
 * Handles the plugin's admin command and its tab completion. onCommand checks permission, then
 * switches on the first argument to a subcommand. Each subcommand checks its argument count and
 * its get/set word before it looks up a player profile through the ProfileManager. A set changes
 * the Profile, saves it through the plugin's config system and reports back through send, which
 * writes to players in chat and to the server log for any other sender. onTabComplete suggests
 * words by argument position, using the same argument order that onCommand reads.
 */
package org.brilatra.coreBound.commands;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.brilatra.coreBound.CoreBound;
import org.brilatra.coreBound.elements.ElementInstance;
import org.brilatra.coreBound.profile.Profile;
import org.brilatra.coreBound.profile.ProfileManager;

/**
 * A single instance serves as both executor and tab completer. The only state it holds is the
 * plugin and its profile manager, and it changes neither field after construction.
 */
public class CoreCMD implements CommandExecutor, TabCompleter {
    private final CoreBound plugin;
    /**
     * Read once in the constructor, so the plugin must already have built its ProfileManager
     * before this command object is created.
     */
    private final ProfileManager profileManager;

    public CoreCMD(CoreBound plugin) {
        this.plugin = plugin;
        this.profileManager = plugin.getProfileManager();
    }

    /**
     * Used to route output and to decide whether the permission check applies, so only Player
     * senders count as players here.
     */
    public boolean isPlayer(CommandSender sender) {
        return sender instanceof Player;
    }

    /**
     * A player gets the text in chat. Any other sender, such as the console or a command block,
     * gets nothing back, and the text goes to the server logger at warning level instead.
     */
    public void send(CommandSender sender, String msg) {
        if (isPlayer(sender)) {
            sender.sendMessage(msg);
        } else {
            Bukkit.getLogger().warning(msg);
        }
    }

    /**
     * Same routing as the String overload. The logger path uses the component's toString, so
     * non-player senders see the component's object form rather than styled chat text.
     */
    public void send(CommandSender sender, Component msg) {
        if (isPlayer(sender)) {
            sender.sendMessage(msg);
        } else {
            Bukkit.getLogger().warning(msg.toString());
        }
    }

    /**
     * Always returns true, including on usage errors, so the server never prints the command's own
     * usage line. Every reply comes from send instead.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender commandSender, @NotNull Command cmd, @NotNull String s, @NotNull String @NotNull [] args) {
        // Only players are checked. The console and other non-player senders always pass, and an
        // operator passes without needing the corebound.commands node.
        if (isPlayer(commandSender) && !commandSender.isOp() && !commandSender.hasPermission("corebound.commands")) {
            commandSender.sendMessage("You do not have permission to execute this command!");
            return true;
        }

        // A missing first argument becomes the empty string, so a bare /corebound takes the usage
        // branch instead of indexing past the array.
        String sub = args.length > 0 ? args[0] : "";
        if (sub.isEmpty()) {
            send(commandSender, "Usage: /corebound help");
            return true;
        }

        // Subcommand names match case-insensitively because of toLowerCase. The get/set words and
        // player names inside each case are compared with equalsIgnoreCase.
        switch (sub.toLowerCase()) {
            // Prints the usage line of one other subcommand. It is given as the second argument,
            // for example "/corebound help cooldown".
            case "help": {
                if (args.length < 2) {
                    send(commandSender, "Usage: /corebound help <help|element|cooldown|reroll|enable>");
                    return true;
                }
                String action = args[1];
                // Rejects any topic outside the five listed ones before the branch chain below, so
                // the chain never falls through silently.
                if (!action.equalsIgnoreCase("help") && !action.equalsIgnoreCase("element") && !action.equalsIgnoreCase("cooldown") && !action.equalsIgnoreCase("reroll") && !action.equalsIgnoreCase("enable")) {
                    send(commandSender, "Usage: /corebound help <help|element|cooldown|reroll|enable>");
                    return true;
                }

                if (action.equalsIgnoreCase("help")) {
                    send(commandSender, "Usage: /corebound help <help|element|cooldown|reroll|enable>");
                } else if (action.equalsIgnoreCase("element")) {
                    send(commandSender, "Usage: /corebound element <get|set> <player> <element>");
                } else if (action.equalsIgnoreCase("cooldown")) {
                    send(commandSender, "Usage: /corebound cooldown <get|set> <first|second> <player> [cooldown]");
                } else if (action.equalsIgnoreCase("reroll")) {
                    send(commandSender, "Usage: /corebound reroll <player>");
                } else if (action.equalsIgnoreCase("enable")) {
                    send(commandSender, "Usage: /corebound enable <get|set> [true|false]");
                }
                break;
            }
            // Element changes work only on online players, because Bukkit.getPlayer returns null
            // for someone who is not connected.
            case "element": {
                // Three arguments are enough for get. Set also needs a fourth, the element name,
                // which is checked further down.
                if (args.length < 3) {
                    send(commandSender, "Usage: /corebound element <get|set> <player> <element>");
                    return true;
                }
                String action = args[1];
                if (!action.equalsIgnoreCase("get") && !action.equalsIgnoreCase("set")) {
                    send(commandSender, "Usage: /corebound element <get|set> <player> <element>");
                    return true;
                }

                String target = args[2];
                Player targetPlayer = Bukkit.getPlayer(target);
                if (targetPlayer == null) {
                    send(commandSender, "Player not found!");
                    return true;
                }

                // The profile is keyed by the player's UUID, not the typed name.
                Profile profile = profileManager.getProfile(targetPlayer.getUniqueId());

                if (action.equalsIgnoreCase("set")) {
                    if (args.length < 4) {
                        send(commandSender, "Usage: /corebound element <get|set> <player> <element>");
                        return true;
                    }
                    // The element name is lowercased before lookup, so the element manager is
                    // queried with lowercase keys only.
                    String value = args[3].toLowerCase();
                    ElementInstance element = plugin.getElementManager().getElement(value);
                    if (element == null) {
                        send(commandSender, "Element not found!");
                        return true;
                    }
                    // The old element is cleaned up on the player before the profile drops it.
                    // After setElement the profile no longer holds the old instance to call
                    // cleanup on.
                    profile.getElement().cleanup(profile.getPlayer());
                    profile.setElement(element);
                    // The new element is set up on the player only after it is stored, and the
                    // profile is saved after both steps, so the saved state matches what the
                    // player now has.
                    profile.getElement().initialize(profile.getPlayer());
                    plugin.getConfigSystem().saveProfile(profile);
                    send(commandSender, "Element set for " + targetPlayer.getName() + " to " + element.getName());
                } else if (action.equalsIgnoreCase("get")) {
                    send(commandSender, "Element for " + targetPlayer.getName() + " is " + profile.getElement().getName());
                }
                break;
            }
            // Arguments run in the order action, slot (first or second), player, then value. This
            // is why the player sits at args[3] here, while other subcommands put it at args[2].
            case "cooldown": {
                if (args.length < 4) {
                    send(commandSender, "Usage: /corebound cooldown <get|set> <first|second> <player> [cooldown]");
                    return true;
                }
                String action = args[1];
                if (!action.equalsIgnoreCase("get") && !action.equalsIgnoreCase("set")) {
                    send(commandSender, "Usage: /corebound cooldown <get|set> <first|second> <player> [cooldown]");
                    return true;
                }
                String type = args[2];
                if (!type.equalsIgnoreCase("first") && !type.equalsIgnoreCase("second")) {
                    send(commandSender, "Usage: /corebound cooldown <get|set> <first|second> <player> [cooldown]");
                    return true;
                }

                String target = args[3];
                // Looked up as an offline player, so cooldowns can be read or set for someone who
                // is not connected. The name is resolved to a UUID, which is used for the profile.
                OfflinePlayer targetOffline = Bukkit.getOfflinePlayer(target);
                Profile profile = profileManager.getProfile(targetOffline.getUniqueId());

                if (action.equalsIgnoreCase("set")) {
                    if (args.length < 5) {
                        send(commandSender, "Usage: /corebound cooldown <get|set> <first|second> <player> [cooldown]");
                        return true;
                    }
                    String value = args[4];
                    int cooldown;
                    try {
                        // A non-numeric value, or one outside int range such as "3000000000",
                        // throws here and ends the command with the integer message. Zero and
                        // negative numbers are accepted as given.
                        cooldown = Integer.parseInt(value);
                    } catch (Exception e) {
                        send(commandSender, "Cooldown must be an integer!");
                        return true;
                    }
                    if (type.equalsIgnoreCase("first")) {
                        profile.setFirstCooldown(cooldown);
                    } else if (type.equalsIgnoreCase("second")) {
                        profile.setSecondCooldown(cooldown);
                    } else {
                        send(commandSender, "Usage: /corebound cooldown <get|set> <first|second> <player> [cooldown]");
                        return true;
                    }
                    plugin.getConfigSystem().saveProfile(profile);
                    send(commandSender, "Cooldown set for " + targetOffline.getName() + " to " + cooldown);
                } else if (action.equalsIgnoreCase("get")) {
                    // Get ignores the first/second word and always prints both cooldowns, as
                    // "first | second".
                    send(commandSender, "Cooldown for " + targetOffline.getName() + " is " + profile.getFirstCooldown() + " | " + profile.getSecondCooldown());
                }
                break;
            }
            // Reroll requires the target to be online, for the same cleanup and initialize steps
            // as element set.
            case "reroll": {
                if (args.length < 2) {
                    send(commandSender, "Usage: /corebound reroll <player>");
                    return true;
                }

                String target = args[1];
                Player targetPlayer = Bukkit.getPlayer(target);
                if (targetPlayer == null) {
                    send(commandSender, "Player not found!");
                    return true;
                }

                Profile profile = profileManager.getProfile(targetPlayer.getUniqueId());
                profile.getElement().cleanup(targetPlayer);
                // randomElement is given the current element before it is replaced. The same
                // cleanup, then set, then initialize order as element set keeps the player's
                // effects matched to the stored element.
                profile.setElement(plugin.getElementManager().randomElement(profile.getElement()));
                profile.getElement().initialize(targetPlayer);
                plugin.getConfigSystem().saveProfile(profile);
                send(commandSender, "Rerolled " + targetPlayer.getName());
                break;
            }
            // Reads or changes the plugin-wide enabled flag in the config system, not any one
            // player's profile.
            case "enable": {
                if (args.length < 2) {
                    send(commandSender, "Usage: /corebound enable <get|set> [true|false]");
                    return true;
                }

                String action = args[1];
                if (!action.equalsIgnoreCase("get") && !action.equalsIgnoreCase("set")) {
                    send(commandSender, "Usage: /corebound enable <get|set> [true|false]");
                    return true;
                }
                if (action.equalsIgnoreCase("get")) {
                    send(commandSender, "Corebound is " + plugin.getConfigSystem().isEnabled());
                    break;
                } else if (action.equalsIgnoreCase("set")) {
                    if (args.length < 3) {
                        send(commandSender, "Usage: /corebound enable <get|set> [true|false]");
                        return true;
                    }
                    String value = args[2];
                    boolean enabled;
                    try {
                        // Any word other than "true", in any case, parses as false. For example
                        // "yes" turns the plugin off.
                        enabled = Boolean.parseBoolean(value);
                    } catch (Exception e) {
                        send(commandSender, "Value must be true or false!");
                        return true;
                    }

                    // Every online player is kicked, including a sender who is a player, before
                    // the new flag is stored and saved. The kick message says whether the plugin
                    // was enabled or disabled.
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        String text = enabled ? "enabled" : "disabled";
                        player.kick(Component.text("We had to kick you because CoreBound was " + text).color(NamedTextColor.RED));
                    }

                    plugin.getConfigSystem().setEnabled(enabled);
                    // The flag is written to the config file straight after being set, so the
                    // change persists past a restart.
                    plugin.getConfigSystem().saveConfig();
                    send(commandSender, "Enabled set to " + enabled);
                    break;
                }
            } case "deathban": {
                if (args.length < 3) {
                    send(commandSender, "Usage: /corebound deathban <get|set> <player> <true|false>");
                    return true;
                }

                String action = args[1];
                if (!action.equalsIgnoreCase("get") && !action.equalsIgnoreCase("set")) {
                    send(commandSender, "Usage: /corebound deathban <get|set> <player> <true|false>");
                    return true;
                }

                String target = args[2];
                OfflinePlayer targetOffline = Bukkit.getOfflinePlayer(target);
                Profile profile = profileManager.getProfile(targetOffline.getUniqueId());

                if (action.equalsIgnoreCase("set")) {
                    if (args.length < 4) {
                        send(commandSender, "Usage: /corebound deathban <get|set> <player> <true|false>");
                        return true;
                    }
                    String value = args[3];
                    boolean deathbanned;
                    try {
                        // As with enable, only "true" in any case gives true. Any other text
                        // stores false.
                        deathbanned = Boolean.parseBoolean(value);
                    } catch (Exception e) {
                        send(commandSender, "DeathBan must be true or false!");
                        return true;
                    }
                    profile.setDeathBanned(deathbanned);
                    plugin.getConfigSystem().saveProfile(profile);
                    send(commandSender, "DeathBan set for " + targetOffline.getName() + " to " + deathbanned);
                } else if (action.equalsIgnoreCase("get")) {
                    send(commandSender, "DeathBan for " + targetOffline.getName() + " is " + profile.isDeathBanned());
                }
                break;
            }
            // Setting mana also moves the tier between 1 and 2, with 5 as the boundary, and stores
            // the mana after that.
            case "mana": {
                if (args.length < 3) {
                    send(commandSender, "Usage: /corebound mana <get|set> <player> <mana>");
                    return true;
                }

                String action = args[1];
                if (!action.equalsIgnoreCase("get") && !action.equalsIgnoreCase("set")) {
                    send(commandSender, "Usage: /corebound mana <get|set> <player> <mana>");
                    return true;
                }

                String target = args[2];
                OfflinePlayer targetOffline = Bukkit.getOfflinePlayer(target);
                Profile profile = profileManager.getProfile(targetOffline.getUniqueId());

                if (action.equalsIgnoreCase("set")) {
                    if (args.length < 4) {
                        send(commandSender, "Usage: /corebound mana <get|set> <player> <mana>");
                        return true;
                    }
                    String value = args[3];
                    int mana;
                    try {
                        mana = Integer.parseInt(value);
                    } catch (Exception e) {
                        send(commandSender, "Mana must be an integer!");
                        return true;
                    }

                    // Negative mana is refused before any tier or mana change, so the profile is
                    // untouched on that error.
                    if (mana < 0) {
                        send(commandSender, "Mana cannot be negative!");
                        return true;
                    } else if (mana >= 5 && profile.getTiers() < 2) {
                        profile.setTiers(2);
                        // The notice reaches the player only while they are online.
                        if (profile.isOnline()) profile.getPlayer().sendMessage(Component.text("Your tier has been promoted to 2!").color(NamedTextColor.GREEN));
                    } else if (mana < 5 && profile.getTiers() == 2) {
                        profile.setTiers(1);
                        if (profile.isOnline()) profile.getPlayer().sendMessage(Component.text("Your tier has been demoted to 1!").color(NamedTextColor.RED));
                    }
                    // Mana is stored after any tier change and saved together with it in one
                    // saveProfile call.
                    profile.setMana(mana);
                    plugin.getConfigSystem().saveProfile(profile);
                    send(commandSender, "Mana set for " + targetOffline.getName() + " to " + mana);
                } else if (action.equalsIgnoreCase("get")) {
                    send(commandSender, "Mana for " + targetOffline.getName() + " is " + profile.getMana());
                }
                break;
            }
            // Sets the tier number directly, with no link to mana. Unlike the mana subcommand,
            // nothing is sent to the affected player here.
            case "tiers": {
                if (args.length < 3) {
                    send(commandSender, "Usage: /corebound tiers <get|set> <player> <tiers>");
                    return true;
                }

                String action = args[1];
                if (!action.equalsIgnoreCase("get") && !action.equalsIgnoreCase("set")) {
                    send(commandSender, "Usage: /corebound tiers <get|set> <player> <tiers>");
                    return true;
                }

                String target = args[2];
                OfflinePlayer targetOffline = Bukkit.getOfflinePlayer(target);
                Profile profile = profileManager.getProfile(targetOffline.getUniqueId());

                if (action.equalsIgnoreCase("set")) {
                    if (args.length < 4) {
                        send(commandSender, "Usage: /corebound tiers <get|set> <player> <tiers>");
                        return true;
                    }
                    String value = args[3];
                    int tiers;
                    try {
                        tiers = Integer.parseInt(value);
                    } catch (Exception e) {
                        send(commandSender, "Tiers must be an integer!");
                        return true;
                    }
                    // Zero is allowed and has no upper bound. Only negative values are refused.
                    if (tiers < 0) {
                        send(commandSender, "Tiers cannot be negative!");
                        return true;
                    }
                    profile.setTiers(tiers);
                    plugin.getConfigSystem().saveProfile(profile);
                    send(commandSender, "Tiers set for " + targetOffline.getName() + " to " + tiers);
                } else if (action.equalsIgnoreCase("get")) {
                    send(commandSender, "Tiers for " + targetOffline.getName() + " is " + profile.getTiers());
                }
                break;
            }
            // Energy follows the same get/set pattern as tiers: offline lookup, an integer of zero
            // or more, then save.
            case "energy": {
                if (args.length < 3) {
                    send(commandSender, "Usage: /corebound energy <get|set> <player> <energy>");
                    return true;
                }

                String action = args[1];
                if (!action.equalsIgnoreCase("get") && !action.equalsIgnoreCase("set")) {
                    send(commandSender, "Usage: /corebound energy <get|set> <player> <energy>");
                    return true;
                }

                String target = args[2];
                OfflinePlayer targetOffline = Bukkit.getOfflinePlayer(target);
                Profile profile = profileManager.getProfile(targetOffline.getUniqueId());

                if (action.equalsIgnoreCase("set")) {
                    if (args.length < 4) {
                        send(commandSender, "Usage: /corebound energy <get|set> <player> <energy>");
                        return true;
                    }
                    String value = args[3];
                    int energy;
                    try {
                        energy = Integer.parseInt(value);
                    } catch (Exception e) {
                        send(commandSender, "Energy must be an integer!");
                        return true;
                    }
                    if (energy < 0) {
                        send(commandSender, "Energy cannot be negative!");
                        return true;
                    }
                    profile.setEnergy(energy);
                    plugin.getConfigSystem().saveProfile(profile);
                    send(commandSender, "Energy set for " + targetOffline.getName() + " to " + energy);
                } else if (action.equalsIgnoreCase("get")) {
                    send(commandSender, "Energy for " + targetOffline.getName() + " is " + profile.getEnergy());
                }
                break;
            }


            // Any unrecognised first word, for example a mistyped subcommand, gets the general
            // usage hint.
            default:
                send(commandSender, "Usage: /corebound help");
                break;
        }
        return true;
    }


    /**
     * Suggestions depend on the argument position and the first word. The returned list is fresh
     * on each call and is empty when nothing fits.
     */
    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command cmd, @NotNull String s, @NotNull String @NotNull [] args) {
        List<String> completions = new ArrayList<>();
        // Non-player senders get no suggestions at all, not even subcommand names.
        if (!(commandSender instanceof Player)) return completions;
        // Lists every subcommand that onCommand handles, in a fixed order.
        if (args.length == 1) {
            completions.add("help");
            completions.add("element");
            completions.add("cooldown");
            completions.add("deathban");
            completions.add("mana");
            completions.add("tiers");
            completions.add("energy");
            completions.add("reroll");
            completions.add("enable");
        }
        else if (args.length == 2) {
            // Reroll takes a player at position 2, but no names are offered here, so the list
            // stays empty.
            if (args[0].equalsIgnoreCase("reroll")) {
                return completions;
            }
            // These are the topics offered after help. The word "help" itself is accepted by
            // onCommand but not suggested.
            if (args[0].equalsIgnoreCase("help")) {
                completions.add("element");
                completions.add("cooldown");
                completions.add("reroll");
                completions.add("enable");
                return completions;
            }
            // The remaining subcommands all take get or set as their second word. Cooldown and
            // enable are covered too.
            completions.add("get");
            completions.add("set");
        }
        else if (args.length == 3) {
            // Mana, tiers and energy all take a player at position 3. Each returns the online
            // names straight away.
            if (args[0].equalsIgnoreCase("mana")) {
                completions.addAll(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
                return completions;
            }
            if (args[0].equalsIgnoreCase("tiers")) {
                completions.addAll(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
                return completions;
            }
            if (args[0].equalsIgnoreCase("energy")) {
                completions.addAll(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
                return completions;
            }
            // Cooldown has its first/second slot at position 3, one step before its player.
            if (args[0].equalsIgnoreCase("cooldown")) {
                completions.add("first");
                completions.add("second");
                return completions;
            }
            // Enable reads its true/false value at position 3, as args[2] in onCommand.
            if (args[0].equalsIgnoreCase("enable")) {
                if (args[1].equalsIgnoreCase("set")) {
                    completions.add("true");
                    completions.add("false");
                }
                return completions;
            }
            // Element and deathban fall through to here and also get online player names at
            // position 3.
            completions.addAll(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
        } else if (args.length == 4) {
            // Cooldown's player comes at position 4, matching args[3] in onCommand.
            if (args[0].equalsIgnoreCase("cooldown")) {
                completions.addAll(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
                return completions;
            }
            // Deathban offers true/false at position 4 whether the action is get or set. The later
            // deathban branch covers the get case, which onCommand does not read a value for.
            if (args[0].equalsIgnoreCase("deathban") && args[1].equalsIgnoreCase("set")) {
                completions.add("true");
                completions.add("false");
            }
            else if (args[0].equalsIgnoreCase("element") && args[1].equalsIgnoreCase("set")) {
                // Offers the element names from the element manager for element set. onCommand
                // lowercases the typed name before lookup.
                completions.addAll(plugin.getElementManager().getElements().stream().map(ElementInstance::getName).toList());
            } else if (args[0].equalsIgnoreCase("deathban")) {
                completions.add("true");
                completions.add("false");
            }

        }
        // Positions past 4, and cases with no match, return the list as built, which may be empty.
        return completions;
    }
}
