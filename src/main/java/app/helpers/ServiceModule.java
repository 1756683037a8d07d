package app.helpers;

import com.mirotec.fitnessbuilder.App;

public class ServiceModule {
    /**
     * Each call builds a new ExternalAppLauncher bound to the given app.
     */
    ExternalAppLauncher createService(App app) {
        return new ExternalAppLauncher(app);
    }
}
