/*
 * Tests GameHandler's in-game web page. GameTools.toUrl opens a WebView in a dialog, behind a
 * progress dialog. The page's JavaScript interface, named wly and reached by reflection, shows
 * alerts, starts a payment through the AliPay hook and closes the window. The second test drives
 * the WebViewClient directly with a load error, an http link and an alipays: link.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameHandlerTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets a freshly started Game.
     */
    private Game game = Game.start();

    private WebView open(String url) throws Exception {
        GameTools.toUrl(url);
        Game.idle();
        // The WebView is a private field of the static handler instance and is read out by
        // reflection.
        Field field = GameHandler.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(GameHandler.m_gameHandler);
    }

    /** The page's wly object, called as the page's script does. */
    private static void callPage(WebView webView, String method, String... args) throws Exception {
        Object wly = shadowOf(webView).getJavascriptInterface("wly");
        Method m = null;
        // Methods are matched by name only; if there are overloads, the last one listed wins and
        // must take exactly the strings given.
        for (Method candidate : wly.getClass().getMethods()) {
            if (candidate.getName().equals(method)) {
                m = candidate;
            }
        }
        // setAccessible lets the call work even when the interface's class is not public.
        m.setAccessible(true);
        m.invoke(wly, (Object[]) args);
        // Runs whatever the call posted to the main looper before the test checks the result.
        Game.idle();
    }

    @Test
    public void pageOpensInADialogAndItsScriptDrivesIt() throws Exception {
        WebView webView = open("http://127.0.0.1/pay.html");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("http://127.0.0.1/pay.html", shadowOf(webView).getLastLoadedUrl());

        // Robolectric loads no page, so the test calls onPageFinished itself; that replaces the
        // progress dialog with the page's dialog.
        page(webView).onPageFinished(webView, "http://127.0.0.1/pay.html");
        assertFalse(progress.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        callPage(webView, "alert", "余额不足");
        assertEquals("余额不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The JSON's subject, amount, trade_no and call_back_url become AliPay's four arguments in
        // that order, and the page dialog closes.
        callPage(webView, "openSDK", "{\"trade_no\":\"T1\",\"amount\":\"6\",\"subject\":\"金币\",\"call_back_url\":\"http://cb\"}");
        assertEquals("[AliPay 金币 6 T1 http://cb]", game.hooks.toString());
        assertFalse(dialog.isShowing());

        webView = open("http://127.0.0.1/help.html");
        page(webView).onPageFinished(webView, "http://127.0.0.1/help.html");
        dialog = ShadowDialog.getLatestDialog();
        // closewindow closes the dialog of this second page.
        callPage(webView, "closewindow");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadErrorsAndForeignLinksAreHandled() throws Exception {
        WebView webView = open("http://127.0.0.1/pay.html");
        // Error code -2 with its description; the handler is expected to show a toast and an alert
        // carrying the description.
        page(webView).onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "http://127.0.0.1/pay.html");
        assertEquals("网页加载出错！", ShadowToast.getTextOfLatestToast());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // An ordinary http link loads in the same WebView.
        page(webView).shouldOverrideUrlLoading(webView, "http://127.0.0.1/next.html");
        assertEquals("http://127.0.0.1/next.html", shadowOf(webView).getLastLoadedUrl());
        // A link with another scheme goes to the system as an ACTION_VIEW intent, with the link as
        // its data.
        page(webView).shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("alipays://platformapi/startapp", intent.getDataString());
    }

    private static android.webkit.WebViewClient page(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }
}
