package app.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseActivity;

/**
 * Base activity class that provides a common toolbar implementation for other activities.
 *
 * This abstract class extends {@link BaseActivity} and adds toolbar support.
 * It uses the layout's toolbar element with ID {@code R.id.toolb} as the support action bar.
 *
 * Subclasses should ensure their activity layout includes a toolbar element with the specified ID.
 *
 * Example usage:
 * <pre>
 * {@code
 * public class MyActivity extends ToolbarActivity {
 *     // Toolbar başlığını ayarla
 *     setActionBarTitle("My Activity");
 * }
 * }
 * </pre>
 *
 * @see BaseActivity
 */
public abstract class ToolbarActivity extends BaseActivity {
    protected Toolbar toolbar;

    /**
     * Runs the base initialization and then sets up the toolbar.
     *
     * @param savedInstanceState the saved instance state bundle
     */
    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        // The toolbar lookup runs after base initialization, so the content view must be set by
        // then.
        super.initMainHandler(savedInstanceState);
        setupToolbar();
    }

    /**
     * Sets up the toolbar for the activity.
     */
    protected void setupToolbar() {
        // An override must still install a support action bar, because setActionBarTitle and
        // CropImageActivity read it.
        toolbar = (Toolbar) findViewById(R.id.toolb);
        setSupportActionBar(toolbar);
    }

    /**
     * Whether the screen shows the navigation drawer.
     */
    protected boolean usesNavigationDrawer() {
        return false;
    }

    /**
     * Whether the screen is a top-level one, with no screen above it to go up to.
     */
    protected boolean isTopLevelScreen() {
        return false;
    }

    /**
     * Whether the screen covers the status bar.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Whether the screen offers its optional feature.
     */
    protected boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Sets the title of the action bar.
     *
     * @param title the title to set
     */
    public void setActionBarTitle(String title) {
        // Does nothing when no action bar is installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
