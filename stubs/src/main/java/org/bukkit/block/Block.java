/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

	private final Location location;
	private Material type = Material.AIR;
	private byte data;

	public Block(World world, int x, int y, int z) {
		location = new Location(world, x, y, z);
	}

	public Location getLocation() {
		return location;
	}

	public Material getType() {
		return type;
	}

	public byte getData() {
		return data;
	}

	public void setType(Material type) {
		setTypeAndData(type, (byte) 0);
	}

	public void setTypeAndData(Material type, byte data) {
		this.type = type;
		this.data = data;
		System.out.println("block " + location + " set to " + type + (data == 0 ? "" : ":" + data));
	}

	/** A Chest where the block is a chest, a plain state elsewhere. */
	public BlockState getState() {
		return type == Material.CHEST ? new Chest(this) : new BlockState(this);
	}
}
