// Stand-in for the Paper API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    public final List<String> shown = new ArrayList<>();
    private final Server server;
    private final String name;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    private void show(String text) {
        shown.add(text);
        System.out.println("[" + name + "] " + text);
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    public Location getLocation() {
        return new Location();
    }

    @Override
    public void sendMessage(String message) {
        show(message);
    }

    /**
     * Records only the title; the subtitle and fade times, which Paper uses, are ignored.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show("title " + title);
    }

    public void sendActionBar(String message) {
        show("actionbar " + message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("sound " + sound);
    }

    /**
     * Keeps only a TextComponent's own content; any other component throws here, while Paper
     * accepts any.
     */
    public void kick(Component reason) {
        kickPlayer(((TextComponent) reason).content());
    }

    public void kickPlayer(String reason) {
        show("kicked: " + reason);
        server.quit(this);
    }
}
