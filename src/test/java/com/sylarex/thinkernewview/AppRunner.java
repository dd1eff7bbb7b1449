package com.sylarex.thinkernewview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gl.DevInfo;
import com.sylarex.thinkernewview.Activity.BindUserAty;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.FirstUseGuideAty;
import com.sylarex.thinkernewview.Activity.MoreLoginAty;
import com.sylarex.thinkernewview.Activity.SylarexItemAty;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.AlarmInfoUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app the way Robolectric hosts it: starts an activity, lets the main looper run, follows
 * every activity the app starts, and prints each screen it reaches (activity and visible texts) and
 * saves it as a PNG in target/screens.
 */
public class AppRunner {
    private final File out = new File("target/screens");
    public final List<Activity> screens = new ArrayList<>();
    private final Map<ComponentName, Service> services = new HashMap<>();
    public Activity current;

    public AppRunner() {
        fresh();
        cloud.CloudServer.start();
        out.mkdirs();
    }

    /** Robolectric keeps the app's static fields from one test to the next: start afresh. */
    private static void fresh() {
        GlobalVariable.mSmartService = null;
        GlobalVariable.isOpenLoginAty = false;
        MainActivity.mainIsOpen = false;
        GlobalVariable.alarmInfos = null;
        try {   // the alarm keeper holds the context of the app it was first asked from
            Field alarms = AlarmInfoUtil.class.getDeclaredField("instance");
            alarms.setAccessible(true);
            alarms.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * After the app killed its process (a restore restarts it so), the next activity starts a new
     * one, as the system does: the services are gone (their onDestroy stands in for the end of the
     * old process) and are created again when the app asks for them.
     */
    private void newProcessIfKilled() {
        if (!ShadowProcess.wasKilled(android.os.Process.myPid())) {
            return;
        }
        ShadowProcess.clearKilledProcesses();
        for (Map.Entry<ComponentName, Service> s : services.entrySet()) {
            s.getValue().onDestroy();
            shadowOf(RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(s.getKey()), null, null);
        }
        services.clear();
        fresh();
    }

    /** Starts {@code first} and follows the started activities until {@code until} is up. */
    public <T extends Activity> T start(Class<? extends Activity> first, Class<T> until, long timeoutMs) {
        newProcessIfKilled();
        show(Robolectric.buildActivity(first).setup().get());
        return follow(until, timeoutMs);
    }

    /** Starts the app as on a first run and goes through the first-use guide to the main screen. */
    public MainActivity startMain() {
        FirstUseGuideAty guide = start(SplansAty.class, FirstUseGuideAty.class, 20000);
        ViewPager pages = guide.findViewById(R.id.guide_page);
        for (int page = 1; page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page);
            run(100);
            show(guide);
        }
        guide.findViewById(R.id.go_into_app).performClick();
        MainActivity main = follow(MainActivity.class, 20000);
        run(500);
        return main;
    }

    /**
     * Starts the app and logs in on the login page the main screen opens on a first start, with an
     * account of stubs/gl-home.properties; returns the main screen.
     */
    public MainActivity startLoggedIn() {
        MainActivity main = startMain();
        MoreLoginAty login = follow(MoreLoginAty.class, 5000);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        run(1500);
        show(main);
        return main;
    }

    /**
     * Starts logged in and binds, on the add-device guide that opens after the login, the host the
     * LAN search lists under {@code host} (the first one where null); returns the main screen.
     */
    public MainActivity bindHost(String host) {
        MainActivity main = startLoggedIn();
        ConfigGuideAty guide = follow(ConfigGuideAty.class, 5000);
        run(1000);
        ListView hosts = guide.findViewById(R.id.host_list);
        int row = 1;
        for (int pos = 1; host != null && pos < hosts.getAdapter().getCount(); pos++) {
            if (((DevInfo) hosts.getAdapter().getItem(pos)).getDevName().equals(host)) {
                row = pos;
            }
        }
        hosts.performItemClick(null, row, 0);
        BindUserAty bind = follow(BindUserAty.class, 5000);
        bind.findViewById(R.id.bindBtn).performClick();
        run(1500);
        bind.finish();
        run(300);
        current = main;
        return main;
    }

    /** Binds the first host and opens its details page from the devices tab. */
    public SylarexItemAty hostDetails() {
        MainActivity main = bindHost(null);
        main.findViewById(R.id.tab_device).performClick();
        run(500);
        ListView list = main.findViewById(R.id.device_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.come_from).performClick();
        SylarexItemAty item = follow(SylarexItemAty.class, 5000);
        run(1000);
        return item;
    }

    /** Clicks {@code id} on {@code from} and follows to the {@code next} screen it opens. */
    public <T extends Activity> T click(Activity from, int id, Class<T> next) {
        from.findViewById(id).performClick();
        T a = follow(next, 5000);
        run(800);
        show(a);
        return a;
    }

    /** Hands {@code child}'s result to {@code parent}, as the system does when it finishes. */
    public void back(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        current = parent;
        run(500);
    }

    /** Taps the middle of the cell at {@code position} of {@code list}. */
    public void tap(RecyclerView list, int position) {
        View cell = list.getLayoutManager().findViewByPosition(position);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(100);
    }

    /** Pulls the pull-to-refresh view {@code v} down from its top and lets go. */
    public void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 500; y += 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        run(100);
    }

    /** The text of the text view {@code id} on {@code a}. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The visible texts under {@code v}. */
    public static String texts(View v) {
        StringBuilder shown = new StringBuilder();
        collect(v, shown);
        return shown.toString();
    }

    /** The texts of the dialog shown last. */
    public static String dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Clicks the first view under {@code v} that shows {@code text} (or its clickable parent). */
    public static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) {
                c = (View) c.getParent();
            }
            return c.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the looper run and opens each started activity until one of {@code until} shows. */
    public <T extends Activity> T follow(Class<T> until, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!until.isInstance(current) && System.currentTimeMillis() < end) {
            run(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            }
        }
        return until.isInstance(current) ? until.cast(current) : null;
    }

    /** Opens the activity that {@code intent} names, as the system would. */
    public Activity open(Intent intent) {
        newProcessIfKilled();
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            show(a);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the service that {@code intent} names, once, as the system would, and hands its
     * binder to the connections bound so far and to later binds.
     */
    public Service startService(Intent intent) {
        Service service = services.get(intent.getComponent());
        if (service == null) {
            try {
                Class<? extends Service> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(intent.getComponent(), service);
            IBinder binder = service.onBind(intent);
            shadowOf(RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
            for (ServiceConnection connection :
                    shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
                connection.onServiceConnected(intent.getComponent(), binder);
            }
        }
        return service;
    }

    /**
     * Runs the main looper (and real time, for background threads) for {@code ms}, starting the
     * services the app asks for.
     */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Prints the screen's activity and visible texts and saves it as a PNG. */
    public void show(Activity a) {
        current = a;
        screens.add(a);
        run(20);
        View root = a.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("SCREEN " + screens.size() + ": " + a.getClass().getName() + " |" + texts);
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(out, String.format("%02d-%s.png", screens.size(), a.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views under {@code v}, separated by " | ". */
    public static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(' ').append(((TextView) v).getText()).append(" |");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
