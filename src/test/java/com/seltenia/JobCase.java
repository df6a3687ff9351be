package com.seltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.seltenia.activity.ActivityLoading;
import com.seltenia.activity.ActivityLogin;
import com.seltenia.net.JApi;
import com.seltenia.utile.Utils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.HostRunner;

/**
 * Runs a job from the app's start against the backend replacement: each test starts from the seed
 * and from a device that has never run the app.
 */
@RunWith(HostRunner.class)
public abstract class JobCase {

    @Before
    public void freshDevice() throws Exception {
        Backend.start();
        Backend.reset();
        // the app's singletons and caches outlive a test inside one sandbox
        setStatic(JApi.class, "jApi", null);
        setStatic(com.android.volley.JVolley.class, "jVolley", null);
        setStatic(Utils.class, "entityUserInfo", null);
        JApplication.myAddress = "";
        JApplication.Longitude = 117.00;
        JApplication.Latitude = 36.65;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper and its clock while the network answers, until done holds (10 s at most). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's start: the launcher activity and the screen that it opens. */
    protected static Activity start() {
        return follow(Robolectric.buildActivity(ActivityLoading.class).setup().get());
    }

    /** Opens the screen that from started last, as the system would. */
    protected static Activity follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen opened", intent != null);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through ActivityLogin, as the user center sends a user there. */
    protected static void login(String phone, String pwd) {
        Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        submitLogin(login, phone, pwd);
        await(login::isFinishing);
    }

    protected static void submitLogin(Activity login, String phone, String pwd) {
        type(login, R.id.edittext_login_uname, phone);
        type(login, R.id.edittext_login_pwd, pwd);
        click(login, R.id.button_login_submit);
    }

    /** Waits for a toast that the network's answer brings. */
    protected static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    /** Clicks a button that must be refused at once with this toast. */
    protected static void refused(Activity screen, int button, String message) {
        ShadowToast.reset();
        click(screen, button);
        assertEquals(message, toast());
    }

    protected static void storeCity(String fid, String name) {
        Utils.setFid(RuntimeEnvironment.getApplication(), fid);
        Utils.setName(RuntimeEnvironment.getApplication(), name);
    }
}
