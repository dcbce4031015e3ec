/*
 * Tests GameTools' static bridge methods, with a freshly started Game before each test. They cover
 * payment dispatch by payTypeTag, device facts read through shadowed system services, copying to
 * the clipboard and error reports sent to crash reporting. They also cover package install through
 * the FileProvider, opening system settings screens, and the small key-value store kept in rms.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GameToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Game game;

    @Before
    public void startGame() {
        game = Game.start();
    }

    @Test
    public void payOpensTheDialogOnTagZeroElsePaysDirectly() {
        // Malformed JSON opens no dialog and calls no hook.
        GameTools.payFromSdk("{bad json");
        assertNull(ShadowDialog.getLatestDialog());

        // A payTypeTag of "0" opens PayDialog and stores the username, without calling any channel
        // hook yet.
        GameTools.payFromSdk(pay("0", "6"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertEquals("alice", GameActivity.m_username);
        assertTrue(game.hooks.isEmpty());

        // Any other tag, here "2", skips the dialog and calls paySdk with payNum, which is also
        // kept as the double 30.0.
        GameTools.payFromSdk(pay("2", "30"));
        assertEquals("[paySdk 30]", game.hooks.toString());
        assertEquals(30.0, GameActivity.m_payMoneyNum, 0);
    }

    /**
     * Builds the pay JSON the game sends, varying only the tag and the amount.
     */
    static String pay(String tag, String num) {
        return "{\"username\":\"alice\",\"serverid\":\"s1\",\"loginname\":\"alice01\",\"roleName\":\"hero\","
                + "\"payTypeTag\":\"" + tag + "\",\"payNum\":\"" + num + "\",\"exStr\":\"x\"}";
    }

    @Test
    public void deviceFactsComeFromTheDevice() throws Exception {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // Width and height in pixels, joined by a comma.
        assertEquals(metrics.widthPixels + "," + metrics.heightPixels, GameTools.getPhoneWinSize());
        assertEquals("35", GameTools.getAndroidVersion());
        assertEquals("1", GameTools.getGameVersionCode());
        assertEquals("1.0", GameTools.getGameVersionName());

        // A connected Wi-Fi network is set up so that getIpStr reads the Wi-Fi address, given back
        // as a dotted string.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo())
                .setInetAddress(InetAddress.getByName("192.168.1.23"));
        assertEquals("192.168.1.23", GameTools.getIpStr());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        shadowOf(phone).setLine1Number("13800000000");
        // Without READ_PHONE_STATE the number comes back empty; once it is granted, both values
        // come from the TelephonyManager.
        assertEquals("", GameTools.getNativePhoneNumber());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", GameTools.getEquipmentId());
        assertEquals("13800000000", GameTools.getNativePhoneNumber());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        // "1" is returned once the text is on the clipboard.
        assertEquals("1", GameTools.copyStringToClipboard("战报 123"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("战报 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void errorsArePostedToCrashReporting() throws Exception {
        GameTools.submitError("{\"version\":\"1.0\",\"name\":\"main.js\",\"content\":\"TypeError: x\"}");
        // Up to 200 rounds of 50 ms, about ten seconds, waiting for crash reporting's log line.
        for (int i = 0; i < 200 && !logged("CrashReport", "Successfully handled"); i++) {
            Thread.sleep(50); // crash reporting works on its own thread
        }
        // Crash reporting logs the report as JSERROR and then logs that it was handled.
        assertTrue(logged("CrashReport", "JSERROR") && logged("CrashReport", "Successfully handled"));
        // Text that is not JSON is caught, and the JSONException is logged under the submitError
        // tag.
        GameTools.submitError("not json");
        assertTrue(logged("submitError", "JSONException"));
    }

    /**
     * True if any line logged under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void installOpensThePackageThroughTheFileProvider() throws Exception {
        // An empty path asks for no activity.
        GameTools.installPackage("");
        assertNull(shadowOf(app).getNextStartedActivity());

        File apk = new File(app.getFilesDir(), "update.apk");
        // One byte is enough, because the intent and the file mode are checked, not the content.
        Files.write(apk.toPath(), new byte[] {1});
        GameTools.installPackage(apk.getPath());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A file under getFilesDir maps to the provider's files path, so the URI is the authority
        // plus files/update.apk.
        assertEquals("content://com.welvavex.lying.maingamesnsfun.fileprovider/files/update.apk",
                intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Polls up to 50 rounds of 20 ms for the mode change before checking rwxr-xr-x.
        for (int i = 0; i < 50 && !apk.canExecute(); i++) {
            Thread.sleep(20); // chmod runs as its own process
        }
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())));
    }

    @Test
    public void systemScreensAreAskedFor() {
        // Both ask for a settings screen by its action alone.
        GameTools.GoToWifiSetting();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        GameTools.newIntent(Settings.ACTION_DATE_SETTINGS);
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void smallStorageKeepsValuesInTheWlyPreferences() {
        // getTmpString reads a missing key as empty text, while rms.get itself returns null.
        assertEquals("", GameTools.getTmpString("token"));
        GameTools.putTmpString("token", "t-1");
        assertEquals("t-1", GameTools.getTmpString("token"));
        assertEquals("t-1", GameActivity.rms.get("token"));
        assertNull(GameActivity.rms.get("missing"));
        // After rms is cleared the value reads as empty again, so getTmpString answers from rms.
        GameActivity.rms.clear();
        assertEquals("", GameTools.getTmpString("token"));
    }
}
