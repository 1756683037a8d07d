/*
 * Loads the locally stored items, text notes and workouts, from two content-provider tables. It
 * counts how many are ready, reports progress as a percentage, and deletes the rows along with
 * their images in Fresco's disk cache. It also checks whether a URI points at a JPEG or PNG image.
 */
package app.helpers;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.db.tables.ContentTable;
import app.db.tables.ScreenTable;
import app.db.tables.Tables;
import app.model.TextNote;
import app.model.UserProfile;
import app.model.Workout2;

public abstract class SyncUtils {

    /**
     * An item counts when it is pinned or ready, has no image text, or already has its image in
     * the disk cache. Items of any other type always count. The cache lookup runs synchronously on
     * disk.
     */
    public static int countUploadable(List items, UserProfile user) {
        boolean pinned;
        String localPathOrImage;
        int count = 0;
        ImagePipeline fileStore = Fresco.getImagePipeline();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Object model = it.next();
            pinned = false;
            localPathOrImage = "";
            if (model instanceof TextNote) {
                TextNote note = (TextNote) model;
                pinned = note.pinned;
                localPathOrImage = note.getDisplayText();
            }
            if (model instanceof Workout2) {
                Workout2 workout = (Workout2) model;
                pinned = workout.ready;
                localPathOrImage = workout.getImage(user, null);
            }
            if (pinned || TextUtils.isEmpty(localPathOrImage) || fileStore.isInDiskCacheSync(Uri.parse(localPathOrImage))) {
                count++;
            }
        }
        return count;
    }

    public static int progressPercent(int download, int total) {
        if (total == 0) {
            return 0;
        }
        // Capped at 99 until download equals total, so 199 of 200 shows 99 and only 200 of 200
        // shows 100. A zero total gives 0.
        return Math.min((download * 100) / total, download == total ? 100 : 99);
    }

    /**
     * Images are evicted before the rows are deleted, because the image URIs are only known from
     * those rows.
     */
    public static void deleteAllItems(ContentResolver resolver, UserProfile user) {
        List allItems = loadAllItems(resolver);
        ImagePipeline fileStore = Fresco.getImagePipeline();
        if (allItems.isEmpty()) {
            return;
        }
        for (Object model : allItems) {
            String localPathOrImage = "";
            if (model instanceof TextNote) {
                localPathOrImage = ((TextNote) model).getDisplayText();
            }
            if (model instanceof Workout2) {
                localPathOrImage = ((Workout2) model).getImage(user, null);
            }
            if (!TextUtils.isEmpty(localPathOrImage)) {
                fileStore.evictFromDiskCache(Uri.parse(localPathOrImage));
            }
        }
        // Both deletions go in one batch to the provider; a failure there is only printed, and the
        // method still returns normally.
        ArrayList<ContentProviderOperation> ops = new ArrayList();
        ops.add(Tables.IMAGE_TABLE.getDeleteQuery().build());
        ops.add(Tables.SCREEN_TABLE.getCustomScreensDeletion().build());
        try {
            resolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List loadAllItems(ContentResolver resolver) {
        ArrayList contentItems;
        ContentTable contentTable = Tables.IMAGE_TABLE;
        // Try-with-resources closes each cursor even if reading fails.
        try (Cursor cursor = contentTable.getQuery().execute(resolver)) {
            contentItems = contentTable.readAll(cursor);
        }
        ArrayList screenItems;
        ScreenTable screenTable = Tables.SCREEN_TABLE;
        try (Cursor cursor = screenTable.getNotDeletedCustomQuery().execute(resolver)) {
            screenItems = screenTable.readAll(cursor);
        }
        ArrayList itemsToUpload = new ArrayList();
        // Screen items come before content items in the returned list.
        itemsToUpload.addAll(screenItems);
        itemsToUpload.addAll(contentItems);
        return itemsToUpload;
    }

    public static boolean isImageUri(Context context, Uri uri) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (TextUtils.isEmpty(extension)) {
            // Without a MIME-based extension, the text after the last dot of the URI is used, so
            // photo.JPG matches as jpg.
            extension = uri.toString().substring(uri.toString().lastIndexOf(".") + 1);
        }
        extension = extension.toLowerCase();
        return extension.equals("jpeg") || extension.equals("jpg") || extension.equals("png");
    }
}
