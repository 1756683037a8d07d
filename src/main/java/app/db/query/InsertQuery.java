package app.db.query;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * An insert of one row; the provider turns it into an upsert on the table's key.
 */
public class InsertQuery {
    public final Uri uri;
    public final ContentValues values;

    public InsertQuery(Uri uri, ContentValues values) {
        this.uri = uri;
        this.values = values;
    }

    public ContentProviderOperation build() {
        return ContentProviderOperation.newInsert(uri).withValues(values).build();
    }

    public ContentProviderOperation toOperation() {
        return build();
    }

    public Uri execute(ContentResolver resolver) {
        return resolver.insert(uri, values);
    }
}
