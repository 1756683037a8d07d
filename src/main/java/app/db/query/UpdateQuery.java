/*
 * Holds the uri, values and selection of an update, which becomes a batch ContentProviderOperation
 * through build or toOperation, or runs at once through execute.
 */
package app.db.query;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * An update of the rows a selection matches, run at once or as a batch operation.
 */
public class UpdateQuery<T> {
    public final Uri uri;
    public final ContentValues values;
    public final String where;
    public final String[] whereArgs;

    public UpdateQuery(Uri uri, ContentValues values, String where, String[] whereArgs) {
        this.uri = uri;
        this.values = values;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    public ContentProviderOperation build() {
        return ContentProviderOperation.newUpdate(uri).withValues(values)
                .withSelection(where, whereArgs).build();
    }

    public ContentProviderOperation toOperation() {
        return build();
    }

    /**
     * Returns the number of rows the provider reports updated. Per ContentResolver, a null where
     * matches every row.
     */
    public int execute(ContentResolver resolver) {
        return resolver.update(uri, values, where, whereArgs);
    }
}
