/*
 * Drives the /corebound command through console lines and checks both the printed replies and the
 * values written to save.yml, so each subcommand is tested against its persisted effect. Each test
 * starts on a fresh server from ServerTest, joins players with join, and reads state back either
 * from the live Profile or from the saved file. A reply to a command run as a player is prefixed
 * with that player's name in brackets, while console output such as the bare usage warning carries
 * a [WARNING] prefix. Tab completion is checked by splitting the typed text the way a client sends
 * its arguments.
 */
package org.brilatra.coreBound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/**
 * Inherits the per-test server, plugin and captured output, plus the run, join, profile and saved
 * helpers, from ServerTest.
 */
class CommandTest extends ServerTest {

    @Test
    void permissionGateAndDispatch() {
        // Without the corebound.commands permission the player gets the server's standard refusal,
        // and attaching just that permission is enough to pass the gate.
        Player p = join("Steve");
        String refused = "[Steve] You do not have permission to execute this command!";
        assertTrue(run("as Steve corebound mana get Steve").contains(refused));
        p.addAttachment(plugin, "corebound.commands", true);
        // A freshly joined player has 0 mana, so this reply shows the request reached the mana
        // handler.
        assertTrue(run("as Steve corebound mana get Steve").contains("[Steve] Mana for Steve is 0"));
        join("Alex");
        // Alex is made op instead of being given the permission, so op also passes the gate, and
        // the bare command with no subcommand answers with the short usage hint.
        run("op Alex");
        assertTrue(run("as Alex corebound").contains("[Alex] Usage: /corebound help"));
        // From the console an unknown subcommand prints the same hint, but as a warning.
        assertTrue(run("corebound nothing").contains("[WARNING] Usage: /corebound help"));
    }

    @Test
    void helpShowsTheTopicUsage() {
        assertTrue(run("corebound help cooldown").contains("Usage: /corebound cooldown <get|set> <first|second> <player> [cooldown]"));
        assertTrue(run("corebound help enable").contains("Usage: /corebound enable <get|set> [true|false]"));
        assertTrue(run("corebound help reroll").contains("Usage: /corebound reroll <player>"));
        // An unknown topic and a missing topic both fall back to the list of topics; mana, tiers,
        // energy and deathban are not in that list.
        assertTrue(run("corebound help nothing").contains("Usage: /corebound help <help|element|cooldown|reroll|enable>"));
        assertTrue(run("corebound help").contains("Usage: /corebound help <help|element|cooldown|reroll|enable>"));
    }

