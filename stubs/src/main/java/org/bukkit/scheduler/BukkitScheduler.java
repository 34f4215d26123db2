/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.plugin.java.JavaPlugin;

/** Tasks handed in from any thread wait here until the server's thread takes them, in the order they came. */
public class BukkitScheduler {

	public final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

	public void runTask(JavaPlugin plugin, Runnable task) {
		tasks.add(task);
	}
}
