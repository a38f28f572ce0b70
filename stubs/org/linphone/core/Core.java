// Stand-in for the Linphone SDK type of this name, for building and testing here (see README); not shipped.
// It opens no connection: registration, calls and messages change state in memory, and listeners are
// told on the main looper in the order things happened.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Core {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CoreListenerStub> listeners = new CopyOnWriteArrayList<>();
    private final List<ProxyConfig> proxyConfigs = new CopyOnWriteArrayList<>();
    private final List<AuthInfo> authInfos = new CopyOnWriteArrayList<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, ChatRoom> chatRooms = new ConcurrentHashMap<>();
    private final AudioDevice[] audioDevices = {new AudioDevice(AudioDevice.Type.Earpiece), new AudioDevice(AudioDevice.Type.Speaker)};
    private volatile ProxyConfig defaultProxyConfig;
    private volatile boolean micEnabled = true;
    private volatile Object videoWindow, previewWindow;

    Core() {
    }

    void post(Runnable task) {
        mainHandler.post(task);
    }

    public void addListener(CoreListenerStub listener) {
        listeners.add(listener);
    }

    /** The stand-in has no network stack to start. */
    public void start() {
    }

    // ---- accounts ----

    public AccountCreator createAccountCreator(String xmlrpcUrl) {
        return new AccountCreator();
    }

    public void addProxyConfig(ProxyConfig proxyConfig) {
        proxyConfig.core = this;
        proxyConfigs.add(proxyConfig);
        if (proxyConfig.registerEnabled) register(proxyConfig);
    }

    /** Ok when, as the posted task runs, an auth info holds the config's user and a password. */
    void register(ProxyConfig proxyConfig) {
        post(() -> {
            boolean known = false;
            for (AuthInfo authInfo : authInfos) {
                known |= authInfo.username.equals(proxyConfig.username) && authInfo.password != null && !authInfo.password.isEmpty();
            }
            proxyConfig.state = known ? RegistrationState.Ok : RegistrationState.Failed;
            tellRegistration(proxyConfig, proxyConfig.state);
        });
    }

    void setRegistrationState(ProxyConfig proxyConfig, RegistrationState state) {
        proxyConfig.state = state;
        post(() -> tellRegistration(proxyConfig, state));
    }

    private void tellRegistration(ProxyConfig proxyConfig, RegistrationState state) {
        for (CoreListenerStub listener : listeners) listener.onRegistrationStateChanged(this, proxyConfig, state, state.name());
    }

    public ProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new ProxyConfig[0]);
    }

    public void clearProxyConfig() {
        proxyConfigs.clear();
    }

    public void setDefaultProxyConfig(ProxyConfig proxyConfig) {
        defaultProxyConfig = proxyConfig;
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public void addAuthInfo(AuthInfo authInfo) {
        authInfos.add(authInfo);
    }

    public AuthInfo[] getAuthInfoList() {
        return authInfos.toArray(new AuthInfo[0]);
    }

    public void clearAllAuthInfo() {
        authInfos.clear();
    }

    /** Takes sip:user@domain, user@domain, or a bare user completed with the default config's domain. */
    public Address interpretUrl(String url) {
        if (url == null || url.isEmpty()) return null;
        String uri = url.startsWith("sip:") ? url.substring(4) : url;
        int at = uri.indexOf('@');
        if (at >= 0) return new Address(uri.substring(0, at), uri.substring(at + 1));
        ProxyConfig proxyConfig = defaultProxyConfig;
        return proxyConfig == null || proxyConfig.domain == null ? null : new Address(uri, proxyConfig.domain);
    }

    // ---- chat ----

    public ChatRoom getChatRoom(Address address) {
        if (address == null) return null;
        return chatRooms.computeIfAbsent(address.asStringUriOnly(), key -> new ChatRoom(this));
    }

    // ---- calls ----

    public CallParams createCallParams(Call call) {
        // This stub ignores the call argument and leaves video off. Linphone derives the params
        // from the core's settings and, when a call is given, from that call.
        return new CallParams();
    }

    public Call inviteAddressWithParams(Address address, CallParams params) {
        if (address == null) return null;
        return addCall(address, params, Call.State.OutgoingInit);
    }

    /** Plays the far end: a door station at this address calls in. */
    public Call receiveCall(String address) {
        return addCall(interpretUrl(address), new CallParams(), Call.State.IncomingReceived);
    }

    private Call addCall(Address address, CallParams params, Call.State state) {
        Call call = new Call(this, address, params);
        calls.add(call);
        setCallState(call, state);
        return call;
    }

    void setCallState(Call call, Call.State state) {
        call.state = state;
        if (state == Call.State.End) calls.remove(call);
        post(() -> {
            for (CoreListenerStub listener : listeners) listener.onCallStateChanged(this, call, state, state.name());
        });
    }

    public Call getCurrentCall() {
        Call[] current = getCalls();
        return current.length == 0 ? null : current[current.length - 1];
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public void terminateAllCalls() {
        // Calls go straight to End here; in Linphone they then also reach Released.
        for (Call call : calls) setCallState(call, Call.State.End);
    }

    /**
     * Never in a conference here, and terminateConference does nothing, whereas Linphone reports
     * and ends a real conference.
     */
    public boolean isInConference() {
        return false;
    }

    public void terminateConference() {
    }

    // ---- media ----

    public AudioDevice[] getAudioDevices() {
        // Always one earpiece and one speaker here, whereas Linphone lists the devices the phone
        // reports.
        return audioDevices.clone();
    }

    public void enableMic(boolean enabled) {
        micEnabled = enabled;
    }

    public boolean micEnabled() {
        return micEnabled;
    }

    public void setNativeVideoWindowId(Object window) {
        videoWindow = window;
    }

    public Object getNativeVideoWindowId() {
        return videoWindow;
    }

    public void setNativePreviewWindowId(Object window) {
        previewWindow = window;
    }

    public Object getNativePreviewWindowId() {
        return previewWindow;
    }
}
