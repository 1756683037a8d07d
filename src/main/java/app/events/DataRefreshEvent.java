package app.events;

/**
 * Posted after the deprecation data was fetched; refresh is true when the profile is deprecated.
 */
public class DataRefreshEvent {
    private final boolean refresh;

    public DataRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
