/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

/** An online player; what the plug-in does to it is printed as the player would see it. */
public class Player implements CommandSender {

	private final String name;
	private Location location;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	/** The player walks there by itself: no teleport. */
	public void moveTo(Location location) {
		this.location = location;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public void chat(String message) {
		System.out.println("<" + name + "> " + message);
	}

	/** Only on the server's thread, as a server moves its players nowhere else. */
	public boolean teleport(Location location) {
		if (Thread.currentThread() != Bukkit.getServer().thread)
			throw new IllegalStateException("Asynchronous teleport of " + name);
		this.location = location;
		System.out.println(name + " teleported to " + location);
		return true;
	}

	public void setGameMode(GameMode mode) {
		System.out.println(name + " game mode " + mode);
	}
}
