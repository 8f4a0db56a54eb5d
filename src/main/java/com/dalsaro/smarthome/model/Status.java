/*
 * Status strings held as constants in one flat set with no grouping by device type; the Companion
 * declares no members beyond its constructors.
 */
package com.dalsaro.smarthome.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Status {
    public static final String ACTIVE = "active";
    public static final String AUTO = "auto";
    /**
     * The name and text differ: CHECKED holds "check", while its counterpart UNCHECK holds
     * "uncheck", so compare against the constant, not a guessed spelling.
     */
    public static final String CHECKED = "check";
    public static final String CLEANING = "cleaning";
    public static final String CLOSED = "closed";
    public static final String COOL = "cool";
    public static final Companion Companion = new Companion(null);
    public static final String DOCKED = "docked";
    public static final String DRY = "dry";
    /**
     * Same text as AutomationType.ERROR, so a bare "error" value alone cannot show which set it
     * came from.
     */
    public static final String ERROR = "error";
    public static final String FAN = "fan";
    public static final String HEAT = "heat";
    public static final String HEATCOOL = "heat_cool";
    public static final String HIGH = "high";
    public static final String IDLE = "idle";
    public static final String LOADING = "loading";
    public static final String LOCKED = "locked";
    public static final String LOW = "low";
    public static final String MID = "mid";
    public static final String NA = "";
    public static final String OFF = "off";
    public static final String ON = "on";
    public static final String OPEN = "open";
    public static final String PAUSED = "paused";
    public static final String READY = "ready";
    public static final String RETURNING = "returning";
    public static final String UNAVAILABLE = "unavailable";
    public static final String UNCHECK = "uncheck";
    public static final String UNKNOWN = "unknown";
    public static final String UNLOCKED = "unlocked";

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
