/*
 * Maps Measurement objects to and from body_stats rows, pairing each column with one model field
 * in both readRecord and toContentValues. The query helpers select a client's rows where
 * mark_deleted is 0, newest logged_at first, optionally only those with a photo, or all rows with
 * a positive need_sync. The update helpers reassign client_id, set mark_deleted together with
 * need_sync, swap a photo path, and clear need_sync after a sync. markDeletedByServerId sets both
 * flags, so the row drops out of the client queries and shows up in queryUnsynced.
 */
package app.db.tables;

import android.content.ContentValues;
import android.text.TextUtils;

import app.model.IdUtils;
import app.model.Measurement;
import app.model.UserProfileUpdate;
import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.DeleteQuery;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;

public class BodyStatsTable extends TimestampedTable {
    public static final Column COL_SRV_ID = Column.ofType("server_id", 2);
    public static final Column COL_DEV_ID = Column.text("device_id");
    public static final Column COL_MARK_DELETED = Column.text("mark_deleted");
    public static final Column COL_WEIGHT = Column.real("weight");
    public static final Column COL_ABDOMEN = Column.real("abdomen");
    public static final Column COL_WAIST = Column.real("waist");
    public static final Column COL_NECK = Column.real("neck");
    public static final Column COL_HIP = Column.real("hip");
    public static final Column COL_CHEST = Column.real("chest");
    public static final Column COL_BPUNDER = Column.real("bp_under");
    public static final Column COL_BPOVER = Column.real("bp_over");
    public static final Column COL_RESTING_HR = Column.real("resting_hr");
    public static final Column COL_MANUAL_BMI = Column.real("manual_bmi");
    public static final Column COL_MANUAL_BMR = Column.real("manual_bmr");
    public static final Column COL_CALC_TYPE = Column.text("body_fat_calc_type");
    public static final Column COL_BFP = Column.real("manual_bfp");
    public static final Column COL_UPPER_ARMS = Column.real("upper_arms");
    public static final Column COL_UPPER_ARM = Column.real("right_upper_arm");
    public static final Column COL_CALF = Column.real("calf");
    public static final Column COL_RIGHT_CALF = Column.real("right_calf");
    public static final Column COL_THIGH = Column.real("thigh");
    public static final Column COL_RIGHT_THIGH = Column.real("right_thigh");
    public static final Column COL_LEFT_FOREARM = Column.real("left_forearm");
    public static final Column COL_RIGHT_FOREARM = Column.real("right_forearm");
    public static final Column COL_LOGGED_AT = Column.text("logged_at");
    public static final Column COL_NEED_SYNC = Column.text("need_sync");
    public static final Column COL_PHOTO = Column.blob("photo");
    public static final Column COL_CLIENT_ID = Column.blob("client_id");

    public static final Column COL_SK_THIGH = Column.real("sk_thigh");
    public static final Column COL_SK_BICEPS = Column.real("sk_biceps");
    public static final Column COL_SK_ABDOMINAL = Column.real("sk_abdominal");
    public static final Column COL_SK_AXILA = Column.real("sk_axila");
    public static final Column COL_SK_CHEST = Column.real("sk_chest");
    public static final Column COL_SK_ILIAC_CREST = Column.real("sk_iliac_crest");

    public static final Column COL_SK_CALF = Column.real("sk_calf");
    public static final Column COL_SK_TRICEPS = Column.real("sk_triceps");
    public static final Column COL_SK_SUBSCAPULAR = Column.real("sk_subscapular");

