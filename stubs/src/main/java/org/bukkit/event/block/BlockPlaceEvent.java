/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockPlaceEvent {

	private final Block block;

	public BlockPlaceEvent(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}
}
