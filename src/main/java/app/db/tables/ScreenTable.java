/*
 * Defines the screens table's columns and builds the insert values, row reader, selects, updates
 * and delete used to store and sync screen records. buildContentValues and readRecord map the same
 * Workout2 fields to the same columns in both directions, and the timestamp columns go through the
 * base-class helpers. The query builders pick rows by local id, server id, the custom flag and the
 * sync and image-missing flags. Several flags are set by one builder and cleared or read by
 * another, so changing one column's meaning touches them all.
 */
package app.db.tables;

import android.content.ContentValues;
import android.text.TextUtils;

import app.model.IdUtils;
import app.model.Workout2;

import org.joda.time.LocalDateTime;

import app.db.query.AliasedCursor;
import app.db.query.Column;
import app.db.query.DeleteQuery;
import app.db.query.QueryArgs;
import app.db.query.SelectQuery;
import app.db.query.UpdateQuery;
import app.db.query.ValuesBuilder;

public class ScreenTable extends TimestampedTable {

    /**
     * The model's title is what is stored here, so each server-id match that takes a model uses
     * model.title.
     */
    public static final Column serverId = Column.stringColumn("server_id", 2);
    public static final Column deviceId = Column.longColumn("device_id", 1);
    /**
     * Search queries keep only type 1; a model with no type is written as -1.
     */
    public static final Column screenType = Column.plainColumn("screen_type");
    public static final Column title = Column.stringColumn("title", 1);
    public static final Column tip = Column.stringColumn("tip", 1);
    public static final Column root = Column.stringColumn("root", 1);
    public static final Column deviceAccessLevel = Column.plainColumn("device_access_level");
    public static final Column maleImageDeviceId = Column.longColumn("male_image_device_id", 1);
    public static final Column femaleImageDeviceId = Column.longColumn("female_image_device_id", 1);
    public static final Column firstEquipmentServerId = Column.stringColumn("first_equipment_server_id", 1);
    public static final Column secondEquipmentServerId = Column.stringColumn("second_equipment_server_id", 1);
    public static final Column bodyPartDeviceId = Column.longColumn("body_part_device_id", 1);
    public static final Column filterBodyPartDeviceId = Column.longColumn("filter_body_part_device_id", 1);
    /**
     * Soft-delete flag: set by getDeletedSince and tested by the not-deleted select.
     */
    public static final Column markDeleted = Column.plainColumn("mark_deleted");
    public static final Column isInstruction = Column.plainColumn("is_instruction");
    public static final Column femaleVideoName = Column.nullableColumn("female_video_name");
    public static final Column maleVideoName = Column.nullableColumn("male_video_name");
    public static final Column physicalTherapistFilter = Column.plainColumn("physical_therapist_filter");
    public static final Column categoryDeviceId = Column.longColumn("category_device_id", 1);
    public static final Column hiddenOnMobile = Column.plainColumn("hidden_on_mobile");
    public static final Column videoUrl = Column.nullableColumn("video_url");

    /**
     * Custom rows are the only ones the delete, need-sync select and not-deleted select touch.
     */
    public static final Column isCustom = Column.longColumn("is_custom", 2);
    public static final Column cameFromClient = Column.plainColumn("came_from_client");

    /**
     * Holds model.note; unrelated to the userId argument of getUnsyncedScreensByUser, which writes
     * server_id.
     */
    public static final Column userId = Column.nullableColumn("user_id");
    public static final Column imageName = Column.nullableColumn("image_name");
    public static final Column isShared = Column.plainColumn("is_shared");
    /**
     * Pending-sync flag: set by getDeletedSince, cleared by the getUnsynced updates, and read by
     * getCustomNeedSyncQuery with > 0.
     */
    public static final Column needSync = Column.plainColumn("need_sync");
    /**
     * Set per row by getScreenImageNotFoundUpdate and cleared for all rows by
     * getNotFoundImagesUpdate.
     */
    public static final Column imageUrlNotFound = Column.plainColumn("image_url_not_found");