    @Test
    void elementGetAndSetSwapsEffects() {
        Player p = join("Steve");
        // Element names match regardless of case (air, WATER), but replies and the save file use
        // the capitalized name.
        run("corebound element set Steve air");
        assertTrue(p.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(run("corebound element set Steve WATER").contains("Element set for Steve to Water"));
        // Setting a new element takes away the old element's effect before the new one applies, so
        // Speed from Air is gone once Water is set.
        assertFalse(p.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(p.hasPotionEffect(PotionEffectType.WATER_BREATHING));
        assertEquals("Water", saved(p, "element"));
        assertTrue(run("corebound element get Steve").contains("Element for Steve is Water"));
        // A missing element name gives usage, an unknown element and an unknown player each get
        // their own message, and a verb other than get or set falls back to usage.
        assertTrue(run("corebound element set Steve").contains("Usage: /corebound element"));
        assertTrue(run("corebound element set Steve lava").contains("Element not found!"));
        assertTrue(run("corebound element get Nobody").contains("Player not found!"));
        assertTrue(run("corebound element swap Steve").contains("Usage: /corebound element"));
    }

    @Test
    void cooldownGetAndSet() {
        Player p = join("Steve");
        // The slot is chosen with first or second, and setting one leaves the other alone, so
        // after 40 then 7 the get reply shows first | second as 7 | 40.
        assertTrue(run("corebound cooldown set second Steve 40").contains("Cooldown set for Steve to 40"));
        run("corebound cooldown set first Steve 7");
        // The value is already in save.yml when the command returns, without waiting for a batch
        // save.
        assertEquals(40, saved(p, "secondCooldown"));
        assertTrue(run("corebound cooldown get first Steve").contains("Cooldown for Steve is 7 | 40"));
        String usage = "Usage: /corebound cooldown <get|set> <first|second> <player> [cooldown]";
        // A slot other than first or second, a set without a value and a get without a player all
        // answer with the full cooldown usage, while a non-numeric value gets its own message.
        assertTrue(run("corebound cooldown set third Steve 1").contains(usage));
        assertTrue(run("corebound cooldown set first Steve").contains(usage));
        assertTrue(run("corebound cooldown get first").contains(usage));
        assertTrue(run("corebound cooldown set first Steve soon").contains("Cooldown must be an integer!"));
    }

    @Test
    void rerollPicksAnotherElement() {
        Player p = join("Steve");
        // Starting from Air lets the test prove the reroll lands on a different element, drops
        // Speed and saves the new name.
        run("corebound element set Steve air");
        assertTrue(run("corebound reroll Steve").contains("Rerolled Steve"));
        String element = profile(p).getElement().getName();
        assertNotEquals("Air", element);
        assertFalse(p.hasPotionEffect(PotionEffectType.SPEED));
        assertEquals(element, saved(p, "element"));
        assertTrue(run("corebound reroll").contains("Usage: /corebound reroll <player>"));
        assertTrue(run("corebound reroll Nobody").contains("Player not found!"));
    }

    @Test
    void enableSetKicksEveryoneAndSaves() {
        join("Steve");
        join("Alex");
        // Disabling kicks every online player with the same reason, empties the online list and
        // stores the flag in ConfigSystem.
        String shown = run("corebound enable set false");
        assertTrue(shown.contains("[Steve] kicked: We had to kick you because CoreBound was disabled"));
        assertTrue(shown.contains("[Alex] kicked:"));
        assertTrue(server.getOnlinePlayers().isEmpty());
        assertFalse(plugin.getConfigSystem().isEnabled());
        assertTrue(run("corebound enable get").contains("Corebound is false"));
        // get and set are the only verbs, and set needs a value.
        assertTrue(run("corebound enable on").contains("Usage: /corebound enable <get|set> [true|false]"));
        assertTrue(run("corebound enable set").contains("Usage: /corebound enable <get|set> [true|false]"));
    }

    @Test
    void deathbanGetAndSet() {
        // Steve has not joined in this test, so deathban get and set work for a player who is not
        // online.
        run("corebound deathban set Steve true");
        assertTrue(run("corebound deathban get Steve").contains("DeathBan for Steve is true"));
        assertTrue(run("corebound deathban get").contains("Usage: /corebound deathban"));
    }

    @Test
    void manaSetMovesTierAtFive() {
        Player p = join("Steve");
        // Five mana is where tier 2 begins: setting 5 from 0 promotes Steve and saves tiers 2, and
        // dropping to 4 demotes him to 1 and saves mana 4.
        assertTrue(run("corebound mana set Steve 5").contains("[Steve] Your tier has been promoted to 2!"));
        assertEquals(2, saved(p, "tiers"));
        assertTrue(run("corebound mana set Steve 4").contains("[Steve] Your tier has been demoted to 1!"));
        assertEquals(4, saved(p, "mana"));
        // Negative and non-numeric values are rejected with separate messages.
        assertTrue(run("corebound mana set Steve -1").contains("Mana cannot be negative!"));
        assertTrue(run("corebound mana set Steve lots").contains("Mana must be an integer!"));
        assertTrue(run("corebound mana set Steve").contains("Usage: /corebound mana"));
        // Once Steve has quit, mana can still be set by name, and the saved tiers afterwards is 2
        // for 7 mana.
        run("quit Steve");
        assertTrue(run("corebound mana set Steve 7").contains("Mana set for Steve to 7"));
        assertEquals(2, saved(p, "tiers"));
    }

    @Test
    void tiersAndEnergyGetAndSet() {
        Player p = join("Steve");
        // Tiers may be set straight to 0, and energy above 100 is stored as 100, so setting 130
        // reads back as 100.
        run("corebound tiers set Steve 0", "corebound energy set Steve 130");
        assertEquals(0, saved(p, "tiers"));
        assertTrue(run("corebound energy get Steve").contains("Energy for Steve is 100"));
        // Negative tiers and negative energy are both rejected.
        assertTrue(run("corebound tiers set Steve -1").contains("Tiers cannot be negative!"));
        assertTrue(run("corebound energy set Steve -1").contains("Energy cannot be negative!"));
    }

    @Test
    void tabCompletionFollowsTheArgumentOrder() {
        Player p = join("Steve");
        // With nothing typed a player is offered nine subcommand names.
        assertEquals(9, tab(p, "").size());
        // help completes to its topics without help itself.
        assertEquals(List.of("element", "cooldown", "reroll", "enable"), tab(p, "help "));
        // reroll offers nothing for its player argument, while mana set offers online player
        // names.
        assertEquals(List.of(), tab(p, "reroll "));
        assertEquals(List.of("get", "set"), tab(p, "mana "));
        assertEquals(List.of("Steve"), tab(p, "mana set "));
        // cooldown takes the slot before the player, so the third word completes to first or
        // second and the fourth to names.
        assertEquals(List.of("first", "second"), tab(p, "cooldown set "));
        assertEquals(List.of("Steve"), tab(p, "cooldown set first "));
        assertEquals(List.of("true", "false"), tab(p, "enable set "));
        // Once every argument is filled in, nothing more is offered.
        assertEquals(List.of(), tab(p, "enable set true "));
        // The element argument completes to capitalized names, and deathban's value to true or
        // false.
        assertEquals(List.of("Air", "Water", "Fire", "Earth"), tab(p, "element set Steve "));
        assertEquals(List.of("true", "false"), tab(p, "deathban set Steve "));
        // The console gets no completions at all, not even for the first word.
        assertEquals(List.of(), tab(server.getConsoleSender(), ""));
    }

    /**
     * Splitting with limit -1 keeps the trailing empty string, so "mana " becomes [mana, ""] and
     * completion is asked for an empty last argument, as after a typed space.
     */
    private List<String> tab(CommandSender sender, String typed) {
        return plugin.getCommand("corebound").tabComplete(sender, "corebound", typed.split(" ", -1));
    }
}
