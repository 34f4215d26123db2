/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Chest extends BlockState {

	Chest(Block block) {
		super(block);
	}

	public Inventory getInventory() {
		return new Inventory() {
			public void setContents(ItemStack[] items) {
				System.out.println("chest " + block.getLocation() + " holds " + String.join(", ",
						Arrays.stream(items).map(String::valueOf).toArray(String[]::new)));
			}
		};
	}
}
