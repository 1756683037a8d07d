/*
 * Maps the clients table to UserProfileUpdate builders and back, and builds the select and update
 * queries run against it. readRecord and buildValues pair each column with the same builder field,
 * so a pairing changed in one must change in the other. Sync state lives in NEED_SYNC. updateNotes
 * and markDeletedByRowId set it, getNeedSync lists flagged rows, and the markSynced methods clear
 * it. Deleted clients stay as rows with MARK_DELETED set, and the name and email queries filter
 * them out.
 */
package app.db.tables;

import android.content.ContentValues;
import android.text.TextUtils;

import app.model.IdUtils;
import app.model.UserProfile;
import app.model.UserProfileUpdate;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;

public class ClientTable extends TimestampedTable {
    public static final Column SERVER_ID               = Column.text      ("server_id",                2);
    public static final Column DEVICE_ID               = Column.integer   ("device_id",                1);
    public static final Column AF_ID                   = Column.column    ("af_id");
    public static final Column MARK_DELETED            = Column.column    ("mark_deleted");
    public static final Column FIRST_NAME              = Column.optionalText("first_name");
    public static final Column LAST_NAME               = Column.optionalText("last_name");
    public static final Column EMAIL_ADDRESS           = Column.optionalText("email_address");
    public static final Column NOTES                   = Column.optionalText("notes");
    public static final Column HEIGHT                  = Column.real      ("height");
    public static final Column WEIGHT                  = Column.real      ("weight");
    public static final Column BIRTHDAY                = Column.column    ("birthday");
    public static final Column GENDER                  = Column.optionalText("gender");
    public static final Column ACTIVITY_LEVEL          = Column.optionalText("activity_level");
    public static final Column FITNESS_LEVEL           = Column.optionalText("fitness_level");
    public static final Column ACCESS_LEVEL            = Column.column    ("access_level");
    public static final Column PHONE_NUMBER            = Column.optionalText("phone_number");
    public static final Column PHOTO                   = Column.optionalText("photo");
    public static final Column NEED_SYNC               = Column.column    ("need_sync");

    protected ClientTable() {
        super("clients", ALL_COLUMNS);
    }

    /**
     * Columns fill builder fields whose names differ from theirs: ID fills updatedAt,
     * EMAIL_ADDRESS fills username, NOTES fills emailAddress and PHONE_NUMBER fills imagePath.
     * Enum columns are rebuilt from their stored text, or from the integer id for access level.
     */
    @Override
    protected UserProfileUpdate.Builder readRecord(AliasedCursor cursor) {
        UserProfileUpdate.Builder builder = new UserProfileUpdate.Builder()
            .setUpdatedAt(cursor.getLong(ID))
            .setUserId(cursor.getString(SERVER_ID))
            .setLastSyncTime(cursor.getLong(DEVICE_ID))
            .setCreatedAt(cursor.getLong(AF_ID))
            .setIsDirty(cursor.getBoolean(MARK_DELETED))
            .setFirstName(cursor.getString(FIRST_NAME))
            .setLastName(cursor.getString(LAST_NAME))
            .setUsername(cursor.getString(EMAIL_ADDRESS))
            .setEmailAddress(cursor.getString(NOTES))
            .setHeight(cursor.getFloat(HEIGHT))
            .setWeight(cursor.getFloat(WEIGHT))
            .setBirthday(cursor.getDateTime(BIRTHDAY))
            .setGender(UserProfile.Gender.buildByValue(cursor.getString(GENDER)))
            .setActivityLevel(UserProfile.ActivityLevel.buildByValue(cursor.getString(ACTIVITY_LEVEL)))
            .setFitnessLevel(UserProfile.FitnessLevel.buildByValue(cursor.getString(FITNESS_LEVEL)))
            .setAccessLevel(UserProfile.AccessLevel.buildById(cursor.getInt(ACCESS_LEVEL)))
            .setImagePath(cursor.getString(PHONE_NUMBER))
            .setLocalImageUri(cursor.getString(PHOTO))
            .setNeedSync(cursor.getBoolean(NEED_SYNC));
        // Runs after every column above is read, so any builder field it sets overrides the value
        // set above.
        applyTimestamps(builder, cursor);
        return builder;
    }

    /**
     * MARK_DELETED is not checked, so soft-deleted clients are returned too; the oldest UPDATED_AT
     * comes first.
     */
    public SelectQuery<UserProfileUpdate> getNeedSync() {
        return new SelectQuery<>(uri, projection, NEED_SYNC + " > 0", null,
            UPDATED_AT.toString());
    }

    public SelectQuery<UserProfileUpdate> getByServerId(String serverId) {
        return new SelectQuery<>(uri, projection, SERVER_ID + " = ?", QueryArgs.of(serverId), null);
    }

