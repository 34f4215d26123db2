/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit.block;

public class BlockState {

	protected final Block block;

	BlockState(Block block) {
		this.block = block;
	}
}
