package com.selrozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selrozo.app.bean.MsgBean;
import com.selrozo.app.common.liveDataBus.LiveDataBus;
import com.selrozo.app.common.netty.NettyClient;
import com.selrozo.app.database.MallDatabase;
import com.selrozo.app.database.MessageListDatabase;
import com.selrozo.app.database.MsgDatabase;
import com.selrozo.app.request.config.RetrofitClient;
import com.selrozo.app.wxapi.WXEntryActivity;
import com.selrozo.stub.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Runs the app under Robolectric against the stand-in server on 127.0.0.1. The server starts once per test JVM; the
 * app's process-wide singletons are reset before each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    protected Context app;

    /** The app's Rx tasks (subscriptions on io, answers on the main looper) scheduled and not yet run. */
    private static final AtomicInteger rxPending = new AtomicInteger();

    /** The screens the test opened. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer().start(0, 0);
        }
        // Each Robolectric sandbox has its own server; the settings are the JVM's, so they are set every time.
        System.setProperty("qwd.api", "http://127.0.0.1:" + server.getHttpPort() + "/");
        System.setProperty("qwd.socket.host", "127.0.0.1");
        System.setProperty("qwd.socket.port", String.valueOf(server.getTcpPort()));
        server.paid = false;
        app = RuntimeEnvironment.getApplication();
        if (RxJavaPlugins.getScheduleHandler() == null) {
            RxJavaPlugins.setScheduleHandler(task -> {
                rxPending.incrementAndGet();
                return () -> {
                    try {
                        task.run();
                    } finally {
                        rxPending.decrementAndGet();
                    }
                };
            });
        }
        // The message sound is streamed; the host has no media, so the player gets a short clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(QwdApplication.URL), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void resetProcess() throws Exception {
        // Robolectric runs what reaches the main looper while it sets up the next test before that test's app is
        // created: a reply answered then (a sent message, say) would reach the next app's bus. So this test's
        // requests are answered here. A call counts its answer before it leaves the dispatcher, hence the second
        // read of the count.
        Dispatcher http = ((OkHttpClient) ((Retrofit) field(RetrofitClient.class, "retrofit")
                .get(RetrofitClient.getInstance())).callFactory()).dispatcher();
        idleUntil("the app's requests answered", () -> rxPending.get() == 0
                && http.queuedCallsCount() + http.runningCallsCount() == 0 && rxPending.get() == 0);
        // The screens' windows go (their lifecycle stays as the test left it), so a picture that arrives late cannot
        // lay out a screen of this test in the next one.
        for (ActivityController<?> c : opened) {
            View decor = c.get().getWindow().getDecorView();
            if (decor.isAttachedToWindow()) {
                c.get().getWindowManager().removeViewImmediate(decor);
            }
        }
        Channel channel = NettyClient.getChannel();
        if (channel != null) {
            channel.close().await();
            // ClientHandler posts its reconnect before the channel deregisters: that post stays in this test's queue,
            // which Robolectric drops.
            while (channel.isRegistered()) {
                Thread.sleep(1);
            }
        }
        NettyClient.closeInstance();
        field(LiveDataBus.class, "mLiveData").set(null, new HashMap<>());
        for (Class<?> c : new Class<?>[]{MsgDatabase.class, MessageListDatabase.class, MallDatabase.class}) {
            field(c, "mHelper").set(null, null);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A user online on its own TCP connection, reading the frames the server pushes. */
    protected static final class Peer {
        final BufferedReader in;

        Peer(StubServer.User u) throws Exception {
            Socket socket = new Socket("127.0.0.1", server.getTcpPort());
            socket.setSoTimeout(15000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            JsonObject login = new JsonObject();
            login.addProperty("id", 0);
            login.addProperty("chatType", "3");
            login.addProperty("msgFrom", StubServer.userInfo(u).toString());
            out.write(login + "\n");
            out.flush();
            idleUntil(u.userName + " online", () -> server.isOnline(u.id));
        }

        JsonObject next() throws Exception {
            return new Gson().fromJson(in.readLine(), JsonObject.class);
        }
    }

    /** Taps row i of the Mine tab's list. */
    protected static void mineRow(MainActivity main, int i) {
        ((ViewGroup) main.findViewById(R.id.mine_list_frag)).getChildAt(i).performClick();
        idle();
    }

    /** Points the app at a TCP port where nothing listens (the next test's setup points it back at the server). */
    protected static void refusedSocket() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("qwd.socket.port", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Records each frame that the app writes on its TCP channel from now on. */
    protected static List<JsonObject> sentFrames() {
        List<JsonObject> frames = Collections.synchronizedList(new ArrayList<>());
        NettyClient.getChannel().pipeline().addLast(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
                frames.add(new Gson().fromJson((String) msg, JsonObject.class));
                super.write(ctx, msg, promise);
            }
        });
        return frames;
    }

    /** Waits for the SMS code that the stand-in sent to the phone for the type ("1" register ... "5" bind). */
    protected static String smsCode(String phone, String type) {
        String[] code = new String[1];
        idleUntil("SMS code to " + phone, () -> {
            synchronized (server) {
                return (code[0] = server.codes.get(phone + "|" + type)) != null;
            }
        });
        return code[0];
    }

    /** Runs the main looper until Fresco holds the picture at url decoded (needs @GraphicsMode(NATIVE)). */
    protected static void awaitDecoded(String url) {
        idleUntil(url + " decoded", () -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)));
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper for a while (for replies that leave nothing to wait on). */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(millis + " ms", () -> System.currentTimeMillis() > end);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return launch(type, intent).get();
    }

    /** Builds and sets up the activity, keeping its controller among the screens the test opened. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /**
     * Sets up the activity that the app started last, checking that it is of the given class; the controller lets
     * the test pause and resume the screen.
     */
    protected <T extends Activity> ActivityController<T> followController(Class<T> type) {
        Intent next = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + type.getName());
        }
        return launch(type, next);
    }

    protected <T extends Activity> T follow(Class<T> type) {
        return followController(type).get();
    }

    /** Waits until the app starts an activity of the given class (skipping others), and sets it up. */
    protected <T extends Activity> T awaitStarted(Class<T> type) {
        Intent[] found = new Intent[1];
        idleUntil(type.getSimpleName() + " started", () -> {
            Intent next;
            while ((next = shadowOf((android.app.Application) app).getNextStartedActivity()) != null) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return start(type, found[0]);
    }

    /** Closes the screens the test opened, newest first, as when another user takes the app. */
    protected void leave() {
        Collections.reverse(opened);
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        opened.clear();
        idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the screen finishes and hands its result to the screen that started it. */
    protected static void returnResult(Activity caller, Activity finished) {
        idleUntil(finished.getClass().getSimpleName() + " finished", finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** The text of a TextView of the screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a TextView inside the view (a row, a tile). */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The laid-out view of a row of a list on screen. */
    protected static View row(ListView list, int position) {
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The items a list shows, as its adapter holds them. */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> items(ListView list) {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((T) list.getAdapter().getItem(i));
        }
        return items;
    }

    /** The messages a chat screen lists. */
    protected static List<MsgBean> rows(Activity chat) {
        return items(chat.findViewById(R.id.chat_wrap));
    }

    /** POSTs a JSON body to the stand-in's API as the user's own client; returns the reply {code, msg, data}. */
    protected static JsonObject post(StubServer.User u, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getHttpPort() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.setRequestProperty("token", server.issueToken(u));
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return server.gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** As post, with the map as the JSON body. */
    protected static JsonObject post(StubServer.User u, String path, Map<String, ?> body) throws IOException {
        return post(u, path, server.gson.toJson(body));
    }

    /** As post, failing the test unless the reply's code is 200. */
    protected static JsonObject postExpectingSuccess(StubServer.User u, String path, String json) throws IOException {
        JsonObject reply = post(u, path, json);
        assertEquals(path + ": " + reply, 200, reply.get("code").getAsInt());
        return reply;
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Consent already given, as after the first start. */
    protected void consent() {
        prefs("FxFirstFlag").edit().putString("isFirst", "1").commit();
        QwdApplication.isFirst = "1";
    }

    /** Stored as a login leaves them: the session token and the user's details. */
    protected void loggedIn(StubServer.User u) {
        String token = server.issueToken(u);
        prefs("FxMyConfig").edit().putString("token", token).putString("userId", u.id)
                .putString("userName", u.userName).putString("userAvatar", u.userAvatar)
                .putString("account", u.account).putString("phone", u.phone).putString("isAuth", "2").commit();
        QwdApplication.token = token;
        consent();
    }

    /** WeChat's answer to the app's sign-in request, through the SDK's callback; an empty code is a refusal. */
    protected void weChatReply(String code) {
        WXEntryActivity entry = start(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = code.isEmpty() ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        idle();
    }

    /** A group of the owner and the members, as the server holds it after creation. */
    protected static StubServer.Group group(String name, StubServer.User owner, StubServer.User... members) {
        StubServer.Group g = server.createGroup(name, owner);
        synchronized (server) {
            for (StubServer.User m : members) {
                g.members.put(m.id, new StubServer.Member(m.id, owner.id, "2", g.gmtCreate));
            }
        }
        return g;
    }

    /** The app started by a logged-in user, online once the TCP login has reached the server. */
    protected MainActivity online(StubServer.User u) {
        loggedIn(u);
        MainActivity main = start(MainActivity.class);
        idleUntil(u.userName + " online", () -> server.isOnline(u.id));
        idle();
        return main;
    }

    /** A user on the stand-in, as registered through the app. */
    protected StubServer.User user(String phone, String name) {
        // Test classes share one server: a phone left by another class is freed first.
        StubServer.User old = server.userByPhone(phone);
        if (old != null) {
            server.deleteUser(old);
        }
        return server.createUser(phone, "pass" + phone, name);
    }
}
