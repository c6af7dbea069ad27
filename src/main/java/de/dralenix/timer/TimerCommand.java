/*
 * Runs per-player countdown timers started with /timer <minutes> or /tmk <minutes> and cancelled
 * with "stop" as the only argument. onCommand checks the sender and arguments, then hands off to
 * startTimer. startTimer schedules a runnable every second and records it in playerTimers under
 * the player's UUID. That map is the only shared state: an entry blocks a second start and is
 * removed on stop, on expiry or when the player is found offline. Both labels use one instance, so
 * a player has at most one timer across both commands.
 */
package de.dralenix.timer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TimerCommand implements CommandExecutor {
    private final Map<UUID, BukkitRunnable> playerTimers = new HashMap<>();

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern binds player; non-players get a message, and true is returned so Bukkit
        // shows no usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Nur Spieler können diesen Befehl benutzen.");
            return true;
        }

        UUID uuid = player.getUniqueId();

        // /timer stop
        if (args.length == 1 && args[0].equalsIgnoreCase("stop")) {
            if (!playerTimers.containsKey(uuid)) {
                // Kein Timer aktiv
                player.sendMessage(ChatColor.RED + "Du hast keinen aktiven Timer.");
                return true;
            }
            // Timer stoppen
            playerTimers.get(uuid).cancel();
            playerTimers.remove(uuid);

            player.sendMessage(ChatColor.RED + "Dein Timer wurde gestoppt.");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            return true;
        }

        // Prüfe, ob schon ein Timer (startet) vorhanden ist
        if (playerTimers.containsKey(uuid)) {
            player.sendMessage(ChatColor.RED + "Du hast bereits einen laufenden Timer!");
            return true;
        }

        // Benutzer muss /timer <Minuten> oder /tmk <Minuten> benutzen
        if (args.length != 1) {
            player.sendMessage(ChatColor.RED + "Verwendung: /" + label + " <Minuten>");
            return true;
        }

        // Minuten auslesen
        int minutes;
        try {
            // Zero or negative values are accepted and expire on the first run; values above
            // 35791394 wrap around in the int product minutes * 60.
            minutes = Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            player.sendMessage(ChatColor.RED + "Bitte eine gültige Zahl angeben.");
            return true;
        }

        // Benutzt er /tmk, dann soll zum Ende gekickt werden
        boolean kickOnEnd = label.equalsIgnoreCase("tmk");

        // The mode depends only on the label typed, so "/tmk 5" kicks at the end and "/timer 5"
        // only notifies.
        startTimer(player, minutes, kickOnEnd);
        return true;
    }

    private void startTimer(Player player, int minutes, boolean kickOnEnd) {
        UUID uuid = player.getUniqueId();
        // Example: 2 minutes gives 120 seconds.
        int totalSeconds = minutes * 60;

        player.sendMessage(ChatColor.GREEN + "Timer gestartet: " + minutes + " Minute(n)" + (kickOnEnd ? " (Du wirst gekickt!)" : ""));
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);

        BukkitRunnable timer = new BukkitRunnable() {
            // Counts down once per run: with 120 it shows 02:00 first, reaches 0 after 120 runs,
            // and expires on the 121st run, 120 seconds after the start.
            int timeLeft = totalSeconds;

            @Override
            public void run() {
                // Checked every second before anything else, so a player who left frees their
                // entry without being kicked or messaged.
                if (!player.isOnline()) {
                    // Spieler offline
                    cancel();
                    playerTimers.remove(uuid);
                    return;
                }
                // The expiry branch removes the map entry as well as cancelling, so a fresh timer
                // can be started afterwards.
                if (timeLeft <= 0) {
                    // Timer abgelaufen
                    if (kickOnEnd) {
                        player.kickPlayer("Dein Timer ist abgelaufen.");
                    } else {
                        player.sendMessage(ChatColor.GOLD + "Dein Timer ist abgelaufen!");
                        player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1f, 1f);
                    }
                    playerTimers.remove(uuid);
                    cancel();
                    return;
                }

                // Countdown aktivieren
                if (timeLeft <= 10) {
                    // Titel 10..1
                    player.sendTitle(ChatColor.RED + "" + timeLeft, "", 0, 20, 0);
                    // In the last ten seconds each run also shows a one-second title and a
                    // high-pitched tick.
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1f, 2f);
                }

                // Actionbar
                int mins = timeLeft / 60;
                int secs = timeLeft % 60;
                // Example: 75 seconds gives 01:15.
                player.sendActionBar(ChatColor.YELLOW + String.format("Timer: %02d:%02d", mins, secs));

                // Decremented after display, so the starting value is shown in full on the first
                // run.
                timeLeft--;
            }
        };

        // Starte Timer jede Sekunde
        timer.runTaskTimer(TimerPlugin.getInstance(), 0L, 20L);

        // Speichere Timer in Map
        playerTimers.put(uuid, timer);
    }
}
