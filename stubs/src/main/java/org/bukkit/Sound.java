// Stand-in for the Paper server API: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_ATTACK_SWEEP, ENTITY_PLAYER_ATTACK_CRIT, ENTITY_PLAYER_LEVELUP, ENTITY_LIGHTNING_BOLT_THUNDER,
    ENTITY_CREEPER_PRIMED, BLOCK_NOTE_BLOCK_HAT
}
