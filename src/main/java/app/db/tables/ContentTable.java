/*
 * Holds what a content-provider table needs to be read and written: a content URI parsed from a
 * string, a projection, and, for plain tables, the key columns and the matching update selection.
 * The first constructor derives projection, key columns and selection from one column array; the
 * second builds an aliased projection for a join and leaves the key data and column array null.
 * Subclasses supply toContentValues for writing and readRecord for reading. Insert builders wrap
 * toContentValues in ContentProviderOperations, and the read helpers wrap a cursor in an
 * AliasedCursor with a null alias before calling readRecord.
 */
package app.db.tables;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.DeleteQuery;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.model.Buildable;
import app.model.IdUtils;

/**
 * Content provider contract
 */
public abstract class ContentTable {
    /**
     * ID refers to the same Column instance, so either name can be used.
     */
    public static final Column idColumn = Column.of("_id");
    public static final Column ID = idColumn;
    /**
     * The set ignores duplicate registrations, and getObservedUris returns this live set rather
     * than a copy.
     */
    protected final Set<Uri> observedUris = new HashSet<>();
    protected final String uriString;
    protected final String[] projection;
    protected final String[] keyColumns;
    protected final String idSelection;
    protected final Column[] columns;
    /**
     * Only uri can change, through setUri; uriString keeps the text passed to the constructor.
     */
    protected Uri uri;

    /**
     * For columns a (type 2), b and c (type 2), projection is [a, b, c], keyColumns is [a, c] and
     * idSelection is "a = ? AND c = ?". With no type 2 column, keyColumns is empty and idSelection
     * is "".
     */
    protected ContentTable(String uriString, Column[] allColumns) {
        this.uriString = uriString;
        this.uri = Uri.parse(uriString);
        this.columns = allColumns;
        this.projection = new String[allColumns.length];
        List<String> keyValues = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < allColumns.length; index++) {
            Column keyColumn = allColumns[index];
            projection[index] = keyColumn.toString();
            // columns of type 2 are keys and make up the update selection
            if (keyColumn.getType() == 2) {
                keyValues.add(keyColumn.toString());
                // The separator goes only between clauses, so the selection never starts with AND.
                if (builder.length() > 0) {
                    builder.append(" AND ");
                }
                builder.append(keyColumn).append(" = ?");
            }
        }
        this.keyColumns = Iterables.toArray(keyValues, String.class);
        idSelection = builder.toString();
    }

    /**
     * The projection starts with alias._id, then lists every column of every map entry as
     * "prefix.col as prefix_col", then appends ownColumns unchanged. For alias "w", map {"c":
     * [name]} and own column "x", the result is ["w._id", "c.name as c_name", "x"]. HashMap order
     * decides the order of the prefixed part.
     */
    protected ContentTable(String uriString, String alias, HashMap<String, Column[]> columns, String... ownColumns) {
        this.uriString = uriString;
        uri = Uri.parse(uriString);
        ArrayList<String> projectionList = new ArrayList<>();
        projectionList.add(alias + "._id");
        if (columns != null) {
            for (Map.Entry<String, Column[]> prefix : columns.entrySet()) {
                String needle = prefix.getKey();
                Column[] entities = prefix.getValue();
                for (Column column : entities) {
                    projectionList.add(needle + "." + column + " as " + needle + "_" + column);
                }
            }
        }
        // The array is sized for the list plus the own columns, and the loop below fills the slots
        // after the list's size.
        projection = projectionList.toArray(new String[projectionList.size() + (ownColumns == null ? 0 : ownColumns.length)]);
        if ((ownColumns != null) && (ownColumns.length > 0)) {
            for (int i = 0; i < ownColumns.length; i++) {
                projection[projectionList.size() + i] = ownColumns[i];
            }
        }
        // A join view has no key data, so getKeyValues, which reads keyColumns.length, may only be
        // called on tables built with the first constructor.
        this.keyColumns = null;
        this.idSelection = null;
        this.columns = null;
    }

    public void observe(Uri uri) {
        observedUris.add(uri);
    }

    /**
     * Each given table records this table's uri in its own observed set; this table's set does not
     * change.
     */
    public void observeTables(ContentTable... tables) {
        for (ContentTable table : tables) {
            table.observe(uri);
        }
    }

    /**
     * A null collection yields an empty list. Each item adds at most one operation, because
     * buildInsert skips null items.
     */
    public ArrayList<ContentProviderOperation> buildBatchInserts(Collection<? extends IdUtils> items) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        if (items != null) {
            for (IdUtils item : items) {
                operations.addAll(buildInsert(item));
            }
        }
        return operations;
    }

    /**
     * Returns an empty list for a null item, otherwise one insert against the current uri.
     */
    public ArrayList<ContentProviderOperation> buildInsert(IdUtils item) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        if (item != null) {
            ContentProviderOperation operation = ContentProviderOperation.newInsert(uri)
                    .withValues(toContentValues(item)).build();
            operations.add(operation);
        }
        return operations;
    }

    public abstract ContentValues toContentValues(IdUtils item);

    public Set<Uri> getObservedUris() {
        return observedUris;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getContentUri() {
        return uri;
    }

    /**
     * The stored columns of a plain table, null for a join view.
     */
    public Column[] getColumns() {
        return columns;
    }

    public DeleteQuery getDeleteQuery() {
        return new DeleteQuery(getUri(), null, null);
    }

    public SelectQuery getQuery() {
        return new SelectQuery(uri, projection, null, null, null);
    }

    /**
     * Binds the id as the only argument to an unqualified _id comparison.
     */
    public SelectQuery queryById(long newObjectId) {
        return new SelectQuery(uri, projection, idColumn + " = ? ", QueryArgs.of(newObjectId), null);
    }

    public SelectQuery getById(long id) {
        return queryById(id);
    }

    public String getUpdateWhere(ContentValues item, String selection, String[] selectionArgs) {
        return null;
    }

    /**
     * Ignores the values and returns the key selection built in the constructor; a join view gets
     * null.
     */
    public String getSelection(ContentValues values) {
        return idSelection;
    }

    /**
     * Each result lines up by position with a "?" in idSelection. A key missing from the values
     * becomes the string "null" through String.valueOf.
     */
    public String[] getKeyValues(ContentValues values) {
        String[] kvs = new String[keyColumns.length];
        for (int i = 0; i < keyColumns.length; i++) {
            kvs[i] = String.valueOf(values.get(keyColumns[i]));
        }
        return kvs;
    }

    public String getGroupBy() {
        return null;
    }

    public String getHaving() {
        return null;
    }

    protected abstract Buildable readRecord(AliasedCursor cursor);

    public boolean isGrouped() {
        return false;
    }

    /**
     * The list is presized to the row count and filled from the first row to the last, so the
     * cursor ends up past its last row.
     */
    public ArrayList readAll(Cursor cursor) {
        ArrayList all = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                all.add(readOne(cursor));
            } while (cursor.moveToNext());
        }
        return all;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Reads the cursor's current row without moving it.
     */
    public IdUtils readOne(Cursor cursor) {
        return (IdUtils) readRecord(new AliasedCursor(cursor, null)).build();
    }

    /**
     * Moves to the first row and reads it; returns null when the cursor has no rows.
     */
    public IdUtils readFirst(Cursor cursor) {
        if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
            return (IdUtils) readRecord(new AliasedCursor(cursor, null)).build();
        }
        return null;
    }

    public String getUriString() {
        return uriString;
    }
}
