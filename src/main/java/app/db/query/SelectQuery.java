/*
 * Holds the five arguments of a content query and runs them either at once through a
 * ContentResolver or through a CursorLoader built from the same values. The nested builder gathers
 * selection text and arguments, and renders the arguments through QueryArgs only when build is
 * called.
 */
package app.db.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The five arguments of a content query. GROUP BY and HAVING come from the contract the uri names.
 * The type argument only tells readers what the rows hold.
 */
public class SelectQuery<T> {
    public final Uri uri;
    public final String[] projection;
    public final String selection;
    public final String[] selectionArgs;
    public final String sortOrder;

    public SelectQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    public Cursor query(ContentResolver resolver) {
        // Per ContentResolver, this can return null, and the caller owns and must close any cursor
        // returned.
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public Cursor execute(ContentResolver resolver) {
        return query(resolver);
    }

    public CursorLoader createLoader(Context context) {
        return new CursorLoader(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public CursorLoader toLoader(Context context) {
        return createLoader(context);
    }

    /**
     * createLoader, toLoader, loader and create all give the same loader.
     */
    public CursorLoader loader(Context context) {
        return createLoader(context);
    }

    public CursorLoader create(Context context) {
        return createLoader(context);
    }

    /**
     * Accumulates a selection from fragments, in call order, with their arguments in the same
     * order. Callers supply their own " AND " joins.
     */
    public static class SelectQueryBuilder {
        private final StringBuilder selection = new StringBuilder();
        private final List<Object> args = new ArrayList<>();

        /**
         * The first fragment goes through append, so its arguments follow the same rules as later
         * ones.
         */
        public SelectQueryBuilder(String selection, Object... args) {
            append(selection, args);
        }

        public SelectQueryBuilder append(String sql, Object... args) {
            selection.append(sql);
            // A null array passed explicitly adds nothing. A single null passed as the one
            // argument, as appendWithArg does with its Object parameter, is wrapped and added, and
            // later renders as the text null.
            if (args != null) {
                Collections.addAll(this.args, args);
            }
            return this;
        }

        public SelectQueryBuilder appendWithArg(String sql, Object arg) {
            return append(sql, arg);
        }

        public SelectQueryBuilder add(String sql, Object... args) {
            return append(sql, args);
        }

        /**
         * Each ? in the joined text must line up with one argument, and nothing checks the count.
         * The arguments are rendered at this call, so appends made afterwards affect only later
         * builds.
         */
        public SelectQuery build(Uri uri, String[] projection, String sortOrder) {
            return new SelectQuery(uri, projection, selection.toString(),
                    QueryArgs.of(args.toArray()), sortOrder);
        }
    }
}
