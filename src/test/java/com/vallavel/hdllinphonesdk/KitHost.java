/*
 * A base class that gives each Robolectric test a fresh HDLLinphoneService and a reset kit. Its
 * helpers reconcile the two kinds of timing the tests face: the main looper runs only when idled,
 * and the kit's own background threads are polled until done.
 */
package com.vallavel.hdllinphonesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.vallavel.hdllinphonesdk.core.service.HDLLinphoneService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** Plays the host app: it lets the kit bind a fresh service, as Android would, and waits on the kit's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class KitHost {
    /**
     * A singleton that outlives each test, hence the resets in hostService.
     */
    protected final HDLLinphoneKit kit = HDLLinphoneKit.getInstance();
    protected Application app;

    @Before
    public void hostService() {
        app = RuntimeEnvironment.getApplication();
        // A ringtone longer than the missed-call wait: Robolectric's looping player spins once it wraps.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Drops a ringtone player left over from an earlier test.
        kit.releaseRingtone();
        // Off, so that an incoming call opens no call screen unless a test turns the setting back
        // on.
        kit.setAutoJumpCallView(false);
        // A new service for each test. Its onCreate replaces the static instance, so initCore
        // builds a fresh core instead of reusing the previous test's core.
        HDLLinphoneService service = Robolectric.setupService(HDLLinphoneService.class);
        // Robolectric hands over a binder on bindService only for a component registered this way.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HDLLinphoneService.class), service.onBind(new Intent()));
    }

    /** initLinphone, the binding done, and the kit's waiting threads through. */
    protected Core start() throws InterruptedException {
        kit.initLinphone(app);
        idle();
        // Waits until no ServiceWaitThread is alive, so the kit has finished waiting before the
        // core is returned.
        await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getSimpleName().equals("ServiceWaitThread")));
        return kit.getCore();
    }

    /** Waits until the login thread has set the default config, then lets the registration run. */
    protected void awaitLogin(Core core) throws InterruptedException {
        await(() -> core.getDefaultProxyConfig() != null);
        idle();
    }

    protected static void idle() {
        // Runs every task already due on the main looper, where the stub core posts all of its
        // listener events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms intervals, about 5 s, then asserts. A condition that
        // never comes true fails the test instead of hanging it.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
