package com.evravex.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravex.manager.activity.CMYLoginActivity;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.application.StatisticsManager;
import com.evravex.manager.application.ThreadPoolManager;
import com.evravex.manager.constant.EnvironmentConfig;
import com.evravex.manager.network.HttpRequestSender;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;
import stubserver.Member;

/**
 * Starts the backend stand-in on a free local port and points the app at it through its own
 * environment setting (net_url "5", net_head the stand-in's address).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws ReflectiveOperationException {
        // each test is a new process: no screens or fragments of earlier tests stay registered
        for (String name : new String[]{"activities", "fragments"}) {
            Field field = StatisticsManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Collection<?>) field.get(null)).clear();
        }
        CMYApplication app = CMYApplication.getInstance();
        app.getPreference().putString("net_head", "http://127.0.0.1:" + server.port());
        app.getEnvironmentManager().setEnvironment(EnvironmentConfig.Environment.UNKNOWN);
    }

    private static int phones;
    /** A phone number of its own for each test. */
    protected final String PHONE = String.format("138000%05d", ++phones);

    /** Logs in through the login screen with the code the stand-in sent, or the code given. */
    protected CMYLoginActivity logIn(String code) {
        CMYLoginActivity login = Robolectric.buildActivity(CMYLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(PHONE);
        String before = server.lastVerifyCode(PHONE);
        login.findViewById(R.id.btn_getcode).performClick();
        // the code's answer empties the code field, so the code is typed only once the screen has it
        waitUntil("verify code sent", () -> server.lastVerifyCode(PHONE) != null
                && !server.lastVerifyCode(PHONE).equals(before) && !login.findViewById(R.id.btn_getcode).isEnabled());
        ((EditText) login.findViewById(R.id.login_et_code)).setText(code == null ? server.lastVerifyCode(PHONE) : code);
        login.findViewById(R.id.btn_gologin).performClick();
        return login;
    }

    /** Logs in with the code the stand-in sent and waits for the account; returns the stand-in's member. */
    protected Member logInAsMember() {
        CMYLoginActivity login = logIn(null);
        waitUntil("login", AppTestBase::account);
        while (nextStarted(login) != null) {
            // the login screen's hand-on to the main screen is not the test's
        }
        return server.memberByPhone(PHONE);
    }

    protected static boolean account() {
        return CMYApplication.getInstance().getAccountManager().isActive();
    }

    /** The texts of the visible text views under the view, a line each. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The text view under the view that shows exactly the text, or null. */
    protected static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The next screen of that class started (other screens started meanwhile are passed over),
     * waited for while an answer that starts it may still be on its way.
     */
    protected static Intent startedAfter(Activity a, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName() + " started", () -> {
            for (Intent i = nextStarted(a); i != null; i = nextStarted(a)) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts a screen as Android does, with the Intent its caller gives. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /**
     * A base of ad screens: the host's layout holds the strip (ad_layout with its pager and dots),
     * which the base binds and fills; this sets such a strip as the screen's content.
     */
    protected static FrameLayout adStrip(Activity a) {
        FrameLayout strip = new FrameLayout(a);
        strip.setId(R.id.ad_layout);
        ViewPager pager = new ViewPager(a);
        pager.setId(R.id.autoScrollViewPager);
        LinearLayout dots = new LinearLayout(a);
        dots.setId(R.id.dot_linear);
        strip.addView(pager);
        strip.addView(dots);
        a.setContentView(strip);
        return strip;
    }

    /** A field the screen keeps to itself (its own or a base's). */
    protected static Object field(Object o, String name) throws ReflectiveOperationException {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the base
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The stand-in's own endpoint of an API path (given without "/api/"). */
    protected static BackendServer.Endpoint endpointOf(String path) throws ReflectiveOperationException {
        return (BackendServer.Endpoint) field(((java.util.Map<?, ?>) field(server, "routes")).get(path), "endpoint");
    }

    /**
     * Holds the answers of a members' API path until release is counted down, then answers as
     * before; the stand-in answers one request at a time, so later requests wait behind it. The
     * latch returned opens when a request of the path has arrived.
     */
    protected static CountDownLatch hold(String path, CountDownLatch release) throws ReflectiveOperationException {
        BackendServer.Endpoint endpoint = endpointOf(path);
        CountDownLatch arrived = new CountDownLatch(1);
        server.on(path, BackendServer.Access.MEMBER, call -> {
            arrived.countDown();
            try {
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return endpoint.answer(call);
        });
        return arrived;
    }

    protected static void waitForText(Activity activity, String text) {
        waitUntil("\"" + text + "\" on screen", () -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    /** Lets the requests still running finish and reach their screens before the next test's application starts. */
    @After
    public void finishPendingRequests() throws ReflectiveOperationException {
        Field field = HttpRequestSender.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        // the app's pool reads an answer's body after its call has left the client
        Field executor = ThreadPoolManager.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(ThreadPoolManager.getInstance());
        BooleanSupplier idle = () -> client.dispatcher().runningCallsCount() == 0
                && client.dispatcher().queuedCallsCount() == 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        do {
            waitUntil("pending requests", idle);
            // the answers they posted reach their screens in this test, not in the next one's app
            shadowOf(Looper.getMainLooper()).idle();
        } while (!idle.getAsBoolean());
    }

    /** Runs the main looper until the condition holds, failing after thirty seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
