/*
 * Reads the device's contact groups from the contacts provider on a background thread and returns
 * them as parcelable Group values sorted by title. onStartLoading forces a fresh query each time
 * the loader starts; nothing is cached between starts. Group carries id, title and account name,
 * and writeToParcel writes them in the order the Parcel constructor reads them back.
 */
package loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the device's contact groups, sorted by title.
 */
public class AddressGroupLoader extends AsyncTaskLoader<List<AddressGroupLoader.Group>> {

    public AddressGroupLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Every start reloads, so a returning screen sees groups added in the meantime.
        forceLoad();
    }

    @Override
    public List<Group> loadInBackground() {
        List<Group> groups = new ArrayList<>();
        // Groups flagged as deleted are left out, and the TITLE sort order gives the sorting;
        // try-with-resources skips close when query returns null.
        try (Cursor cursor = getContext().getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE,
                        ContactsContract.Groups.ACCOUNT_NAME},
                ContactsContract.Groups.DELETED + " = 0", null, ContactsContract.Groups.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read by index, so 0, 1 and 2 must match the projection's order: id,
                // title, account name.
                groups.add(new Group(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return groups;
    }

    /**
     * One contact group: its id, title and the account it belongs to.
     */
    public static class Group implements Parcelable {
        public final long id;
        public final String name;
        private final String accountName;

        public Group(long id, String name, String accountName) {
            this.id = id;
            this.name = name;
            this.accountName = accountName;
        }

        /**
         * Must read the fields in the order writeToParcel writes them, or unparcelled groups get
         * mixed-up values.
         */
        protected Group(Parcel in) {
            id = in.readLong();
            name = in.readString();
            accountName = in.readString();
        }

        public String getAccountName() {
            return accountName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(accountName);
        }

        public static final Creator<Group> CREATOR = new Creator<Group>() {
            @Override
            public Group createFromParcel(Parcel in) {
                return new Group(in);
            }

            @Override
            public Group[] newArray(int size) {
                return new Group[size];
            }
        };
    }
}
