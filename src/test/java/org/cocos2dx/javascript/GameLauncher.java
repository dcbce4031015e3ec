/*
 * Everything is reported on standard output: the permission answer, each call's arguments, and its
 * result or the cause it threw. After each call the main looper runs for two seconds. During that
 * time activities of this app that were asked for are started, and other requests are printed.
 * Calls are matched to public GameTools methods by name, and the text after the name is split on
 * colons into String arguments. Unknown names are reported and skipped.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import weixin.WeixinApiServer;

/**
 * The start: Robolectric plays Android. Launches GameActivity, answers the permission request with
 * Allow, then makes each call of -Dcalls ("name:arg:...;name") to GameTools as the engine's bridge does.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    @Test
    public void run() throws Exception {
        // Started first, so that WeChat login calls made through GameTools get answers.
        WeixinApiServer.start();
        // Android gives each app a random 64-bit id on the device; Robolectric gives none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new SecureRandom().nextLong()));
        // The real GameActivity rather than Game, so the channel hooks run as they do in the app.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Some channels ask for nothing at launch, which leaves request null.
        if (request != null) {
            System.out.println("permission request: " + Arrays.toString(request.requestedPermissions) + " -> Allow");
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the system's permission screen
            // Also granted in the shadow application, so later permission checks agree with the
            // results passed next, which are all PERMISSION_GRANTED as a new int array holds
            // zeros.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        // An unset property gives a single empty entry, which is skipped, so no calls run.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isEmpty()) {
                continue;
            }
            // A limit of 2 keeps only the name; the arguments are split later, once the parameter
            // count is known.
            String name = call.split(":", 2)[0];
            Method method = null;
            // The last public method with that name wins; overloads are not told apart.
            for (Method m : GameTools.class.getMethods()) {
                if (m.getName().equals(name)) {
                    method = m;
                }
            }
            if (method == null) {
                System.out.println(name + ": no such GameTools method");
                continue;
            }
            // A limit of the parameter count plus one keeps colons inside the last argument: with
            // two parameters, "f:a:b:c" gives f, a and "b:c".
            String[] parts = call.split(":", method.getParameterCount() + 1);
            Object[] args = Arrays.copyOfRange(parts, 1, parts.length);
            System.out.println(">> " + name + Arrays.toString(args));
            try {
                // The methods are static, so the target is null and every argument is passed as a
                // String.
                System.out.println("<< " + name + " returned " + method.invoke(null, args));
            } catch (InvocationTargetException e) {
                // Only exceptions thrown inside the called method land here, and their cause is
                // printed.
                System.out.println("<< " + name + " threw " + e.getCause());
            }
            runLooper();
        }
    }

    /** Runs the main looper for a while, starting each activity of this app that was asked for. */
    private static void runLooper() throws Exception {
        // Two seconds of wall time per call, sleeping 50 ms in each round where nothing was asked
        // for.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(50);
            } else if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("starting " + intent.getComponent().getClassName());
                // Only intents for this app's own package are built as activities, with the intent
                // they came with.
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                        intent).setup();
            } else {
                System.out.println("asked for " + intent);
            }
        }
    }
}
