package org.brilatra.coreBound.animations;

import lombok.Getter;

/**
 * Element icons. Each is one glyph of the minecraft:custom font in the resource pack, so it only
 * draws as an icon on clients that loaded the pack.
 */
@Getter
public enum Icons {
    AIR("\uE000"),
    WATER("\uE001"),
    FIRE("\uE002"),
    EARTH("\uE003");

    private final String icon;

    Icons(String icon) {
        this.icon = icon;
    }
}
