/*
 * Holds one shared instance of each table, join, view and query helper in static final fields, so
 * callers reach them as Tables.X. The table constructors shown are protected, so code outside this
 * package and the table subclasses has to use these fields rather than build its own. The JVM
 * creates all the instances once, in declaration order, when Tables is first initialised, and
 * after that the fields never change.
 */
package app.db.tables;

/**
 * Abstract so that it cannot be instantiated directly; it only carries static fields.
 */
public abstract class Tables {

    /**
     * Static initialisers run top to bottom, so a constructor that read a Tables field declared
     * lower down would see null at that point.
     */
    public static final GoalTable GOAL_TABLE = new GoalTable();
    public static final BodyPartsTable BODY_PARTS_TABLE = new BodyPartsTable();
    public static final FilterBodyPartTable FILTER_BODY_PART_TABLE = new FilterBodyPartTable();
    public static final CategoriesTable CATEGORIES_TABLE = new CategoriesTable();
    /**
     * The only EquipmentTable instance created here; its protected constructor keeps other
     * packages from making more.
     */
    public static final EquipmentTable EQUIPMENT_TABLE = new EquipmentTable();
    public static final ImageTable IMAGE_TABLE = new ImageTable();
    public static final ScreenTable SCREEN_TABLE = new ScreenTable();
    public static final WorkoutTable2 WORKOUT_TABLE2 = new WorkoutTable2();
    public static final WorkoutScreensTable WORKOUT_SCREENS_TABLE = new WorkoutScreensTable();
    public static final IntensityTable INTENSITY_TABLE = new IntensityTable();
    public static final ProgramTable PROGRAM_TABLE = new ProgramTable();
    public static final BroadcastProgramsTable BROADCAST_PROGRAMS_TABLE = new BroadcastProgramsTable();
    public static final ProductTable PRODUCT_TABLE = new ProductTable();
    public static final ProductGoalsTable PRODUCT_GOALS_TABLE = new ProductGoalsTable();
    public static final SectionTable SECTION_TABLE = new SectionTable();
    public static final SectionProductTable SECTION_PRODUCT_TABLE = new SectionProductTable();
    public static final SectionWorkoutTable SECTION_WORKOUT_TABLE = new SectionWorkoutTable();
    public static final SectionOrderingTable SECTION_ORDERING_TABLE = new SectionOrderingTable();
    public static final SharedWorkoutTable SHARED_WORKOUT_TABLE = new SharedWorkoutTable();
    public static final HistoryRepTable HISTORY_REP_TABLE = new HistoryRepTable();
    public static final WorkoutLogTable WORKOUT_LOG_TABLE = new WorkoutLogTable();
    /**
     * Shared FavoriteTable used for every favorites query; the same object serves all callers.
     */
    public static final FavoriteTable FAVORITE_TABLE = new FavoriteTable();
    public static final WorkoutGoalTable WORKOUT_GOAL_TABLE = new WorkoutGoalTable();
    public static final LocationTable LOCATION_TABLE = new LocationTable();
    public static final ProductLocationsTable PRODUCT_LOCATIONS_TABLE = new ProductLocationsTable();
    public static final ClientTable CLIENT_TABLE = new ClientTable();
    public static final ScheduleEventTable SCHEDULE_EVENT_TABLE = new ScheduleEventTable();
    public static final NextWorkoutTable2 NEXT_WORKOUT_TABLE2 = new NextWorkoutTable2();

    /**
     * A WorkoutsTable, held in its own field apart from the WorkoutTable, WorkoutTable2 and
     * WorkoutsQuery instances below.
     */
    public static final WorkoutsTable WORKOUTS_TABLE = new WorkoutsTable();
    public static final RepTimerTable REP_TIMER_TABLE = new RepTimerTable();

    public static final BodyStatsTable BODY_STATS_TABLE = new BodyStatsTable();

    public static final NextWorkoutTable NEXT_WORKOUT_TABLE = new NextWorkoutTable();
    public static final AlarmTable ALARM_TABLE = new AlarmTable();

    public static final ProductTable2 PRODUCT_TABLE2 = new ProductTable2();
    public static final ProductExerciseFilter PRODUCT_EXERCISE_FILTER = new ProductExerciseFilter();
    public static final OneNotEqualTable ONE_NOT_EQUAL_TABLE = new OneNotEqualTable();
    public static final DeletedFilterTable DELETED_FILTER_TABLE = new DeletedFilterTable();
    public static final WorkoutTable WORKOUT_TABLE = new WorkoutTable();
    public static final SectionListTable SECTION_LIST_TABLE = new SectionListTable();
    public static final WorkoutScreenImagesJoin WORKOUT_SCREEN_IMAGES_JOIN = new WorkoutScreenImagesJoin();
    public static final ScreenSearchQuery SCREEN_SEARCH_QUERY = new ScreenSearchQuery();
    /**
     * Declared as ScreenSearchQuery but holding a DefaultScreenSearchQuery, so the assignment
     * proves the latter is a subtype. It is a separate object from SCREEN_SEARCH_QUERY, and
     * callers see it only through the base type's methods.
     */
    public static final ScreenSearchQuery DEFAULT_SCREEN_SEARCH_QUERY = new DefaultScreenSearchQuery();
    public static final EquipmentScreensView EQUIPMENT_SCREENS_VIEW = new EquipmentScreensView();
    public static final WorkoutQueryTable WORKOUT_QUERY_TABLE = new WorkoutQueryTable();
    public static final WorkoutScreenRepTimersJoin WORKOUT_SCREEN_REP_TIMERS_JOIN = new WorkoutScreenRepTimersJoin();
    public static final WorkoutLogListView WORKOUT_LOG_LIST_VIEW = new WorkoutLogListView();
    public static final HistoryRepJoinTable HISTORY_REP_JOIN_TABLE = new HistoryRepJoinTable();

    /**
     * The workout log screen table, its join and its view each get their own instance, declared
     * together.
     */
    public static final WorkoutLogScreenTable WORKOUT_LOG_SCREEN_TABLE = new WorkoutLogScreenTable();
    public static final WorkoutLogScreenJoinTable WORKOUT_LOG_SCREEN_JOIN_TABLE = new WorkoutLogScreenJoinTable();
    public static final WorkoutLogScreensView WORKOUT_LOG_SCREENS_VIEW = new WorkoutLogScreensView();

    public static final ScheduleEventQuery SCHEDULE_EVENT_QUERY = new ScheduleEventQuery();
    public static final FavoriteWorkoutTable FAVORITE_WORKOUT_TABLE = new FavoriteWorkoutTable();
    public static final WorkoutScreenLogsJoin WORKOUT_SCREEN_LOGS_JOIN = new WorkoutScreenLogsJoin();
    public static final ProgramsQuery PROGRAMS_QUERY = new ProgramsQuery();
    public static final ProgramListQuery PROGRAM_LIST_QUERY = new ProgramListQuery();
    /**
     * Last field to be initialised; every instance above exists before any code can read this one.
     */
    public static final WorkoutsQuery WORKOUTS_QUERY = new WorkoutsQuery();

}
