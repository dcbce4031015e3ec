/*
 * Reads ANDROID_ID from the secure settings and prints it. A non-null id is stored in
 * GameActivity.m_oaid and then reported to the listener, if there is one. A null id changes
 * nothing and calls nobody.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's id and keeps it as GameActivity.m_oaid.
 */
public class DemoHelper {
    public interface AppIdsUpdater {
        void onIdsValid(String ids);
    }

    private AppIdsUpdater listener;

    public DemoHelper(AppIdsUpdater listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        System.out.println("wly deviceId=" + id);
        // The id is stored before the listener runs, so the listener can already read it from
        // GameActivity.
        if (id != null) {
            GameActivity.m_oaid = id;
            if (listener != null) {
                listener.onIdsValid(id);
            }
        }
    }
}
