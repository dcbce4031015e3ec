/*
 * Robolectric tests of the WeChat login round trip through WXEntryActivity. The first test starts
 * the fake WeixinApiServer and the game, calls GameTools.wxLogin, starts the activity the login
 * asked for and polls until the ids arrive. It then checks what the game's JS was told and that
 * the dialog and the activity are closed. The other two tests build WXEntryActivity straight from
 * an answer intent, one cancelled and one whose code exchange fails, and check that no login
 * result is sent.
 */
package com.welvavex.lying.maingamesnsfun.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.welvavex.lying.maingamesnsfun.Wly_Uqee;

import org.cocos2dx.javascript.Game;
import org.cocos2dx.javascript.GameTools;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import weixin.WeixinApiServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void wxLoginEndsWithTheOpenidAndUnionidSentToTheGame() throws Exception {
        WeixinApiServer.start();
        Game.start();
        // The flag is static and could still hold "true" from an earlier test, which would end the
        // wait below at once.
        Wly_Uqee.isGetWeiXinOpenIdEnd = "false";
        final WXEntryActivity[] entry = new WXEntryActivity[1];
        // Game.printed captures standard output, where the calls evaluated in the game's JS
        // appear.
        String js = Game.printed(() -> {
            GameTools.wxLogin();
            Game.idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The login is expected to have asked for WXEntryActivity next; startNext builds it
            // with that intent, as Android would deliver the answer.
            entry[0] = (WXEntryActivity) Game.startNext();
            // Up to 200 rounds of 50 ms, about ten seconds; after that the assertions below report
            // whatever state was reached.
            for (int i = 0; i < 200 && !"true".equals(Wly_Uqee.isGetWeiXinOpenIdEnd); i++) {
                Thread.sleep(50); // the two HTTPS requests run on their own threads
                Game.idle();
            }
        });
        assertEquals(28, Wly_Uqee.weiXin_openid.length());
        assertEquals(28, Wly_Uqee.weiXinUnionId.length());
        // The expected text is the JSON built by WeixinLoginEnd, wrapped in the single-quoted call
        // the game evaluates.
        assertTrue(js, js.contains("evalString: cc.SDKMgr.nativeLoginResult('{\"openid\":\"" + Wly_Uqee.weiXin_openid
                + "\",\"unionid\":\"" + Wly_Uqee.weiXinUnionId + "\"}');"));
        // The progress dialog from WeixinLogin must be dismissed and its static reference cleared.
        assertNull(Wly_Uqee.weiXinprogress);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(entry[0].isFinishing());
    }

    @Test
    public void cancelledAnswerClosesWithoutLogin() throws Exception {
        Game game = Game.start();
        Wly_Uqee.isGetWeiXinOpenIdEnd = "false";
        // Shown by hand in place of WeixinLogin, so the test can check that the cancel path closes
        // it.
        ProgressDialog progress = ProgressDialog.show(game, null, "…");
        Wly_Uqee.weiXinprogress = progress;
        Intent answer = new Intent(game, WXEntryActivity.class)
                .putExtra(BaseResp.KEY_ERRCODE, -2) // the user cancelled
                .putExtra(SendAuth.Resp.KEY_TOKEN, "code");
        String js = Game.printed(() -> {
            // setup runs the activity's creation with the answer intent, and the activity is
            // expected to finish itself straight away.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
            assertTrue(entry.isFinishing());
        });
        assertFalse(progress.isShowing());
        assertNull(Wly_Uqee.weiXinprogress);
        assertFalse(js, js.contains("nativeLoginResult"));
        // The flag stays "false" because no ids were fetched.
        assertEquals("false", Wly_Uqee.isGetWeiXinOpenIdEnd);
    }

    @Test
    public void failedCodeExchangeClosesWithoutLogin() throws Exception {
        // Started so that the code exchange gets an answer from the server.
        WeixinApiServer.start();
        Game game = Game.start();
        Wly_Uqee.isGetWeiXinOpenIdEnd = "false";
        Intent answer = new Intent(game, WXEntryActivity.class)
                .putExtra(BaseResp.KEY_ERRCODE, BaseResp.ErrCode.ERR_OK)
                .putExtra(SendAuth.Resp.KEY_TOKEN, ""); // the server answers an error object
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The exchange runs off the main thread, so the test polls for the finish for up to about
        // ten seconds.
        for (int i = 0; i < 200 && !entry.isFinishing(); i++) {
            Thread.sleep(50);
            Game.idle();
        }
        assertTrue(entry.isFinishing());
        assertEquals("false", Wly_Uqee.isGetWeiXinOpenIdEnd);
    }
}
