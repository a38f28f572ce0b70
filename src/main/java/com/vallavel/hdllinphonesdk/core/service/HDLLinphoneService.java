/*
 * Holds the Linphone Core in a bound Android service and turns the core's events into the SDK's
 * callbacks. onCreate publishes the service in a static field, which the static getters and the
 * add-callback methods read. A client binds, gets the service from LinphoneBinder, then calls
 * initCore, which creates the core once, subscribes to it and starts it. The listener records
 * every call state and hands registration and call events to the callback lists in the order the
 * callbacks were added.
 */
package com.vallavel.hdllinphonesdk.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.vallavel.hdllinphonesdk.core.callback.PhoneCallback;
import com.vallavel.hdllinphonesdk.core.callback.RegistrationCallback;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 持有 Linphone 核心的服务：绑定后由 initCore 创建并启动核心，再把注册和通话事件交给回调。
 */
public class HDLLinphoneService extends Service {
    /**
     * volatile so that threads other than the main one see the service set in onCreate; a service
     * created later replaces it.
     */
    private static volatile HDLLinphoneService instance;

    private final LinphoneBinder binder = new LinphoneBinder();
    // The kit's threads add callbacks while events are being handed out on the main thread.
    private final List<RegistrationCallback> registrationCallbacks = new CopyOnWriteArrayList<>();
    private final List<PhoneCallback> phoneCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Null until initCore runs. It is assigned only after start(), so getCore never returns a core
     * that has not been started.
     */
    private volatile Core mCore;
    private volatile Call.State currentCallState;

    public class LinphoneBinder extends Binder {
        public HDLLinphoneService getService() {
            return HDLLinphoneService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    //创建并启动核心，只创建一次
    public void initCore() {
        // A repeated call keeps the first core, so the listener is not added twice and callbacks
        // are not doubled.
        if (mCore != null) return;
        // No config file paths are given; the service serves as the Android context.
        Core core = Factory.instance().createCore(null, null, this);
        core.addListener(new CoreListenerStub() {
            @Override
            public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
                // Each callback gets at most one call per event. Other states, such as the Cleared
                // that follows a logout in the kit tests, reach no callback.
                for (RegistrationCallback callback : registrationCallbacks) {
                    if (state == RegistrationState.Ok) {
                        callback.registrationOk();
                    } else if (state == RegistrationState.Failed) {
                        callback.registrationFailed();
                    }
                }
            }

            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                // Stored for every state, including states that are not forwarded, and before the
                // callbacks run, so a callback reading getCurrentCallState sees the new state.
                currentCallState = state;
                for (PhoneCallback callback : phoneCallbacks) {
                    // States not listed here pass through with no callback.
                    switch (state) {
                        case IncomingReceived:
                            callback.incomingCall(call);
                            break;
                        case OutgoingInit:
                            callback.outgoingInit();
                            break;
                        case Connected:
                            callback.callConnected();
                            break;
                        case End:
                            callback.callEnd();
                            break;
                    }
                }
            }
        });
        core.start();
        mCore = core;
    }

    public static boolean isReady() {
        return getCore() != null;
    }

    /**
     * Null until onCreate has run and initCore has created the core. instance is read once, so the
     * null check and the field read use the same service.
     */
    public static Core getCore() {
        HDLLinphoneService service = instance;
        return service == null ? null : service.mCore;
    }

    /**
     * Same check as isReady.
     */
    public static boolean getCoreIsNotNull() {
        return getCore() != null;
    }

    public static HDLLinphoneService getInstance() {
        return instance;
    }

    //最近一次通话事件的状态，之前没有通话时为 null
    public Call.State getCurrentCallState() {
        return currentCallState;
    }

    public static void addRegistrationCallback(RegistrationCallback callback) {
        // Null callbacks are dropped. A service must already exist, since instance is used without
        // a check. Adding the same callback twice makes it run twice per event.
        if (callback != null) instance.registrationCallbacks.add(callback);
    }

    public static void addPhoneCallback(PhoneCallback callback) {
        if (callback != null) instance.phoneCallbacks.add(callback);
    }
}
