package app.helpers;

import com.mirotec.fitnessbuilder.App;

public class ServiceModule {
    /**
     * Each call builds a new AppInstallChecker bound to the given app.
     */
    AppInstallChecker createService(App app) {
        return new AppInstallChecker(app);
    }
}
