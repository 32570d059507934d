// Stand-in for the Paper server API: the block and item types the plug-in names, and stone.
package org.bukkit;

public enum Material {
    AIR, WATER, LAVA, STONE, ECHO_SHARD;

    public boolean isSolid() {
        return this == STONE;
    }
}
