/*
 * Holds an app entry's name, icon and package name. These fields hide the same-named fields of
 * ListItems, so the overridden accessors read and write only this class's copies and leave the
 * inherited fields untouched.
 */
package com.calredex.playit.videoplayer.models;

public class AdItem extends ListItems {

    public String appName;
    public String icon;
    public String packageName;

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public void setAppName(String app_name) {
        appName = app_name;

    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public void setIcon(String application_icon) {
        icon = application_icon;

    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void setPackageName(String package_name) {
        packageName = package_name;

    }

}
