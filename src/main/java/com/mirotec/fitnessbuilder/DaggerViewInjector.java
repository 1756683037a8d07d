/*
 * Wires the app's objects into activities, fragments, services and custom views. initialize stores
 * one Provider per dependency in a field, chaining providers in dependency order: Gson and the
 * HTTP clients feed the three API providers, the anonymous API feeds the account controller, and
 * so on. Each inject method then calls get() on the providers it needs and hands the values to
 * per-class injector or setter helpers. Activity and fragment methods start with shared base
 * steps, the custom views take only the ThemeColors, and the inject(target) overloads at the end
 * route to the named methods.
 */
package com.mirotec.fitnessbuilder;

import android.content.ContentResolver;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.mirotec.fitnessbuilder.afasdk.SupportClient;
import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.BaseActivityInjector;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.BaseFragmentInjector;
import com.mirotec.fitnessbuilder.controller.EndUserAgreementFragment;
import com.mirotec.fitnessbuilder.controller.EndUserAgreementFragmentInjector;
import com.mirotec.fitnessbuilder.controller.GetPlusAccessDialog;
import com.mirotec.fitnessbuilder.controller.GetPlusAccessDialogInjector;
import com.mirotec.fitnessbuilder.controller.GlobalDeepLinksActivity;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.MainActivityInjector;
import com.mirotec.fitnessbuilder.controller.NavigationFragment;
import com.mirotec.fitnessbuilder.controller.NavigationFragmentInjector;
import com.mirotec.fitnessbuilder.controller.VideoActivity;
import com.mirotec.fitnessbuilder.controller.VideoActivityInjector;
import com.mirotec.fitnessbuilder.controller.ask.AskFragment;
import com.mirotec.fitnessbuilder.controller.ask.AskFragmentInjector;
import com.mirotec.fitnessbuilder.controller.builder.BuilderExerciseActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragmentInjector;
import com.mirotec.fitnessbuilder.controller.builder.BuilderSaveFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderSaveFragmentInjector;
import com.mirotec.fitnessbuilder.controller.builder.ExerciseActivityInjector;
import com.mirotec.fitnessbuilder.controller.client.ClientDashboardFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientDashboardFragmentInjector;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragmentInjector;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseEndWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseEndWorkoutInjector;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivityInjector;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenFragment;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenFragmentInjector;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExerciseActivity;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExerciseActivityInjector;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExercisesListFragment;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExercisesListFragmentInjector;
import com.mirotec.fitnessbuilder.controller.home.HomeTabFragment;
import com.mirotec.fitnessbuilder.controller.home.activity.FragmentListenerAttacher;
import com.mirotec.fitnessbuilder.controller.home.activity.HomeActivityFragment;
import com.mirotec.fitnessbuilder.controller.log.EmailLogFragment;
import com.mirotec.fitnessbuilder.controller.log.EmailLogFragmentSetters;
import com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity;
import com.mirotec.fitnessbuilder.controller.log.LogListFragment;
import com.mirotec.fitnessbuilder.controller.log.LogScreensInjector;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.schedule.BaseScheduleForUserActivity;
import com.mirotec.fitnessbuilder.controller.schedule.BaseScheduleForUserActivityInjector;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleActivityInjector;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleCalendarProductActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleCalendarProductActivityInjector;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragmentInjector;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutActivityInjector;
import com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragment;
import com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragmentInjector;
import com.mirotec.fitnessbuilder.controller.stat.EditBodyStatFragment;
import com.mirotec.fitnessbuilder.controller.stat.EditBodyStatFragmentInjector;
import com.mirotec.fitnessbuilder.controller.sync.SyncFragment;
import com.mirotec.fitnessbuilder.controller.sync.SyncFragmentInjector;
import com.mirotec.fitnessbuilder.controller.user.ProSettingsFragment;
import com.mirotec.fitnessbuilder.controller.user.UserFragment;
import com.mirotec.fitnessbuilder.controller.user.UserFragmentAccessor;
import com.mirotec.fitnessbuilder.controller.workout.PrintWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.workout.ShareWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.workout.SharedWorkoutsFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutScreensInjector;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsBaseFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.db.DBProviderInjector;
import com.mirotec.fitnessbuilder.product.af.controller.AnytimeFitnessLoginActivity;
import com.mirotec.fitnessbuilder.product.af.controller.LoginActivityInjector;
import com.mirotec.fitnessbuilder.service.AlertScheduleEventService;
import com.mirotec.fitnessbuilder.service.AlertScheduleEventServiceInjector;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.DownloadImagesServiceInjector;
import com.mirotec.fitnessbuilder.service.RepTimerService;
import com.mirotec.fitnessbuilder.service.RepTimerServiceInjector;
import com.mirotec.fitnessbuilder.service.RestTimerService;
import com.mirotec.fitnessbuilder.service.RestTimerServiceInjector;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.service.SyncServiceInjector;
import com.mirotec.fitnessbuilder.view.AlphaBackProgressBar;
import com.mirotec.fitnessbuilder.view.BrandedCheckbox;
import com.mirotec.fitnessbuilder.view.BrandedEditText;
import com.mirotec.fitnessbuilder.view.BrandedProgressBar;
import com.mirotec.fitnessbuilder.view.BrandedSwitch;
import com.mirotec.fitnessbuilder.view.BrandedTextView;
import com.mirotec.fitnessbuilder.view.CalendarDayTextView;
import com.mirotec.fitnessbuilder.view.CircleIndicator;
import com.mirotec.fitnessbuilder.view.ForwardProgressBar;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.HeightWeightPickerView;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.PerSetTimer;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.mirotec.fitnessbuilder.view.SyncButton;
import com.mirotec.fitnessbuilder.view.ViewMembersInjector;

import org.greenrobot.eventbus.EventBus;

