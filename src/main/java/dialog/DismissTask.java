/*
 * Runnable that dismisses the owner's loading dialog and clears the reference, so a second run
 * does nothing.
 */
package dialog;

class DismissTask implements Runnable {

    DismissTask(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.dialog != null) {
            owner.dialog.dismiss();
            owner.dialog = null;
        }
    }

    final LoadingDialog owner;
}
