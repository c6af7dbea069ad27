/*
 * Plugin entry point. onEnable stores the static instance first, because TimerCommand and
 * PlaytimeManager both read it. It then writes the default config and binds one TimerCommand to
 * both commands so they share its timer map. Finally it creates PlaytimeManager and registers it
 * for join and quit events.
 */
package de.dralenix.timer;

import org.bukkit.plugin.java.JavaPlugin;

public class TimerPlugin extends JavaPlugin {
    private static TimerPlugin instance;
    private PlaytimeManager playtimeManager;

    @Override
    public void onEnable() {
        // Must come before new PlaytimeManager(), whose constructor calls getInstance().
        instance = this;

        // Sicherstellen, dass eine config.yml vorhanden ist
        saveDefaultConfig();

        // Kommando Executor registrieren; beide Befehle teilen sich die Timer
        TimerCommand timerCommand = new TimerCommand();
        getCommand("timer").setExecutor(timerCommand);
        getCommand("tmk").setExecutor(timerCommand);

        // Tageslimit initialisieren
        playtimeManager = new PlaytimeManager();
        getServer().getPluginManager().registerEvents(playtimeManager, this);

        getLogger().info("TimerPlugin aktivated.");
    }

    public static TimerPlugin getInstance() {
        return instance;
    }

    public PlaytimeManager getPlaytimeManager() {
        return playtimeManager;
    }
}
