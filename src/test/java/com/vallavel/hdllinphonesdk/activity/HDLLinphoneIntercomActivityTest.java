/*
 * Robolectric tests of HDLLinphoneIntercomActivity, opened the way the kit opens it. With
 * auto-jump on, an incoming call makes the kit start the activity, and the test builds that
 * activity from the started intent. Each test then acts on the screen or the far end and checks
 * the stub call's state, the ringtone and whether the activity is finishing. idleFor moves the
 * main looper's clock forward, so the missed-call hang-up fires without real waiting.
 */
package com.vallavel.hdllinphonesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallavel.hdllinphonesdk.HDLLinphoneKit;
import com.vallavel.hdllinphonesdk.KitHost;
import com.vallavel.hdllinphonesdk.R;

import org.junit.Test;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.Robolectric;

import java.time.Duration;

public class HDLLinphoneIntercomActivityTest extends KitHost {
    /**
     * Set by openOnIncomingCall for the tests to inspect.
     */
    private Core core;
    private Call call;

    /** Logs in with auto-jump on, lets the door station call, and brings up the screen the kit opened. */
    private HDLLinphoneIntercomActivity openOnIncomingCall() throws InterruptedException {
        core = start();
        // Turned on only after start, because KitHost switches it off for every test.
        kit.setAutoJumpCallView(true);
        kit.setAccountAndLogin("1001", "secret", "sip.example.org", HDLLinphoneKit.INTER_PHONE_TYPE_HDL);
        awaitLogin(core);
        call = core.receiveCall("door1");
        idle();
        // The intent the kit started for the incoming call must name this activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HDLLinphoneIntercomActivity.class.getName(), started.getComponent().getClassName());
        // The title is added here so the tests can check that the screen shows it.
        started.putExtra(HDLLinphoneKit.KEY_TITLE_NAME, "Front door");
        // setup runs onCreate through onResume. onCreate sees a call still ringing in, so the
        // ringtone and the timer start.
        return Robolectric.buildActivity(HDLLinphoneIntercomActivity.class, started).setup().get();
    }

    @Test
    public void incomingCallOpensRingingScreenWithTitle() throws InterruptedException {
        HDLLinphoneIntercomActivity activity = openOnIncomingCall();
        assertEquals("Front door", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The ringtone plays because the ringer mode is normal under Robolectric.
        assertTrue(kit.getMediaPlayerPlayingStatus());
    }

    @Test
    public void answerConnectsAndStopsRinging() throws InterruptedException {
        HDLLinphoneIntercomActivity activity = openOnIncomingCall();
        // The click runs at once, and the stub connects the call without the looper.
        activity.findViewById(R.id.btn_answer).performClick();
        assertEquals(Call.State.Connected, call.getState());
        assertFalse(kit.getMediaPlayerPlayingStatus());
        // A full missedCallsTime later the call is still connected, which shows that answering
        // cancelled the timed hang-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(kit.missedCallsTime));
        assertEquals(Call.State.Connected, call.getState());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void hangUpEndsCallAndCloses() throws InterruptedException {
        HDLLinphoneIntercomActivity activity = openOnIncomingCall();
        activity.findViewById(R.id.btn_hang_up).performClick();
        assertEquals(Call.State.End, call.getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unansweredCallIsHungUpAfterMissedCallsTime() throws InterruptedException {
        HDLLinphoneIntercomActivity activity = openOnIncomingCall();
        // One second short of the limit, the call still rings. The next second reaches the
        // missedCallsTime times 1000 ms delay and ends the call; with 30, that means 29 s, then 30
        // s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(kit.missedCallsTime - 1));
        assertEquals(Call.State.IncomingReceived, call.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Call.State.End, call.getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void farEndHangingUpClosesScreen() throws InterruptedException {
        HDLLinphoneIntercomActivity activity = openOnIncomingCall();
        // The far end hangs up, and idle delivers End to the activity's PhoneCallback, whose
        // callEnd finishes the activity.
        core.terminateAllCalls();
        idle();
        assertTrue(activity.isFinishing());
    }
}
