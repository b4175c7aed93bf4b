package com.solrenia.core.pojo;

import android.graphics.drawable.Drawable;

/**
 * How a ride status is shown: its name, a colour resource id and an icon with bounds set.
 */
public class Pojo_Status {
    private String status_name;
    private int color;
    private Drawable icon;

    public Pojo_Status(String status_name, int color, Drawable icon) {
        this.status_name = status_name;
        this.color = color;
        this.icon = icon;
    }

    public String getStatus_name() {
        return status_name;
    }

    public int getColor() {
        return color;
    }

    public Drawable getIcon() {
        return icon;
    }
}
