package com.evnotro.kalimba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.app.Dialog;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import com.evnotro.kalimba.utils.SoundsPlayUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the static file server of stubs/server on the port of kalimba.base_url (the
 * address that pom.xml gives the app), main-looper waiting, drawing and touching.
 */
public final class TestSupport {
    private static HttpServer server;
    /** Paths asked of the server, in order. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Bodies answered before stubs/server is looked at, by path (e.g. "/version-forced.txt"); an
     * empty one answers 404.
     */
    public static final Map<String, byte[]> extra = new ConcurrentHashMap<>();

    /** Serves stubs/server as python3 -m http.server does; a second call keeps the first. */
    public static synchronized void startServer() throws IOException {
        if (server != null) {
            return;
        }
        File root = new File("stubs/server");
        try {
            int port = URI.create(System.getProperty("kalimba.base_url")).getPort();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return; // already served, e.g. by the README's python3 server
        }
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            File file = new File(root, URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8"));
            byte[] body = extra.get(exchange.getRequestURI().getPath());
            if (body == null && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
            if (body != null && body.length > 0) {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Advances the main looper's clock, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One software draw pass, as a frame would do; the keys get their touch areas in it. */
    public static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Waits as waitFor does, drawing a frame of the window each time (Robolectric draws none by
     * itself): the drawer's slide and the refresh spinner's animation advance in frames.
     */
    public static void frames(Activity activity, BooleanSupplier condition) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        waitFor(() -> {
            draw(window);
            return condition.getAsBoolean();
        });
    }

    /** btn_menu, then waits for the rows to be laid out. */
    public static RecyclerView openDrawerWithRows(Activity activity, int rows) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.btn_menu).performClick();
        frames(activity, () -> drawer.isDrawerOpen(GravityCompat.START) && list.getChildCount() == rows);
        return list;
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The texts of the TextViews under view, each followed by a newline. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    public static String texts(Dialog dialog) {
        return "\n" + texts(dialog.getWindow().getDecorView());
    }

    /** The showing dialog with a line reading title, or null. */
    public static Dialog shownDialog(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog).contains("\n" + title + "\n")) {
                return dialog;
            }
        }
        return null;
    }

    /** The shadow of SoundsPlayUtil's pool, which every key sounds through. */
    public static ShadowSoundPool soundPool() {
        try {
            Field field = SoundsPlayUtil.class.getDeclaredField("soundPool");
            field.setAccessible(true);
            return shadowOf((SoundPool) field.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The raw sound of key 1..17: R.raw's fields are in key order. */
    public static int raw(int key) {
        try {
            return R.raw.class.getDeclaredFields()[key - 1].getInt(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
