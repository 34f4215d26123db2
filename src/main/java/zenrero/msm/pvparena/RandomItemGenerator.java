/*
 * Picks materials at random with weights. Each added material's spawn value sets how likely it is,
 * and getRandomItemStack builds an array of single-item stacks from those picks.
 */
package zenrero.msm.pvparena;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class RandomItemGenerator {
    public ArrayList<ItemProbility> items=new ArrayList<ItemProbility>();
    private boolean blocked=false;
    private int maxItem;
    public void addItem(Material item,int spawnValue){
        items.add(new ItemProbility(item,0,spawnValue));
    }
    private Material getRandomItem() {
        // Ranges are laid out once, on the first draw, so materials added afterwards get no range.
        if(!blocked){
            blocked=true;
            randomize();
        }
        if(maxItem==0)return null;
        // rn lies in 0..maxItem-1. With widths 3 and 5, the ranges are 0–2 and 3–7, maxItem is 8,
        // and an rn of 5 picks the second material.
        int rn=(int)(maxItem*new Random().nextDouble());
        for(ItemProbility i:items){
            if(i.begin<=rn &&i.end>=rn)return i.item;
        }
        return items.get(0).item;
    }
    // gives each item a consecutive range whose width is its spawn value
    private void randomize(){
        Collections.shuffle(items);
        int begin=0;
        for(ItemProbility temp:items){
            temp.begin=begin;
            temp.end=temp.begin+temp.end-1;
            begin=temp.end+1;
        }
        maxItem=begin;
    }
    public ItemStack[] getRandomItemStack(int n){
        ItemStack[] rt=new ItemStack[n];
        for(int i=0;i<n;i++){
            rt[i]=new ItemStack(getRandomItem());
        }
        return rt;
    }
}
