package com.github.lorsavan.libs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONObject;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.sun.net.httpserver.HttpServer;
import com.zalmevex.commons.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The pages a list asks for: the first on opening, the next on a scroll to the end, a failed one again. */
@RunWith(RobolectricTestRunner.class)
public class RefreshViewTest {
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Answers the second request with a failed status, the others with an empty page. */
    public RefreshViewTest() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = (queries.size() == 2 ? "{\"status\":\"false\"}" : "{\"status\":\"true\",\"data\":[]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Opens the list on the stand-in's /list with these parameters and waits for its first page. */
    private RefreshView<JSONObject> open(Map<String, String> params) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshView<JSONObject> view = new RefreshView<>(activity);
        activity.setContentView(view);
        view.setTclass(JSONObject.class);
        view.setPageNextIntercept(object -> true);
        view.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/list", params);
        view.setAdapter(new QuickAdapter<JSONObject>(activity, android.R.layout.simple_list_item_1) {
            protected void convert(BaseAdapterHelper helper, JSONObject item) {
            }
        });
        SwipeRefreshLayout refresh = view.findViewById(R.id.swipeRefreshLayout);
        waitFor(() -> queries.size() == 1 && !refresh.isRefreshing());
        return view;
    }

    @Test
    public void failedPageIsAskedAgain() throws Exception {
        RefreshView<JSONObject> view = open(Collections.singletonMap("q", "x"));
        assertEquals("q=x&page=1&pageSize=5", queries.get(0));
        view.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
        view.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> queries.size() == 3);
        assertEquals("q=x&page=2&pageSize=5", queries.get(2));
    }

    @Test
    public void urlWithoutParametersAsksThePage() throws Exception {
        open(Collections.emptyMap());
        assertEquals("page=1&pageSize=5", queries.get(0));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
