package com.mivonia.professionalSpanish.config;

/**
 * Build-wide settings: content file names and the server address.
 */
public class Configuration {
    /**
     * Base name of the symptoms file in the content's Json folder.
     */
    public static final String SYMPTOMS = "symptoms";

    /**
     * System property that, when set (e.g. "http://127.0.0.1:8080/"), points every server call at
     * that address instead of the one the caller names.
     */
    public static final String SERVER_PROPERTY = "professionalSpanish.server";

    /**
     * No instances; only the constants and the static helper are used.
     */
    private Configuration() {
    }

    /**
     * Returns the server property's value when it is set, else baseUrl.
     */
    public static String serverUrl(String baseUrl) {
        // Read on every call, so a property set at run time redirects later calls. An empty value
        // is ignored.
        String server = System.getProperty(SERVER_PROPERTY);
        return server != null && !server.isEmpty() ? server : baseUrl;
    }
}
