/*
 * Plain holder of four strings with getters and setters and no checks, so any field stays null
 * until set. The rating is kept as text and shown as given through the row's format string.
 */
package com.eldezo.piclabphotoeditor.PlayStore.model;

/**
 * An app shown in the "more apps" lists: name, store link, icon url and rating.
 */
public class AppItem {

    private String appName;
    private String appLink;
    private String appIcon;
    private String rating;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
