/*
 * Writes one debug log line per intent that names an explicit component, giving the label, the
 * component's short class name, the action and the data URI.
 */
package app.helpers;

import android.content.ComponentName;
import android.content.Intent;

import app.logging.Logger;

public abstract class IntentLogger
{
    public static void logIntents(String label, Intent... intents)
    {
        if(intents != null)
        {
            for(Intent intent : intents)
            {
                ComponentName component = intent.getComponent();
                // Implicit intents, which have no component, are skipped.
                if(component != null)
                    Logger.debug("%1s%2s. Action = %3s, uri = %4s", label, component.getShortClassName(), intent.getAction(), intent.getData());
            }
        }
    }
}
