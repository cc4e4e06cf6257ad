/*
 * Holds an app name, icon and package name in its own fields and serves them through overrides of
 * the PlacesAlbums accessors; values are stored as given, with no checks.
 */
package com.calredex.playit.videoplayer.models;

public class AdLocation extends PlacesAlbums {

    public String appName, icon, packageName;

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public void setAppName(String mAppName) {
        appName = mAppName;

    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public void setIcon(String mIcon) {
        icon = mIcon;

    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void setPackageName(String mPackageName) {
        packageName = mPackageName;

    }
}
