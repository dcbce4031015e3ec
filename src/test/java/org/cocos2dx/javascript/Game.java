/*
 * Test subclass of GameActivity that records each channel hook it is asked to call as a string in
 * hooks, plus static helpers that play Android's part. start resets statics left by an earlier
 * run, builds the activity and drops the pending start of the permission screen. answer replays
 * the user's choice for the last permission request. startNext and idle stand in for the system,
 * and printed captures standard output while an action runs.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The game as the host starts it, recording the empty channel hooks that it calls. */
public class Game extends GameActivity {
    /**
     * Each hook appends one entry, so tests can compare the whole list in call order.
     */
    public final List<String> hooks = new ArrayList<String>();

    @Override
    public void paySdk(String numString) {
        hooks.add("paySdk " + numString);
    }

    @Override
    public void logoutFromSdk() {
        hooks.add("logoutFromSdk");
    }

    @Override
    public void AliPay(String subjectName, String rmb, String tradeNo, String orderName) {
        hooks.add("AliPay " + subjectName + " " + rmb + " " + tradeNo + " " + orderName);
    }

    /** Launches the game afresh: the statics of an earlier run are cleared first. */
    public static Game start() {
        // These statics outlive a test within one JVM; resetting them here keeps one test's
        // permission and login state out of the next.
        hasPermitted = false;
        isLogin = false;
        isForcePermission = true;
        GameTools.loginName = "";
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the system's permission screen
        return game;
    }

    /** The user's answer to the last permission request, as Android hands it to the game. */
    public void answer(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(this).getLastRequestedPermission();
        // Only the first permission's result is set. The others stay 0, which is
        // PackageManager.PERMISSION_GRANTED, and a denial gives -1, PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        results[0] = allow ? 0 : -1;
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The next activity asked for, started as Android would. */
    public static Activity startNext() throws Exception {
        // Expects an activity start to be pending; with none the intent is null and the call
        // fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    public static void idle() {
        // Runs the tasks queued on the main looper now, so posted work is done before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What is printed, which holds what the game's JS is told, while the action runs. */
    public static String printed(Action action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush and UTF-8 on both sides make Chinese text and partial lines come back exactly
        // as printed.
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing assertion inside the action does not leave
            // standard output redirected.
            System.setOut(out);
        }
        return bytes.toString("UTF-8");
    }

    public interface Action {
        void run() throws Exception;
    }
}
