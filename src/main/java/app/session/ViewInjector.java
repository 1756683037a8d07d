/*
 * Lists, one method per target type, the objects that can have their dependencies filled in after
 * they have been constructed: activities, fragments, dialogs, services, custom views, the
 * application object and a few helper and presenter classes. Every method takes a single target
 * and returns nothing, so the caller creates or receives the object first and then passes it in.
 * Most methods carry the target's type in their name, six share the overloaded name inject and one
 * is named initialize. The name a caller writes and the static type of its argument together pick
 * the method.
 */
package app.session;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.EndUserAgreementFragment;
import com.mirotec.fitnessbuilder.controller.GetPlusAccessDialog;
import com.mirotec.fitnessbuilder.controller.GlobalDeepLinksActivity;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.NavigationFragment;
import com.mirotec.fitnessbuilder.controller.VideoActivity;
import com.mirotec.fitnessbuilder.controller.ask.AskFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderExerciseActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderSaveFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientDashboardFragment;
import com.mirotec.fitnessbuilder.controller.client.ClientsFragment;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseEndWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenActivity;
import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenFragment;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExerciseActivity;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExercisesListFragment;
import com.mirotec.fitnessbuilder.controller.home.HomeTabFragment;
import com.mirotec.fitnessbuilder.controller.home.activity.HomeActivityFragment;
import com.mirotec.fitnessbuilder.controller.log.EmailLogFragment;
import com.mirotec.fitnessbuilder.controller.log.LogEditTrackingDetailsActivity;
import com.mirotec.fitnessbuilder.controller.log.LogListFragment;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.schedule.BaseScheduleForUserActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleCalendarProductActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleWorkoutActivity;
import com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragment;
import com.mirotec.fitnessbuilder.controller.stat.EditBodyStatFragment;
import com.mirotec.fitnessbuilder.controller.sync.SyncFragment;
import com.mirotec.fitnessbuilder.controller.user.UserFragment;
import com.mirotec.fitnessbuilder.controller.workout.PrintWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.workout.ShareWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.workout.SharedWorkoutsFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsBaseFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment;
import com.mirotec.fitnessbuilder.db.DBProvider;
import com.mirotec.fitnessbuilder.service.AlertScheduleEventService;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.RepTimerService;
import com.mirotec.fitnessbuilder.service.RestTimerService;
import com.mirotec.fitnessbuilder.service.SyncService;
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

import app.helpers.PictureLoader;
import app.ui.BaseDialogFragment;
import app.images.ImageCacheLoader;
import app.core.Injector;
import app.presenter.PresenterBase;

/**
 * Extends Injector, so an instance of this interface can be used wherever an Injector is expected.
 */
