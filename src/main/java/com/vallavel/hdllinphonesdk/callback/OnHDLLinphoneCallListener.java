/*
 * Called with the caller's user name when a call comes in.
 */
package com.vallavel.hdllinphonesdk.callback;

//来电监听
public interface OnHDLLinphoneCallListener {
    void onIncomingCall(String callUsername);
}
