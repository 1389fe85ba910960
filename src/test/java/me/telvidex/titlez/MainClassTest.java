/*
 * Drives the plug-in end to end through the stub Server. Each test builds a server over a
 * temporary folder with three players, types command lines as one of them, and then checks the
 * lines each Player recorded and the config.yml text on disk. The recorded lines are chat, titles
 * and sounds. Steve holds the permission string titlez.*, Bob holds titlez.countdown and Alex
 * holds none. Countdowns finish after dispatch returns, so their tests sleep before asserting.
 */
package me.telvidex.titlez;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainClassTest {
	/**
	 * The line recorded for the sound that follows each title.
	 */
	private static final String SOUND = "sound ENTITY_EXPERIENCE_ORB_PICKUP";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Server server;
	private Path config;

	private Server start() throws Exception {
		// Server names the data folder after plugin.yml's name, so this path expects that name to
		// be TitleZ.
		config = folder.getRoot().toPath().resolve("TitleZ/config.yml");
		// Each spec is split at '=' or ','. Calling start() again builds a fresh server over the
		// same folder, so it reads whatever config.yml is already there.
		return server = new Server(folder.getRoot(), "Steve=titlez.*", "Alex", "Bob=titlez.countdown");
	}

	private List<String> shown(String player) {
		return server.getPlayer(player).shown;
	}

	private static List<String> countdown(String message, String done) {
		// Expected lines for a one-second countdown. For example, the message title "§l§cStarting
		// in" has subtitle "§l§e1" and times 1 10 5. The done title has subtitle "0". Each title
		// is followed by the sound, making four lines per player.
		return asList("title §l§c" + message + " / §l§e1 1 10 5", SOUND, "title §l§a" + done + " / §l§e0 1 10 5", SOUND);
	}

	@Test
	public void enableWritesConfigAndDisableSavesIt() throws Exception {
		start();
		assertEquals(asList("Countdown-Message: Starting in", "Done-Message: Go!"), Files.readAllLines(config));
		Files.write(config, asList("Countdown-Message: Edited"));
		// This config already exists, so the edited file is kept on enable. The set value is
		// written out only by onDisable.
		start().plugin.getConfig().set("Done-Message", "Saved");
		server.plugin.onDisable();
		assertEquals(asList("Countdown-Message: Edited", "Done-Message: Saved"), Files.readAllLines(config));
	}

	@Test
	public void sendTitleToPlayer() throws Exception {
		// Underscores in the arguments must come out as spaces.
		start().dispatch("Steve /sendtitle player Alex Hi_there Sub_line 1 2 3");
		// An unknown target must show Steve nothing, since only one confirmation is expected
		// below.
		server.dispatch("Steve /sendtitle player Nobody A B 1 2 3");
		assertEquals(asList("title §l§6Hi there / §l§eSub line 1 2 3", SOUND), shown("Alex"));
		assertEquals(asList("§l§bTitle Created"), shown("Steve"));
	}

	@Test
	public void sendTitleToAll() throws Exception {
		start().dispatch("Steve /sendtitle global A B 1 2 3");
		assertEquals(asList("title §l§6A / §l§eB 1 2 3", SOUND), shown("Alex"));
		assertEquals(shown("Alex"), shown("Bob"));
	}

	@Test
	public void countdownToPlayerThenToAll() throws Exception {
		start().dispatch("Bob /countdown player Alex 1");
		server.dispatch("Bob /countdown global 1");
		// Right after dispatch, fewer than eight lines have arrived, so the countdowns run after
		// the command returns.
		assertTrue(shown("Alex").size() < 8);
		Thread.sleep(2000);
		assertEquals(countdown("Starting in", "Go!"), shown("Steve"));
		assertEquals(shown("Steve"), shown("Bob"));
		// Alex gets four lines from the player countdown and four from the global one.
		assertEquals(8, shown("Alex").size());
	}

	@Test
	public void tmsgSavesMessagesForTheNextCountdown() throws Exception {
		start().dispatch("Steve /tmsg countdown Wait_for_it");
		server.dispatch("Steve /tmsg done Now");
		// The messages are on disk at once, with underscores turned into spaces.
		assertEquals(asList("Countdown-Message: Wait for it", "Done-Message: Now"), Files.readAllLines(config));
		server.dispatch("Steve /countdown player Steve 1");
		Thread.sleep(2000);
		assertEquals(countdown("Wait for it", "Now"), shown("Steve"));
	}

	@Test
	public void reloadReadsEditedConfig() throws Exception {
		start();
		Files.write(config, asList("Countdown-Message: Edited"));
		server.dispatch("Steve /titlezreload");
		assertEquals("Edited", server.plugin.getConfig().getString("Countdown-Message"));
	}

	@Test
	public void wrongArgumentCountsGiveUsageAndNoTitle() throws Exception {
		start().dispatch("Steve /sendtitle global A B 1 2");
		server.dispatch("Steve /countdown player Alex 1 2");
		server.dispatch("Steve /tmsg done");
		// Each wrong count must give the sender its usage line, in this order.
		assertTrue(shown("Steve").toString().matches(".*Usage: /sendtitle.*Usage: /countdown.*Usage: /tmsg.*"));
		assertTrue(shown("Alex").isEmpty());
	}

	@Test
	public void commandsCheckPermissions() throws Exception {
		start().dispatch("Alex /countdown global 1");
		server.dispatch("Alex /titlezreload");
		server.dispatch("Alex /sendtitle global A B 1 2 3");
		String denied = "§l§cYou don't have the permission!";
		// Three commands are refused but only two denials are expected, so one refusal must show
		// no chat line.
		assertEquals(asList(denied, denied), shown("Alex"));
	}
}
