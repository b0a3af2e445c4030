/*
 * Builds filled-map items whose map shows a given MapRenderer, and keeps them by name. The
 * constructor looks up, by reflection, MapMeta.setMapView or else MapMeta.setMapId(int).
 * registerMap links each new item to its map with whichever method was found, or through item
 * durability when neither exists. Items stay in a HashMap keyed by the exact register name until
 * clear is called.
 */
package me.midelix.survivalgames.custommaps;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class CustomMapsManager {
    
    private HashMap<String, ItemStack> maps;
    private Method setMapId;
    private Method setMapView;
    
    public CustomMapsManager() {
        maps = new HashMap<>();
        try {
            // getDeclaredMethod throws when the method is absent, which leads to the setMapId
            // lookup; if that also fails, both fields stay null.
            setMapView = MapMeta.class.getDeclaredMethod("setMapView", MapView.class);
        } catch (NoSuchMethodException | SecurityException e) {
            try {
                setMapId = MapMeta.class.getDeclaredMethod("setMapId", Integer.TYPE);
            } catch (NoSuchMethodException | SecurityException e1) {}
        }
    }
    
    public void clear() {
        maps.clear();
    }
    
    public void registerMap(String registerName, MapRenderer renderer) {
        // The map belongs to the first world in Bukkit's list, so at least one world must be
        // loaded.
        MapView map = Bukkit.createMap(Bukkit.getWorlds().get(0));
        // The renderers attached by default are removed so that only the supplied renderer draws
        // on this map.
        for (MapRenderer r : map.getRenderers()) map.removeRenderer(r);
        map.addRenderer(renderer);
        ItemStack mapItem = XMaterial.FILLED_MAP.parseItem();
        if (setMapView == null && setMapId == null) {
            // Neither MapMeta method was found, so the map id is stored as the item's durability
            // value.
            mapItem.setDurability((short) getViewId(map));
        } else {
            MapMeta mapMeta = (MapMeta) mapItem.getItemMeta();
            if (setMapView != null) {
                try {
                    setMapView.invoke(mapMeta, map);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // getViewId returns -1 when the id cannot be read, and that value is passed on
                    // unchanged.
                    setMapId.invoke(mapMeta, getViewId(map));
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            mapItem.setItemMeta(mapMeta);
        }
        // A second registration under the same name replaces the stored item.
        maps.put(registerName, mapItem);
    }
    
    private int getViewId(MapView map) {
        try {
            // getId is called reflectively and its result is parsed from its string form, so this
            // gives an int whatever numeric type getId returns.
            return Integer.parseInt(MapView.class.getMethod("getId").invoke(map).toString());
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            e.printStackTrace();
            return -1;
        }
    }
    
    public boolean isRegistered(String registerName) {
        return maps.containsKey(registerName);
    }
    
    public ItemStack getItemStack(String registerName) {
        return maps.get(registerName);
    }

}
