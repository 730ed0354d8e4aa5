package com.fentador.model;

/**
 * One entry of a settings or report-tab list: its id (which screen or page it opens), its title
 * and its icon (a drawable resource, 0 for none).
 */
public class SettingModel {

    private int id;
    private String title;
    private int icon;

    public SettingModel(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
