/*
 * Defines device and channel type names as display-style strings and groups some of them into two
 * arrays, which callers can also read through the Companion getters.
 */
package com.dalsaro.smarthome.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeviceType {
    public static final Companion Companion = new Companion(null);
    public static final String AIR_CONDITIONER = "Air Conditioner";
    public static final String AIR_QUALITY_SENSOR = "Air Quality Sensor";
    public static final String CELLING_FAN = "Celling Fan";
    public static final String CURTAIN = "Curtain";
    public static final String DOOR_SENSOR = "Door Sensor";
    public static final String FAN = "Fan";
    public static final String GARAGE = "Garage";
    public static final String GENERIC_SENSOR = "Generic Sensor";
    public static final String GENERIC_WIFI_DEVICE = "Generic Wi-Fi Device";
    public static final String HOME_ASSISTANT = "Home Assistant";
    public static final String HUMIDIFIER = "Humidifier";
    public static final String HUMIDITY_SENSOR = "Humidity Sensor";
    public static final String LIGHT = "Light";
    public static final String LIGHT_SENSOR = "Light Sensor";
    public static final String LOCK = "Lock";
    public static final String MOTION_SENSOR = "Motion Sensor";
    public static final String NOISE_SENSOR = "Noise Sensor";
    public static final String SCENE = "Scene";
    public static final String SCRIPT = "Script";
    public static final String SMOKE_SENSOR = "Smoke Sensor";
    public static final String SPEAKER = "Speaker";
    public static final String SWITCH = "Switch";
    public static final String TEMPERATURE_SENSOR = "Temperature Sensor";
    public static final String TV = "TV";
    public static final String VACUUM = "Vacuum";
    public static final String WATER_HEATER = "Water Heater";
    public static final String WIFI_CAMERA = "Wi-Fi Camera";
    /**
     * Its three entries spell out the same text as HOME_ASSISTANT, GENERIC_WIFI_DEVICE and
     * WIFI_CAMERA, but as separate literals, so changing one of those constants leaves this array
     * unchanged.
     */
    public static final String[] LIST_DEVICE = {"Home Assistant", "Generic Wi-Fi Device", "Wi-Fi Camera"};
    /**
     * Twelve literal entries, each matching a constant above but in a different order; none of the
     * sensor types, SCENE, SCRIPT, SPEAKER or the three LIST_DEVICE types appear.
     */
    public static final String[] LIST_CHANNEL = {"Switch", "Light", "Fan", "Celling Fan", "Air Conditioner", "TV", "Water Heater", "Curtain", "Vacuum", "Humidifier", "Lock", "Garage"};

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the shared static array itself, not a copy, so a caller that writes into it
         * changes it for every other reader; getLIST_CHANNEL behaves the same.
         */
        public final String[] getLIST_DEVICE() {
            return DeviceType.LIST_DEVICE;
        }

        public final String[] getLIST_CHANNEL() {
            return DeviceType.LIST_CHANNEL;
        }
    }
}
