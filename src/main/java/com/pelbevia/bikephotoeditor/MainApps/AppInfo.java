/*
 * Holds one promoted app's name, link and icon location as plain strings. StartAppActivity fills
 * it from JSON, and Gson stores lists of it in preferences.
 */
package com.pelbevia.bikephotoeditor.MainApps;

public class AppInfo {
    String icon;
    String link;
    String name;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