import access.AccessChecker;
import app.account.AccountController;
import app.account.AccountControllerFactory;
import app.analytics.AnalyticsTracker;
import app.data.DataSyncManager;
import app.data.PreferenceStore;
import app.helpers.AlarmScheduler;
import app.helpers.CalendarSync;
import app.helpers.ExternalAppLauncher;
import app.helpers.NotificationHelper;
import app.helpers.PictureLoader;
import app.helpers.ProfileImageUrls;
import app.helpers.RepTimerScheduler;
import app.helpers.RestTimerScheduler;
import app.helpers.ServiceModule;
import app.helpers.ServiceProvider;
import app.helpers.ThemeColors;
import app.images.ImageCacheLoader;
import app.images.ImageCacheLoaderInjector;
import app.network.AnonymousApiProvider;
import app.network.ApiFactory;
import app.network.ApiModule;
import app.network.ApiProvider;
import app.network.AuthInterceptorProvider;
import app.network.BasicClientProvider;
import app.network.BodyLogInterceptorProvider;
import app.network.FileLogInterceptorProvider;
import app.network.FullClientProvider;
import app.network.SupportClientProvider;
import app.network.TimeoutClientProvider;
import app.network.WorkoutActionHandler;
import app.network.WorkoutActionHandlerInjector;
import app.network.WorkoutActionHandlerProvider;
import app.presenter.PresenterBase;
import app.provider.SingletonProvider;
import app.session.AppComponentInjector;
import app.session.AppFactory;
import app.session.AppModule;
import app.session.AppPreferences;
import app.session.AuthEventHandler;
import app.session.BackupManagerFactory;
import app.session.ConfigFactory;
import app.session.ContentResolverFactory;
import app.session.ControllerFactory;
import app.session.DataSourceFactory;
import app.session.DatabaseFactory;
import app.session.ImageLoaderFactory;
import app.session.ImageUrlCache;
import app.session.MeasurementPresenter;
import app.session.MediaCacheFactory;
import app.session.PairArgProvider;
import app.session.RepTimerSchedulerProvider;
import app.session.ResolverBridgeFactory;
import app.session.RestTimerSchedulerProvider;
import app.session.SettingsFactory;
import app.session.UserArgProvider;
import app.session.UserSelectionProvider;
import app.session.WorkoutRepositoryFactory;
import app.session.ViewInjector;
import app.ui.BaseDialogFragment;
import app.ui.PresenterInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The application component, written in the shape Dagger generates. Building it only creates the
 * providers; every object is made on first use, so it may be built before the App has a base
 * context. Singletons go through SingletonProvider.
 */
@SuppressWarnings("unchecked")
public final class DaggerViewInjector implements ViewInjector {
    /**
     * Not wrapped in SingletonProvider, so whether get() returns one App or several rests on
     * AppFactory. It is read by the account controller, the external app launcher, the analytics
     * tracker and each new WorkoutActionHandler.
     */
    private Provider<App> appProvider;
    /**
     * Also unwrapped. The ContentResolver goes to the data sync manager, the image and download
     * services, the sync and alert services, and each WorkoutActionHandler.
     */
    private Provider<ContentResolver> contentResolverProvider;
    private Provider<EventBus> eventBusProvider;
    private Provider<AppPreferences> appPreferencesProvider;
    private Provider<MeasurementPresenter> measurementPresenterProvider;
    private Provider<ThemeColors> themeColorsProvider;
    private Provider<Gson> gsonProvider;
    /**
     * The authenticated API, built on the full client, which is the only client that carries the
     * auth interceptor.
     */
    private Provider<Api> apiProvider;
    /**
     * Built on the timeout client, which carries no auth interceptor. The account controller and
     * SyncService take it.
     */
    private Provider<AnonymousApi> anonymousApiProvider;
    /**
     * Built on the basic client, which carries only the body log interceptor. AskFragment is the
     * only screen that receives it.
     */
    private Provider<SupportClient> supportClientProvider;
    /**
     * Also serves as the AccessChecker that getAccessChecker hands to screens, services and App.
     */
    private Provider<AccountController> accountControllerProvider;
    private Provider<PreferenceStore> preferenceStoreProvider;
    private Provider<DataSyncManager> dataSyncManagerProvider;
    /**
     * Stored as the raw result of DataSourceFactory, with no SingletonProvider around it.
     */
    private Provider<AlarmScheduler> alarmSchedulerProvider;
    /**
     * Stored as the raw result of DatabaseFactory, with no SingletonProvider around it.
     */
    private Provider<CalendarSync> calendarSyncProvider;
    private Provider<ImageUrlCache> imageUrlCacheProvider;
    private Provider<ProfileImageUrls> profileImageUrlsProvider;
    private Provider<PictureLoader> pictureLoaderProvider;
    /**
     * Unwrapped; the rep, rest, sync and alert services each call get() on it.
     */
    private Provider<NotificationHelper> notificationHelperProvider;
    private Provider<RepTimerScheduler> repTimerSchedulerProvider;
    private Provider<RestTimerScheduler> restTimerSchedulerProvider;
    /**
     * The video cache proxy server, given only to VideoActivity.
     */
    private Provider<HttpProxyCacheServer> mediaCacheProvider;
    /**
     * Unwrapped. MainActivity reaches it through a DoubleCheck.lazy wrapper, while the login and
     * log-selected screens call get() directly.
     */
    private Provider<ExternalAppLauncher> externalAppLauncherProvider;
    private Provider<AnalyticsTracker> analyticsTrackerProvider;
    /**
     * Backed by a method reference, not a stored instance, so each get() runs
     * getWorkoutActionHandler anew.
     */
    private Provider<WorkoutActionHandler> workoutActionHandlerProvider;

