/*
 * Robolectric tests of GameActivity's start and its bridge to the game. They cover the permission
 * request and what allowing it sets up, which channels wait for checkPermission, and how a denial
 * is retried while the permission is forced. They also cover the channel strings read from
 * resources, the JS calls made on login and the back key. Channels are chosen through
 * configuration qualifiers, which select resource overlays in the test resources.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Test
    public void startAsksPermissionsThenInitsTheSdkOnAllow() {
        // Robolectric provides no device id, so a known one is set for getOaid to return once the
        // permission is allowed.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        Game game = Game.start();
        // These values are already set at start, before any permission answer.
        assertEquals(Arrays.asList(5.0, 10.0, 20.0, 50.0, 100.0, 200.0, 500.0, 1000.0), GameActivity.allpayMoney);
        assertEquals(50000, GameActivity.maxPayMoney);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        assertFalse(GameActivity.hasPermitted);

        // Allowing the permission sets hasPermitted, stores "1" under permissionInit in rms and
        // takes the oaid from ANDROID_ID.
        game.answer(true);
        assertTrue(GameActivity.hasPermitted);
        assertEquals("1", GameActivity.rms.get("permissionInit"));
        assertEquals("a1b2c3d4e5f60789", GameTools.getOaid());
    }

    @Test
    public void privacyChannelsWaitForCheckPermission() {
        // test resources: mcc901 is channel wlyxm, mcc902 WLYvivo, mcc903 lequ1344 with aid 112898
        for (String channel : new String[] {"mcc901", "mcc902", "mcc903"}) {
            // The qualifier changes the resources that Game.start reads, so each round launches as
            // a different channel.
            RuntimeEnvironment.setQualifiers(channel);
            Game game = Game.start();
            // These channels make no request at launch; the later call to checkPermission makes
            // it.
            assertNull(channel, shadowOf(game).getLastRequestedPermission());
            GameTools.checkPermission();
            assertTrue(channel, shadowOf(game).getLastRequestedPermission() != null);
        }
    }

    @Test
    public void denyIsAskedAgainWhileForcedUntilNeverAskAndAcceptedOnVivo() {
        RuntimeEnvironment.setQualifiers("mcc902");
        Game game = Game.start();
        GameTools.checkPermission();
        // On this channel a denial is accepted as it is, so hasPermitted still ends up true.
        game.answer(false);
        assertTrue(GameActivity.hasPermitted);

        RuntimeEnvironment.setQualifiers("mcc310"); // no overlay: the default channel
        game = Game.start();
        ShadowActivity.PermissionsRequest first = shadowOf(game).getLastRequestedPermission();
        // A rationale means the user can still be asked, so a forced denial leads to a new request
        // object.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        game.answer(false);
        ShadowActivity.PermissionsRequest second = shadowOf(game).getLastRequestedPermission();
        assertNotSame(first, second);
        assertFalse(GameActivity.hasPermitted);

        // "don't ask again": Android shows no rationale and denies every request at once
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        game.answer(false);
        // No new request was made, so the same object is still the last one, and the game stops
        // asking and carries on.
        assertSame(second, shadowOf(game).getLastRequestedPermission());
        assertTrue(GameActivity.hasPermitted);
    }

    @Test
    public void channelSettingsAreTheStringResources() {
        Game.start();
        // With no overlay, the default string resources give these values.
        assertEquals("wly", GameTools.getChannelPlatform());
        assertEquals("wly", GameTools.getServerFlag());
        assertEquals("100000", GameTools.getSnsfunAid());
    }

    @Test
    public void loginStateReachesTheGame() throws Exception {
        Game.start();
        // This call runs outside the capture; the captured change from alice to bob is expected to
        // tell the game nativeExchangeAccount.
        GameActivity.setUserName("alice");
        assertEquals("alice", GameTools.getLoginName());
        String js = Game.printed(() -> {
            GameActivity.setUserName("bob");
            // The argument holds an apostrophe, a newline and an escaped quote, to check escaping
            // into the single-quoted JS string.
            GameActivity.nativeLoginResult("{\"msg\":\"it's\nok\\\"\"}");
        });
        assertTrue(js, js.contains("evalString: cc.SDKMgr.nativeExchangeAccount();"));
        // Expected escaping: ' becomes \', a newline becomes \n and each backslash is doubled, so
        // the JSON's \" arrives as \\".
        assertTrue(js, js.contains("evalString: cc.SDKMgr.nativeLoginResult('{\"msg\":\"it\\'s\\nok\\\\\"\"}');"));
    }

    @Test
    public void backKeyLogsOutAndTheGameStays() {
        Game game = Game.start();
        // true means the back key was consumed; it calls logoutFromSdk and leaves the activity
        // running.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList("logoutFromSdk"), game.hooks);
        assertFalse(game.isFinishing());
    }
}
