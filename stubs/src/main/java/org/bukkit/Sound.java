// Stand-in for the Paper API.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO, ENTITY_ENDER_DRAGON_GROWL, BLOCK_NOTE_BLOCK_HAT
}
