/* Stand-in for the Bukkit API, written for this project from the plug-in's callers. */
package org.bukkit;

public enum DyeColor {
	BLUE(11), RED(14);

	private final byte woolData;

	DyeColor(int woolData) {
		this.woolData = (byte) woolData;
	}

	public byte getWoolData() {
		return woolData;
	}
}
