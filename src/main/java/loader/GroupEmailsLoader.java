/*
 * Turns contact group ids into the distinct e-mail addresses of their members using two
 * contacts-provider queries. The first finds the contact ids with a membership row in any of the
 * groups, and the second finds the addresses of those contacts. Both steps collect into
 * LinkedHashSets, so a contact in several groups, or an address found twice, appears once, in
 * first-seen order. Null or empty group ids, or groups with no members, give an empty list.
 */
package loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.db.query.QueryArgs;

/**
 * Loads the e-mail addresses of the contacts in the given contact groups, each address once.
 */
public class GroupEmailsLoader extends AsyncTaskLoader<List<String>> {
    private final List<Long> groupIds;

    public GroupEmailsLoader(Context context, List<Long> groupIds) {
        super(context);
        this.groupIds = groupIds;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<String> loadInBackground() {
        ContentResolver resolver = getContext().getContentResolver();
        Set<Long> contactIds = new LinkedHashSet<>();
        if (groupIds != null && !groupIds.isEmpty()) {
            // Data holds rows of many kinds, and the MIMETYPE condition keeps only
            // group-membership rows; it is the first ? in the selection, so its value must come
            // first in the arguments.
            try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[]{GroupMembership.CONTACT_ID},
                    ContactsContract.Data.MIMETYPE + " = ? AND " + GroupMembership.GROUP_ROW_ID
                            + " IN (" + placeholders(groupIds.size()) + ")",
                    withFirst(GroupMembership.CONTENT_ITEM_TYPE, groupIds.toArray()), null)) {
                while (cursor != null && cursor.moveToNext()) {
                    contactIds.add(cursor.getLong(0));
                }
            }
        }
        Set<String> emails = new LinkedHashSet<>();
        if (!contactIds.isEmpty()) {
            try (Cursor cursor = resolver.query(Email.CONTENT_URI, new String[]{Email.ADDRESS},
                    Email.CONTACT_ID + " IN (" + placeholders(contactIds.size()) + ")",
                    QueryArgs.of(contactIds.toArray()), null)) {
                while (cursor != null && cursor.moveToNext()) {
                    // Rows with a null or empty address are skipped.
                    if (!TextUtils.isEmpty(cursor.getString(0))) {
                        emails.add(cursor.getString(0));
                    }
                }
            }
        }
        // Copying the set into a list keeps its first-seen order.
        return new ArrayList<>(emails);
    }

    /**
     * Builds one ? per value for an IN list, for example 3 gives ?,?,? so that the values are
     * bound as arguments.
     */
    private static String placeholders(int count) {
        return TextUtils.join(",", Collections.nCopies(count, "?"));
    }

    /**
     * Puts the MIME type ahead of the group ids so the arguments line up with the placeholders:
     * ids [4, 9] give [type, 4, 9], which QueryArgs.of turns into the String[] the query takes.
     */
    private static String[] withFirst(Object first, Object[] rest) {
        Object[] all = new Object[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return QueryArgs.of(all);
    }
}
