/*
 * Holds the settings of a search filter: a free-text query, two lists, an integer flag set, a
 * threshold with default 65 and a strict switch. The has and is checks compare each setting with
 * its default, and isFiltering and isActive combine them to tell whether any filtering applies.
 * getQueryWords and getEscapedQuery turn the query into lowercase words and a %-joined pattern.
 * State moves between instances through copyFrom, reset, and the Parcel constructor paired with
 * writeToParcel, whose read order must match the write order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.common.base.Joiner;

import java.util.ArrayList;

public class FilterSpec implements Parcelable  {

    private ArrayList tags;
    private int matchFlags = 0;
    private int threshold = 65;
    private boolean strict = false;
    private ArrayList categories;
    private String query = null;

    public static final Creator<FilterSpec> CREATOR = new Creator<FilterSpec>() {
        @Override
        public FilterSpec createFromParcel(Parcel in) {
            return new FilterSpec(in);
        }

        @Override
        public FilterSpec[] newArray(int size) {
            return new FilterSpec[size];
        }
    };

    public FilterSpec(Parcel in) {
        strict = in.readByte() != 0;
        matchFlags = in.readInt();
        threshold = in.readInt();
        categories = in.createTypedArrayList(RepExercise.CREATOR);
        tags = in.createTypedArrayList(Alarm.CREATOR);
    }

    /**
     * Strict is stored as one byte, 1 or 0, and the Parcel constructor treats any nonzero byte as
     * true.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (strict ? 1 : 0));
        dest.writeInt(matchFlags);
        dest.writeInt(threshold);
        dest.writeTypedList(categories);
        dest.writeTypedList(tags);
    }

    public int describeContents() {
        return 0;
    }

    public FilterSpec() {
        tags = new ArrayList();
        categories = new ArrayList();
    }

    public ArrayList getCategories() {
        return categories;
    }

    public ArrayList getTags() {
        return tags;
    }


    public int getFlags() {
        return matchFlags;
    }


    /**
     * A null argument becomes a new empty list, so hasTags never sees null; otherwise the caller's
     * list is kept by reference, not copied.
     */
    public void setTags(ArrayList tags) {
        if (tags == null) {
            this.tags = new ArrayList();
        } else {
            this.tags = tags;
        }
    }

    public void setFlags(int flags) {
        this.matchFlags = flags;
    }


    public void setCategories(ArrayList categories) {
        if (categories == null) {
            this.categories = new ArrayList();
        } else {
            this.categories = categories;
        }
    }

    /**
     * The lists are taken by reference from other, so afterwards both filters share the same list
     * objects and edits made through one show in the other.
     */
    public void copyFrom(FilterSpec other) {
        setCategories(other.getCategories());
        setTags(other.getTags());
        setFlags(other.getFlags());
        setThreshold(other.getThreshold());
        setStrict(other.isStrict());
    }


    /**
     * Restores the defaults, so isFiltering returns false afterwards; the query is left as set, so
     * isActive can still be true.
     */
    public void reset() {
        categories = new ArrayList();
        tags = new ArrayList();

        matchFlags = 0;
        threshold = 65;
        strict = false;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Splits on single spaces, trims each piece, drops empty ones and lowercases the rest; for "
     * Run  Fast" the split gives five pieces and the result is [run, fast]. Returns an empty list
     * when there is no query.
     */
    public ArrayList getQueryWords() {
        ArrayList words = new ArrayList();
        if (hasQuery()) {
            String[] raw = ((String) query).split(" ");

            for (int i = 0; i < raw.length; i++) {
                if (!TextUtils.isEmpty(raw[i].trim())) {
                    words.add(raw[i].trim().toLowerCase());
                }
            }
        }

        return words;
    }

    public String getEscapedQuery() { // in case it makes it to an SQL statement
        // Words are joined with %, then each single quote is doubled; the query "O'Brien run"
        // gives o''brien%run.
        String escaped = Joiner.on("%").skipNulls().join(getQueryWords());
        if (escaped != null && (escaped.contains("'"))) {
            return escaped.replace("'", "''");
        }
        return escaped;
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isActive() {
        return (isFiltering() || hasQuery());
    }

    public boolean hasQuery() {
        return !TextUtils.isEmpty(query);
    }

    public boolean isFiltering() {
        return (hasCategories() || hasTags() || hasFlags() || hasLowThreshold() || isStrict());
    }

    /**
     * The query "  a " counts as one character; "   " passes hasQuery but trims to length 0, so it
     * gives false.
     */
    public boolean isSingleCharacter() {
        return (hasQuery() && query.trim().length() == 1);
    }

    public boolean hasTags() {
        return (tags.size() != 0);
    }

    public boolean hasFlags() {
        return !(matchFlags == 0);
    }

    public boolean hasCategories() {
        return !(categories.size() == 0);
    }

    /**
     * Only values below the default 65 count, so 65 or higher never makes the filter active.
     */
    public boolean hasLowThreshold() {
        return (threshold < 65);
    }

    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
