package startup;

import android.content.Context;

import org.joda.time.DateTimeZone;

import java.util.TimeZone;

/**
 * Readies the date library before the first provider or screen uses it: Joda-Time takes the
 * device's time zone as its default. Runs from the content provider, which starts before the
 * application, and again from the application; each run reads the zone anew.
 */
public final class LibraryInitializer {

    private LibraryInitializer() {
    }

    public static void init(Context context) {
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }
}