    /**
     * Only AppModule comes from the Builder; the API and service modules are created here. No
     * provider's get() is called during construction, so no app object exists yet when it returns.
     */
    private DaggerViewInjector(AppModule appModule) {
        initialize(appModule, new ApiModule(), new ServiceModule());
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each provider is passed by its current field value. Reading a field before it
     * is assigned would hand the factory null. For example, moving the
     * measurementPresenterProvider line below the themeColorsProvider line would give
     * ControllerFactory a null provider.
     */
    private void initialize(final AppModule appModule, final ApiModule apiModule, final ServiceModule serviceModule) {
        this.appProvider = AppFactory.create(appModule);
        this.contentResolverProvider = ContentResolverFactory.create(appModule);
        // The field types show what each factory yields. ConfigFactory supplies the EventBus here,
        // and SettingsFactory on the next line supplies the AppPreferences.
        this.eventBusProvider = SingletonProvider.of(ConfigFactory.create(appModule));
        this.appPreferencesProvider = SingletonProvider.of(SettingsFactory.create(appModule));
        // Reads appPreferencesProvider, which the line above must already have set.
        this.measurementPresenterProvider = SingletonProvider.of(UserSelectionProvider.create(appModule, appPreferencesProvider));
        // Uses measurementPresenterProvider, so it has to follow that assignment.
        this.themeColorsProvider = SingletonProvider.of(ControllerFactory.create(appModule, measurementPresenterProvider));
        // One Gson, made by the static ApiFactory.createGson on first get, feeds all three API
        // providers and the account controller.
        this.gsonProvider = SingletonProvider.of(ApiFactory::createGson);
        // These interceptor and client providers are kept in raw locals, not fields, because only
        // the client and API providers below use them. The raw types are why the class suppresses
        // unchecked warnings.
        Provider bodyLogInterceptorProvider = BodyLogInterceptorProvider.create(apiModule);
        Provider fileLogInterceptorProvider = FileLogInterceptorProvider.create(apiModule);
        // The auth interceptor draws on the MeasurementPresenter, so it depends on that provider
        // being set above.
        Provider authInterceptorProvider = AuthInterceptorProvider.create(apiModule, measurementPresenterProvider);
        // The three clients differ only in their interceptors. Basic has body logging; timeout
        // adds file logging; full adds auth in front of both.
        Provider basicClientProvider = SingletonProvider.of(BasicClientProvider.create(apiModule, bodyLogInterceptorProvider));
        Provider timeoutClientProvider = SingletonProvider.of(TimeoutClientProvider.create(apiModule, bodyLogInterceptorProvider, fileLogInterceptorProvider));
        Provider fullClientProvider = SingletonProvider.of(FullClientProvider.create(apiModule, authInterceptorProvider, bodyLogInterceptorProvider, fileLogInterceptorProvider));
        // Pairs the full client with Gson, so calls through Api go through the auth interceptor.
        this.apiProvider = SingletonProvider.of(ApiProvider.create(apiModule, fullClientProvider, gsonProvider));
        this.anonymousApiProvider = SingletonProvider.of(AnonymousApiProvider.create(apiModule, timeoutClientProvider, gsonProvider));
        this.supportClientProvider = SingletonProvider.of(SupportClientProvider.create(apiModule, basicClientProvider, gsonProvider));
        // Every one of its five inputs is assigned above: app, Gson, EventBus, anonymous API and
        // AppPreferences.
        this.accountControllerProvider = SingletonProvider.of(AccountControllerFactory.create(appProvider, gsonProvider, eventBusProvider, anonymousApiProvider, appPreferencesProvider));
        this.preferenceStoreProvider = SingletonProvider.of(BackupManagerFactory.create(appModule, eventBusProvider));
        // The DataSyncManager depends on the ContentResolver and EventBus providers. It is the
        // value most screens pass to their extra setters.
        this.dataSyncManagerProvider = SingletonProvider.of(ResolverBridgeFactory.create(appModule, contentResolverProvider, eventBusProvider));
        this.alarmSchedulerProvider = DataSourceFactory.create(appModule);
        this.calendarSyncProvider = DatabaseFactory.create(appModule);
        this.imageUrlCacheProvider = SingletonProvider.of(ImageLoaderFactory.create(appModule));
        // The ProfileImageUrls provider depends on both the account controller and the
        // MeasurementPresenter, so it must come after both.
        this.profileImageUrlsProvider = SingletonProvider.of(PairArgProvider.create(appModule, accountControllerProvider, measurementPresenterProvider));
        // The PictureLoader needs profileImageUrlsProvider and imageUrlCacheProvider, which the
        // two lines above set, plus the EventBus.
        this.pictureLoaderProvider = SingletonProvider.of(WorkoutRepositoryFactory.create(appModule, profileImageUrlsProvider, imageUrlCacheProvider, eventBusProvider));
        // Gets themeColorsProvider, so notifications use the same ThemeColors as the views.
        this.notificationHelperProvider = UserArgProvider.create(appModule, themeColorsProvider);
        this.repTimerSchedulerProvider = SingletonProvider.of(RepTimerSchedulerProvider.create(appModule));
        this.restTimerSchedulerProvider = SingletonProvider.of(RestTimerSchedulerProvider.create(appModule));
        this.mediaCacheProvider = SingletonProvider.of(MediaCacheFactory.create(appModule));
        // The only provider built from the ServiceModule. It takes the App provider.
        this.externalAppLauncherProvider = ServiceProvider.create(serviceModule, appProvider);
        // The lambda reads appProvider only when first called, not here.
        // FirebaseAnalytics.getInstance therefore receives the App at first use, after the
        // component exists.
        this.analyticsTrackerProvider = SingletonProvider.of(() -> new AnalyticsTracker(FirebaseAnalytics.getInstance(appProvider.get())));
        // Each get() builds and wires a handler through the method below. Two screens injected one
        // after another receive separate handlers.
        this.workoutActionHandlerProvider = this::getWorkoutActionHandler;
    }

    /**
     * A new handler per request, wired through its members injector.
     */
    private WorkoutActionHandler getWorkoutActionHandler() {
        // The six setters each call get() on their provider, so building a handler can trigger the
        // first creation of the Api, AppPreferences or MeasurementPresenter.
        WorkoutActionHandler instance = WorkoutActionHandlerProvider.create();
        WorkoutActionHandlerInjector.setApi(instance, apiProvider.get());
        WorkoutActionHandlerInjector.setApp(instance, appProvider.get());
        // Go by the value types: setDownloader receives the AppPreferences, and setSession below
        // receives the MeasurementPresenter.
        WorkoutActionHandlerInjector.setDownloader(instance, appPreferencesProvider.get());
        WorkoutActionHandlerInjector.setContentResolver(instance, contentResolverProvider.get());
        WorkoutActionHandlerInjector.setEventBus(instance, eventBusProvider.get());
        WorkoutActionHandlerInjector.setSession(instance, measurementPresenterProvider.get());
        return instance;
    }

    /**
     * Returns the AccountController under its AccessChecker type. Setters named setNavigator,
     * setPlanAccess, setAppConfig, setNetworkState and similar all receive this same provider's
     * value.
     */
    private AccessChecker getAccessChecker() {
        return accountControllerProvider.get();
    }

    /**
     * These are the members every BaseActivity subclass gets first. The setter names differ from
     * the types passed: setSettingsStore takes the ThemeColors, setTracker the PictureLoader,
     * setPreferences the ProfileImageUrls and setUserManager the MeasurementPresenter.
     */
    private void injectBaseActivity(BaseActivity instance) {
        BaseActivityInjector.setAnalyticsTracker(instance, analyticsTrackerProvider.get());
        BaseActivityInjector.setAccountStore(instance, appPreferencesProvider.get());
        BaseActivityInjector.setSettingsStore(instance, themeColorsProvider.get());
        BaseActivityInjector.setTracker(instance, pictureLoaderProvider.get());
        BaseActivityInjector.setEventBus(instance, eventBusProvider.get());
        BaseActivityInjector.setNavigator(instance, getAccessChecker());
        BaseActivityInjector.setPreferences(instance, profileImageUrlsProvider.get());
        BaseActivityInjector.setUserManager(instance, measurementPresenterProvider.get());
    }

    /**
     * Same as the activity base steps minus the AppPreferences account store and the AccessChecker
     * navigator. Fragments needing those get them in their own methods.
     */
    private void injectBaseFragment(BaseFragment instance) {
        BaseFragmentInjector.setAnalyticsTracker(instance, analyticsTrackerProvider.get());
        BaseFragmentInjector.setSettingsStore(instance, themeColorsProvider.get());
        BaseFragmentInjector.setTracker(instance, pictureLoaderProvider.get());
        BaseFragmentInjector.setEventBus(instance, eventBusProvider.get());
        BaseFragmentInjector.setPreferences(instance, profileImageUrlsProvider.get());
        BaseFragmentInjector.setUserManager(instance, measurementPresenterProvider.get());
    }

    /**
     * Dialog fragments receive only the ThemeColors, passed through
     * PresenterInjector.injectPresenter.
     */
    private void injectBaseDialogFragment(BaseDialogFragment instance) {
        PresenterInjector.injectPresenter(instance, themeColorsProvider.get());
    }

    /**
     * The custom views share this single step: ThemeColors in through
     * ViewMembersInjector.injectColors, with nothing else injected.
     */
    @Override
    public void injectPerSetTimer(PerSetTimer target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    /**
     * The base activity steps run first; the subclass setter then adds the DataSyncManager.
     */
    @Override
    public void injectLogEditTrackingDetailsActivity(LogEditTrackingDetailsActivity target) {
        injectBaseActivity(target);
        LogScreensInjector.setDataSyncManager(target, dataSyncManagerProvider.get());
    }

    @Override
    public void injectMyExerciseActivity(MyExerciseActivity target) {
        injectBaseActivity(target);
        MyExerciseActivityInjector.injectTaskRunner(target, dataSyncManagerProvider.get());
    }

    /**
     * The screen preferences setter receives the RestTimerScheduler, while ExerciseScreenFragment
     * receives the RepTimerScheduler.
     */
    @Override
    public void injectExerciseScreenActivity(ExerciseScreenActivity target) {
        injectBaseActivity(target);
        ExerciseScreenActivityInjector.setScreenStore(target, dataSyncManagerProvider.get());
        ExerciseScreenActivityInjector.setScreenPreferences(target, restTimerSchedulerProvider.get());
    }

    /**
     * Only the base fragment members; a BaseFragment subclass with its own method should be
     * injected through that method instead.
     */
    @Override
    public void injectController(BaseFragment target) {
        injectBaseFragment(target);
    }

    @Override
    public void injectCircleIndicator(CircleIndicator target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    /**
     * GlobalDeepLinksActivity adds nothing beyond the base activity members.
     */
    @Override
    public void injectGlobalDeepLinksActivity(GlobalDeepLinksActivity target) {
        injectBaseActivity(target);
    }

    /**
     * Adds the AppPreferences, which the base fragment steps do not supply.
     */
    @Override
    public void injectEndUserAgreementFragment(EndUserAgreementFragment target) {
        injectBaseFragment(target);
        EndUserAgreementFragmentInjector.setAccountStore(target, appPreferencesProvider.get());
    }

    /**
     * PictureLoader receives all its fields through its constructor.
     */
    @Override
    public void injectSyncTask(PictureLoader target) {
    }

    @Override
    public void injectForwardProgressBar(ForwardProgressBar target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    @Override
    public void injectGenderSwitch(GenderSwitch target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    @Override
    public void injectBrandedCheckbox(BrandedCheckbox target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    /**
     * setLogCallback takes the PreferenceStore. setLogSource takes a freshly built
     * WorkoutActionHandler.
     */
    @Override
    public void injectEmailLogFragment(EmailLogFragment target) {
        injectBaseFragment(target);
        EmailLogFragmentSetters.setLogCallback(target, preferenceStoreProvider.get());
        EmailLogFragmentSetters.setLogSource(target, workoutActionHandlerProvider.get());
    }

    /**
     * injectBaseScheduleForUserActivity runs this too, so anything added here also reaches that
     * subclass.
     */
    @Override
    public void injectScheduleWorkoutActivity(ScheduleWorkoutActivity target) {
        injectBaseActivity(target);
        ScheduleWorkoutActivityInjector.setDataStore(target, alarmSchedulerProvider.get());
        ScheduleWorkoutActivityInjector.setScheduler(target, dataSyncManagerProvider.get());
    }

    /**
     * Runs the dialog base step, then hands over the AccessChecker as the navigator.
     */
    @Override
    public void injectGetPlusAccessDialog(GetPlusAccessDialog target) {
        injectBaseDialogFragment(target);
        GetPlusAccessDialogInjector.setNavigator(target, getAccessChecker());
    }

    @Override
    public void injectEditBodyStatFragment(EditBodyStatFragment target) {
        injectBaseFragment(target);
        EditBodyStatFragmentInjector.setListener(target, dataSyncManagerProvider.get());
    }

    @Override
    public void injectHeightWeightPickerView(HeightWeightPickerView target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    /**
     * The three clients setters take, in order, the DataSyncManager, the AccessChecker and the
     * AppPreferences.
     */
    @Override
    public void injectClientsFragment(ClientsFragment target) {
        injectBaseFragment(target);
        ClientsFragmentInjector.setClientsPrimary(target, dataSyncManagerProvider.get());
        ClientsFragmentInjector.setClientsSecondary(target, getAccessChecker());
        ClientsFragmentInjector.setClientsTertiary(target, appPreferencesProvider.get());
    }

    /**
     * Adds the account store and navigator that fragments lack by default, matching what
     * activities get in their base steps.
     */
    @Override
    public void injectNavigationFragment(NavigationFragment target) {
        injectBaseFragment(target);
        NavigationFragmentInjector.setAccountStore(target, appPreferencesProvider.get());
        NavigationFragmentInjector.setNavigator(target, getAccessChecker());
    }

    @Override
    public void injectSyncButton(SyncButton target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    /**
     * Services skip the activity and fragment base steps and get only their listed members: a
     * NotificationHelper and the rep timer scheduler.
     */
    @Override
    public void injectRepTimerService(RepTimerService target) {
        RepTimerServiceInjector.injectNotificationFactory(target, notificationHelperProvider.get());
        RepTimerServiceInjector.injectTimerState(target, repTimerSchedulerProvider.get());
    }

    /**
     * App takes six members. setTaskRunner receives the PreferenceStore, setStore the ThemeColors,
     * setSession the AccessChecker and setUserStore the MeasurementPresenter.
     */
    @Override
    public void injectApp(App target) {
        AppFieldSetters.setTaskRunner(target, preferenceStoreProvider.get());
        AppFieldSetters.setSettings(target, appPreferencesProvider.get());
        AppFieldSetters.setStore(target, themeColorsProvider.get());
        AppFieldSetters.setEventBus(target, eventBusProvider.get());
        AppFieldSetters.setSession(target, getAccessChecker());
        AppFieldSetters.setUserStore(target, measurementPresenterProvider.get());
    }

    /**
     * The schedule fragment gets both unwrapped providers' values: the AlarmScheduler and the
     * CalendarSync. It also gets the DataSyncManager and the AccessChecker.
     */
    @Override
    public void injectScheduleFragment(ScheduleFragment target) {
        injectBaseFragment(target);
        ScheduleFragmentInjector.setSyncNotifier(target, alarmSchedulerProvider.get());
        ScheduleFragmentInjector.setEventRepository(target, calendarSyncProvider.get());
        ScheduleFragmentInjector.setSyncHelper(target, dataSyncManagerProvider.get());
        ScheduleFragmentInjector.setPlanAccess(target, getAccessChecker());
    }

    /**
     * DoubleCheck.lazy defers the ExternalAppLauncher until the activity first calls get() on the
     * Lazy. It then returns that same instance to this activity on every later call.
     */
    @Override
    public void injectMainActivity(MainActivity target) {
        injectBaseActivity(target);
        MainActivityInjector.setSessionState(target, dataSyncManagerProvider.get());
        MainActivityInjector.setDrawerController(target, DoubleCheck.lazy(externalAppLauncherProvider));
    }

    @Override
    public void injectBuilderFragment(BuilderFragment target) {
        injectBaseFragment(target);
        BuilderFragmentInjector.inject(target, dataSyncManagerProvider.get());
    }

    @Override
    public void injectLogListFragment(LogListFragment target) {
        injectBaseFragment(target);
        LogScreensInjector.setLogActions(target, dataSyncManagerProvider.get());
    }

    @Override
    public void injectAppController(BaseActivity target) {
        injectBaseActivity(target);
    }

    /**
     * Sets the AppPreferences through the target's own setSettings method, not a helper.
     * injectHomeActivityFragment reuses this method.
     */
    @Override
    public void injectHomeTabFragment(HomeTabFragment target) {
        injectBaseFragment(target);
        target.setSettings(appPreferencesProvider.get());
    }

    /**
     * The only screen given the SupportClient. It also gets a new WorkoutActionHandler as its
     * question sender.
     */
    @Override
    public void injectAskFragment(AskFragment target) {
        injectBaseFragment(target);
        AskFragmentInjector.setTaskRunner(target, preferenceStoreProvider.get());
        AskFragmentInjector.setQuestionSender(target, workoutActionHandlerProvider.get());
        AskFragmentInjector.setAppConfig(target, getAccessChecker());
        AskFragmentInjector.setSupportClient(target, supportClientProvider.get());
    }

    @Override
    public void injectWorkoutsHubFragment(WorkoutsHubFragment target) {
        injectBaseFragment(target);
    }

    /**
     * The sync controller setter receives the AlarmScheduler, the event writer the CalendarSync,
     * and the repository the DataSyncManager.
     */
    @Override
    public void injectScheduleCalendarProductActivity(ScheduleCalendarProductActivity target) {
        injectBaseActivity(target);
        ScheduleCalendarProductActivityInjector.setSyncController(target, alarmSchedulerProvider.get());
        ScheduleCalendarProductActivityInjector.setCalendarEventWriter(target, calendarSyncProvider.get());
        ScheduleCalendarProductActivityInjector.setCalendarRepository(target, dataSyncManagerProvider.get());
    }

    @Override
    public void injectBuilderExerciseActivity(BuilderExerciseActivity target) {
        injectBaseActivity(target);
        ExerciseActivityInjector.injectSaver(target, dataSyncManagerProvider.get());
    }

    /**
     * ImageCacheLoader gets only the AppPreferences and the ContentResolver, with no base steps.
     */
    @Override
    public void inject(ImageCacheLoader target) {
        ImageCacheLoaderInjector.injectPreferences(target, appPreferencesProvider.get());
        ImageCacheLoaderInjector.injectResolver(target, contentResolverProvider.get());
    }

    @Override
    public void injectAlphaBackProgressBar(AlphaBackProgressBar target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    @Override
    public void inject(BrandedTextView target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    /**
     * The print presenter is a new WorkoutActionHandler; the scheduler setter takes the
     * PreferenceStore.
     */
    @Override
    public void injectPrintWorkoutFragment(PrintWorkoutFragment target) {
        injectBaseFragment(target);
        WorkoutScreensInjector.setPrintPresenter(target, workoutActionHandlerProvider.get());
        WorkoutScreensInjector.setScheduler(target, preferenceStoreProvider.get());
    }

    /**
     * setPresenter2 receives a new WorkoutActionHandler, and setTaskRunner receives the
     * PreferenceStore.
     */
    @Override
    public void injectScheduleActivity(ScheduleActivity target) {
        injectBaseActivity(target);
        ScheduleActivityInjector.setTaskRunner(target, preferenceStoreProvider.get());
        ScheduleActivityInjector.setPresenter2(target, workoutActionHandlerProvider.get());
    }

    /**
     * WorkoutActivity has nothing beyond the base activity members.
     */
    @Override
    public void injectWorkoutActivity(WorkoutActivity target) {
        injectBaseActivity(target);
    }

    @Override
    public void injectWorkoutsBaseFragment(WorkoutsBaseFragment target) {
        injectBaseFragment(target);
        WorkoutScreensInjector.setSyncManager(target, dataSyncManagerProvider.get());
    }

    /**
     * The share screen takes a new WorkoutActionHandler, the PreferenceStore and the
     * AppPreferences.
     */
    @Override
    public void injectShareWorkoutFragment(ShareWorkoutFragment target) {
        injectBaseFragment(target);
        WorkoutScreensInjector.setShareManager(target, workoutActionHandlerProvider.get());
        WorkoutScreensInjector.setExecutor(target, preferenceStoreProvider.get());
        WorkoutScreensInjector.setHelper(target, appPreferencesProvider.get());
    }

    /**
     * DBProvider gets only the EventBus and the AppPreferences, the latter through
     * injectSchemaUpgrader.
     */
    @Override
    public void injectDBProvider(DBProvider target) {
        DBProviderInjector.injectEventBus(target, eventBusProvider.get());
        DBProviderInjector.injectSchemaUpgrader(target, appPreferencesProvider.get());
    }

    @Override
    public void inject(ClientDashboardFragment target) {
        injectBaseFragment(target);
        ClientDashboardFragmentInjector.setDashboardPrimary(target, dataSyncManagerProvider.get());
        ClientDashboardFragmentInjector.setDashboardSecondary(target, getAccessChecker());
    }

    /**
     * The preferences setter takes the RestTimerScheduler here, the same value
     * ExerciseScreenActivity receives.
     */
    @Override
    public void injectExerciseEndWorkoutFragment(ExerciseEndWorkoutFragment target) {
        injectBaseFragment(target);
        ExerciseEndWorkoutInjector.setSessionStore(target, dataSyncManagerProvider.get());
        ExerciseEndWorkoutInjector.setPreferences(target, restTimerSchedulerProvider.get());
    }

    @Override
    public void inject(CalendarDayTextView target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    /**
     * PresenterBase declares no injected members.
     */
    @Override
    public void inject(PresenterBase target) {
    }

    /**
     * The exercise manager is a new WorkoutActionHandler; the task runner is the DataSyncManager.
     */
    @Override
    public void injectMyExercisesListFragment(MyExercisesListFragment target) {
        injectBaseFragment(target);
        MyExercisesListFragmentInjector.injectExerciseManager(target, workoutActionHandlerProvider.get());
        MyExercisesListFragmentInjector.injectTaskRunner(target, dataSyncManagerProvider.get());
    }

    /**
     * The download service receives the AppPreferences as its user repository, plus the
     * ContentResolver and EventBus.
     */
    @Override
    public void injectDownloadImagesService(DownloadImagesService target) {
        DownloadImagesServiceInjector.injectUserRepository(target, appPreferencesProvider.get());
        DownloadImagesServiceInjector.injectContentResolver(target, contentResolverProvider.get());
        DownloadImagesServiceInjector.injectEventBus(target, eventBusProvider.get());
    }

    @Override
    public void injectBodyStatListFragment(BodyStatListFragment target) {
        injectBaseFragment(target);
        BodyStatListFragmentInjector.setListener(target, dataSyncManagerProvider.get());
    }

    /**
     * The only consumer of mediaCacheProvider, which it gets through the presenter setter.
     */
    @Override
    public void injectVideoActivity(VideoActivity target) {
        injectBaseActivity(target);
        VideoActivityInjector.setPresenter(target, mediaCacheProvider.get());
    }

    /**
     * setSyncManager receives the AppPreferences here, not the DataSyncManager that
     * injectWorkoutsBaseFragment passes under the same setter name.
     */
    @Override
    public void inject(SharedWorkoutsFragment target) {
        injectBaseFragment(target);
        WorkoutScreensInjector.setUnlockManager(target, workoutActionHandlerProvider.get());
        WorkoutScreensInjector.setTaskRunner(target, dataSyncManagerProvider.get());
        WorkoutScreensInjector.setSyncManager(target, appPreferencesProvider.get());
        WorkoutScreensInjector.setPreferenceStore(target, preferenceStoreProvider.get());
    }

    @Override
    public void injectIconTextView(IconTextView target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    /**
     * Runs the HomeTabFragment steps, the base fragment members plus setSettings, before attaching
     * the AccessChecker.
     */
    @Override
    public void injectHomeActivityFragment(HomeActivityFragment target) {
        injectHomeTabFragment(target);
        FragmentListenerAttacher.attachListener(target, getAccessChecker());
    }

    /**
     * Builds on injectScheduleWorkoutActivity, so the target gets the base activity members, the
     * AlarmScheduler and the DataSyncManager before the CalendarSync.
     */
    @Override
    public void injectBaseScheduleForUserActivity(BaseScheduleForUserActivity target) {
        injectScheduleWorkoutActivity(target);
        BaseScheduleForUserActivityInjector.setScheduleRepository(target, calendarSyncProvider.get());
    }

    /**
     * The widest injection here: thirteen members, including both APIs and a new
     * WorkoutActionHandler. The first call may create many of the singletons at once.
     */
    @Override
    public void injectSyncService(SyncService target) {
        SyncServiceInjector.injectSettings(target, alarmSchedulerProvider.get());
        SyncServiceInjector.injectAnonymousApi(target, anonymousApiProvider.get());
        SyncServiceInjector.injectApi(target, apiProvider.get());
        SyncServiceInjector.injectSubscriptionManager(target, workoutActionHandlerProvider.get());
        SyncServiceInjector.injectContentDates(target, appPreferencesProvider.get());
        SyncServiceInjector.injectDataStore(target, themeColorsProvider.get());
        SyncServiceInjector.injectImageHolder(target, pictureLoaderProvider.get());
        SyncServiceInjector.injectDataSaver(target, calendarSyncProvider.get());
        SyncServiceInjector.injectContentResolver(target, contentResolverProvider.get());
        SyncServiceInjector.injectEventBus(target, eventBusProvider.get());
        SyncServiceInjector.injectNotificationFactory(target, notificationHelperProvider.get());
        SyncServiceInjector.injectNetworkState(target, getAccessChecker());
        SyncServiceInjector.injectUserRepository(target, measurementPresenterProvider.get());
    }

    @Override
    public void injectBrandedProgressBar(BrandedProgressBar target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    /**
     * Mirrors the rep timer service, but with the rest timer scheduler.
     */
    @Override
    public void injectRestTimerService(RestTimerService target) {
        RestTimerServiceInjector.injectNotificationFactory(target, notificationHelperProvider.get());
        RestTimerServiceInjector.injectTimerState(target, restTimerSchedulerProvider.get());
    }

    @Override
    public void injectBuilderSaveFragment(BuilderSaveFragment target) {
        injectBaseFragment(target);
        BuilderSaveFragmentInjector.inject(target, dataSyncManagerProvider.get());
    }

    /**
     * Takes the RepTimerScheduler, unlike ExerciseEndWorkoutFragment, which takes the rest one.
     */
    @Override
    public void injectExerciseScreenFragment(ExerciseScreenFragment target) {
        injectBaseFragment(target);
        ExerciseScreenFragmentInjector.setFragmentStore(target, dataSyncManagerProvider.get());
        ExerciseScreenFragmentInjector.setFragmentPreferences(target, repTimerSchedulerProvider.get());
    }

    @Override
    public void injectBrandedEditText(BrandedEditText target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    @Override
    public void injectRatingView(RatingView target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    /**
     * The alert service takes the AlarmScheduler as its settings, along with the ContentResolver
     * and a NotificationHelper.
     */
    @Override
    public void injectAlertScheduleEventService(AlertScheduleEventService target) {
        AlertScheduleEventServiceInjector.injectSettings(target, alarmSchedulerProvider.get());
        AlertScheduleEventServiceInjector.injectContentResolver(target, contentResolverProvider.get());
        AlertScheduleEventServiceInjector.injectNotificationFactory(target, notificationHelperProvider.get());
    }

    /**
     * The status setter gets the DataSyncManager and the model setter the AccessChecker.
     */
    @Override
    public void injectUserFragment(UserFragment target) {
        injectBaseFragment(target);
        UserFragmentAccessor.setStatus(target, dataSyncManagerProvider.get());
        UserFragmentAccessor.setModel(target, getAccessChecker());
    }

    /**
     * AuthEventHandler takes nine members. This is the only method that hands out the
     * ImageUrlCache directly; elsewhere it reaches objects only through the PictureLoader.
     */
    @Override
    public void injectActivityPresenter(AuthEventHandler target) {
        AppComponentInjector.injectAnalytics(target, analyticsTrackerProvider.get());
        AppComponentInjector.injectPreferences(target, appPreferencesProvider.get());
        AppComponentInjector.injectSessionManager(target, themeColorsProvider.get());
        AppComponentInjector.injectImageUrlCache(target, imageUrlCacheProvider.get());
        AppComponentInjector.injectSyncScheduler(target, calendarSyncProvider.get());
        AppComponentInjector.injectContentResolver(target, contentResolverProvider.get());
        AppComponentInjector.injectEventBus(target, eventBusProvider.get());
        AppComponentInjector.injectClubSettings(target, getAccessChecker());
        AppComponentInjector.injectUserRepository(target, measurementPresenterProvider.get());
    }

    @Override
    public void injectBrandedSwitch(BrandedSwitch target) {
        ViewMembersInjector.injectColors(target, themeColorsProvider.get());
    }

    /**
     * Gives the sync screen the PreferenceStore, a new WorkoutActionHandler and the
     * AppPreferences.
     */
    @Override
    public void injectSyncFragment(SyncFragment target) {
        injectBaseFragment(target);
        SyncFragmentInjector.setPreferenceStore(target, preferenceStoreProvider.get());
        SyncFragmentInjector.setWorkoutActionHandler(target, workoutActionHandlerProvider.get());
        SyncFragmentInjector.setAppPreferences(target, appPreferencesProvider.get());
    }

    /**
     * Does the same as injectBaseDialogFragment; inject(BaseDialogFragment) routes here.
     */
    @Override
    public void injectTimerTool(BaseDialogFragment target) {
        injectBaseDialogFragment(target);
    }

    /**
     * Overloads the name initialize with a LogSelectedActivity parameter and is unrelated to the
     * module setup above. inject(LogSelectedActivity) routes here.
     */
    @Override
    public void initialize(LogSelectedActivity target) {
        injectBaseActivity(target);
        LogScreensInjector.setAppInstallChecker(target, externalAppLauncherProvider.get());
        LogScreensInjector.setPresenter(target, dataSyncManagerProvider.get());
    }

    // The inject(target) overloads of Injector, each delegating to the member injection above.

    @Override
    public void inject(PictureLoader target) {
        // Ends in injectSyncTask, which sets nothing.
        injectSyncTask(target);
    }

    /**
     * The overloads from here on pick the method by the target's static type, so a subclass passed
     * as its base type gets only the base steps.
     */
    @Override
    public void inject(BaseDialogFragment target) {
        injectTimerTool(target);
    }

    @Override
    public void inject(GetPlusAccessDialog target) {
        injectGetPlusAccessDialog(target);
    }

    @Override
    public void inject(RatingView target) {
        injectRatingView(target);
    }

    @Override
    public void inject(GenderSwitch target) {
        injectGenderSwitch(target);
    }

    @Override
    public void inject(IconTextView target) {
        injectIconTextView(target);
    }

    @Override
    public void inject(HeightWeightPickerView target) {
        injectHeightWeightPickerView(target);
    }

    @Override
    public void inject(PerSetTimer target) {
        injectPerSetTimer(target);
    }

    @Override
    public void inject(SyncButton target) {
        injectSyncButton(target);
    }

    /**
     * Has no named counterpart. It receives the AccountController under its concrete type, not
     * through getAccessChecker, and calls get() on the ExternalAppLauncher provider directly.
     */
    @Override
    public void inject(AnytimeFitnessLoginActivity target) {
        injectBaseActivity(target);
        LoginActivityInjector.injectIdentityManager(target, accountControllerProvider.get());
        LoginActivityInjector.injectTaskRunner(target, preferenceStoreProvider.get());
        LoginActivityInjector.injectAppLauncher(target, externalAppLauncherProvider.get());
    }

    @Override
    public void inject(GlobalDeepLinksActivity target) {
        injectGlobalDeepLinksActivity(target);
    }

    @Override
    public void inject(MainActivity target) {
        injectMainActivity(target);
    }

    @Override
    public void inject(LogEditTrackingDetailsActivity target) {
        injectLogEditTrackingDetailsActivity(target);
    }

    @Override
    public void inject(LogSelectedActivity target) {
        // Goes to the LogSelectedActivity overload of initialize, not to the module setup.
        initialize(target);
    }

    @Override
    public void inject(ExerciseScreenActivity target) {
        injectExerciseScreenActivity(target);
    }

    @Override
    public void inject(MyExerciseActivity target) {
        injectMyExerciseActivity(target);
    }

    @Override
    public void inject(ScheduleActivity target) {
        injectScheduleActivity(target);
    }

    @Override
    public void inject(ScheduleWorkoutActivity target) {
        injectScheduleWorkoutActivity(target);
    }

    @Override
    public void inject(BaseScheduleForUserActivity target) {
        injectBaseScheduleForUserActivity(target);
    }

    @Override
    public void inject(ScheduleCalendarProductActivity target) {
        injectScheduleCalendarProductActivity(target);
    }

    @Override
    public void inject(EmailLogFragment target) {
        injectEmailLogFragment(target);
    }

    @Override
    public void inject(LogListFragment target) {
        injectLogListFragment(target);
    }

    @Override
    public void inject(UserFragment target) {
        injectUserFragment(target);
    }

    /**
     * ProSettingsFragment has no named method and receives only the base fragment members.
     */
    @Override
    public void inject(ProSettingsFragment target) {
        injectBaseFragment(target);
    }

    @Override
    public void inject(MyExercisesListFragment target) {
        injectMyExercisesListFragment(target);
    }

    @Override
    public void inject(ExerciseScreenFragment target) {
        injectExerciseScreenFragment(target);
    }

    @Override
    public void inject(ExerciseEndWorkoutFragment target) {
        injectExerciseEndWorkoutFragment(target);
    }

    @Override
    public void inject(AskFragment target) {
        injectAskFragment(target);
    }

    @Override
    public void inject(BodyStatListFragment target) {
        injectBodyStatListFragment(target);
    }

    @Override
    public void inject(EditBodyStatFragment target) {
        injectEditBodyStatFragment(target);
    }

    /**
     * Also reached from injectHomeActivityFragment, so a change here affects both home fragments.
     */
    @Override
    public void inject(HomeTabFragment target) {
        injectHomeTabFragment(target);
    }

    @Override
    public void inject(HomeActivityFragment target) {
        injectHomeActivityFragment(target);
    }

    @Override
    public void inject(ScheduleFragment target) {
        injectScheduleFragment(target);
    }

    @Override
    public void inject(BuilderFragment target) {
        injectBuilderFragment(target);
    }

    @Override
    public void inject(SyncFragment target) {
        injectSyncFragment(target);
    }

    @Override
    public void inject(ClientsFragment target) {
        injectClientsFragment(target);
    }

    @Override
    public void inject(NavigationFragment target) {
        injectNavigationFragment(target);
    }

    @Override
    public void inject(PrintWorkoutFragment target) {
        injectPrintWorkoutFragment(target);
    }

    @Override
    public void inject(ShareWorkoutFragment target) {
        injectShareWorkoutFragment(target);
    }

    @Override
    public void inject(WorkoutsBaseFragment target) {
        injectWorkoutsBaseFragment(target);
    }

    @Override
    public void inject(EndUserAgreementFragment target) {
        injectEndUserAgreementFragment(target);
    }

    /**
     * The one way to obtain a component; an AppModule is required before build.
     */
    public static final class Builder {
        /**
         * Null until appModule(...) is called; build checks it.
         */
        private AppModule appModule;

        private Builder() {
        }

        public Builder appModule(AppModule appModule) {
            // checkNotNull throws a NullPointerException right away on a null module, so the error
            // surfaces at the setter and not later in build.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public ViewInjector build() {
            // checkBuilderRequirement throws an IllegalStateException naming AppModule if
            // appModule was never called.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // Each call constructs a new component and runs its initialize again, creating a fresh
            // set of provider fields.
            return new DaggerViewInjector(appModule);
        }
    }
}
