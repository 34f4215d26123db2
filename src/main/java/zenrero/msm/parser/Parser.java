/*
 * Reads key=value configuration text and turns value strings into Bukkit locations, chest contents
 * and a RandomItemGenerator. read(File, InputStream) loads the defaults as lines through toArray,
 * parses them with read(ArrayList), then overlays a custom file's values. If the custom file is
 * missing, createFile writes the default lines there. Values list several entries separated by
 * "-@-".
 */
package zenrero.msm.parser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

import zenrero.msm.pvparena.RandomItemGenerator;

public class Parser {
		/**
		 * Only keys in the defaults are kept: custom values replace them, and keys found only in
		 * the custom file are dropped.
		 */
		public static HashMap<String, String> read(File customSource, InputStream defaultSource) throws IOException, URISyntaxException{
			ArrayList<String> defaultFile = toArray(defaultSource);
			HashMap<String, String> data = read(defaultFile);
			try {
				ArrayList<String> customFile = toArray(new FileInputStream(customSource));
				// An empty custom file keeps every default value.
				if(customFile.size()>0){
					HashMap<String, String> localData = read(customFile);
					String temp;
					for(String key : data.keySet()){
						if((temp = localData.get(key))!= null)data.put(key, temp);
					}
				}
			} catch (FileNotFoundException ex){
				createFile(defaultFile, customSource);
			}
			return data;
		}
		/**
		 * Lines starting with # are skipped, and spaces are removed from keys and values. A line
		 * holding "-->" appends its text after the first "-->" to the last value read. For
		 * example, "spawn=w,1,2,3" then "--> -@-w,4,5,6" gives "w,1,2,3-@-w,4,5,6".
		 */
		public static HashMap<String, String> read(ArrayList<String> file) throws IOException{
			HashMap<String, String> data = new HashMap<String, String>();
			String[] kv = new String[2];
			for(String temp: file){
				if(temp.startsWith("#"))continue;
				if(temp.contains("=")){
					// The limit of -1 keeps an empty value, so "key=" maps to "". Only the text
					// between the first and second '=' becomes the value.
					kv = temp.split("=", -1);
					kv[0]=kv[0].replaceAll(" ", "");
					kv[1]=kv[1].replaceAll(" ", "");
					data.put(kv[0], kv[1]);
				} else if (temp.contains("-->") && kv[0]!=null) {
					kv[1]= kv[1].concat(temp.split("-->")[1].replaceAll(" ", ""));
					data.put(kv[0], kv[1]);
				}
			}
			return data;
		}
		
		public static HashMap<String, String> read(File custom, File defaultSource) throws IOException, URISyntaxException{
			return read(custom, new FileInputStream(defaultSource));
		}
		/**
		 * Each entry is world,x,y,z with integer coordinates. For example, "world,1,64,-2" gives
		 * (1,64,-2) in the world named "world".
		 */
		public static ArrayList<Location> location(String str){
			System.out.println(str);
			ArrayList<Location> rt = new ArrayList<Location>();
			str = str.replaceAll(" ", "").trim();
			String[] point = str.split("-@-");
			for(String temp: point){
				String[] temp2 = temp.split(",");
				Location lt = new Location(Bukkit.getWorld(temp2[0]),Integer.parseInt(temp2[1]),Integer.parseInt(temp2[2]),Integer.parseInt(temp2[3]));
				rt.add(lt);
			}
			System.out.println(rt);
			return rt;
		}
		/**
		 * Each entry has the form "world,x,y,z contains MATERIAL,count;MATERIAL,count", with the
		 * first location used as the map key.
		 */
		public static HashMap<Location, ItemStack[]> chestInventory(String str) {
			HashMap<Location, ItemStack[]> rt= new HashMap<Location, ItemStack[]>();
			ItemStack[] inv;
			Location lc;
			String[] chest_inventory;
			String[] temp = str.split("-@-");
			for(String chest: temp){
				chest_inventory= chest.split("contains");
				lc = location(chest_inventory[0]).get(0);
				inv=getInventory(chest_inventory[1]);
				rt.put(lc, inv);
			}
			return rt;
		}
		/**
		 * For example, "STONE,3;DIRT,1" gives a stack of 3 STONE and a stack of 1 DIRT.
		 */
		private static ItemStack[] getInventory(String str) {
			ArrayList<ItemStack> inv= new ArrayList<ItemStack>();
			String[] temp;
			int n;
			String[] items=str.split(";");
			for(String it : items){
				temp=it.split(",");
				n=Integer.parseInt(temp[1].replaceAll(" ", ""));
				inv.add(new ItemStack(Material.getMaterial(temp[0].replaceAll(" ", "")), n));
			}
			
			return inv.toArray(new ItemStack[inv.size()]);
		}
		/**
		 * For example, "APPLE,40-@-BREAD,10" adds APPLE at 40 and BREAD at 10. Material.valueOf
		 * throws IllegalArgumentException for an unknown name.
		 */
		public static RandomItemGenerator getItemGenerator(String str) {
			RandomItemGenerator generator = new RandomItemGenerator();
			System.out.println(str);
			str=str.replaceAll(" ", "").trim();
			String[] items=str.split("-@-");
			for(String temp : items){
				String[] t = temp.split(",");
				Material item = Material.valueOf(t[0]);
				int percentage = Integer.parseInt(t[1]);
				generator.addItem(item,percentage);
			}
			return generator;
		}
		/**
		 * Writes each line followed by a newline, replacing any existing content.
		 */
		public static void createFile(ArrayList<String> inputSource, File destination) throws IOException, URISyntaxException {
			System.out.println("Creating new file: " + destination.getName());
			destination.createNewFile();
			BufferedWriter writer = new BufferedWriter(new FileWriter(destination));
			String read;
			for (Iterator<String> it = inputSource.iterator(); it.hasNext();) {
				read = it.next();
				writer.write(read);
				writer.newLine();
				writer.flush();
			}
			writer.close();
		}
		/**
		 * Reads every line with the default charset. On a read error it prints the trace and
		 * returns the lines read so far.
		 */
		private static ArrayList<String> toArray(InputStream file) {
			ArrayList<String> toReturn = new ArrayList<String>();
			String read;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(file))) {
				
			    while ((read = reader.readLine()) != null)
					toReturn.add(read);
			} catch (IOException e) {
				e.printStackTrace();}
			return toReturn;
		}
}