    /**
     * Passed to the superclass as the table's column set; toContentValues puts no value for
     * idColumn itself, only for the other columns listed here.
     */
    public static final Column[] COLUMNS = new Column[]{
            ContentTable.idColumn,
            COL_SRV_ID,
            COL_DEV_ID,
            COL_MARK_DELETED,
            COL_WEIGHT,
            COL_ABDOMEN,
            COL_WAIST,
            COL_NECK,
            COL_HIP,
            COL_CHEST,
            COL_BPUNDER,
            COL_BPOVER,
            COL_RESTING_HR,
            COL_MANUAL_BMI,
            COL_MANUAL_BMR,
            COL_CALC_TYPE,
            COL_BFP,
            COL_UPPER_ARMS,
            COL_UPPER_ARM,
            COL_CALF,
            COL_RIGHT_CALF,
            COL_THIGH,
            COL_RIGHT_THIGH,
            COL_LEFT_FOREARM,
            COL_RIGHT_FOREARM,
            COL_LOGGED_AT,
            COL_NEED_SYNC,
            createdAt,
            updatedAt,
            COL_PHOTO,
            COL_CLIENT_ID,
            COL_SK_THIGH,
            COL_SK_BICEPS,
            COL_SK_ABDOMINAL,
            COL_SK_AXILA,
            COL_SK_CHEST,
            COL_SK_ILIAC_CREST,
            COL_SK_CALF,
            COL_SK_TRICEPS,
            COL_SK_SUBSCAPULAR
    };

    protected BodyStatsTable() {
        super("body_stats", COLUMNS);
    }

    @Override
    protected Measurement.MeasurementBuilder readRecord(AliasedCursor cursor) {
        // Each getter is chosen to match the put call for the same column in toContentValues:
        // getBoolean for putBoolean, getInt for putInt, getDateTime for putDateTime and getFloat
        // for putFloat. A type or column changed on one side must change on the other too, or
        // values will not read back as they were written.
        final Measurement.MeasurementBuilder builder = new Measurement.MeasurementBuilder()
                .setRecordId(cursor.getLong(idColumn))
                .setName(cursor.getString(COL_SRV_ID))
                .setCreatedAt(cursor.getLong(COL_DEV_ID))
                .setUseFolds(cursor.getBoolean(COL_MARK_DELETED))
                .setWeight(cursor.getFloat(COL_WEIGHT))
                .setAbdomen(cursor.getFloat(COL_ABDOMEN))
                .setWaist(cursor.getFloat(COL_WAIST))
                .setNeck(cursor.getFloat(COL_NECK))
                .setHip(cursor.getFloat(COL_HIP))
                .setChest(cursor.getFloat(COL_CHEST))
                .setSubscapular(cursor.getFloat(COL_BPUNDER))
                .setSuprailiac(cursor.getFloat(COL_BPOVER))
                .setMidaxillary(cursor.getFloat(COL_RESTING_HR))
                .setHeight(cursor.getFloat(COL_MANUAL_BMI))
                .setWrist(cursor.getFloat(COL_MANUAL_BMR))
                .setMethod(Measurement.BodyFatMethod.buildByValue(cursor.getInt(COL_CALC_TYPE)))
                .setBodyFat(cursor.getFloat(COL_BFP))
                .setShoulder(cursor.getFloat(COL_UPPER_ARMS))
                .setBicep(cursor.getFloat(COL_UPPER_ARM))
                .setCalf(cursor.getFloat(COL_CALF))
                .setKnee(cursor.getFloat(COL_RIGHT_CALF))
                .setThigh(cursor.getFloat(COL_THIGH))
                .setAnkle(cursor.getFloat(COL_RIGHT_THIGH))
                .setPectoral(cursor.getFloat(COL_LEFT_FOREARM))
                .setAxillary(cursor.getFloat(COL_RIGHT_FOREARM))
                .setMeasuredOn(cursor.getDateTime(COL_LOGGED_AT))
                .setHasPhoto(cursor.getBoolean(COL_NEED_SYNC))
                .setPhotoPath(cursor.getString(COL_PHOTO))
                .setNotes(cursor.getString(COL_CLIENT_ID))
                .setKneeGirth(cursor.getFloat(COL_SK_THIGH))
                .setCalfGirth(cursor.getFloat(COL_SK_BICEPS))
                .setForearmGirth(cursor.getFloat(COL_SK_ABDOMINAL))
                .setNeckGirth(cursor.getFloat(COL_SK_AXILA))
                .setWaistGirth(cursor.getFloat(COL_SK_CHEST))
                .setWristGirth(cursor.getFloat(COL_SK_ILIAC_CREST))
                .setShoulderGirth(cursor.getFloat(COL_SK_CALF))
                .setTricep(cursor.getFloat(COL_SK_TRICEPS))
                .setForearm(cursor.getFloat(COL_SK_SUBSCAPULAR));

        // The created and updated stamps come from the shared TimestampedTable helper, not from
        // the setter chain above.
        applyTimestamps(builder, cursor);
        return builder;
    }

