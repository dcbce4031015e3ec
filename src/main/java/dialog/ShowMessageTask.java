/*
 * Runs on the UI thread to put a message in the owner's progress dialog. It builds a new dialog
 * when none is visible and otherwise only replaces the text.
 */
package dialog;

import android.app.ProgressDialog;

class ShowMessageTask implements Runnable {

    ShowMessageTask(LoadingDialog owner, CharSequence text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        // 对话框未显示时重新创建，否则只更新消息
        if (owner.dialog == null || !owner.dialog.isShowing()) {
            // 进度条形式提示。
            owner.dismiss();
            owner.dialog = new ProgressDialog(owner.activity);
            owner.dialog.setCancelable(false);
            owner.dialog.setMessage(text);
            owner.dialog.show();
        } else {
            owner.dialog.setMessage(text);
        }
    }

    final LoadingDialog owner;
    final CharSequence text;
}
