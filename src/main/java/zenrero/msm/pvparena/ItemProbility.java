package zenrero.msm.pvparena;

import org.bukkit.Material;

/**
 * The Class ItemProbility.
 */
class ItemProbility{
	
	/** The item. */
	Material item;
	
	/** The begin. */
	int begin, end;

	/**
	 * Instantiates a new item probility.
	 *
	 * @param item the item
	 * @param begin the begin
	 * @param end the end
	 */
	public ItemProbility(Material item, int begin, int end){
		// Stores the material and both bounds as given; nothing checks that begin is below end.
		this.begin=begin;
		this.end=end;
		this.item=item;
	}
}
