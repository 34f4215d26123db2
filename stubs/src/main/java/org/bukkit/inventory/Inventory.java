/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit.inventory;

public interface Inventory {

	void setContents(ItemStack[] items);
}
