/*
 * Robolectric tests of HDLLinphoneKit run against the stub Core. Each test starts the kit through
 * KitHost, often logs in, acts through the kit, then checks the core's accounts, calls, messages
 * and media state directly. Callbacks append strings to events, so one assertion checks both which
 * callbacks fired and their order. Core events arrive only when the main looper is idled, which is
 * why idle() follows most actions.
 */
package com.vallavel.hdllinphonesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.view.TextureView;

import com.vallavel.hdllinphonesdk.callback.OnLPOpenDoorCallBack;
import com.vallavel.hdllinphonesdk.core.callback.PhoneCallback;
import com.vallavel.hdllinphonesdk.core.callback.RegistrationCallback;
import com.vallavel.hdllinphonesdk.core.service.HDLLinphoneService;

import org.junit.Test;
import org.linphone.core.AudioDevice;
import org.linphone.core.Call;
import org.linphone.core.ChatMessage;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.linphone.core.TransportType;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class HDLLinphoneKitTest extends KitHost {
    /**
     * Used as the login server and as the domain of full SIP addresses.
     */
    private static final String SERVER = "sip.example.org";

    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Adds the registration callback before logging in so the single result event is caught. The
     * stub registers "secret" as Ok and "" as Failed, because it needs a non-empty password.
     */
    private Core startAndLogin(String password) throws InterruptedException {
        Core core = start();
        kit.addCallback(new RegistrationCallback() {
            @Override
            public void registrationOk() {
                events.add("ok");
            }

            @Override
            public void registrationFailed() {
                events.add("failed");
            }
        }, null);
        // The four-argument login, which loginRegistersOneConfigOverUdp shows uses UDP.
        kit.setAccountAndLogin("1001", password, SERVER, HDLLinphoneKit.INTER_PHONE_TYPE_HDL);
        awaitLogin(core);
        return core;
    }

    @Test
    public void initLinphoneBindsServiceWhoseCoreGetCoreThenReturns() throws InterruptedException {
        // The binding is delivered on the main looper, so the core stays null until idle runs it.
        kit.initLinphone(app);
        assertNull(kit.getCore());
        idle();
        assertNotNull(kit.getCore());
        // The kit and the service hand out the same core.
        assertSame(HDLLinphoneService.getCore(), kit.getCore());
    }

    @Test
    public void loginRegistersOneConfigOverUdp() throws InterruptedException {
        Core core = startAndLogin("secret");
        assertEquals(1, core.getProxyConfigList().length);
        assertEquals(1, core.getAuthInfoList().length);
        assertEquals(RegistrationState.Ok, core.getDefaultProxyConfig().getState());
        assertEquals(TransportType.Udp, core.getDefaultProxyConfig().getTransport());
        assertEquals(HDLLinphoneKit.INTER_PHONE_TYPE_HDL, kit.getIntercomeType());
        // Exactly one registration event is fired, and it is Ok.
        assertEquals("[ok]", events.toString());
    }

    @Test
    public void loginWithEmptyPasswordFails() throws InterruptedException {
        Core core = startAndLogin("");
        assertEquals(RegistrationState.Failed, core.getDefaultProxyConfig().getState());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void fiveArgumentLoginMatchesTransportInAnyCase() throws InterruptedException {
        Core core = start();
        // Lower-case "tcp" still selects TransportType.Tcp.
        kit.setAccountAndLogin("1001", "secret", SERVER, HDLLinphoneKit.INTER_PHONE_TYPE_HDL, "tcp");
        awaitLogin(core);
        assertEquals(TransportType.Tcp, core.getDefaultProxyConfig().getTransport());
        assertEquals(RegistrationState.Ok, core.getDefaultProxyConfig().getState());
    }

    @Test
    public void freeViewLoginUsesFixedServerAndYunDomain() throws InterruptedException {
        Core core = start();
        // FREEVIEW ignores the server passed in. The config gets a fixed server address and the
        // domain "yun", which completes a bare number such as "1002".
        kit.setAccountAndLogin("1001", "secret", SERVER, HDLLinphoneKit.INTER_PHONE_TYPE_FREEVIEW);
        awaitLogin(core);
        ProxyConfig config = core.getDefaultProxyConfig();
        assertEquals("sip:203.0.113.10:46000;transport=udp", config.getServerAddr());
        assertEquals("yun", core.interpretUrl("1002").getDomain());
        assertEquals(RegistrationState.Ok, config.getState());
    }

    @Test
    public void logoutClearsRegistrationAndClearProxyConfigDropsAccount() throws InterruptedException {
        Core core = startAndLogin("secret");
        kit.logout();
        // logout keeps the config and its auth info but leaves the config Cleared. The service
        // forwards only Ok and Failed, so no callback hears of this.
        assertEquals(RegistrationState.Cleared, core.getProxyConfigList()[0].getState());
        assertEquals(1, core.getAuthInfoList().length);
        // clearProxyConfig removes the config, the auth info and the default config.
        kit.clearProxyConfig();
        assertEquals(0, core.getProxyConfigList().length);
        assertEquals(0, core.getAuthInfoList().length);
        assertNull(core.getDefaultProxyConfig());
    }

    @Test
    public void sipMessageIsDeliveredOnlyWhileRegistered() throws InterruptedException {
        Core core = start();
        // Before login there is no default config, so only a full URI resolves to an address. The
        // message is kept in the room history but stays NotDelivered.
        kit.sendSipMessage("sip:door@" + SERVER, "open");
        ChatMessage unsent = core.getChatRoom(core.interpretUrl("sip:door@" + SERVER)).getHistory()[0];
        assertEquals(ChatMessage.State.NotDelivered, unsent.getState());

        kit.setAccountAndLogin("1001", "secret", SERVER, HDLLinphoneKit.INTER_PHONE_TYPE_HDL);
        awaitLogin(core);
        // After login, the bare "door" is completed with SERVER's domain. It lands in the same
        // room as the first message, which gives two history entries.
        kit.sendSipMessage("door", "open now");
        ChatMessage[] history = core.getChatRoom(core.interpretUrl("door")).getHistory();
        assertEquals(2, history.length);
        assertEquals("open now", history[1].getUtf8Text());
        assertEquals(ChatMessage.State.Delivered, history[1].getState());
    }

    @Test
    public void callToPlacesVideoOrAudioCallOnSpeakerAndSkipsEmptyNumber() throws InterruptedException {
        Core core = startAndLogin("secret");
        // An empty number places no call.
        kit.callTo("", true);
        assertEquals(0, core.getCallsNb());
        kit.callTo("2001", true);
        // callTo returns nothing, so the call is read back as the core's current call, which in
        // the stub is the last one added.
        Call video = core.getCurrentCall();
        assertEquals(Call.State.OutgoingInit, video.getState());
        assertEquals("2001", video.getRemoteAddress().getUsername());
        assertTrue(video.getParams().videoEnabled());
        assertEquals(AudioDevice.Type.Speaker, video.getOutputAudioDevice().getType());
        // startSingleCallingTo returns the call. The first call stays, so the core now holds two.
        Call audio = kit.startSingleCallingTo("2002", false);
        assertFalse(audio.getParams().videoEnabled());
        assertEquals(2, core.getCallsNb());
    }

    @Test
    public void incomingCallReachesListenerAndCallState() throws InterruptedException {
        Core core = startAndLogin("secret");
        // The listener appends the caller's user name to events.
        kit.setOnHDLLinphoneCallListener(events::add);
        // No call has happened yet, so the state is not IncomingReceived.
        assertFalse(kit.isIncomingReceivedCallState());
        core.receiveCall("sip:door1@" + SERVER);
        idle();
        // "door1" is the user part of the caller's address and follows the "ok" from login.
        assertEquals("[ok, door1]", events.toString());
        assertEquals(Call.State.IncomingReceived, kit.getCallState());
        assertTrue(kit.isIncomingReceivedCallState());
    }

    @Test
    public void acceptConnectsWithChosenVideoAndRoutesToSpeaker() throws InterruptedException {
        Core core = startAndLogin("secret");
        // A bare name resolves here because login set the default config's domain.
        Call first = core.receiveCall("door1");
        idle();
        kit.acceptCallWithVideo(false);
        idle();
        assertEquals(Call.State.Connected, first.getState());
        assertFalse(first.getParams().videoEnabled());
        assertEquals(AudioDevice.Type.Speaker, first.getOutputAudioDevice().getType());

        // No idle is needed before accepting, because the stub sets the call state at once and
        // only posts listener events. acceptCall leaves video on.
        Call second = core.receiveCall("door2");
        kit.acceptCall();
        assertEquals(Call.State.Connected, second.getState());
        assertTrue(second.getParams().videoEnabled());
    }

    @Test
    public void hangUpEndsEveryCallAndTellsPhoneCallback() throws InterruptedException {
        // No login: the stub receives and places calls without registration.
        Core core = start();
        kit.addCallback(null, new PhoneCallback() {
            @Override
            public void callEnd() {
                events.add("end");
            }
        });
        Call first = core.receiveCall("sip:door1@" + SERVER);
        // A full URI, because without a default config a bare number would not resolve.
        kit.callTo("sip:2001@" + SERVER, false);
        // Ends both the incoming and the outgoing call; idle then delivers one End event for each.
        kit.hangUp();
        idle();
        assertEquals(0, core.getCallsNb());
        assertEquals(Call.State.End, first.getState());
        assertEquals("[end, end]", events.toString());
    }

    @Test
    public void microphoneAndSpeakerFollowToggles() throws InterruptedException {
        Core core = start();
        // The argument means muted, so true turns the microphone off.
        kit.toggleMicro(true);
        assertFalse(core.micEnabled());
        kit.toggleMicro(false);
        assertTrue(core.micEnabled());

        Call call = core.receiveCall("sip:door1@" + SERVER);
        // false routes the current call to the earpiece, and true routes it back to the speaker.
        kit.toggleSpeaker(false);
        assertEquals(AudioDevice.Type.Earpiece, call.getOutputAudioDevice().getType());
        kit.toggleSpeaker(true);
        assertEquals(AudioDevice.Type.Speaker, call.getOutputAudioDevice().getType());
    }

    @Test
    public void videoWindowsAreHandedToCoreAndTakenBackOnDestroy() throws InterruptedException {
        Core core = start();
        TextureView remote = new TextureView(app);
        TextureView preview = new TextureView(app);
        kit.setAndroidVideoWindow(remote, preview);
        // The very same view objects reach the core.
        assertSame(remote, core.getNativeVideoWindowId());
        assertSame(preview, core.getNativePreviewWindowId());
        // onDestroy takes both windows back from the core.
        kit.onDestroy();
        assertNull(core.getNativeVideoWindowId());
        assertNull(core.getNativePreviewWindowId());
    }

    @Test
    public void ringtonePlaysStopsAndReleases() throws InterruptedException {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every player as it is created; the first is the ringtone player
        // made during start.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        start();
        // As on a device, a call made in the wrong player state puts the player in error.
        players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Robolectric reports the normal ringer mode unless a test changes it.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, kit.getRingerMode());
        kit.setMediaPlayerLooping(true);
        kit.playRingtone();
        assertTrue(kit.getMediaPlayerPlayingStatus());
        kit.stopRingtone();
        assertFalse(kit.getMediaPlayerPlayingStatus());
        // Playing again after a stop must work.
        kit.playRingtone();
        assertTrue(kit.getMediaPlayerPlayingStatus());
        kit.releaseRingtone();
        // After releaseRingtone, playing no longer starts the ringtone.
        kit.playRingtone();
        assertFalse(kit.getMediaPlayerPlayingStatus());
        // initLinphone again with the service ready makes the player anew.
        kit.initLinphone(app);
        kit.setMediaPlayerLooping(true);
        kit.playRingtone();
        assertTrue(kit.getMediaPlayerPlayingStatus());
    }

    @Test
    public void openDoorResultsAreRelayed() {
        kit.setOpenOpenDoorCallBack(new OnLPOpenDoorCallBack() {
            @Override
            public void onOpenSuccess() {
                events.add("opened");
            }

            @Override
            public void onOpenError(String mes) {
                events.add(mes);
            }
        });
        // The kit relays each result to the callback set above, in the order of the calls.
        kit.onOpenSuccess();
        kit.onOpenError("jammed");
        assertEquals("[opened, jammed]", events.toString());
    }
}
