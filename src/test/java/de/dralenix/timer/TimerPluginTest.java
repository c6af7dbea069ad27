/*
 * Drives the timer plugin end to end through the stub server. Each test builds a fresh Server on a
 * JUnit temporary plugins folder, joins players, sends command lines with dispatch, advances time
 * with tick, and compares what was recorded in Player.shown. The Server constructor reads
 * plugin.yml and enables the plugin, so start must run before say or any other server call. Time
 * is counted in ticks, 1200 to a minute here, and countdown builds the expected per-second output
 * of a one-minute timer.
 */
package de.dralenix.timer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimerPluginTest {
    /**
     * JUnit gives each test a new empty directory; the server puts the plugin's data folder inside
     * it, named after the plugin.
     */
    @TempDir
    File plugins;
    Server server;

    Player start() throws Exception {
        server = new Server(plugins);
        return server.join("Alex");
    }

    /**
     * Returns only the newest line shown to the player, so a reply of several lines is checked by
     * its last one.
     */
    String say(Player player, String line) {
        server.dispatch(player, line);
        return player.shown.get(player.shown.size() - 1);
    }

    /**
     * Builds the lines a one-minute timer shows: the start text and level-up sound, then 60
     * action-bar updates for 60 down to 1 seconds left, each of the last ten preceded by a red
     * title and a hat sound, then the end lines. For example left 60 gives "01:00", and left 5
     * gives "title §c5", the hat sound and "00:05".
     */
    static List<String> countdown(String start, String... end) {
        List<String> shown = new ArrayList<>(List.of(start, "sound ENTITY_PLAYER_LEVELUP"));
        for (int left = 60; left > 0; left--) {
            if (left <= 10) {
                shown.addAll(List.of("title §c" + left, "sound BLOCK_NOTE_BLOCK_HAT"));
            }
            shown.add(String.format("actionbar §eTimer: %02d:%02d", left / 60, left % 60));
        }
        shown.addAll(List.of(end));
        return shown;
    }

    @Test
    void timerCountsDownOneASecond() throws Exception {
        Player alex = start();
        server.dispatch(alex, "timer 1");
        // At 1200 ticks all 60 updates have been shown but not the end; one tick more brings it.
        server.tick(1200);
        assertEquals(countdown("§aTimer gestartet: 1 Minute(n)"), alex.shown);
        server.tick(1);
        assertEquals(countdown("§aTimer gestartet: 1 Minute(n)", "§6Dein Timer ist abgelaufen!", "sound ENTITY_ENDER_DRAGON_GROWL"), alex.shown);
        server.dispatch(alex, "timer 5");
        // Quitting must drop the running timer: after rejoining, timer 5 starts again (last line
        // the level-up sound) instead of being refused.
        server.quit(alex);
        server.tick(1);
        assertEquals("sound ENTITY_PLAYER_LEVELUP", say(server.join("Alex"), "timer 5"));
    }

    @Test
    void tmkKicksAtTheEnd() throws Exception {
        Player alex = start();
        server.dispatch(alex, "tmk 1");
        server.tick(1201);
        assertEquals(countdown("§aTimer gestartet: 1 Minute(n) (Du wirst gekickt!)", "kicked: Dein Timer ist abgelaufen."), alex.shown);
        assertFalse(alex.isOnline());
    }

    @Test
    void stopAndMistakes() throws Exception {
        Player alex = start();
        assertEquals("§cDu hast keinen aktiven Timer.", say(alex, "timer stop"));
        server.dispatch(alex, "timer 1");
        assertEquals("§cDu hast bereits einen laufenden Timer!", say(alex, "tmk 2"));
        // The 100 ticks with no new lines afterwards show that tmk stop ended the running timer 1.
        assertEquals("sound ENTITY_VILLAGER_NO", say(alex, "tmk stop"));
        int shown = alex.shown.size();
        server.tick(100);
        assertEquals(shown, alex.shown.size());
        assertEquals("§cVerwendung: /tmk <Minuten>", say(alex, "tmk"));
        assertEquals("§cVerwendung: /timer <Minuten>", say(alex, "timer 1 2"));
        assertEquals("§cBitte eine gültige Zahl angeben.", say(alex, "timer eins"));
        List<String> console = new ArrayList<>();
        // A reference to the list's add serves as a console sender, since CommandSender has only
        // sendMessage.
        server.dispatch(console::add, "timer 1");
        assertEquals(List.of("Nur Spieler können diesen Befehl benutzen."), console);
    }

    @Test
    void dailyLimitKicksAndCountsPerDay() throws Exception {
        File folder = new File(plugins, "TimerPlugin");
        folder.mkdirs();
        // Alex may play 2 minutes a day and Carl 5, and Bob has no limit; Carl's 59 saved minutes
        // belong to an old date.
        Files.writeString(folder.toPath().resolve("config.yml"), "limits: {Alex: 2, Carl: 5}\ntimer: {messages: {kickMessage: Genug}}");
        Files.writeString(folder.toPath().resolve("data.yml"), "Carl: {date: '2000-01-01', minutesPlayed: 59}");
        Player alex = start();
        server.join("Bob");
        server.join("Carl");
        // 2400 ticks are two minutes, so Alex reaches his limit of 2 and is kicked with the
        // configured text as his only line.
        server.tick(2400);
        assertEquals(List.of("kicked: Genug"), alex.shown);
        var data = YamlConfiguration.loadConfiguration(new File(folder, "data.yml"));
        assertEquals(LocalDate.now().toString(), data.getString("Alex.date", ""));
        assertEquals(2, data.getInt("Alex.minutesPlayed", 0));
        // 2, not 59 + 2 = 61: minutes saved under another date are not added to today's count.
        assertEquals(2, data.getInt("Carl.minutesPlayed", 0));
        // Bob, without a limit, gets no saved entry.
        assertEquals("", data.getString("Bob.date", ""));
    }
}
