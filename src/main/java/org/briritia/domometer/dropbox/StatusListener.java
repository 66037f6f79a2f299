/*
 * Receives a storage's new enabled state, delivered on the main thread.
 */
package org.briritia.domometer.dropbox;

public interface StatusListener {

    void onStatusChanged(boolean enabled);

}
