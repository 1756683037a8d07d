package app.ui;

import app.helpers.ThemeColors;

/**
 * BaseDialogFragment için presenter enjeksiyon yardımcısı.
 */
public abstract class PresenterInjector {
    /**
     * Fragment'e ThemeColors presenter'ını enjekte eder.
     *
     * @param fragment Presenter enjekte edilecek fragment
     * @param presenter Enjekte edilecek ThemeColors instance'ı
     */
    public static void injectPresenter(BaseDialogFragment fragment, ThemeColors presenter) {
        // Must run before the fragment's onStart, which calls colorDialogButtons on this presenter for
        // AlertDialogs.
        fragment.presenter = presenter;
    }
}
