/*
 * Stand-in for the Nielsen App SDK's event listener interface (the SDK is not served).
 */
package com.nielsen.app.sdk;

public interface IAppNotifier {
    void onAppSdkEvent(long timestamp, int code, String description);
}
