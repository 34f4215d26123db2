/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/** runTask is called on the server's thread, so it runs the task there at once; a task that ran has nothing to cancel. */
public abstract class BukkitRunnable implements Runnable {

	public void runTask(JavaPlugin plugin) {
		run();
	}

	public void cancel() {
	}
}
