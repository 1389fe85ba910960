// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
	BOLD, GOLD, YELLOW, AQUA, RED, GREEN;

	@Override
	public String toString() {
		return "\u00a7" + "l6ebca".charAt(ordinal());
	}
}
