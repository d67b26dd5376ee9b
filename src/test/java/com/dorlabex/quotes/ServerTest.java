package com.dorlabex.quotes;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dorlabex.quotes.Model.CategoryObj;
import com.dorlabex.quotes.R;
import com.dorlabex.quotes.Rest.ApiClient;
import com.dorlabex.quotes.Rest.ApiInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import stub.QuotesServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stub server on a free port, which the app reaches through the
 * quotes.baseUrl setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected QuotesServer server;
    protected ApiInterface api;

    @Before
    public void startServer() throws Exception {
        server = new QuotesServer(0);
        pointAppAt("/");
        api = ApiClient.getClient().create(ApiInterface.class);
    }

    /** "/" is the server; another path answers every call with a 404, which has no body. */
    protected void pointAppAt(String path) {
        System.setProperty("quotes.baseUrl", "http://localhost:" + server.getPort() + path);
    }

    /** Port 1 of this machine, where nothing listens, so every call fails to connect. */
    protected static void pointAppAtNoServer() {
        System.setProperty("quotes.baseUrl", "http://localhost:1/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the app's server answers arrive, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the screen's progress bar is hidden, as it is once an answer has come. */
    public static void waitForAnswer(Activity activity) throws Exception {
        waitFor(() -> activity.findViewById(R.id.login_progress).getVisibility() == View.GONE);
    }

    protected CategoryObj addCategory(String name) throws Exception {
        api.addQuoteCategory(name).execute();
        List<CategoryObj> categories = api.getCategoryList(1).execute().body().getResult();
        return categories.get(categories.size() - 1);
    }

    protected void addQuote(String quoteBy, String quoteMessage, CategoryObj category) throws Exception {
        api.addQuote(quoteBy, quoteMessage, category.get_id(), "ffffeb3b", "ff000000", "no").execute();
    }
}
