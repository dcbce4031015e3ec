/*
 * Fixed table of user-facing texts, filled once when the class loads; get returns null for any key
 * that is not in it.
 */
package text;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts shown to the user, by key.
 */
public class Strings {
    private static final Map<String, String> texts = new HashMap<String, String>();

    static {
        // LoadingDialogTest expects this text as the first message of the loading dialog.
        texts.put("processing", "处理中..");
    }

    public static String get(String key) {
        return texts.get(key);
    }
}
