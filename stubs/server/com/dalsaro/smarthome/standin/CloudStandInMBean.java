// The stand-in cloud's one handle in the JVM (a platform MBean), so that every class loader that
// asks, Robolectric's sandboxes too, reaches the same running stand-in: see CloudStandIn.
package com.dalsaro.smarthome.standin;

public interface CloudStandInMBean {
    String run(String[] args);
}
