/*
 * Enforces per-player daily playtime limits read from the plugin config and kicks players who
 * reach them. The constructor opens or creates data.yml, loads it into dataConfig and starts a
 * task that runs once a minute. For each online player the task adds a minute to the session count
 * and, if a positive limit exists for their name, to a day count stored under "<name>.date" and
 * "<name>.minutesPlayed". The task then writes the file. Join resets the session count, and quit
 * saves and drops it. Construction requires TimerPlugin.getInstance() to be set already.
 */
package de.dralenix.timer;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class PlaytimeManager implements Listener {
    private final File file;
    private final FileConfiguration dataConfig;

    /**
     * Minutes per online player since joining: set to 0 on join, incremented by each task run,
     * removed on quit.
     */
    private final Map<UUID, Integer> sessionMinutes = new HashMap<>();

    public PlaytimeManager() {
        // Pfad zur Datendatei
        file = new File(TimerPlugin.getInstance().getDataFolder(), "data.yml");

        // Wenn die Datei nicht existiert, erzeuge sie
        if (!file.exists()) {
            try {
                // On failure the stack trace is printed and loading still goes ahead with whatever
                // exists at the path.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Lade data.yml
        dataConfig = YamlConfiguration.loadConfiguration(file);

        // The first increment happens one minute after construction, not immediately.
        startTracking();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Session-Zeit auf 0 setzen
        sessionMinutes.put(player.getUniqueId(), 0);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // System soll speichern
        save();

        // Entferne Sessiondaten
        sessionMinutes.remove(player.getUniqueId());
    }

    private void startTracking() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Iterates over a snapshot, so kicking a player inside the loop does not change
                // the collection being walked.
                for (Player player : new ArrayList<>(Bukkit.getOnlinePlayers())) {
                    UUID uuid = player.getUniqueId();

                    // Session +1 Minute
                    sessionMinutes.put(uuid, sessionMinutes.getOrDefault(uuid, 0) + 1);

                    // Tageslimit prüfen
                    String name = player.getName();
                    // The limit is looked up by player name; a missing entry yields -1.
                    int limit = TimerPlugin.getInstance().getConfig().getInt("limits." + name, -1);

                    // Players without a positive limit never get a day counter written.
                    if (limit <= 0) continue; // kein Limit hinterlegt

                    // Example: limit 60 and 59 minutes already stored for today gives 60, which is
                    // saved and then triggers the kick below.
                    int totalToday = getMinutesPlayedToday(name) + 1;
                    setMinutesPlayedToday(name, totalToday);

                    // Uses >= so a player already at or over the limit is kicked again on every
                    // run while they stay online.
                    if (totalToday >= limit) {
                        String msg = TimerPlugin.getInstance().getConfig()
                                .getString("timer.messages.kickMessage", "Your game time has expired for today. You can come back tomorrow.");

                        player.kick(Component.text(msg));
                    }
                }
                save();
            }
        }.runTaskTimer(TimerPlugin.getInstance(), 20 * 60, 20 * 60);
    }

    /**
     * Compares ISO strings (yyyy-MM-dd) from LocalDate.toString; a mismatch means the stored count
     * is from another day and counts as 0.
     */
    private int getMinutesPlayedToday(String name) {
        String today = LocalDate.now().toString();
        String date = dataConfig.getString(name + ".date", "");
        if (!today.equals(date)) {
            return 0; // Neuer Tag, zurückgesetzt
        } else {
            return dataConfig.getInt(name + ".minutesPlayed", 0);
        }
    }

    /**
     * Date and count are written together so the count always belongs to the stored day; changes
     * stay in memory until save().
     */
    private void setMinutesPlayedToday(String name, int minutes) {
        String today = LocalDate.now().toString();
        // Setzt das Datum = heute
        dataConfig.set(name + ".date", today);
        dataConfig.set(name + ".minutesPlayed", minutes);
    }

    /**
     * Writes the entire in-memory configuration; I/O errors are printed, not thrown.
     */
    public void save() {
        try {
            dataConfig.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
