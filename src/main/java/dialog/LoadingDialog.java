/*
 * Shows a non-cancelable progress dialog over an activity and closes it later. Every show or
 * dismiss request goes to the activity's UI thread as a task, and those tasks share the dialog
 * field kept here.
 */
package dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import text.Strings;

/**
 * 加载对话框
 */
public class LoadingDialog {
    Activity activity;
    ProgressDialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * 该对话框显示着？
     */
    public boolean isShowing() {
        // The field stays null until the first show task runs, so this reports false before any
        // message.
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示：处理中..
     */
    public void showLoading() {
        postMessage(Strings.get("processing"));
    }

    /**
     * 显示消息.
     */
    public void showMessage(int resId) {
        postMessage(activity.getText(resId));
    }

    private void postMessage(CharSequence text) {
        ShowMessageTask task = new ShowMessageTask(this, text);
        activity.runOnUiThread(task);
    }

    /**
     * 关闭消息
     */
    public void dismiss() {
        DismissTask task = new DismissTask(this);
        activity.runOnUiThread(task);
    }

}