    /**
     * With null or empty text, this lists all non-deleted clients by first then last name.
     * Otherwise "%text%" is bound twice, once against "first last" and once against "last first".
     * Each part is COALESCEd to '' so a missing name does not turn the whole string NULL. Example:
     * "smith ann" matches first name Ann, last name Smith, through the second pattern.
     */
    public SelectQuery<UserProfileUpdate> searchByName(String searchText) {
        StringBuilder selection = new StringBuilder(MARK_DELETED + " = 0 ");
        String orderBy = FIRST_NAME + ", " + LAST_NAME;
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(searchText)) {
            String searchTerm = String.format("%%%s%%", searchText);
            selectionArgs = QueryArgs.of(searchTerm, searchTerm);
            selection.append(" AND (")
                .append("COALESCE(")
                .append(FIRST_NAME)
                .append(",'') || ' ' || COALESCE(")
                .append(LAST_NAME)
                .append(",'') LIKE ? ")
                .append(" OR ")
                .append("COALESCE(")
                .append(LAST_NAME)
                .append(",'') || ' ' || COALESCE(")
                .append(FIRST_NAME)
                .append(",'') LIKE ? ")
                .append(") ");
        }
        return new SelectQuery<>(uri, projection, selection.toString(), selectionArgs, orderBy);
    }

    /**
     * LENGTH(...) > 0 drops both empty strings and NULLs, since LENGTH(NULL) is NULL and the
     * comparison is then not true.
     */
    public SelectQuery<UserProfileUpdate> getWithEmailAddress() {
        StringBuilder selection = new StringBuilder(MARK_DELETED + " = 0 AND LENGTH("
            + EMAIL_ADDRESS + ") > 0 ");
        String orderBy = FIRST_NAME + ", " + LAST_NAME;
        return new SelectQuery<>(uri, projection, selection.toString(), null, orderBy);
    }

    /**
     * Fills NOTES from emailAddress, the pairing readRecord uses, flags the row for sync and sets
     * UPDATED_AT from modifiedAt. The row is matched by userId as server id.
     */
    public UpdateQuery<UserProfileUpdate> updateNotes(UserProfileUpdate update) {
        return new UpdateQuery<>(uri, new ValuesBuilder()
            .putString(NOTES, update.emailAddress)
            .putBoolean(NEED_SYNC, true)
            .putDateTime(UPDATED_AT, update.modifiedAt)
            .build(), SERVER_ID + " = ? ", QueryArgs.of(update.userId));
    }

    public UpdateQuery<UserProfileUpdate> markSynced(UserProfileUpdate update) {
        return markSyncedWithServerId(update, null);
    }

    /**
     * The WHERE clause matches the row's current server id, update.userId, before the new one is
     * written. Example: a row stored as "tmp-1" and confirmed as "srv-9" ends with server_id
     * "srv-9" and need_sync false. markSynced passes null, so only the flag clears.
     */
    public UpdateQuery<UserProfileUpdate> markSyncedWithServerId(UserProfileUpdate update, String serverId) {
        ValuesBuilder values = new ValuesBuilder()
            .putBoolean(NEED_SYNC, false);
        if (!TextUtils.isEmpty(serverId)) {
            values.putString(SERVER_ID, serverId);
        }
        return new UpdateQuery<>(uri, values.build(),
            SERVER_ID + " = ? ", QueryArgs.of(update.userId));
    }

    /**
     * Soft delete by local row id. NEED_SYNC is set so getNeedSync still returns the row, while
     * the name and email queries stop showing it.
     */
    public UpdateQuery<UserProfileUpdate> markDeletedByRowId(long rowId) {
        return new UpdateQuery<>(uri, new ValuesBuilder()
            .putBoolean(MARK_DELETED, true)
            .putBoolean(NEED_SYNC, true)
            .build(),
            ID + " = ? ", QueryArgs.of(rowId));
    }

    /**
     * Writes PHOTO only while it still equals the update's localImageUri, so a photo changed since
     * then stays and zero rows change. A NULL photo never matches "= ?".
     */
    public UpdateQuery<UserProfileUpdate> updatePhoto(UserProfileUpdate update, String localImageUri) {
        return new UpdateQuery<>(uri, new ValuesBuilder()
            .putString(PHOTO, localImageUri)
            .build(),
            SERVER_ID + " = ? AND " + PHOTO + " = ?", QueryArgs.of(update.userId, update.localImageUri));
    }

    @Override
    public ContentValues toContentValues(IdUtils instance) {
        return buildValues((UserProfileUpdate) instance);
    }

    /**
     * ID is not written. Null enum fields are stored as NULL, and access level is stored as its
     * integer id.
     */
    public ContentValues buildValues(UserProfileUpdate instance) {
        ValuesBuilder values = new ValuesBuilder()
            .putString(SERVER_ID, instance.userId)
            .putLong(DEVICE_ID, instance.lastSyncTime)
            .putLong(AF_ID, instance.createdAt)
            .putBoolean(MARK_DELETED, instance.isDirty)
            .putString(FIRST_NAME, instance.firstName)
            .putString(LAST_NAME, instance.lastName)
            .putString(EMAIL_ADDRESS, instance.username)
            .putString(NOTES, instance.emailAddress)
            .putFloat(HEIGHT, instance.height)
            .putFloat(WEIGHT, instance.weight)
            .putDateTime(BIRTHDAY, instance.birthday)
            .putString(GENDER, instance.gender != null ?
                instance.gender.value : null)
            .putString(ACTIVITY_LEVEL, instance.activityLevel != null ?
                instance.activityLevel.value : null)
            .putString(FITNESS_LEVEL, instance.fitnessLevel != null ?
                instance.fitnessLevel.value : null)
            .putInt(ACCESS_LEVEL, instance.accessLevel != null ?
                Integer.valueOf(instance.accessLevel.id) : null)
            .putString(PHONE_NUMBER, instance.imagePath)
            .putString(PHOTO, instance.localImageUri)
            .putBoolean(NEED_SYNC, instance.needSync);
        return applyTimestampValues(values, instance).build();
    }

    /**
     * Static fields initialize in text order, so this array sits below the columns it lists. ID,
     * CREATED_AT and UPDATED_AT come from the superclass.
     */
    public static final Column[] ALL_COLUMNS = new Column[]{ID, SERVER_ID, DEVICE_ID, AF_ID,
        CREATED_AT, UPDATED_AT, MARK_DELETED, FIRST_NAME, LAST_NAME,
        EMAIL_ADDRESS, NOTES, HEIGHT, WEIGHT, BIRTHDAY, GENDER, ACTIVITY_LEVEL, FITNESS_LEVEL,
        ACCESS_LEVEL, PHONE_NUMBER, PHOTO, NEED_SYNC};
}
