// Stand-in for the Paper server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<BooleanSupplier> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();

    @SuppressWarnings("unchecked")
    public Server(File pluginsFolder) throws Exception {
        Bukkit.server = this;
        // Reads plugin.yml from the classpath and instantiates its main class directly, whereas
        // Paper loads plugin jars from the plugins folder.
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new Command()));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.enable(this, new File(pluginsFolder, (String) description.get("name")));
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    public Player join(String name) {
        Player player = new Player(this, name);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        if (players.remove(player.getName(), player)) {
            pluginManager.callEvent(new PlayerQuitEvent(player));
        }
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        // Names are lowercased for lookup, but aliases from plugin.yml are never registered,
        // unlike Paper.
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else {
            command.execute(sender, words[0], List.of(words).subList(1, words.length).toArray(new String[0]));
        }
    }

    /** The task runs once a tick while it answers true. */
    public void schedule(BooleanSupplier task) {
        tasks.add(task);
    }

    /**
     * Time passes only when tick is called, unlike Paper, which runs about twenty ticks a second
     * by itself; tasks run in scheduling order from a copy, so one scheduled meanwhile first runs
     * on the next tick.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (BooleanSupplier task : List.copyOf(tasks)) {
                if (!task.getAsBoolean()) {
                    tasks.remove(task);
                }
            }
        }
    }

    /** The console: join NAME, quit NAME, tick N, NAME /command, or a command typed at the console. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        CommandSender console = System.out::println;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "join" -> server.join(rest);
                case "quit" -> server.ifOnline(console, rest, server::quit);
                case "tick" -> server.tick(Integer.parseInt(rest));
                default -> {
                    if (rest.startsWith("/")) {
                        server.ifOnline(console, words[0], player -> server.dispatch(player, rest.substring(1)));
                    } else {
                        server.dispatch(console, line);
                    }
                }
            }
        }
    }

    private void ifOnline(CommandSender console, String name, Consumer<Player> action) {
        Player player = players.get(name);
        if (player == null) {
            console.sendMessage(name + " is not online");
        } else {
            action.accept(player);
        }
    }
}
