/*
 * Checks LoadingDialog on a Robolectric activity. showLoading opens a ProgressDialog with the
 * "processing" text from Strings. showMessage changes the message of that same dialog instead of
 * opening another. dismiss closes both the wrapper and the Android dialog.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import org.cocos2dx.javascript.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    @Test
    public void showsChangesAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity);
        loading.showLoading();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("处理中..", shadowOf(dialog).getMessage().toString());

        loading.showMessage(R.string.app_name);
        // assertSame shows that the message is swapped in place; a new dialog would have become
        // the latest one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(activity.getText(R.string.app_name), shadowOf(dialog).getMessage().toString());

        // After dismiss, neither the wrapper nor the dialog it opened reports showing.
        loading.dismiss();
        assertFalse(loading.isShowing());
        assertFalse(dialog.isShowing());
    }
}
