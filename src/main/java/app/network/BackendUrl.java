package app.network;

/**
 * The backend address. The system property app.backend.url, when set, stands for every host the
 * code names for its backend (API, images, videos); otherwise each call keeps its coded host.
 */
public final class BackendUrl {
    public static final String PROPERTY = "app.backend.url";

    private BackendUrl() {
    }

    /**
     * @param codedHost the host the code names, used when the setting is absent
     * @param path      the path under the set address that stands for that host ("" for the root)
     */
    public static String of(String codedHost, String path) {
        String url = System.getProperty(PROPERTY);
        if (url == null || url.isEmpty()) {
            return codedHost;
        }
        return (url.endsWith("/") ? url.substring(0, url.length() - 1) : url) + path;
    }
}
