/*
 * Declares one inject overload for each target class: helpers, views, activities and fragments,
 * and none of them returns anything. Java picks the overload at compile time from the argument's
 * static type. A call made with this inside a class goes to that class's own overload if one is
 * listed, or else to the most specific listed supertype. If a class is a subtype of two unrelated
 * listed types, its call is ambiguous and does not compile. Any implementation must supply every
 * overload.
 */
package app.core;

import com.mirotec.fitnessbuilder.controller.EndUserAgreementFragment;
import com.mirotec.fitnessbuilder.controller.GetPlusAccessDialog;
import com.mirotec.fitnessbuilder.controller.GlobalDeepLinksActivity;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.NavigationFragment;
import com.mirotec.fitnessbuilder.controller.ask.AskFragment;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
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
import com.mirotec.fitnessbuilder.controller.user.ProSettingsFragment;
import com.mirotec.fitnessbuilder.controller.user.UserFragment;
import com.mirotec.fitnessbuilder.controller.workout.PrintWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.workout.ShareWorkoutFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsBaseFragment;
import com.mirotec.fitnessbuilder.product.af.controller.AnytimeFitnessLoginActivity;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.HeightWeightPickerView;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.PerSetTimer;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.mirotec.fitnessbuilder.view.SyncButton;

import app.helpers.PictureLoader;
import app.ui.BaseDialogFragment;

/**
 * The inject(target) overloads that the targets call on the component, each chosen by the static
 * type of the caller.
 */
public interface Injector {
    void inject(PictureLoader target);

    /**
     * A call whose static type is a subclass of BaseDialogFragment with no overload of its own
     * resolves here, so such a subclass gets only what this overload handles.
     */
    void inject(BaseDialogFragment target);

    void inject(GetPlusAccessDialog target);

    void inject(RatingView target);

    void inject(GenderSwitch target);

    void inject(IconTextView target);

    void inject(HeightWeightPickerView target);

    void inject(PerSetTimer target);

    void inject(SyncButton target);

    void inject(AnytimeFitnessLoginActivity target);

    void inject(GlobalDeepLinksActivity target);

    void inject(MainActivity target);

    void inject(LogEditTrackingDetailsActivity target);

    void inject(LogSelectedActivity target);

    void inject(ExerciseScreenActivity target);

    void inject(MyExerciseActivity target);

    void inject(ScheduleActivity target);

    void inject(ScheduleWorkoutActivity target);

    /**
     * As with the other base types, a subclass without its own overload lands here. Adding an
     * overload for that subclass reroutes its calls to the new overload once the caller is
     * recompiled.
     */
    void inject(BaseScheduleForUserActivity target);

    void inject(ScheduleCalendarProductActivity target);

    void inject(EmailLogFragment target);

    void inject(LogListFragment target);

    void inject(UserFragment target);

    void inject(ProSettingsFragment target);

    void inject(MyExercisesListFragment target);

    void inject(ExerciseScreenFragment target);

    void inject(ExerciseEndWorkoutFragment target);

    void inject(AskFragment target);

    void inject(BodyStatListFragment target);

    void inject(EditBodyStatFragment target);

    void inject(HomeTabFragment target);

    void inject(HomeActivityFragment target);

    void inject(ScheduleFragment target);

    void inject(BuilderFragment target);

    void inject(SyncFragment target);

    void inject(ClientsFragment target);

    void inject(NavigationFragment target);

    void inject(PrintWorkoutFragment target);

    void inject(ShareWorkoutFragment target);

    /**
     * Removing a listed overload does not always break its callers. Calls from that class then
     * compile against a listed supertype's overload if one exists, and so quietly reach a
     * different method.
     */
    void inject(WorkoutsBaseFragment target);

    void inject(EndUserAgreementFragment target);
}
