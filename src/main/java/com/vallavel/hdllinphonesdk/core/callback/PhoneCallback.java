/*
 * Call-state hooks with empty defaults, so a subclass overrides only what it needs; the service
 * calls them from its core listener.
 */
package com.vallavel.hdllinphonesdk.core.callback;

import org.linphone.core.Call;

//通话状态回调
public abstract class PhoneCallback {
    public void incomingCall(Call linphoneCall) {
    }

    public void outgoingInit() {
    }

    public void callConnected() {
    }

    public void callEnd() {
    }
}