    /**
     * Adds the inherited id, created and updated columns to the ones above; the constructor
     * registers this array for the screens table.
     */
    public static final Column[] allColumns = {
            idColumn,  serverId, deviceId, screenType, title, tip, root, deviceAccessLevel, maleImageDeviceId,
            femaleImageDeviceId, firstEquipmentServerId, secondEquipmentServerId, createdAt, updatedAt,
            bodyPartDeviceId, filterBodyPartDeviceId, markDeleted, isInstruction, femaleVideoName,
            maleVideoName, physicalTherapistFilter, categoryDeviceId, hiddenOnMobile, videoUrl,
            isCustom, cameFromClient, userId, imageName, isShared, needSync, imageUrlNotFound
    };
    /**
     * Shared by getByServerId, getUnsyncedScreensByUser and getDeletedSince, always with one bound
     * server id.
     */
    public static final String serverIdSelection = serverId + " = ?";

    protected ScreenTable() {
        super("screens", allColumns);
    }

    /**
     * Deletes every custom row outright, whatever its deleted or sync flags.
     */
    public DeleteQuery getCustomScreensDeletion() {
        return new DeleteQuery(
                this.uri,
                isCustom + " = 1",
                null);
    }

    /**
     * Custom rows not marked deleted, in no set order.
     */
    public SelectQuery getNotDeletedCustomQuery() {
        return new SelectQuery(this.uri, projection,
                isCustom + " = 1" + " AND " + markDeleted + " = 0",
                null, null);
    }

    /**
     * Custom rows with sync pending, oldest update first.
     */
    public SelectQuery getCustomNeedSyncQuery() {
        return new SelectQuery(this.uri, projection,
                isCustom + " = 1 AND " + needSync + " > 0",
                null, TimestampedTable.updatedAt.toString());
    }

    /**
     * Returns every row with that server id, in no set order.
     */
    public SelectQuery getByServerId(String serverIdValue) {
        return new SelectQuery(
                this.uri, this.projection,
                serverIdSelection,
                QueryArgs.of(serverIdValue), null);
    }

    /**
     * Clears the image-missing flag on every flagged row at once.
     */
    public UpdateQuery getNotFoundImagesUpdate() {
        return new UpdateQuery(
                this.uri,
                new ValuesBuilder().putBoolean(imageUrlNotFound, false).build(),
                imageUrlNotFound + " > 0",
                null
        );
    }

    /**
     * Targets one row by local id.
     */
    public UpdateQuery getScreenImageNotFoundUpdate(Workout2 model) {
        return new UpdateQuery(
                this.uri,
                new ValuesBuilder().putBoolean(imageUrlNotFound, true).build(),
                idColumn + " = ?",
                QueryArgs.of(model.id));
    }

    /**
     * Matches server id equal to model.title and current image name model.localFile, then sets the
     * image name to userScreenId.
     */
    public UpdateQuery getScreenByUserAndName(Workout2 model, String userScreenId) {
        return new UpdateQuery(
                this.uri,
                new ValuesBuilder().putString(imageName, userScreenId).build(),
                serverId + " = ? AND " + imageName + " = ?",
                QueryArgs.of(model.title, model.localFile));
    }

    /**
     * A null userId leaves server_id untouched, so only needSync is cleared.
     */
    public UpdateQuery getUnsyncedScreens(Workout2 model) {
        return getUnsyncedScreensByUser(model, null);
    }

    /**
     * A non-empty userId also overwrites the row's server_id, matched by model.title. Example: a
     * row with server id a, called with userId b, ends with server id b and needSync false.
     */
    public UpdateQuery getUnsyncedScreensByUser(Workout2 model, String userId) {
        ValuesBuilder valuesBuilder = new ValuesBuilder().putBoolean(needSync, false);
        if (!TextUtils.isEmpty(userId)) {
            valuesBuilder.putString(serverId, userId);
        }
        return new UpdateQuery(
                this.uri,
                valuesBuilder.build(),
                serverIdSelection,
                QueryArgs.of(model.title));
    }

    @Override
    public ContentValues toContentValues(IdUtils model) {
        // Any model other than Workout2 throws ClassCastException here.
        return buildContentValues((Workout2) model);
    }