public interface ViewInjector
        extends Injector {
    /**
     * Android creates views inflated from layouts through their framework constructors, so a view
     * needing shared objects has to be passed in here after construction rather than receive them
     * as arguments.
     */
    void injectPerSetTimer(PerSetTimer target);

    void injectLogEditTrackingDetailsActivity(LogEditTrackingDetailsActivity target);

    void injectMyExerciseActivity(MyExerciseActivity target);

    void injectExerciseScreenActivity(ExerciseScreenActivity target);

    /**
     * Takes BaseFragment, so any subclass passed here is treated as a BaseFragment.
     */
    void injectController(BaseFragment target);

    void injectCircleIndicator(CircleIndicator target);

    void injectGlobalDeepLinksActivity(GlobalDeepLinksActivity target);

    void injectEndUserAgreementFragment(EndUserAgreementFragment target);

    /**
     * PictureLoader is a helper rather than a screen or view; AppModule also builds one through
     * provideWorkoutRepository.
     */
    void injectSyncTask(PictureLoader target);

    void injectForwardProgressBar(ForwardProgressBar target);

    void injectGenderSwitch(GenderSwitch target);

    void injectBrandedCheckbox(BrandedCheckbox target);

    void injectEmailLogFragment(EmailLogFragment target);

    void injectScheduleWorkoutActivity(ScheduleWorkoutActivity target);

    void injectGetPlusAccessDialog(GetPlusAccessDialog target);

    void injectEditBodyStatFragment(EditBodyStatFragment target);

    void injectHeightWeightPickerView(HeightWeightPickerView target);

    /**
     * If a fragment with its own method here is also a BaseFragment, it gets what its own type
     * needs only through that method; passing it to injectController goes by BaseFragment instead.
     */
    void injectClientsFragment(ClientsFragment target);

    void injectNavigationFragment(NavigationFragment target);

    void injectSyncButton(SyncButton target);

    /**
     * Android instantiates services itself, so a service cannot take dependencies through its
     * constructor and passes itself here once it exists; the same holds for the other services
     * listed below.
     */
    void injectRepTimerService(RepTimerService target);

    /**
     * Takes the application object, which Android also constructs itself, so it cannot receive
     * dependencies through its constructor.
     */
    void injectApp(App target);

    void injectScheduleFragment(ScheduleFragment target);

    /**
     * As with fragments, an activity that has its own method here and is also a BaseActivity is
     * treated only as a BaseActivity when passed to injectAppController instead.
     */
    void injectMainActivity(MainActivity target);

    void injectBuilderFragment(BuilderFragment target);

    void injectLogListFragment(LogListFragment target);

    /**
     * Takes BaseActivity, so any subclass passed here is treated as a BaseActivity.
     */
    void injectAppController(BaseActivity target);

    void injectHomeTabFragment(HomeTabFragment target);

    void injectAskFragment(AskFragment target);

    void injectWorkoutsHubFragment(WorkoutsHubFragment target);

    void injectScheduleCalendarProductActivity(ScheduleCalendarProductActivity target);

    void injectBuilderExerciseActivity(BuilderExerciseActivity target);

    /**
     * First of six overloads named inject. Java picks among them at compile time by the argument's
     * declared type, so a variable declared as a supertype selects a different overload or does
     * not compile.
     */
    void inject(ImageCacheLoader target);

    void injectAlphaBackProgressBar(AlphaBackProgressBar target);

    void inject(BrandedTextView target);

    void injectPrintWorkoutFragment(PrintWorkoutFragment target);

    void injectScheduleActivity(ScheduleActivity target);

    void injectWorkoutActivity(WorkoutActivity target);

    void injectWorkoutsBaseFragment(WorkoutsBaseFragment target);

    void injectShareWorkoutFragment(ShareWorkoutFragment target);

    void injectDBProvider(DBProvider target);

    void inject(ClientDashboardFragment target);

    void injectExerciseEndWorkoutFragment(ExerciseEndWorkoutFragment target);

    void inject(CalendarDayTextView target);

    /**
     * Takes the presenter base type, so a subclass passed here is treated as a PresenterBase
     * unless another overload matches its declared type more closely.
     */
    void inject(PresenterBase target);

    void injectMyExercisesListFragment(MyExercisesListFragment target);

    void injectDownloadImagesService(DownloadImagesService target);

    void injectBodyStatListFragment(BodyStatListFragment target);

    void injectVideoActivity(VideoActivity target);

    void inject(SharedWorkoutsFragment target);

    void injectIconTextView(IconTextView target);

    void injectHomeActivityFragment(HomeActivityFragment target);

    void injectBaseScheduleForUserActivity(BaseScheduleForUserActivity target);

    void injectSyncService(SyncService target);

    void injectBrandedProgressBar(BrandedProgressBar target);

    void injectRestTimerService(RestTimerService target);

    void injectBuilderSaveFragment(BuilderSaveFragment target);

    void injectExerciseScreenFragment(ExerciseScreenFragment target);

    void injectBrandedEditText(BrandedEditText target);

    void injectRatingView(RatingView target);

    void injectAlertScheduleEventService(AlertScheduleEventService target);

    void injectUserFragment(UserFragment target);

    /**
     * AuthEventHandler is resolved from this package, since no import names it.
     */
    void injectActivityPresenter(AuthEventHandler target);

    void injectBrandedSwitch(BrandedSwitch target);

    void injectSyncFragment(SyncFragment target);

    /**
     * Takes the dialog base type, so any subclass passed here is treated as a BaseDialogFragment;
     * GetPlusAccessDialog has its own method above.
     */
    void injectTimerTool(BaseDialogFragment target);

    /**
     * Unlike the others, this method is named initialize, so a search for inject calls will not
     * find it; it is called the same way, with the activity as its only argument.
     */
    void initialize(LogSelectedActivity target);
}
