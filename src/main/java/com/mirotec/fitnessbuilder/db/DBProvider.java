/*
 * Serves the app's SQLite data as a content provider in which each registered ContentTable is one
 * URI path. Each query, insert, update and delete finds its table by matching the URI. Writes
 * notify the changed URI plus the URIs of derived contracts linked to that table. Inside
 * applyBatch, those notifications are collected per thread and sent once after the transaction
 * ends. Before the shared DatabaseHelper is created, onCreate drops an outdated database and, if
 * no database file exists, unpacks a locale-specific seed database from assets.
 */
package com.mirotec.fitnessbuilder.db;

import app.session.AppPreferences;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import app.db.tables.ContentTable;
import app.db.tables.Tables;
import app.helpers.DeviceInfo;

import com.google.common.collect.Lists;
import com.mirotec.fitnessbuilder.App;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import database.DatabaseHelper;
import app.logging.Logger;
import notification.ChangeNotifier;
import startup.LibraryInitializer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DBProvider extends ContentProvider {
  /**
   * Receiving this on the event bus makes onEvent replace the shared DatabaseHelper; the event
   * carries no data.
   */
  public static class DatabaseResetEvent {
  }

  /**
   * Every contract URI is this base plus the contract's simple class name; the authority matches
   * the one registered with uriMatcher.
   */
  private static final Uri baseUri = Uri.parse(
      "content://com.anytimefitness.anytimeworkouts.db.DBProvider");
  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  /**
   * Maps each match code handed out in registerContract back to its contract, with codes running
   * 0, 1, 2 in registration order.
   */
  private static final SparseArray<ContentTable> contractsById = new SparseArray<>();
  /**
   * Shared by all provider instances, and volatile so that a helper replaced in onEvent is seen by
   * other threads.
   */
  private static volatile DatabaseHelper databaseHelper;
  /**
   * Keyed by thread id, it holds the URIs waiting to be notified while that thread runs
   * applyBatch; a missing entry means notify at once.
   */
  private ConcurrentHashMap<Long, HashSet<Uri>> pendingNotifications = new ConcurrentHashMap<>();
  private ContentResolver contentResolver;

  EventBus eventBus;
  AppPreferences schemaUpgrader;

  static {
    // Registration order fixes each contract's match code, with the first contract getting 0.
    for (ContentTable contract : Lists.newArrayList(Tables.GOAL_TABLE, Tables.BODY_PARTS_TABLE,
        Tables.FILTER_BODY_PART_TABLE, Tables.CATEGORIES_TABLE, Tables.EQUIPMENT_TABLE, Tables.IMAGE_TABLE,
        Tables.SCREEN_TABLE, Tables.WORKOUT_TABLE2, Tables.WORKOUT_SCREENS_TABLE,
        Tables.INTENSITY_TABLE, Tables.PROGRAM_TABLE, Tables.BROADCAST_PROGRAMS_TABLE, Tables.PRODUCT_TABLE,
        Tables.PRODUCT_GOALS_TABLE, Tables.SECTION_TABLE, Tables.SECTION_PRODUCT_TABLE,
        Tables.SECTION_WORKOUT_TABLE, Tables.SECTION_ORDERING_TABLE, Tables.SHARED_WORKOUT_TABLE,
        Tables.HISTORY_REP_TABLE, Tables.WORKOUT_LOG_TABLE, Tables.FAVORITE_TABLE, Tables.WORKOUT_GOAL_TABLE,
        Tables.LOCATION_TABLE, Tables.PRODUCT_LOCATIONS_TABLE, Tables.CLIENT_TABLE,
        Tables.SCHEDULE_EVENT_TABLE, Tables.NEXT_WORKOUT_TABLE2, Tables.WORKOUTS_TABLE,
        Tables.REP_TIMER_TABLE, Tables.BODY_STATS_TABLE, Tables.NEXT_WORKOUT_TABLE,
        Tables.ALARM_TABLE, Tables.PRODUCT_TABLE2, Tables.PRODUCT_EXERCISE_FILTER,
        Tables.ONE_NOT_EQUAL_TABLE, Tables.DELETED_FILTER_TABLE, Tables.WORKOUT_TABLE, Tables.SECTION_LIST_TABLE,
        Tables.WORKOUT_SCREEN_IMAGES_JOIN, Tables.SCREEN_SEARCH_QUERY, Tables.DEFAULT_SCREEN_SEARCH_QUERY, Tables.EQUIPMENT_SCREENS_VIEW,
        Tables.WORKOUT_QUERY_TABLE, Tables.WORKOUT_SCREEN_REP_TIMERS_JOIN, Tables.WORKOUT_LOG_LIST_VIEW, Tables.HISTORY_REP_JOIN_TABLE,
        Tables.WORKOUT_LOG_SCREEN_TABLE, Tables.WORKOUT_LOG_SCREEN_JOIN_TABLE,
        Tables.WORKOUT_LOG_SCREENS_VIEW, Tables.SCHEDULE_EVENT_QUERY,
        Tables.FAVORITE_WORKOUT_TABLE, Tables.WORKOUT_SCREEN_LOGS_JOIN, Tables.PROGRAMS_QUERY, Tables.PROGRAM_LIST_QUERY,
        Tables.WORKOUTS_QUERY)) {
      registerContract(contract);
    }

    // link the derived contracts with the tables they depend on.
    ContentTable[] locationNotifiers =
        { Tables.PRODUCT_TABLE, Tables.PRODUCT_GOALS_TABLE, Tables.GOAL_TABLE, Tables.LOCATION_TABLE,
            Tables.PROGRAM_TABLE, Tables.WORKOUT_TABLE2, Tables.SECTION_PRODUCT_TABLE,
            Tables.SECTION_TABLE };

    // Following the linking above, each of these derived contracts depends on every base table in
    // locationNotifiers.
    Tables.PRODUCT_TABLE2.observeTables(locationNotifiers);
    Tables.PRODUCT_EXERCISE_FILTER.observeTables(locationNotifiers);
    Tables.ONE_NOT_EQUAL_TABLE.observeTables(locationNotifiers);
    Tables.DELETED_FILTER_TABLE.observeTables(locationNotifiers);
    Tables.WORKOUT_TABLE.observeTables(Tables.PROGRAM_TABLE, Tables.PRODUCT_TABLE,
        Tables.WORKOUT_TABLE2, Tables.GOAL_TABLE, Tables.LOCATION_TABLE, Tables.FAVORITE_TABLE);

    Tables.SECTION_LIST_TABLE.observeTables(Tables.SECTION_TABLE);

    Tables.WORKOUT_SCREEN_IMAGES_JOIN.observeTables(Tables.WORKOUT_SCREENS_TABLE, Tables.SCREEN_TABLE);

    Tables.SCREEN_SEARCH_QUERY.observeTables(Tables.SCREEN_TABLE, Tables.EQUIPMENT_TABLE,
        Tables.CATEGORIES_TABLE, Tables.BODY_PARTS_TABLE, Tables.FILTER_BODY_PART_TABLE,
        Tables.CATEGORIES_TABLE, Tables.FAVORITE_TABLE);

    Tables.EQUIPMENT_SCREENS_VIEW.observeTables(Tables.SCREEN_TABLE, Tables.EQUIPMENT_TABLE);
    Tables.WORKOUT_QUERY_TABLE.observeTables(Tables.WORKOUT_TABLE2, Tables.WORKOUT_SCREENS_TABLE,
        Tables.SCREEN_TABLE, Tables.FAVORITE_TABLE, Tables.WORKOUT_LOG_TABLE);

    Tables.WORKOUT_LOG_LIST_VIEW.observeTables(Tables.WORKOUT_LOG_TABLE, Tables.WORKOUT_TABLE2,
        Tables.CLIENT_TABLE);

    Tables.WORKOUT_LOG_SCREEN_JOIN_TABLE.observeTables(Tables.WORKOUT_LOG_TABLE, Tables.WORKOUT_LOG_SCREEN_TABLE,
        Tables.HISTORY_REP_TABLE);

    Tables.WORKOUT_LOG_SCREENS_VIEW.observeTables(Tables.WORKOUT_LOG_TABLE, Tables.WORKOUT_TABLE2,
        Tables.WORKOUT_LOG_SCREEN_TABLE);
    Tables.SCHEDULE_EVENT_QUERY.observeTables(Tables.SCHEDULE_EVENT_TABLE, Tables.WORKOUT_TABLE2,
        Tables.WORKOUT_LOG_TABLE);
    Tables.NEXT_WORKOUT_TABLE.observeTables(Tables.WORKOUT_LOG_TABLE, Tables.WORKOUT_TABLE2, Tables.PROGRAM_TABLE,
        Tables.PRODUCT_TABLE, Tables.NEXT_WORKOUT_TABLE2);
    Tables.ALARM_TABLE.observeTables(Tables.WORKOUT_TABLE2, Tables.PROGRAM_TABLE,
        Tables.PRODUCT_TABLE, Tables.NEXT_WORKOUT_TABLE2);

    Tables.FAVORITE_WORKOUT_TABLE.observeTables(Tables.WORKOUT_TABLE2, Tables.FAVORITE_TABLE);

    Tables.PROGRAMS_QUERY.
        observeTables(Tables.BROADCAST_PROGRAMS_TABLE, Tables.WORKOUT_TABLE2, Tables.WORKOUT_LOG_TABLE);
    Tables.PROGRAM_LIST_QUERY
        .observeTables(Tables.BROADCAST_PROGRAMS_TABLE, Tables.WORKOUT_TABLE2, Tables.WORKOUT_LOG_TABLE);
    Tables.WORKOUTS_QUERY
        .observeTables(Tables.BROADCAST_PROGRAMS_TABLE, Tables.WORKOUT_TABLE2, Tables.WORKOUT_LOG_TABLE);
  }

  /**
   * The pending set is looked up once, when the notifier is created. Inside applyBatch on this
   * thread, the notifier only adds the URI to that set, whose HashSet drops repeats; otherwise it
   * notifies the resolver immediately.
   */
  private ChangeNotifier createChangeNotifier() {
    HashSet<Uri> pendingSet = pendingNotifications.get(Thread.currentThread().getId());

    if (pendingSet != null) {
      return uri -> pendingSet.add(uri);
    } else {
      return uri -> notifyUriChanged(uri);
    }
  }

  /**
   * Returns null when a database file already exists or the archive has no named entry. Otherwise
   * it writes the first named entry's bytes as the database file and returns the time parsed from
   * that entry's name.
   */
  private static LocalDateTime seedFromAssets(Context context) {
    // DB already exists so nothing to do
    File databaseFile = context.getDatabasePath("com.anytimefitness.anytimeworkouts");
    // An existing database file is never overwritten here.
    if (databaseFile.exists()) {
      return null;
    }

    AssetManager assetMgr = context.getAssets();
    LocalDateTime seedDate = null;

    try {
      String seedFile = findSeedFile(assetMgr);

      try (ZipInputStream zin = new ZipInputStream(
          assetMgr.open(seedFile, AssetManager.ACCESS_BUFFER))) {

        DateTimeFormatter dateFormatter = DateTimeFormat
            .forPattern("yyyyMMdd_HHmmss_SSS");
        ZipEntry ze;

        // Only the first entry with a non-empty name is used, and breaking out leaves zin
        // positioned on that entry's data for the copy below.
        while ((ze = zin.getNextEntry()) != null) {
          String separateFileName = ze.getName();

          if (!TextUtils.isEmpty(separateFileName)) {
            // The entry name must follow yyyyMMdd_HHmmss_SSS, and a name that does not parse
            // throws, which fails seeding below. The default zone's offset at the epoch is then
            // added in milliseconds; a zone at UTC+2 adds 7200000.
            seedDate = dateFormatter.parseLocalDateTime(separateFileName)
                .plusMillis(DateTimeZone.getDefault().getOffset(0L));
            break;
          }
        }

        if (seedDate != null) {

          File rootDirectory = new File(databaseFile.getParent());

          // mkdirs returns false when the folder already exists, so only a newly created folder is
          // logged.
          if (rootDirectory.mkdirs()) {
            Logger.debug("Create root directory for database.");
          }

          try (OutputStream outputFile = new BufferedOutputStream(
              new FileOutputStream(databaseFile))) {

            byte[] extractData = new byte[16384];
            int length;

            // read on a ZipInputStream returns bytes of the current entry only and returns -1 at
            // its end, so this copies just the selected entry.
            while ((length = zin.read(extractData)) > 0) {
              outputFile.write(extractData, 0, length);
            }
          }

          Logger.debug("Successfully seeded to %1$s", "com.anytimefitness.anytimeworkouts");
        } else {
          Logger
              .info("There is no seed db %1$s in %2$s in archive. Skip database seeding",
                  "com.anytimefitness.anytimeworkouts", seedFile);
        }
      }
    } catch (Exception ex) {
      // Any failure, such as a bad entry name or a missing archive, is logged and rethrown
      // unchecked, so it propagates out of onCreate.
      Logger.error(ex, "Database %1$s seeding failure", "com.anytimefitness.anytimeworkouts");
      throw new RuntimeException(ex);
    }

    return seedDate;
  }

  /**
   * Picks seed/seed_db-<language>.zip, then seed/seed_db-<language>-<country>.zip, then
   * seed/seed_db.zip, with each open serving only as a probe that is closed at once. With language
   * en and country GB, it tries seed_db-en.zip and then seed_db-en-GB.zip. The default name is
   * returned without a probe, so if it is absent, the failure shows up when seedFromAssets opens
   * it.
   */
  private static String findSeedFile(AssetManager assetMgr) {
    String seedFile;
    String language;
    String country;

    language = DeviceInfo.getLanguage2();
    seedFile = String.format("seed/seed_db%1$s.zip", "-" + language);
    Logger.debug("Try to find seed DB for pure locale: %1$s", language);

    try {
      InputStream st = assetMgr.open(seedFile);
      if (st != null) {
        st.close();
      }
    } catch (Exception ex0) {
      country = DeviceInfo.getCountry2();
      seedFile = String
          .format("seed/seed_db%1$s.zip", "-" + language + "-" + country);
      Logger.debug("Try to find seed DB for locale: %1$s and region: %2$s", language, country);

      try {
        InputStream st = assetMgr.open(seedFile);

        if (st != null) {
          st.close();
        }
      } catch (Exception ex1) {
        Logger.debug("Use default seed DB");
        seedFile = String.format("seed/seed_db%1$s.zip", "");
      }
    }

    Logger.debug("Seed DB file: %1$s", seedFile);

    return seedFile;
  }

  /**
   * An unknown path makes match return NO_MATCH (-1), which has no entry in the sparse array, so
   * the call throws.
   */
  private ContentTable getContract(Uri uri) {
    ContentTable contract = contractsById.get(uriMatcher.match(uri));

    if (contract == null) {
      throw new UnsupportedOperationException("Unable to find contract for " + uri);
    }

    return contract;
  }

  private void notifyUriChanged(Uri uri) {
    contentResolver.notifyChange(uri, null);
  }

  /**
   * Locks on the class so that the size-based code, the matcher and the sparse array stay in step.
   * A contract whose class is named Foo gets the path Foo and the URI baseUri/Foo.
   */
  public static void registerContract(ContentTable contract) {
    synchronized (DBProvider.class) {
      // add the contract to the uriMatcher, using the contract's simple class name as the path.
      int code = contractsById.size();
      String name = contract.getClass().getSimpleName();
      uriMatcher.addURI("com.anytimefitness.anytimeworkouts.db.DBProvider", name, code);

      contractsById.put(code, contract);

      // update the URI of each contract.  The name is appended to the baseUri of the provider.
      Uri contractUri = baseUri.buildUpon().appendPath(name).build();
      // Each contract receives its own URI here, built from the same name the matcher uses.
      contract.setUri(contractUri);
    }
  }

  /**
   * Stored versions below 27 delete the database and clear the seed file name, after which a
   * missing database file is seeded. The seed time, seed file name, version 27 and locale tag are
   * recorded only when seeding returns a date, so when the archive has no named entry, the stored
   * version stays unchanged.
   */
  public static void upgradeDatabase(Context context, AppPreferences store) {
    if (store.getDatabaseVersion() < 27) {
      Logger.debug("Delete current database");
      context.deleteDatabase("com.anytimefitness.anytimeworkouts");

      store.edit().setSeedFileName(null).apply();
    }

    if (!context.getDatabasePath("com.anytimefitness.anytimeworkouts").exists()) {
      LocalDateTime seedDate = seedFromAssets(context);
      if (seedDate != null) {
        store.edit().setDatabaseSeedTime(seedDate)
            .setSeedFileName(null)
            .setDatabaseVersion(27)
            .setDbLocaleRegionCode(DeviceInfo.getLocaleTag())
            .apply();
      }
    }
  }

  /**
   * Runs every operation in one non-exclusive transaction on the calling thread. The insert,
   * update and delete calls made by super.applyBatch queue their notifications in this thread's
   * pending set, and each distinct URI is notified once at the end.
   */
  @Override
  public ContentProviderResult[] applyBatch(
      ArrayList<ContentProviderOperation> operations)
      throws OperationApplicationException {
    SQLiteDatabase db = databaseHelper.getWritableDatabase();
    long threadId = Thread.currentThread().getId();
    ContentProviderResult[] results;

    // Must be in place before any operation runs, so that createChangeNotifier sees the set and
    // defers notifications.
    pendingNotifications.put(threadId, new HashSet<>());
    db.beginTransactionNonExclusive();
    try {
      results = super.applyBatch(operations);

      db.setTransactionSuccessful();
    } finally {
      // Runs whether or not the batch succeeded. Without setTransactionSuccessful the transaction
      // rolls back, and the collected URIs are notified in either case.
      db.endTransaction();

      HashSet<Uri> pendingSet = pendingNotifications.get(threadId);
      // Removing the entry makes later writes on this thread notify immediately again.
      pendingNotifications.remove(threadId);

      if (pendingSet != null) {
        for (Uri uri : pendingSet) {
          notifyUriChanged(uri);
        }

        pendingSet.clear();
      }
    }

    return results;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    ContentTable contract = getContract(uri);
    // The contract's getUriString serves as the table name, and notifications go out only if at
    // least one row was deleted.
    int rowsAffected = databaseHelper.getWritableDatabase()
        .delete(contract.getUriString(), selection, selectionArgs);

    if (rowsAffected > 0) {
      ChangeNotifier notifier = createChangeNotifier();

      notifier.onChanged(uri);

      for (Uri contractUri : (Set<Uri>) contract.getObservedUris()) {
        notifier.onChanged(contractUri);
      }
    }

    return rowsAffected;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(final Uri uri, final ContentValues values) {
    // Works as an upsert: it first updates the rows matched by the contract's key selection and
    // inserts only when none matched.
    ContentTable contract = getContract(uri);
    boolean existFlag;

    existFlag =
        (databaseHelper.getWritableDatabase()
            .update(
            contract.getUriString(),
            values,
            contract.getSelection(values),
            contract.getKeyValues(values)) > 0);

    long lastCode = 0L;

    if (!existFlag) {
      try {
        lastCode = databaseHelper.getWritableDatabase()
            .insertOrThrow(contract.getUriString(), null, values);
      } catch (Exception ex) {
        Logger.warn("Skip DB inserting (maybe DB has newer data): %1$s", ex.getMessage());
      }
    }

    Uri returnUri;

    // A row id above 0 is appended, so id 12 gives uri/12; after an update or a skipped insert,
    // uri is returned unchanged.
    if (lastCode > 0L) {
      returnUri = ContentUris.withAppendedId(uri, lastCode);
    } else {
      // nothing inserted: return the uri without an id
      returnUri = uri;
    }

    // Unlike delete and update, insert notifies even when no row changed.
    ChangeNotifier notifier = createChangeNotifier();
    notifier.onChanged(uri);

    for (Uri contractUri : (Set<Uri>) contract.getObservedUris()) {
      notifier.onChanged(contractUri);
    }

    return returnUri;
  }

  @Override
  public boolean onCreate() {
    // The order matters: libraries are initialized and fields injected before upgradeDatabase
    // reads schemaUpgrader, and the database file is upgraded or seeded before the helper is
    // created for it.
    Context context = getContext();

    LibraryInitializer.init(context);
    App.getAppComponent(context).injectDBProvider(this);
    upgradeDatabase(context, this.schemaUpgrader);

    synchronized (this) {
      // The helper is static, so it is created only if no instance has created one yet.
      if (databaseHelper == null) {
        databaseHelper = new DatabaseHelper(context);
      }
    }

    contentResolver = context.getContentResolver();
    // Registering lets onEvent receive DatabaseResetEvent.
    eventBus.register(this);

    return true;
  }

  /**
   * POSTING runs this on the posting thread, and the new helper replaces the static one for every
   * provider instance.
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onEvent(DatabaseResetEvent event) {
    databaseHelper = new DatabaseHelper(getContext());
  }

  @Override
  public Cursor query(
      Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder) {
    ContentTable contract = getContract(uri);
    SQLiteDatabase db = databaseHelper.getReadableDatabase();

    // The contract's group-by and having clauses are added to the caller's selection and sort
    // order.
    Cursor records = db
        .query(contract.getUriString(), projection, selection, selectionArgs, contract.getGroupBy(),
            contract.getHaving(), sortOrder);

    // Ties the cursor to the requested URI, so a later notifyChange on that URI, including one
    // sent as an observed URI after a base table is written, reaches it.
    records.setNotificationUri(contentResolver, uri);

    return records;
  }

  @Override
  public int update(final Uri uri, ContentValues values, final String selection,
      final String[] selectionArgs) {

    ContentTable contract = getContract(uri);

    int rowsUpdated = 0;

    boolean aggregate = contract.isGrouped();
    // The raw SQL runs as a compiled statement, so its changed row count is returned and
    // notified.
    if (aggregate) { // grouped contracts are updated through raw SQL
      // The contract builds the complete statement text from values, selection and selectionArgs,
      // and nothing is bound to the compiled statement afterwards.
      String sqlString = contract.getUpdateWhere(values, selection, selectionArgs);
      SQLiteDatabase db = databaseHelper.getWritableDatabase();

      try (SQLiteStatement statement = db.compileStatement(sqlString)) {
        rowsUpdated = statement.executeUpdateDelete();
      }
    } else {
      rowsUpdated = databaseHelper.getWritableDatabase()
          .update(contract.getUriString(), values, selection, selectionArgs);
    }

    // Observers are notified only when at least one row changed.
    if (rowsUpdated > 0) {
      ChangeNotifier notifier = createChangeNotifier();
      notifier.onChanged(uri);

      for (Uri contractUri : (Set<Uri>) contract.getObservedUris()) {
        notifier.onChanged(contractUri);
      }
    }

    return rowsUpdated;
  }
}
