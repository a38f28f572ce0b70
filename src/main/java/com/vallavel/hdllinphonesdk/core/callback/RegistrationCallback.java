/*
 * Registration hooks with empty defaults, called by the service on Ok and on Failed.
 */
package com.vallavel.hdllinphonesdk.core.callback;

//SIP注册结果回调
public abstract class RegistrationCallback {
    public void registrationOk() {
    }

    public void registrationFailed() {
    }
}
