/*
 * Reads workout data for a plan through the app's table helpers and a ContentResolver.
 * refreshWorkouts swaps the locations of blocks titled with generated keys for their stored rows,
 * then hands the plan to WORKOUT_TABLE2. loadWorkouts walks the plan's group rows and runs extra
 * queries per group: one for member sets and, with an attachment, one for units. It returns the
 * rebuilt groups in cursor order.
 */
package app.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.db.tables.ContentTable;
import app.db.tables.Tables;
import app.db.tables.WorkoutScreenRepTimersJoin;
import app.db.tables.WorkoutScreensTable;

import app.model.Appointment;
import app.model.Plan;
import app.model.Workout2;
import app.model.ExerciseSet;
import app.model.Group;
import app.model.IdUtils;
import app.model.UserProfile;

public abstract class WorkoutDataLoader
{
    public static ArrayList refreshWorkouts(Context context, Plan source, Appointment attachment)
    {
        ContentResolver contentResolver = context.getContentResolver();
        // Edits source.blocks in place. A block is replaced only when its location title is a
        // generated key and the stored screen row has a real title; a missing row, or one still
        // titled with a generated key, leaves the block as is.
        for(int i = 0; i < source.blocks.size(); i++)
        {
            Group block = (Group) source.blocks.get(i);
            if(IdUtils.isGeneratedKey(block.location.title))
            {
                ContentTable table = Tables.SCREEN_TABLE;
                Workout2 workout2;
                try(Cursor cursor = table.queryById(block.location.id).query(contentResolver))
                {
                    workout2 = (Workout2) table.readFirst(cursor);
                }
                if (workout2 != null && !IdUtils.isGeneratedKey(workout2.title))
                {
                    // The replacement copies the block, taking the stored title as lastName and
                    // the stored row as location.
                    Group newGroup = new Group.GroupBuilder(block).setLastName(workout2.title).setLocation(workout2).build();
                    source.blocks.set(i, newGroup);
                }
            }
        }
        // The returned list is whatever buildDetailOperations makes from the updated plan and the
        // attachment.
        return Tables.WORKOUT_TABLE2.buildDetailOperations(source, attachment);
    }

    public static List loadWorkouts(ContentResolver contentResolver, Plan source, UserProfile.Gender profileGender, Appointment attachment)
    {
        List result = new ArrayList();
        Cursor otherWorkoutGroupsCursor = Tables.WORKOUT_SCREEN_IMAGES_JOIN.buildQueryForWorkout(source).query(contentResolver);
        try {
            if(otherWorkoutGroupsCursor.moveToFirst())
            {
                do
                {

                    Group group = (Group) Tables.WORKOUT_SCREEN_IMAGES_JOIN.readOne(otherWorkoutGroupsCursor);
                    Group.GroupBuilder builder = new Group.GroupBuilder(group);

                    // Only system plans follow the profile's gender; a null gender leaves the flag
                    // as it was read.
                    if (profileGender != null && source.origin == Plan.Origin.SYSTEM)
                        builder.setMale(profileGender == UserProfile.Gender.MALE);

                    WorkoutScreensTable screensTable = Tables.WORKOUT_SCREENS_TABLE;
                    // Each group triggers its own queries keyed by firstName, lastName and age. N
                    // groups therefore mean N screen queries, plus N more when there is an
                    // attachment.
                    Cursor otherScreensCursor = screensTable.buildQueryByScreenOrder(group.firstName, group.lastName, group.age).query(contentResolver);
                    try
                    {
                        if(otherScreensCursor.moveToFirst())
                        {
                            ArrayList otherWorkoutGroups = screensTable.readAll(otherScreensCursor);
                            List members = new ArrayList();
                            for(Object screenGroup : otherWorkoutGroups)
                            {
                                ExerciseSet set = ((Group) screenGroup).leader;
                                // The set at position 0 is left out of members. If the query has
                                // no rows, members keep the values read with the group.
                                if (set.position != 0)
                                    members.add(set);
                            }
                            builder.setMembers(members);
                        }
                    }
                    finally {
                        if(otherScreensCursor != null)
                        {
                            otherScreensCursor.close();
                        }
                    }

                    if(attachment != null)
                    {
                        WorkoutScreenRepTimersJoin join = Tables.WORKOUT_SCREEN_REP_TIMERS_JOIN;
                        // Units come from rep-timer rows for this group and the attachment's
                        // location, in cursor order. They replace the group's units only when rows
                        // exist.
                        Cursor repCursor = join.buildQueryForRep(group.firstName, group.lastName, group.age, attachment.location).query(contentResolver);
                        try
                        {
                            if(repCursor.moveToFirst())
                            {
                                ArrayList otherWorkoutGroups = join.readAll(repCursor);
                                List units = new ArrayList();
                                for(Object repGroup : otherWorkoutGroups)
                                    units.add(((Group) repGroup).unit);
                                builder.setUnits(units);
                            }
                        }
                        finally {
                            if(repCursor != null)
                            {
                                repCursor.close();
                            }
                        }
                    }

                    group = builder.build();
                    result.add(group);

                } while (otherWorkoutGroupsCursor.moveToNext());
            }
        }
        finally {
            // Each cursor is closed in finally, so an exception while reading a row still releases
            // it.
            if(otherWorkoutGroupsCursor != null)
            {
                otherWorkoutGroupsCursor.close();
            }
        }
        return result;
    }
}