    @Override
    public ContentValues toContentValues(IdUtils model) {
        // The cast means any IdUtils that is not a Measurement throws ClassCastException here.
        return toContentValues((Measurement) model);
    }

    public ContentValues toContentValues(Measurement model) {
        // A null method is stored as NOT_DEFINED's value, so the calc-type column always receives
        // an int that readRecord can turn back through BodyFatMethod.buildByValue.
        // applyTimestampValues adds the stamp columns to the builder before build is called.
        return applyTimestampValues(
                new ValuesBuilder()
                        .put(COL_SRV_ID, model.name)
                        .putLong(COL_DEV_ID, model.createdAt)
                        .putBoolean(COL_MARK_DELETED, model.useFolds)
                        .putFloat(COL_WEIGHT, model.weight)
                        .putFloat(COL_ABDOMEN, model.abdomen)
                        .putFloat(COL_WAIST, model.waist)
                        .putFloat(COL_NECK, model.neck)

                        .putFloat(COL_HIP, model.hip)
                        .putFloat(COL_CHEST, model.chest)
                        .putFloat(COL_BPUNDER, model.subscapular)
                        .putFloat(COL_BPOVER, model.suprailiac)
                        .putFloat(COL_RESTING_HR, model.midaxillary)

                        .putFloat(COL_MANUAL_BMI, model.height)
                        .putFloat(COL_MANUAL_BMR, model.wrist)

                        .putInt(COL_CALC_TYPE, model.method == null ? Measurement.BodyFatMethod.NOT_DEFINED.value : model.method.value)

                        .putFloat(COL_BFP, model.bodyFat)
                        .putFloat(COL_UPPER_ARMS, model.shoulder)
                        .putFloat(COL_UPPER_ARM, model.bicep)
                        .putFloat(COL_CALF, model.calf)
                        .putFloat(COL_RIGHT_CALF, model.knee)
                        .putFloat(COL_THIGH, model.thigh)
                        .putFloat(COL_RIGHT_THIGH, model.ankle)
                        .putFloat(COL_LEFT_FOREARM, model.pectoral)
                        .putFloat(COL_RIGHT_FOREARM, model.axillary)
                        .putDateTime(COL_LOGGED_AT, model.measuredOn)
                        .putBoolean(COL_NEED_SYNC, model.hasPhoto)
                        .put(COL_PHOTO, model.photoPath)
                        .put(COL_CLIENT_ID, model.notes)
                        .putFloat(COL_SK_THIGH, model.kneeGirth)
                        .putFloat(COL_SK_BICEPS, model.calfGirth)
                        .putFloat(COL_SK_ABDOMINAL, model.forearmGirth)
                        .putFloat(COL_SK_AXILA, model.neckGirth)
                        .putFloat(COL_SK_CHEST, model.waistGirth)
                        .putFloat(COL_SK_ILIAC_CREST, model.wristGirth)
                        .putFloat(COL_SK_CALF, model.shoulderGirth)
                        .putFloat(COL_SK_TRICEPS, model.tricep)
                        .putFloat(COL_SK_SUBSCAPULAR, model.forearm)
                , model).build();
    }

