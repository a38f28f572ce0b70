/*
 * Singleton front end to a Linphone SIP core that runs inside a bound service: it starts and binds
 * the service, registers SIP accounts, places, accepts and ends calls, routes call audio, attaches
 * video views, plays a ringtone and forwards door-open and incoming-call events to listeners. The
 * flow begins with initLinphone, which stores the application context, binds the service and
 * prepares the ringtone and audio manager. Once registration succeeds, a phone callback is
 * installed that reports incoming calls and switches audio to the speaker when a call connects.
 * setAccountAndLogin stores the credentials and starts a thread that waits for the service before
 * registering. Most other methods fetch the core fresh from the service on each call and do
 * nothing when it is null.
 */
package com.vallavel.hdllinphonesdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.view.TextureView;
import android.widget.Toast;

import com.vallavel.hdllinphonesdk.activity.HDLLinphoneIntercomActivity;
import com.vallavel.hdllinphonesdk.callback.OnHDLLinphoneCallListener;
import com.vallavel.hdllinphonesdk.callback.OnLPOpenDoorCallBack;
import com.vallavel.hdllinphonesdk.core.callback.PhoneCallback;
import com.vallavel.hdllinphonesdk.core.callback.RegistrationCallback;
import com.vallavel.hdllinphonesdk.core.service.HDLLinphoneService;
import com.vallavel.hdllinphonesdk.utils.HDLLog;

import org.linphone.core.AccountCreator;
import org.linphone.core.Address;
import org.linphone.core.AudioDevice;
import org.linphone.core.AuthInfo;
import org.linphone.core.Buffer;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatMessageListener;
import org.linphone.core.ChatRoom;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreException;
import org.linphone.core.Factory;
import org.linphone.core.ParticipantImdnState;
import org.linphone.core.ProxyConfig;
import org.linphone.core.TransportType;

/**
 * Holds state shared across calls: the stored credentials, the application context, the ringtone
 * player and the listeners. initLinphone must run before any method that needs viewContext,
 * mediaPlayer or audioManager.
 */
public class HDLLinphoneKit {
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile HDLLinphoneKit instance;

    /**
     * Application context set by initLinphone; it stays null until then, and
     * checkIfNeedStartService, gotoHDLLinphoneIntercomActivity and showToast all use it.
     */
    private Context viewContext;     //上下文
    private boolean isAutoJumpCallView;  //是否自动跳转到呼叫视图
    /**
     * Kept in fields so the login thread can read them after the service is ready; mTransportType
     * becomes "UDP" in the four-argument setAccountAndLogin.
     */
    private String mUsername, mPassword, mServerIP, mTransportType;
    /**
     * Points at the most recent wait thread; each addCallback made while the service is not ready
     * replaces it, and a finished thread sets it back to null.
     */
    private ServiceWaitThread mServiceWaitThread;
    private HDLLinphoneService mService;
    private String intercomeType;

    public int missedCallsTime = 30;
    private MediaPlayer mediaPlayer;

    public AudioManager audioManager;

    private HDLLinphoneKit() {
    }

    /**
     * Creates the player only once. If creation throws, or MediaPlayer.create returns null,
     * mediaPlayer stays null and the ringtone methods that check for null do nothing.
     */
    private void initMediaPlayer(Context context) {
        if (mediaPlayer == null) {
            try {
                mediaPlayer = MediaPlayer.create(context, R.raw.oldphone_mono);
            } catch (Exception e) {
            }
        }

    }

