package com.mivonia.professionalSpanish.utils;

import com.mivonia.professionalSpanish.model.Favorite1Items;

import java.util.List;

/**
 * Adds or removes one entry of a favourite group kept as three parallel lists in the store, under
 * the keys group + "CategoryName_fav", group + "TopicName_fav" and group + "TopicUrl_fav" (group is
 * "calculators" or "news"). Entries are matched by name, as everywhere else. A removal also clears
 * the home slot and the shortcut that hold the same name.
 */
public final class FavoriteUtils {

    private FavoriteUtils() {
    }

    /**
     * Matches by name only, and only in the given group's name list.
     */
    public static boolean isFavorite(StorageUtil store, String group, String name) {
        return store.getListString(group + "TopicName_fav").contains(name);
    }

    /**
     * @return true when the entry is a favourite after the call
     */
    public static boolean toggle(StorageUtil store, String group, String category, String name, String url) {
        List<String> categories = store.getListString(group + "CategoryName_fav");
        List<String> names = store.getListString(group + "TopicName_fav");
        List<String> urls = store.getListString(group + "TopicUrl_fav");
        // The three lists are parallel: one index addresses the same entry in each. That is why
        // every add and every remove touches all three lists.
        int index = names.indexOf(name);
        if (index == -1) {
            categories.add(category);
            names.add(name);
            urls.add(url);
        } else {
            categories.remove(index);
            names.remove(index);
            urls.remove(index);
            removeHomeSlotsAndShortcut(store, name);
        }
        store.putListString(group + "CategoryName_fav", categories);
        store.putListString(group + "TopicName_fav", names);
        store.putListString(group + "TopicUrl_fav", urls);
        // index is the position from before the change, so -1 means the entry was just added.
        return index == -1;
    }

    /**
     * Clears each of the three home slots that holds this name, and drops that name's row from the
     * four parallel shortcut lists.
     */
    public static void removeHomeSlotsAndShortcut(StorageUtil store, String name) {
        String[] slots = {"Favorite1", "Favorite2", "Favorite3"};
        for (String slot : slots) {
            Favorite1Items item = (Favorite1Items) store.getObject(slot, Favorite1Items.class);
            // An empty slot reads as a fresh Favorite1Items, which is why its name is checked for
            // null.
            if (item.getName() != null && item.getName().equals(name)) {
                // null removes the key, so the slot reads as empty again.
                store.putObject(slot, null);
            }
        }

        List<String> shortcutTopics = store.getListString("medicalTopicName_shortcuts");
        int shortcutIndex = shortcutTopics.indexOf(name);
        if (shortcutIndex == -1) {
            return;
        }
        // The pinned rows lead the shortcut lists, so removing one of them shortens that prefix.
        int pinnedCount = store.getInt("pinnedCount");
        // Example: with pinnedCount 3, removing the row at index 1 leaves 2 pinned rows. Removing
        // a row at index 3 or beyond leaves the count at 3.
        if (shortcutIndex < pinnedCount) {
            store.setInt("pinnedCount", pinnedCount - 1);
        }
        String[] keys = {"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts", "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"};
        for (String key : keys) {
            List<String> list = store.getListString(key);
            // shortcutIndex is an int, so this removes by position, not by value. The same
            // position is removed from all four lists.
            list.remove(shortcutIndex);
            store.putListString(key, list);
        }
    }
}
