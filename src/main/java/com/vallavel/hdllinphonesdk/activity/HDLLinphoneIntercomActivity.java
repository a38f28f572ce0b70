/*
 * The screen for one intercom call: it gives the kit its remote-video and local-preview views,
 * passes the answer and hang-up buttons and the mute and speaker toggles to the kit, and finishes
 * when the kit reports that a call ended. When opened while a call is still ringing in, it loops
 * the ringtone only if the ringer is in normal mode, and in every mode it schedules a hang-up
 * after missedCallsTime seconds. Answering and onDestroy cancel both. Resume, pause and destroy
 * are passed on to the kit.
 */
package com.vallavel.hdllinphonesdk.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vallavel.hdllinphonesdk.HDLLinphoneKit;
import com.vallavel.hdllinphonesdk.R;
import com.vallavel.hdllinphonesdk.core.callback.PhoneCallback;

/**
 * 对讲通话界面：远程视频与本地预览、接听、挂断、静音和外放；来电未接听时响铃，超时自动挂断。
 */
public class HDLLinphoneIntercomActivity extends Activity {
    private final HDLLinphoneKit kit = HDLLinphoneKit.getInstance();
    /**
     * The handler uses the main looper, so the timed hang-up runs on the UI thread alongside the
     * button clicks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    //未接来电超时挂断
    private final Runnable missedCallHangUp = this::hangUpAndClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdl_linphone_intercom);
        String title = getIntent().getStringExtra(HDLLinphoneKit.KEY_TITLE_NAME);
        if (title != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        kit.setAndroidVideoWindow(findViewById(R.id.tv_remote_video), findViewById(R.id.tv_local_preview));
        findViewById(R.id.btn_answer).setOnClickListener(v -> {
            // stopRinging also cancels the missed-call timer. Without this step, the timer would
            // still hang up the call after it was answered.
            stopRinging();
            kit.acceptCall();
        });
        findViewById(R.id.btn_hang_up).setOnClickListener(v -> hangUpAndClose());
        ((ToggleButton) findViewById(R.id.tb_mute)).setOnCheckedChangeListener((button, checked) -> kit.toggleMicro(checked));
        ((ToggleButton) findViewById(R.id.tb_speaker)).setOnCheckedChangeListener((button, checked) -> kit.toggleSpeaker(checked));
        // Null for the registration half: only call events matter to this screen.
        kit.addCallback(null, new PhoneCallback() {
            @Override
            public void callEnd() {
                super.callEnd();
                // Runs on a far-end hang-up as well as after the local one.
                finish();
            }
        });
        if (kit.isIncomingReceivedCallState()) {
            // In silent or vibrate mode there is no ringtone, but the timeout below is still set.
            if (kit.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                kit.setMediaPlayerLooping(true);
                kit.playRingtone();
            }
            // missedCallsTime is in seconds, so 30 would post the hang-up 30000 ms ahead. The
            // 1000L makes the product a long.
            handler.postDelayed(missedCallHangUp, kit.missedCallsTime * 1000L);
        }
    }

    private void hangUpAndClose() {
        kit.hangUp();
        finish();
    }

    //停止响铃和未接来电计时
    private void stopRinging() {
        kit.stopRingtone();
        handler.removeCallbacks(missedCallHangUp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        kit.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        kit.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending timed hang-up so it cannot end a call after this screen is gone, and
        // stops any ringtone left playing.
        stopRinging();
        // The kit tests show this takes both video windows back from the core.
        kit.onDestroy();
        super.onDestroy();
    }
}
