/*
 * Mutable holder for a firmware record, made of hardware name, version text, numeric build and
 * download link, with plain getters and setters and no checks on any value.
 */
package com.dalsaro.smarthome.model;

public class Firmware {
    public int build;
    public String hardware;
    public String linkDownload;
    public String version;

    public Firmware() {
    }

    /**
     * Argument order is hardware, version, build, linkDownload, unlike the field declaration
     * order; the no-argument constructor leaves the strings null and build at 0.
     */
    public Firmware(String hardware, String version, int build, String linkDownload) {
        this.hardware = hardware;
        this.version = version;
        this.build = build;
        this.linkDownload = linkDownload;
    }

    public int getBuild() {
        return this.build;
    }

    public String getHardware() {
        return this.hardware;
    }

    public String getLinkDownload() {
        return this.linkDownload;
    }

    public String getVersion() {
        return this.version;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setLinkDownload(String linkDownload) {
        this.linkDownload = linkDownload;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
