// Stand-in for the Paper API.
package org.bukkit;

public enum ChatColor {
    /**
     * Only four colours, whereas Paper's ChatColor has all sixteen plus formatting codes.
     */
    RED('c'), GREEN('a'), GOLD('6'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