    public ContentValues buildContentValues(Workout2 model) {

        // Field names differ from column names, and readRecord must stay the mirror image.
        // Example: a model with title x and description y is stored as server_id x and title y;
        // applyTimestampValues then adds the model's timestamps.
        return applyTimestampValues(new ValuesBuilder()
                .putString(serverId, model.title)
                .putLong(deviceId, model.timestamp)
                .putInt(screenType, model.type != null ? model.type.value : -1)
                .putString(title, model.description)
                .putString(tip, model.subtitle)
                .putString(root, model.thumbnailUrl)
                .putInt(deviceAccessLevel, model.sortOrder)
                .putLong(maleImageDeviceId, model.likes)
                .putLong(femaleImageDeviceId, model.length)
                .putString(firstEquipmentServerId, model.maleVideoUrl)
                .putString(secondEquipmentServerId, model.femaleVideoUrl)
                .putLong(bodyPartDeviceId, model.startTime)
                .putLong(filterBodyPartDeviceId, model.endTime)
                .putBoolean(markDeleted, model.premium)
                .putBoolean(isInstruction, model.locked)
                .putString(femaleVideoName, model.videoPath)
                .putString(maleVideoName, model.videoPathFemale)
                .putBoolean(physicalTherapistFilter, model.visible)
                .putLong(categoryDeviceId, model.rank)
                .putBoolean(hiddenOnMobile, model.hidden)
                .putString(videoUrl, model.caption)
                .putBoolean(isCustom, model.active)
                .putBoolean(cameFromClient, model.enabled)
                .putString(userId, model.note)
                .putString(imageName, model.localFile)
                .putBoolean(isShared, model.featured)
                .putBoolean(needSync, model.pinned)
                .putBoolean(imageUrlNotFound, model.ready), model).build();


    }

    @Override
    protected Workout2.WorkoutBuilder readRecord(AliasedCursor record) {
        // The inverse of buildContentValues: each column goes back to the model field it was
        // written from.
        final Workout2.WorkoutBuilder builder = new Workout2.WorkoutBuilder()
                .setId(record.getLong(idColumn))
                .setTitle(record.getString(serverId))
                .setTimestamp(record.getLong(deviceId))
                .setType(Workout2.MediaType2.buildByValue(record.getInt(screenType)))
                .setDescription(record.getString(title))
                .setSubtitle(record.getString(tip))
                .setThumbnailUrl(record.getString(root))
                .setSortOrder(record.getInt(ScreenTable.deviceAccessLevel))
                .setLikes(record.getLong(maleImageDeviceId))
                .setLength(record.getLong(femaleImageDeviceId))
                .setMaleVideoUrl(record.getString(firstEquipmentServerId))
                .setFemaleVideoUrl(record.getString(secondEquipmentServerId))
                .setStartTime(record.getLong(bodyPartDeviceId))
                .setEndTime(record.getLong(filterBodyPartDeviceId))
                .setPremium(record.getBoolean(markDeleted))
                .setLocked(record.getBoolean(isInstruction))
                .setVideoPath(record.getString(femaleVideoName))
                .setVideoPathFemale(record.getString(maleVideoName))
                .setVisible(record.getBoolean(physicalTherapistFilter))
                .setRank(record.getLong(categoryDeviceId))
                .setHidden(record.getBoolean(hiddenOnMobile))
                .setCaption(record.getString(videoUrl))
                .setActive(record.getBoolean(isCustom))
                .setEnabled(record.getBoolean(cameFromClient))
                .setNote(record.getString(userId))
                .setLocalFile(record.getString(imageName))
                .setFeatured(record.getBoolean(isShared))
                .setPinned(record.getBoolean(needSync))
                .setReady(record.getBoolean(imageUrlNotFound));
        // Timestamps are applied after the column fields, on the same builder that is returned.
        applyTimestamps(builder, record);
        return builder;
    }

    /**
     * Soft delete: sets mark_deleted and need_sync and stamps updated_at with the given time, so a
     * custom row is then picked up by getCustomNeedSyncQuery.
     */
    public UpdateQuery getDeletedSince(String serverIdValue, LocalDateTime timestamp) {

        return new UpdateQuery(
                this.uri,
                new ValuesBuilder().putBoolean(markDeleted, true).putBoolean(needSync, true).putDateTime(updatedAt, timestamp).build(),
                serverIdSelection,
                QueryArgs.of(serverIdValue));
    }

}
