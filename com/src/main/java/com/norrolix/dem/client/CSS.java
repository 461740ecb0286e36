/*
 * Adds string constants for logo and notification style names to the shared GUI CSS class, so one
 * type exposes both sets of names.
 */
package com.norrolix.dem.client;

public class CSS extends com.norrolix.common.gwt.gui.CSS {
    public static final String DEM_LOGO = "demLogo";
    public static final String NOTIFY_CENTER = "notifyCenter";
    public static final String NOTIFY_CENTER_FOOTER = "notifycenter-footer";
    public static final String NOTIFY_ROW = "notifyRow";
    public static final String NOTIFY_COUNT = "notify-count";
}
