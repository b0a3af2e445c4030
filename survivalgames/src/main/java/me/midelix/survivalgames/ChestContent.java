/*
 * Draws one item at random, weighted by an integer chance per item, by laying the chances end to
 * end from 0 up to their total.
 */
package me.midelix.survivalgames;

import java.util.HashMap;
import java.util.Random;

import org.bukkit.inventory.ItemStack;

public class ChestContent {
	
	private class Interval {
		
		int min;
		int max;
		
		public Interval(int min, int max) {
			this.min = min;
			this.max = max;
		}
	}
	
	private HashMap<ItemStack, Interval> items = new HashMap<>();
	private int total;
	
	/**
	 * Each item covers [last, last + chance); chances 3 and 5 give [0,3) and [3,8), with a total
	 * of 8.
	 */
	public ChestContent(HashMap<ItemStack, Integer> items) {
		int last = 0;
		for(ItemStack item : items.keySet()) {
			int chance = items.get(item);
			this.items.put(item, new Interval(last, last + chance));
			last += chance;
		}
		this.total = last;
	}
	
	
	/**
	 * Returns null when the total is below 1; otherwise it draws from 0 to total minus 1 and
	 * returns the item whose range holds the value, so a draw of 5 above picks the second item.
	 */
	public ItemStack getRandom(Random random) {
		if(this.total < 1)
			return null;
		
		int value = random.nextInt(total);
		
		for(ItemStack item : items.keySet()) {
			Interval inter = items.get(item);
			
			if(value >= inter.min && value < inter.max)
				return item;
		}
		
		return null;
	}
}
