/*
 * Static helpers that query the Android contacts provider. They collect contact ids, optionally
 * for one email address, list a contact's email addresses, and test whether a contact has any. The
 * two email lookups share queryEmails, which selects the address column of the email table for one
 * contact id. Each method closes its cursor before returning.
 */
package app.helpers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ContactUtils {

    public static List getContactIds(ContentResolver cr, String email) {
        final String fields[] = {ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
        String where = null;
        String[] args = null;
        // A null email drops the filter, so the ids of every contact that owns data rows are
        // returned.
        if (email != null) {
            where = ContactsContract.CommonDataKinds.Email.DATA1 + " = ?";
            args = new String[]{email};
        }

        Cursor c = cr.query(
                ContactsContract.Data.CONTENT_URI,
                fields,
                where,
                args,
                ContactsContract.Contacts.DISPLAY_NAME
                        + " COLLATE LOCALIZED ASC "
        );

        // A contact with several matching rows is kept once. The HashSet also drops the
        // display-name sort, so the returned list has no set order.
        Set<Long> contactIds = new HashSet<>();

        while (c.moveToNext()) {
            Long contactId = c.getLong(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            contactIds.add(contactId);
        }
        c.close();
        return new ArrayList<>(contactIds);
    }

    /**
     * Returns an empty list when the contact has no email rows. The contact id is bound as a
     * string selection argument.
     */
    public static ArrayList getEmailAddresses(ContentResolver cr, String contactId) {
        ArrayList emails = new ArrayList();
        Cursor c = queryEmails(cr, contactId);
        while (c.moveToNext()) {
            String email = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
            emails.add(email);
        }
        c.close();
        return emails;
    }

    private static Cursor queryEmails(ContentResolver cr, String contactId) {
        return cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Email.DATA1},
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{contactId}, null);
    }

    public static boolean hasEmail(ContentResolver cr, long contactPk) {
        // The single id is wrapped in a list, so the loop runs exactly once, and both exits close
        // the cursor.
        List<Long> contactIds = Collections.singletonList(contactPk);
        for (Long id : contactIds) {
            Cursor c = queryEmails(cr, String.valueOf(id));
            if (c.getCount() > 0) {
                c.close();
                return true;
            }
            c.close();

        }
        return false;
    }
}