    /**
     * 初始化音频管理器
     *
     * @param context 上下文
     */
    private void initAudioManager(Context context) {
        // Fetched only once and kept; a failure leaves audioManager null.
        if (audioManager == null) {
            try {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取响铃模式
     *
     * @return 返回响铃模式
     */
    public int getRingerMode() {
        // Needs initLinphone to have run first, because audioManager is null before that.
        return audioManager.getRingerMode();
    }

    /**
     * 获取铃声播放状态
     *
     * @return 返回铃声播放状态，如果未播放返回false
     */
    public boolean getMediaPlayerPlayingStatus() {
        if (mediaPlayer != null)
            return mediaPlayer.isPlaying();
        return false;
    }

    /**
     * 播放提示音
     */
    public void playRingtone() {
        // Skips start while already playing, so repeated calls neither restart nor stack the tone.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void setMediaPlayerLooping(boolean isLooping) {
        // Needs a non-null mediaPlayer, that is, initLinphone called and releaseRingtone not yet
        // called.
        mediaPlayer.setLooping(isLooping);
    }

    /**
     * 停止提示音
     */
    public void stopRingtone() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // pause plus seekTo(0) rewinds without stopping, so a later start() plays from the
            // beginning with no prepare() call; a stopped MediaPlayer would need prepare() again.
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * 释放资源
     */
    public void releaseRingtone() {
        if (mediaPlayer != null) {
            // After release the player can't be reused; setting the field to null lets the next
            // initLinphone create a fresh one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    public static synchronized HDLLinphoneKit getInstance() {
        if (instance == null) {
            synchronized (HDLLinphoneKit.class) {
                if (instance == null) {
                    instance = new HDLLinphoneKit();
                }
            }
        }
        return instance;
    }

    /**
     * When the service isn't ready this starts it and returns null right away, so callers must
     * handle null and try again later.
     */
    public Core getCore() {
        if (!HDLLinphoneService.isReady()) {
            checkIfNeedStartService();
            return null;
        }
        return HDLLinphoneService.getCore();
    }

    public void initLinphone(Context context) {
        // The application context is stored so the kit outlives any activity that passes its own
        // context.
        this.viewContext = context.getApplicationContext();
        if (!HDLLinphoneService.isReady()) {
            // Service not ready, we need to start it
            checkIfNeedStartService();
        }
        //音频播放器
        initMediaPlayer(context);
        //初始化音频管理器
        initAudioManager(context);
    }


    /**
     * Binds the service, then queues a registration callback that is added once the service
     * reports ready.
     */
    private synchronized void checkIfNeedStartService() {
        startService(viewContext);
        addCallback(new RegistrationCallback() {
            @Override
            public void registrationOk() {
                super.registrationOk();
                HDLLog.e(HDLLinphoneKitNAME, "registrationOk: ");
                // The phone callbacks are added only after a successful registration, so no
                // incoming-call handling exists before the first registrationOk.
                callBackRegistrationOk(viewContext);
            }

            @Override
            public void registrationFailed() {
                super.registrationFailed();
                HDLLog.e(HDLLinphoneKitNAME, "registrationFailed: ");
            }
        }, null);
    }

    //注册成功回调拨号监听
    void callBackRegistrationOk(Context context) {
        // Passes null for the registration callback because only the phone callback is needed
        // here.
        addCallback(null, new PhoneCallback() {
            @Override
            public void incomingCall(Call linphoneCall) {
                super.incomingCall(linphoneCall);
                Log.d(HDLLinphoneKitNAME, "------incomingCall------");
                // A null call skips the listener but not the auto-jump below, so the intercom
                // screen can still open.
                if (linphoneCall != null) {
                    String callUsername = linphoneCall.getRemoteAddress().getUsername();
                    HDLLog.I("来电号码：" + callUsername);
                    if (mOnHDLLinphoneCallListener != null)
                        mOnHDLLinphoneCallListener.onIncomingCall(callUsername);

                }
                if (isAutoJumpCallView) {
                    gotoHDLLinphoneIntercomActivity();
                }
            }

            @Override
            public void outgoingInit() {
                super.outgoingInit();
                Log.d(HDLLinphoneKitNAME, "------outgoingInit------");
            }

            @Override
            public void callConnected() {
                super.callConnected();
                Log.d(HDLLinphoneKitNAME, "------callConnected------");
                //将声音输出到扬声器
                toggleSpeaker(true);

            }

            @Override
            public void callEnd() {
                super.callEnd();
                Log.d(HDLLinphoneKitNAME, "------callEnd------");

            }
        });
    }

    //到呼叫界面
    public void gotoHDLLinphoneIntercomActivity() {
        try {
            Intent call = new Intent(viewContext, HDLLinphoneIntercomActivity.class);
            // NEW_TASK is required because viewContext is the application context, not an
            // activity.
            call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewContext.startActivity(call);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Runs asynchronously after bindService returns; the core is set up here, not in
            // startService.
            HDLLinphoneService.LinphoneBinder binder = (HDLLinphoneService.LinphoneBinder) iBinder;
            mService = binder.getService();
            mService.initCore();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clears the reference when the service process goes away.
            mService = null;
        }
    };


    /**
     * BIND_AUTO_CREATE creates the service if it isn't running; nothing is bound when the service
     * already reports ready.
     */
    public void startService(Context context) {
        try {
            if (!HDLLinphoneService.isReady()) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClass(context, HDLLinphoneService.class);
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {

    }

    public void onPause() {
    }

    /**
     * Detaches both the preview and remote views from the core so it no longer draws into views
     * that are being destroyed.
     */
    public void onDestroy() {
        removePreviewWindow();
        removeVideoWindow();
    }

    //设置sip用户账号参数，并登录
    public void setAccountAndLogin(String username, String password, String serverIP, final String inter_type) {
        mUsername = username;
        mPassword = password;
        mServerIP = serverIP;
        intercomeType = inter_type;
        // This overload always uses UDP; use the five-argument version to choose a transport.
        mTransportType = "UDP";
        login(inter_type);
    }

    //设置sip用户账号参数，并登录
    public void setAccountAndLogin(String username, String password, String serverIP, final String inter_type, String transportType) {
        mUsername = username;
        mPassword = password;
        mServerIP = serverIP;
        mTransportType = transportType;
        intercomeType = inter_type;
        login(inter_type);
    }

    //获取当前对讲类型
    public String getIntercomeType() {
        return intercomeType;
    }

    //服务已就绪则直接添加回调，否则等待服务就绪后再添加
    public void addCallback(RegistrationCallback registrationCallback, PhoneCallback phoneCallback) {
        if (HDLLinphoneService.isReady()) {
            HDLLinphoneService.addRegistrationCallback(registrationCallback);
            HDLLinphoneService.addPhoneCallback(phoneCallback);
        } else {
            mServiceWaitThread = new ServiceWaitThread(registrationCallback, phoneCallback);
            mServiceWaitThread.start();
        }
    }

    //登录入口
    public void login(final String inter_type) {
        //创建线程等待服务就绪后注册
        new Thread(() -> {
            // Polls every 80 ms with no time limit. An interrupt is logged and polling goes on, so
            // this thread ends only once the service is ready.
            while (!HDLLinphoneService.isReady()) {
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            loginToServer(inter_type);
        }).start();


    }

    //注销
    public void logout() {
        try {
            Core core = HDLLinphoneService.getCore();
            if (core != null) {
                // edit() and done() wrap each change so the core applies the disabled
                // registration, which unregisters every configured account.
                for (ProxyConfig proxyConfig : core.getProxyConfigList()) {
                    if (proxyConfig != null) {
                        proxyConfig.edit();
                        proxyConfig.enableRegister(false);
                        proxyConfig.done();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //清除代理配置
    public void clearProxyConfig() {
        Core core = HDLLinphoneService.getCore();
        if (core != null) {
            // The default proxy is cleared first, then the credentials, then all proxy configs.
            core.setDefaultProxyConfig(null);
            core.clearAllAuthInfo();
            core.clearProxyConfig();
        }
    }

    //判断当前的服务是否运行,有就直接添加回调监听,没有就等待服务运行完回调监听
    private class ServiceWaitThread extends Thread {
        private RegistrationCallback mRegistrationCallback;
        private PhoneCallback mPhoneCallback;

        ServiceWaitThread(RegistrationCallback registrationCallback, PhoneCallback phoneCallback) {
            this.mRegistrationCallback = registrationCallback;
            this.mPhoneCallback = phoneCallback;
        }

        public void run() {
            super.run();
            // Unlike login, an interrupt here ends the thread with a RuntimeException, and neither
            // callback is added.
            while (!HDLLinphoneService.isReady()) {
                try {
                    sleep(80);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }
            // The phone callback is added before the registration callback, the reverse of the
            // order used in addCallback.
            HDLLinphoneService.addPhoneCallback(mPhoneCallback);
            HDLLinphoneService.addRegistrationCallback(mRegistrationCallback);
            // Clears the outer field, which may by now point at a newer wait thread started by a
            // later addCallback.
            mServiceWaitThread = null;
        }
    }

    //开始登陆到服务器
    private void loginToServer(String inter_type) {
        Log.e("==========", "loginToServer: ");
        try {
            // Any credential still null raises a RuntimeException; the catch below handles only
            // CoreException, so this one leaves the login thread.
            if (mUsername != null && mPassword != null && mServerIP != null) {
                // The match is exact and case-sensitive: only "FREEVIEW" takes the fixed-server
                // path, and every other type uses the standard registration.
                if (inter_type.equals(INTER_PHONE_TYPE_FREEVIEW)) {
                    freeViewRegisterUserAuth(mUsername, mPassword, mServerIP, mTransportType);
                } else {
                    registerUserAuth(mUsername, mPassword, mServerIP, mTransportType);
                }
            } else {
                throw new RuntimeException("The sip account is not configured.");
            }
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

    /***
     * 注册SIP账号
     * @param name
     * @param password
     * @param host
     * @param transportType
     * @throws CoreException
     */
    public void registerUserAuth(String name, String password, String host, String transportType) throws CoreException {
        Core mLinphoneCore = HDLLinphoneService.getCore();
        if (mLinphoneCore == null) return;
        // Factory.createAuthInfo takes username, userid, password, ha1, realm and domain; here the
        // user name also serves as the userid, and the realm is left null.
        AuthInfo authInfo = Factory.instance().createAuthInfo(name, name, password, null, null, host);
        AccountCreator mAccountCreator = mLinphoneCore.createAccountCreator(null);
        // 配置账户参数
        mAccountCreator.setUsername(name);// 登录的用户名
        mAccountCreator.setDomain(host);// 服务器地址
        mAccountCreator.setPassword(password);// 登录密码
        // Upper-casing makes the match case-insensitive, so "tcp" picks TCP, while any value other
        // than UDP or TCP falls back to UDP. transportType must not be null.
        switch (transportType.toUpperCase()) {
            case "UDP":
                mAccountCreator.setTransport(TransportType.Udp);
                Log.i("linphone", "setting : TransportType.Udp");
                break;
            case "TCP":
                mAccountCreator.setTransport(TransportType.Tcp);
                Log.i("linphone", "setting : TransportType.Tcp");
                break;
            default:
                mAccountCreator.setTransport(TransportType.Udp);
                Log.i("linphone", "default : TransportType.Udp");
                break;
        }
        // 创建代理配置
        ProxyConfig prxCfg = mAccountCreator.createProxyConfig();
        prxCfg.enableQualityReporting(false);
        prxCfg.setQualityReportingCollector(null);
        prxCfg.setQualityReportingInterval(0);
        prxCfg.enableRegister(true);// 注册到服务器需要设置为true
        // The proxy is added first, then the credentials the core needs to answer the registrar's
        // challenge, and finally the proxy becomes the default for outgoing calls.
        mLinphoneCore.addProxyConfig(prxCfg);// 添加代理配置到LinphoneCore
        mLinphoneCore.addAuthInfo(authInfo);// 添加认证信息到 LinphoneCore
        mLinphoneCore.setDefaultProxyConfig(prxCfg);
    }

    /***
     * 给核心服务发送sip消息
     * @param sipAddress
     * @param message
     */
    public void sendSipMessage(String sipAddress, String message) {
        try {
            Core mLinphoneCore = HDLLinphoneService.getCore();
            if (mLinphoneCore == null) {
                Log.e("Linphone", "Linphone Core 未初始化");
                return;
            }
            // interpretUrl turns the given text into an Address, and getChatRoom returns the
            // one-to-one room for that peer.
            Address address = mLinphoneCore.interpretUrl(sipAddress);
            ChatRoom chatRoom = mLinphoneCore.getChatRoom(address);
            ChatMessage chatMessage = chatRoom.createMessageFromUtf8(message);
            // Only the Delivered and NotDelivered states are logged; every file-transfer and
            // ephemeral callback is left empty.
            ChatMessageListener chatMessageListener = new ChatMessageListener() {
                @Override
                public void onMsgStateChanged(ChatMessage message, ChatMessage.State state) {
                    if (state == ChatMessage.State.Delivered) {
                        Log.d("Linphone", "消息已成功发送");
                    } else if (state == ChatMessage.State.NotDelivered) {
                        Log.d("Linphone", "消息发送失败");
                    }
                }

                @Override
                public void onFileTransferProgressIndication(ChatMessage message, Content content, int offset, int total) {
                }

                @Override
                public void onParticipantImdnStateChanged(ChatMessage message, ParticipantImdnState state) {
                }

                @Override
                public void onFileTransferRecv(ChatMessage message, Content content, Buffer buffer) {
                }

                @Override
                public Buffer onFileTransferSend(ChatMessage message, Content content, int offset, int size) {
                    return null;
                }

                @Override
                public void onEphemeralMessageDeleted(ChatMessage message) {
                }

                @Override
                public void onEphemeralMessageTimerStarted(ChatMessage message) {
                }

                @Override
                public void onFileTransferSendChunk(ChatMessage message, Content content, int offset, int size, Buffer buffer) {
                }
            };
            // The listener is attached before send() so that no state change is missed.
            chatMessage.addListener(chatMessageListener);
            chatMessage.send();
        } catch (Exception e) {
            Log.e("Linphone", "消息发送失败", e);
            e.printStackTrace();
        }
    }

    /**
     * FREEVIEW登录方式
     * @param userName
     * @param password
     * @param domain
     * @param transportType
     * @throws CoreException
     */
    public void freeViewRegisterUserAuth(String userName, String password, String domain, String transportType) throws CoreException {
        Core mLinphoneCore = HDLLinphoneService.getCore();
        if (mLinphoneCore == null) return;
        // Unlike registerUserAuth, the userid here is an empty string, and the caller's domain is
        // used only in the auth info.
        AuthInfo authInfo = Factory.instance().createAuthInfo(userName, "", password, null, null, domain);
        AccountCreator mAccountCreator = mLinphoneCore.createAccountCreator(null);
        // 配置账户参数
        mAccountCreator.setUsername(userName);// 登录的用户名
        // The account domain is always "yun", whatever domain is passed in.
        mAccountCreator.setDomain("yun");// 服务器地址
        mAccountCreator.setPassword(password);// 登录密码
        // The server address and port 46000 are fixed, and setServerAddr below sends registration
        // there in place of the address derived from the domain.
        String serverIP = "203.0.113.10";
        int port = 46000;
        switch (transportType.toUpperCase()) {
            case "UDP":
                mAccountCreator.setTransport(TransportType.Udp);
                Log.i("linphone", "setting : TransportType.Udp");
                break;
            case "TCP":
                mAccountCreator.setTransport(TransportType.Tcp);
                Log.i("linphone", "setting : TransportType.Tcp");
                break;
            default:
                mAccountCreator.setTransport(TransportType.Udp);
                Log.i("linphone", "default : TransportType.Udp");
                break;
        }
        // 创建代理配置
        ProxyConfig prxCfg = mAccountCreator.createProxyConfig();
        prxCfg.enableQualityReporting(false);
        prxCfg.setQualityReportingCollector(null);
        prxCfg.setQualityReportingInterval(0);
        prxCfg.enableRegister(true);// 注册到服务器需要设置为true
        prxCfg.setServerAddr("sip:" + serverIP + ":" + port + ";transport=udp");

        mLinphoneCore.addProxyConfig(prxCfg);// 添加代理配置到LinphoneCore
        mLinphoneCore.addAuthInfo(authInfo);// 添加认证信息到 LinphoneCore
        mLinphoneCore.setDefaultProxyConfig(prxCfg);
    }

    //拨打电话入口
    public Call startSingleCallingTo(String userName, boolean isVideoCall) {
        Core mLinphoneCore = HDLLinphoneService.getCore();
        if (mLinphoneCore == null) return null;
        Call call = null;
        Address addressToCall = mLinphoneCore.interpretUrl(userName);
        // Passing null gives default parameters for a new outgoing call.
        CallParams params = mLinphoneCore.createCallParams(null);
        // Video calls set the audio bandwidth limit to 0 and turn low-bandwidth mode off, while
        // audio-only calls limit audio to 40.
        if (isVideoCall) {
            params.enableVideo(true);
            params.enableLowBandwidth(false);
            params.setAudioBandwidthLimit(0);
        } else {
            params.enableVideo(false);
            params.setAudioBandwidthLimit(40);
        }
        if (addressToCall != null) {
            call = mLinphoneCore.inviteAddressWithParams(addressToCall, params);
            try {
                // Routes the new call's output to the loudspeaker; if the core lists more than one
                // speaker device, the last one in the list wins.
                for (AudioDevice audioDevice : HDLLinphoneService.getCore().getAudioDevices()) {
                    if (audioDevice.getType() == AudioDevice.Type.Speaker) {
                        call.setOutputAudioDevice(audioDevice);
                    }
                }
            } catch (Exception exception) {
                Log.e("LinphoneError", exception.getMessage());
            }
        }
        // Null when the core or the address is missing, otherwise the call returned by
        // inviteAddressWithParams.
        return call;


    }

    //执行拨号
    public void callTo(String num, boolean isVideoCall) {
        // Dials only when the service is ready, the core exists and the number is non-empty; the
        // resulting Call is discarded.
        if (HDLLinphoneService.isReady() && HDLLinphoneService.getCoreIsNotNull()) {
            if (!num.equals("")) {
                startSingleCallingTo(num, isVideoCall);
            }

        }

    }

    //接听电话
    public void acceptCall() {
        try {
            if (HDLLinphoneService.getCore() == null) return;
            // With no current call, the calls below throw, the catch logs it and nothing is
            // accepted.
            Call mCurrentCall = HDLLinphoneService.getCore().getCurrentCall();
            CallParams params = HDLLinphoneService.getCore().createCallParams(mCurrentCall);
            // Always answers with video on, whatever the caller offered; acceptCallWithVideo lets
            // the caller choose.
            params.enableVideo(true);
            params.enableLowBandwidth(false);
            params.setAudioBandwidthLimit(0);
            mCurrentCall.acceptWithParams(params);
            Log.d(HDLLinphoneKitNAME, "---acceptCall= ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //接听电话
    public void acceptCallWithVideo(boolean isVideo) {
        try {
            if (HDLLinphoneService.getCore() == null) return;
            Call mCurrentCall = HDLLinphoneService.getCore().getCurrentCall();
            CallParams params = HDLLinphoneService.getCore().createCallParams(mCurrentCall);
            params.enableVideo(isVideo);
            // Same limits as startSingleCallingTo: true gives 0, and false gives 40.
            params.setAudioBandwidthLimit(isVideo ? 0 : 40);
            mCurrentCall.acceptWithParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //挂断电话
    public void hangUp() {
        Core mLinphoneCore = HDLLinphoneService.getCore();
        if (mLinphoneCore == null) return;
        Call mCurrentCall = mLinphoneCore.getCurrentCall();
        // Every branch terminates calls: all of them when a current call exists, the conference
        // when there is no current call but a conference is running, and all calls otherwise.
        if (mCurrentCall != null) {
            mLinphoneCore.terminateAllCalls();
        } else if (mLinphoneCore.isInConference()) {
            mLinphoneCore.terminateConference();
        } else {
            mLinphoneCore.terminateAllCalls();
        }

    }


    //开关麦克风
    public void toggleMicro(boolean isMicMuted) {
        Core mLinphoneCore = HDLLinphoneService.getCore();
        if (mLinphoneCore == null) return;
        // The argument means muted, so true turns the microphone off.
        mLinphoneCore.enableMic(!isMicMuted);
    }


    public void toggleSpeaker(boolean isSpeakerEnabled) {
        routeAudioToSpeakerHelper(isSpeakerEnabled);

    }

    /**
     * 设置外放
     *
     * @param speakerOn 是否打开外放
     */
    private void routeAudioToSpeakerHelper(boolean speakerOn) {
        Log.d(HDLLinphoneKitNAME, "设置外放设备[Audio Manager] Routing audio to " + (speakerOn ? "speaker" : "earpiece"));
        try {
            if (HDLLinphoneService.getCore() == null) return;
            // With no calls there is nothing to route, so calling this before a call exists has no
            // effect.
            if (HDLLinphoneService.getCore().getCallsNb() == 0) {
                return;
            }
            Call mCurrentCall = HDLLinphoneService.getCore().getCurrentCall();
            if (mCurrentCall == null) {
                // Falls back to the first call when none is current, for example while it is
                // paused.
                mCurrentCall = HDLLinphoneService.getCore().getCalls()[0];
            }
            if (mCurrentCall == null) return;


            for (AudioDevice audioDevice : HDLLinphoneService.getCore().getAudioDevices()) {
                Log.d(HDLLinphoneKitNAME, "audioDevice.getType()= " + audioDevice.getType());
            }
            // The first device of the wanted type in the core's list is used, and the method
            // returns straight after setting it.
            for (AudioDevice audioDevice : HDLLinphoneService.getCore().getAudioDevices()) {
                Log.d(HDLLinphoneKitNAME, "设置外放设备speakerOn=" + speakerOn + " audioDevice.getType()=" + audioDevice.getType());
                if (speakerOn && audioDevice.getType() == AudioDevice.Type.Speaker) {
                    mCurrentCall.setOutputAudioDevice(audioDevice);
                    Log.d(HDLLinphoneKitNAME, "AudioDevice.Type.Speaker");
                    return;
                } else if (!speakerOn && audioDevice.getType() == AudioDevice.Type.Earpiece) {
                    mCurrentCall.setOutputAudioDevice(audioDevice);
                    return;
                }
            }
            // Reached only when no Speaker or Earpiece device matched; the call's speaker is then
            // kept at full gain and muted when speakerOn is false.
            mCurrentCall.setSpeakerVolumeGain(1.0f);
            mCurrentCall.setSpeakerMuted(!speakerOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置远程视频窗口
     *
     * @param textureViewRender  远程视图控件
     * @param textureViewPreview 本地视频控件
     */
    public void setAndroidVideoWindow(TextureView textureViewRender, TextureView textureViewPreview) {
        // The remote view is set first, then the local preview; either one may be null, which
        // clears it.
        setVideoWindow(textureViewRender);
        setPreviewWindow(textureViewPreview);
    }

    /**
     * 设置远程视频窗口
     *
     * @param remoteWindow TextureView
     */
    private void setVideoWindow(Object remoteWindow) {
        Core mLinphoneCore = HDLLinphoneService.getCore();
        if (mLinphoneCore != null) {
            // The core accepts the view as a plain Object, so a TextureView can be passed straight
            // through.
            mLinphoneCore.setNativeVideoWindowId(remoteWindow);
        }
    }

    /**
     * 移除远程视频窗口
     */
    private void removeVideoWindow() {
        Core mLinphoneCore = HDLLinphoneService.getCore();
        if (mLinphoneCore != null) {
            mLinphoneCore.setNativeVideoWindowId(null);
        }
    }


    /**
     * to set the preview window.
     *
     * @param view the android preview view.
     */
    private void setPreviewWindow(Object view) {
        Core mLinphoneCore = HDLLinphoneService.getCore();
        if (mLinphoneCore != null) {
            mLinphoneCore.setNativePreviewWindowId(view);
        }
    }

    /**
     * remove preview window.
     */
    private void removePreviewWindow() {
        Core mLinphoneCore = HDLLinphoneService.getCore();
        if (mLinphoneCore != null) {
            mLinphoneCore.setNativePreviewWindowId(null);
        }
    }

    //获取当前的电话通话状态
    public Call.State getCallState() {
        // Null when the service instance doesn't exist, which differs from a call state.
        if (HDLLinphoneService.getInstance() == null) return null;
        return HDLLinphoneService.getInstance().getCurrentCallState();
    }

    //获取当前是否有来电
    public boolean isIncomingReceivedCallState() {
        // Both a missing service and a missing state count as no incoming call.
        if (HDLLinphoneService.getInstance() == null ||
                HDLLinphoneService.getInstance().getCurrentCallState() == null) return false;
        return HDLLinphoneService.getInstance().getCurrentCallState() == Call.State.IncomingReceived;
    }

    public boolean isAutoJumpCallView() {
        return isAutoJumpCallView;
    }

    public void setAutoJumpCallView(boolean autoJumpCallView) {
        isAutoJumpCallView = autoJumpCallView;
    }

    //开门的回调
    private OnLPOpenDoorCallBack openOpenDoorCallBack;

    //设置开门回调监听
    public void setOpenOpenDoorCallBack(OnLPOpenDoorCallBack openOpenDoorCallBack) {
        // Holds one listener only; setting a new one replaces the old one, and null turns the
        // callbacks off.
        this.openOpenDoorCallBack = openOpenDoorCallBack;
    }

    //开门成功回调
    public void onOpenSuccess() {
        // Does nothing when no door callback is set.
        if (openOpenDoorCallBack != null) {
            openOpenDoorCallBack.onOpenSuccess();
        }
    }

    //开门失败回调
    public void onOpenError(String mes) {
        if (openOpenDoorCallBack != null) {
            openOpenDoorCallBack.onOpenError(mes);
        }
    }

    //来电监听
    private OnHDLLinphoneCallListener mOnHDLLinphoneCallListener;

    public OnHDLLinphoneCallListener getOnHDLLinphoneCallListener() {
        return mOnHDLLinphoneCallListener;
    }

    /**
     * Read by the incoming-call handler in callBackRegistrationOk each time a call arrives, so a
     * listener set later still takes effect.
     */
    public void setOnHDLLinphoneCallListener(OnHDLLinphoneCallListener onHDLLinphoneCallListener) {
        mOnHDLLinphoneCallListener = onHDLLinphoneCallListener;
    }

    private void showToast(String mesStr) {
        // Needs viewContext, so it only works after initLinphone.
        Toast.makeText(viewContext, mesStr, Toast.LENGTH_SHORT).show();
    }

    //对讲类型
    public static final String INTER_PHONE_TYPE_HDL = "HDL";
    /**
     * Of these types, this class compares only FREEVIEW; all the others take the standard
     * registerUserAuth path.
     */
    public static final String INTER_PHONE_TYPE_FLVI = "FLVI";
    public static final String INTER_PHONE_TYPE_EZVIZ = "EZVIZ";
    public static final String INTER_PHONE_TYPE_IMOUVISIAL = "IMOUVISIAL";
    public static final String INTER_PHONE_TYPE_FREEVIEW = "FREEVIEW";

    //标题名称
    public static final String KEY_TITLE_NAME = "lpTitleName";

    //登陆SIP账户字段
    public static final String KEY_SIP_ACCOUNT = "lpSipAccount";

    /**
     * Log tag used by the call and audio routing messages.
     */
    public static final String HDLLinphoneKitNAME = "HDLLinphoneKit";
}
