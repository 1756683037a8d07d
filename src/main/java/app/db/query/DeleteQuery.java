package app.db.query;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.net.Uri;

/**
 * A delete of the rows a selection matches, run at once or as a batch operation.
 */
public class DeleteQuery<T> {
    public final Uri uri;
    public final String where;
    public final String[] whereArgs;

    public DeleteQuery(Uri uri, String where, String[] whereArgs) {
        this.uri = uri;
        this.where = where;
        this.whereArgs = whereArgs;
    }

    public ContentProviderOperation build() {
        return ContentProviderOperation.newDelete(uri).withSelection(where, whereArgs).build();
    }

    public ContentProviderOperation toOperation() {
        return build();
    }

    public int execute(ContentResolver resolver) {
        return resolver.delete(uri, where, whereArgs);
    }
}