    /**
     * Any positive need_sync counts as unsynced. Rows come ordered by updatedAt with no direction
     * given, which SQL treats as ascending, so the oldest change is first.
     */
    public SelectQuery queryUnsynced() {
        return new SelectQuery(uri, projection, COL_NEED_SYNC + " > 0", null, updatedAt.toString());
    }

    public SelectQuery queryByClient(UserProfileUpdate client) {
        // With no client the clause is "client_id is null AND mark_deleted = 0" and no argument is
        // bound. Otherwise it is "client_id = ? AND mark_deleted = 0" with client.userId bound.
        // The null case is spelled out because "= NULL" never matches in SQL.
        final String where = COL_CLIENT_ID + (client == null ? " is null" : " = ?") + " AND " + COL_MARK_DELETED + " = 0";
        // Sorted newest logged_at first; the argument is present only when the clause has a
        // placeholder.
        return new SelectQuery(uri, projection, where, client != null ? QueryArgs.of(client.userId) : null, COL_LOGGED_AT + " DESC");
    }

    public SelectQuery queryPhotosByClient(UserProfileUpdate client) {
        // Same client filter as queryByClient, narrowed to rows whose photo column is not null.
        final String where = COL_CLIENT_ID + (client == null ? " is null" : " = ?")
                + " AND " + COL_MARK_DELETED + " = 0 AND "+COL_PHOTO+" NOT NULL";
        return new SelectQuery(uri, projection, where, client != null ? QueryArgs.of(client.userId) : null, COL_LOGGED_AT + " DESC");
    }

    public UpdateQuery queryByClientId(String from, String toServerId) {
        // Rewrites client_id on every row equal to from, whatever its mark_deleted or need_sync
        // state.
        return new UpdateQuery(uri, new ValuesBuilder().put(COL_CLIENT_ID, toServerId).build(), COL_CLIENT_ID + " = ? ", QueryArgs.of(from));
    }

    @Override
    public DeleteQuery getDeleteQuery() {
        // Builds a delete with no where clause and no arguments, unlike the row-scoped update
        // queries in this class.
        return new DeleteQuery(getUri(),null, null);
    }

    public UpdateQuery markDeletedByServerId(String serverId) {
        // Sets need_sync together with mark_deleted, so the row is excluded by queryByClient and
        // queryPhotosByClient and is picked up by queryUnsynced.
        return new UpdateQuery(uri, new ValuesBuilder().putBoolean(COL_MARK_DELETED, true).putBoolean(COL_NEED_SYNC, true).build()
                , COL_SRV_ID + " = ? ", QueryArgs.of(serverId));
    }

    public UpdateQuery queryByPhoto(Measurement body, String path) {
        // Matches on both the server id and the photo path currently held by body. If the stored
        // path no longer equals body.photoPath, no row changes.
        return new UpdateQuery(uri, new ValuesBuilder().put(COL_PHOTO, path).build()
                , COL_SRV_ID + " = ? AND " + COL_PHOTO + " = ?", QueryArgs.of(body.name, body.photoPath));
    }

    public UpdateQuery queryNotSynced(Measurement model) {
        // Passing a null id leaves server_id as it is and only clears need_sync.
        return queryNotSyncedFor(model, null);
    }

    public UpdateQuery queryNotSyncedFor(Measurement model, String id) {
        // need_sync is always cleared, whether or not a new server id is supplied.
        final ValuesBuilder builder = new ValuesBuilder()
                .putBoolean(COL_NEED_SYNC, false);

        // A null or empty id leaves server_id untouched. For model.name "a1" and id "42", the row
        // whose server_id is "a1" gets server_id "42" and need_sync 0.
        if (!TextUtils.isEmpty(id)) {
            builder.put(COL_SRV_ID, id);
        }

        // The row is found by its current server_id value, model.name, before the builder's new
        // value replaces it.
        return new UpdateQuery(uri, builder.build(), COL_SRV_ID + " = ?", QueryArgs.of(model.name));
    }
}
