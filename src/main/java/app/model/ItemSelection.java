/*
 * Selection made of two sets, one of item categories (ItemType) and one of numeric Long ids, kept
 * apart but counted, cleared and parcelled together. add, remove and contains route an argument by
 * its runtime type, and a new selection starts with all three categories chosen. The Parcel form
 * writes the category ids as an int array and then the ids as a long array.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

import com.google.common.collect.Collections2;
import com.google.common.primitives.Ints;
import com.google.common.primitives.Longs;

public class ItemSelection implements Parcelable {
    private Set<ItemType> types = new HashSet<ItemType>();
    private Set<Long> ids = new HashSet<Long>();

    /**
     * Starts with every ItemType selected; the Parcel constructor does not run this, so it holds
     * only what was written.
     */
    public ItemSelection() {
        this.types.add(ItemType.WORKOUT);
        this.types.add(ItemType.ALL_CLIENTS);
        this.types.add(ItemType.WORKOUT_LOG);
    }

    /**
     * Only ItemType and boxed Long values are accepted; anything else, including an Integer such
     * as 5 or null, is silently ignored.
     */
    public void add(Object item) {
        if (item instanceof ItemType) {
            this.types.add((ItemType)item);
        } else {
            if (item instanceof Long) {
                this.ids.add((Long)item);
            }

        }
    }

    public void clear() {
        this.types.clear();
        this.ids.clear();
    }

    /**
     * Returns false for any argument that is neither an ItemType nor a Long.
     */
    public boolean contains(Object item) {
        if (item instanceof ItemType) {
            return this.types.contains(item);
        } else {
            return item instanceof Long ? this.ids.contains(item) : false;
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Hands back the live internal set, so changes made through it change this selection.
     */
    public Set getIds() {
        return this.ids;
    }

    public Set getTypes() { return this.types; }

    /**
     * Total of selected categories plus selected ids; with the default three categories and two
     * ids this is 5.
     */
    public int size() {
        return this.types.size() + this.ids.size();
    }

    public boolean isEmpty() { return this.types.isEmpty() && this.ids.isEmpty(); }

    public void remove(Object item) {
        if (item instanceof ItemType) {
            this.types.remove(item);
        } else {
            if (item instanceof Long) {
                this.ids.remove(item);
            }

        }
    }

    /**
     * Categories are written by their int id; set iteration order is not kept, which is harmless
     * because both sides are sets.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeIntArray(Ints.toArray(Collections2.transform(this.types, type -> type.id)));
        long[] idArray = Longs.toArray(this.ids);
        parcel.writeLongArray(idArray);
    }

    /**
     * Reads the two arrays in the same order writeToParcel wrote them; each category id is
     * resolved with buildById.
     */
    public ItemSelection(Parcel parcel) {
        int[] typeIds = parcel.createIntArray();
        int length = typeIds.length;

        int index;
        for(index = 0; index < length; ++index) {
            int typeId = typeIds[index];
            this.types.add(ItemType.buildById(typeId));
        }

        long[] idArray = parcel.createLongArray();
        length = idArray.length;

        for(index = 0; index < length; ++index) {
            long id = idArray[index];
            this.ids.add(id);
        }

    }

    public static final Creator<ItemSelection> CREATOR = new Creator<ItemSelection>() {
        public ItemSelection createFromParcel(Parcel parcel) { return new ItemSelection(parcel); }

        public ItemSelection[] newArray(int size) { return new ItemSelection[size]; }
    };

    public static enum ItemType {
        WORKOUT(1),
        WORKOUT_LOG(2),
        ALL_CLIENTS(3);

        public final int id;

        private ItemType(int id) { this.id = id; }

        /**
         * Linear search over the constants; returns null when no constant has the given id.
         */
        public static ItemType buildById(int id) {
            ItemType[] itemTypes = values();
            int length = itemTypes.length;

            for(int index = 0; index < length; ++index) {
                ItemType itemType = itemTypes[index];
                if (itemType.id == id) {
                    return itemType;
                }
            }

            return null;
        }
    }
}
