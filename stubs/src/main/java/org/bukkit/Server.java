// Stand-in for the Bukkit server: loads the plug-in from plugin.yml, runs lines "<player> /<command> <args...>".
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final JavaPlugin plugin;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Object> commands;

	public Server(File pluginsFolder, String... players) throws Exception {
		Bukkit.server = this;
		for (String player : players) {
			String[] parts = player.split("[=,]");
			this.players.put(parts[0], new Player(parts[0], Arrays.asList(parts).subList(1, parts.length)));
		}
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	public void dispatch(String line) {
		String[] words = line.split(" ");
		Player sender = players.get(words[0]);
		String label = words[1].substring(1);
		if (commands.containsKey(label)) {
			// The returned boolean is ignored and no plugin.yml permission is checked. Bukkit
			// checks that permission and sends the usage on false.
			plugin.onCommand(sender, () -> label, label, Arrays.copyOfRange(words, 2, words.length));
		} else {
			sender.sendMessage("Unknown command.");
		}
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public Logger getLogger() {
		return Logger.getGlobal();
	}

	public PluginManager getPluginManager() {
		// A new manager is made on each call, unlike Bukkit's single one.
		return new PluginManager();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), args);
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			server.dispatch(in.nextLine());
		}
		server.plugin.onDisable();
	}
}
