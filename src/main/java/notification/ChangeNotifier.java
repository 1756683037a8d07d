package notification;

import android.net.Uri;

/**
 * Receives the content URIs a provider write has changed.
 */
public interface ChangeNotifier {
    void onChanged(Uri uri);
}
