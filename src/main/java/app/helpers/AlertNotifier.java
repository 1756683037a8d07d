/*
 * Base class that plays an alert as sound plus vibration. The constructor resolves the alarm and
 * vibrator services and loads two ringtones from the app's raw resources. alert then uses the
 * useAlt flag to pick either the alternate or the default ringtone, plays it on the music stream
 * and vibrates with the matching pattern. A ringtone that fails to load stays null and is skipped
 * without any sound.
 */
package app.helpers;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import com.mirotec.fitnessbuilder.R;

public abstract class AlertNotifier {

    /**
     * Durations in ms alternate off and on, starting with a 0 ms pause. This gives three 400 ms
     * pulses separated by 600 ms gaps, 2400 ms in total.
     */
    protected static final long[] vibrationPattern = new long[]{0, 400, 600, 400, 600, 400};

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Context context;
    protected final AlarmManager alarmManager;
    protected final Vibrator vibrator;
    protected final Uri defaultUri;
    protected final Ringtone defaultRingtone;

    protected final Uri alternateUri;
    protected final Ringtone alternateRingtone;

    public AlertNotifier(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // raw sound resource ids
        defaultUri = getResourceUri(R.raw.alert_default);
        defaultRingtone = loadRingtone(defaultUri);

        alternateUri = getResourceUri(R.raw.alert_alternate);
        alternateRingtone = loadRingtone(alternateUri);
    }

    protected Uri getResourceUri(final int id) {
        return Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://" + context.getApplicationContext().getPackageName()
                        + '/' + id
        );
    }

    protected Ringtone selectRingtone(boolean useAlt) {
        return useAlt ? alternateRingtone : defaultRingtone;
    }

    /**
     * Returns null on any exception, and playRingtone checks for that null before playing.
     */
    protected Ringtone loadRingtone(final Uri ringtoneUri) {
        Ringtone r = null;
        try {
            r = RingtoneManager.getRingtone(context, ringtoneUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    protected void playRingtone(boolean useAlt) {
        final Ringtone ringtone = selectRingtone(useAlt);
        if (ringtone != null) {
            // The stream type is set before each play, so the volume follows the media stream.
            ringtone.setStreamType(AudioManager.STREAM_MUSIC);
            ringtone.play();
        }
    }

    public void alert(boolean useAlt) {
        playRingtone(useAlt);
        vibrate(useAlt);
    }

    protected void vibrate(boolean useAlt) {
        if (useAlt) {
            // Repeat index -1 plays the pattern once, without looping.
            vibrator.vibrate(vibrationPattern, -1);
        } else {
            // The default alert is a single 400 ms buzz.
            vibrator.vibrate(400L);
        }
    }
}
