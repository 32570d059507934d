// Stand-in for the Paper server API: the particles the plug-in spawns.
package org.bukkit;

public enum Particle {
    SWEEP_ATTACK, CRIT, SPLASH, CLOUD, FLAME, EXPLOSION_EMITTER
}
