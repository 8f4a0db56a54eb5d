/*
 * String keys for automation types, kept as constants so values can be stored and compared as
 * plain text; the nested Companion has no members beyond its constructors.
 */
package com.dalsaro.smarthome.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AutomationType {
    public static final Companion Companion = new Companion(null);
    public static final String CLOUD = "cloud";
    public static final String ERROR = "error";
    public static final String HA = "ha";
    public static final String LOCAL_LINK = "local_link";
    public static final String NO_AUTOMATION = "no_automation";
    public static final String WIFI_DEVICE = "wifi_device";

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
