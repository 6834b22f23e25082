/*
 * Holds one app version string; with no @Expose, the lowercase field name is the JSON key Gson
 * binds under default naming.
 */
package com.mivonia.professionalSpanish.model;

public class VersionNumResponse {

    String appversion;

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }
}
