/*
 * Handles four chat commands that show titles to players and edit the countdown texts stored in
 * config.yml. On enable, the config file is created from the bundled default if it is absent, and
 * then loaded. On disable, it is written back. onCommand dispatches by command name, checks a
 * specific permission or titlez.*, and picks single-player or all-players mode from the argument
 * count. Countdowns run on their own threads and read both message keys from the config on each
 * step, so a /tmsg or /titlezreload during a countdown can change its later frames.
 */
package me.telvidex.titlez;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class MainClass extends JavaPlugin implements Listener{ 
	
	private static MainClass plugin;
	
	/**
	*	Checks for config on enabled
	*/
	@Override
	public void onEnable(){	
		
		// Must come before any getConfig read, so that the in-memory config matches config.yml on
		// disk.
		registerConfig();
		
		getServer().getPluginManager().registerEvents(this,this);
		
		getServer().getLogger().info("TitleZ Enabled!");
	}
	
	/**
	*	Saves the config on disable
	*/
	@Override
	public void onDisable(){
		
		getServer().getLogger().info("TitleZ Disabled!");
		
		// Writes the in-memory config, including texts set by /tmsg, back to config.yml.
		saveConfig();
	}
	
	/**
	 *	Generate config file
	*/
	private void registerConfig()
	{
		try
		{
			// mkdirs also creates missing parent folders; its boolean result is ignored.
			if(!this.getDataFolder().exists()){
				this.getDataFolder().mkdirs();
			}
			File file = new File(this.getDataFolder(), "config.yml");
			if(!file.exists()){
				getLogger().info("Config.yml, creating!");
				// Copies the config.yml bundled in the plugin jar without overwriting an existing
				// file, which is why it runs only when the file is missing.
				this.saveDefaultConfig();
			} else {
				getLogger().info("Config.yml, loading!");
			}
			// Reloads in both branches so getConfig reflects the file that was just written or
			// found.
			this.reloadConfig();
		}catch(Exception e){
			// Failures are printed and swallowed, so onEnable still goes on to register events.
			e.printStackTrace();
		}
	}
	
	/**
	*	Commands: /sendtitle, /countdown, /titlezreload, /tmsg
	*/
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		
		if (cmd.getName().equalsIgnoreCase("sendtitle")){
			if (sender.hasPermission("titlez.create") || sender.hasPermission("titlez.*")){
				// The mode is chosen only by count: seven arguments target the player named in
				// args[1], and six target everyone, so args[0] is never read. Example: /sendtitle
				// player Bob Hi Welcome_home 10 40 10 has seven arguments, so Bob sees the
				// subtitle "Welcome home".
				if (args.length >= 6 && args.length <= 7) {
					if(args.length == 7){
						Player pl = this.getServer().getPlayer(args[1]);
						// Returning false for an unknown or offline name makes Bukkit show the
						// command's usage from plugin.yml.
						if(pl == null) return false;
						String title = args[2];
						String subtitle = args[3];
						
						title = title.replaceAll("_", " ");
						subtitle = subtitle.replaceAll("_", " ");
						
						// The last three arguments go through Integer.parseInt as fadeIn, stay and
						// fadeOut, and a non-numeric value throws NumberFormatException before
						// anything is sent.
						pl.sendTitle((ChatColor.BOLD + "" + ChatColor.GOLD + title), (ChatColor.BOLD + "" + ChatColor.YELLOW + subtitle), Integer.parseInt(args[4]), Integer.parseInt(args[5]), Integer.parseInt(args[6]));
						pl.playSound(pl.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
						sender.sendMessage(ChatColor.BOLD + "" + ChatColor.AQUA + "Title Created"); //Let the executor of the command know the title was successfully created.
					} else {
						String title = args[1];  //title being sent
						String subtitle = args[2]; //subtitle being sent.
					
						title = title.replaceAll("_", " ");
						subtitle = subtitle.replaceAll("_", " ");
					
						//Sending title to everyone
						for(Player pl: Bukkit.getServer().getOnlinePlayers()){
							pl.sendTitle((ChatColor.BOLD + "" + ChatColor.GOLD + title), (ChatColor.BOLD + "" + ChatColor.YELLOW + subtitle), Integer.parseInt(args[3]), Integer.parseInt(args[4]), Integer.parseInt(args[5]));
							pl.playSound(pl.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
						}
						sender.sendMessage(ChatColor.BOLD + "" + ChatColor.AQUA + "Title Created"); //Let the executor of the command know the title was successfully created.
					}
				} else {
					sender.sendMessage(ChatColor.BOLD + "Usage: /sendtitle player <playername> <title> <subtitle> <fadeIn in seconds> <Stay in seconds> <fadeOut in seconds>");
					sender.sendMessage(ChatColor.BOLD + "Or: /sendtitle global <title> <subtitle> <fadeIn in seconds> <Stay in seconds> <fadeOut in seconds>");
					sender.sendMessage(ChatColor.BOLD + "" + ChatColor.RED + "For titles/subtitles that are over one word, make sure to use this _ instead of a space!");
				}
			}
		} else 
		/**
		*	Command: /countdown
		*/
		if (cmd.getName().equalsIgnoreCase("countdown")){
			if (sender.hasPermission("titlez.countdown") || sender.hasPermission("titlez.*")){
				// Three arguments target the player in args[1] with the count in args[2], while
				// two arguments count for everyone using args[1].
				if (args.length >= 2 && args.length <= 3){
					if (args.length == 3){
						Player pl = this.getServer().getPlayer(args[1]);
						if(pl == null) return false;
						// A separate thread lets the command return at once while the countdown
						// sleeps between frames.
						new Thread(() -> {
						int input = Integer.parseInt(args[2]);
						
						// Counts down to zero inclusive, so N produces N+1 frames. For 3 it shows
						// 3, 2 and 1, then the done message with 0, sleeping 1200 ms after each,
						// about 4.8 s in all.
						for(; input >= 0; input--){
							if(input != 0){
								pl.sendTitle((ChatColor.BOLD + "" + ChatColor.RED + getConfig().getString("Countdown-Message")), (ChatColor.BOLD + "" + ChatColor.YELLOW + input), 1, 10, 5);
								pl.playSound(pl.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
							} else {
								pl.sendTitle((ChatColor.BOLD + "" + ChatColor.GREEN + getConfig().getString("Done-Message")), (ChatColor.BOLD + "" + ChatColor.YELLOW + input), 1, 10, 5);
								pl.playSound(pl.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
							}
							try {
								Thread.sleep(1200);
							} catch (InterruptedException ex) {
								// Restores the interrupt flag without leaving the loop, so each
								// later sleep throws at once and the remaining frames go out
								// without delay.
								Thread.currentThread().interrupt();
							}
						}
						}).start();
					}else
					{
						new Thread(() -> {
						int input = Integer.parseInt(args[1]);
						
						for(; input >= 0; input--) {
							// Online players are fetched again each step, so anyone who joins
							// mid-countdown gets the remaining frames.
							for(Player pl : Bukkit.getOnlinePlayers()){
								if(input != 0){
									pl.sendTitle((ChatColor.BOLD + "" + ChatColor.RED + getConfig().getString("Countdown-Message")), (ChatColor.BOLD + "" + ChatColor.YELLOW + input), 1, 10, 5);
									pl.playSound(pl.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
								} else {
									pl.sendTitle((ChatColor.BOLD + "" + ChatColor.GREEN + getConfig().getString("Done-Message")), (ChatColor.BOLD + "" + ChatColor.YELLOW + input), 1, 10, 5);
									pl.playSound(pl.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.5f, 1.0f);
								}
							}
							try {
								Thread.sleep(1200);
							} catch (InterruptedException ex) {
								Thread.currentThread().interrupt();
							}
						}	
						}).start();
					}
				} else
				{
					sender.sendMessage(ChatColor.BOLD + "Usage: /countdown player <playername> <seconds>");
					sender.sendMessage(ChatColor.BOLD + "Or: /countdown global <seconds>");
				}
			}else
			{
				sender.sendMessage(ChatColor.BOLD + "" + ChatColor.RED + "You don't have the permission!");
			}
		} else
		if (cmd.getName().equalsIgnoreCase("titlezreload")){
			if (sender.hasPermission("titlez.reload") || sender.hasPermission("titlez.*"))
			{
				// Rereads config.yml from disk, and the sender gets no confirmation.
				this.reloadConfig();
			}else
			{
				sender.sendMessage(ChatColor.BOLD + "" + ChatColor.RED + "You don't have the permission!");
			}
		} else
		/**
		 * Command: tmsg
		 */
		if (cmd.getName().equalsIgnoreCase("tmsg")){
			if (sender.hasPermission("titlez.changemsg") || sender.hasPermission("titlez.*"))
			{	
				// Needs exactly two arguments: the key selector and one underscore-joined text.
				if(args.length != 2)
				{
					sender.sendMessage(ChatColor.BOLD + "Usage: /tmsg countdown <text>");
					sender.sendMessage(ChatColor.BOLD + "Or: /tmsg done <text>");
					sender.sendMessage(ChatColor.BOLD + "" + ChatColor.RED + "For text that is over one word, make sure to use this _ instead of a space!");
				} else
				{
					String txt = args[1];
					txt = txt.replaceAll("_", " ");
					
					// Any selector other than countdown or done is silently ignored.
					if (args[0].equalsIgnoreCase("countdown"))
					{
						this.getConfig().set("Countdown-Message", txt);
						// Saved immediately, so the new text survives /titlezreload and restarts.
						this.saveConfig();
					}else if (args[0].equalsIgnoreCase("done"))
					{
						this.getConfig().set("Done-Message", txt);
						this.saveConfig();
					}
				}
			}
		}
		// Reached on every path except the offline-player returns, so Bukkit shows usage only in
		// those cases, and failed permission checks for sendtitle and tmsg send nothing.
		return true;
	}
}
