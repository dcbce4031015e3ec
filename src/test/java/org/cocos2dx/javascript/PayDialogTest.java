/*
 * Exercises the pay dialog that GameTools.payFromSdk shows: pick() opens it and selects a spinner
 * entry by calling the listener directly. The helpers reach the dialog's views by child position:
 * 1 is the spinner, 2 the coin text, 3 the amount field and 4 the button row, with confirm at 0
 * and cancel at 1. The tests check that a fixed entry pays its price, that the free entry clamps
 * the amount, and that cancel pays nothing. game.hooks records the payment calls.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {
    /**
     * Set per test instance, and JUnit makes a new instance for each test, so every test has its
     * own Game and hooks.
     */
    private final Game game = Game.start();
    private PayDialog dialog;
    private ViewGroup layout;

    /** Opens the dialog as the game does and picks the entry at position. */
    private void pick(int position) {
        GameTools.payFromSdk(GameToolsTest.pay("0", "6"));
        dialog = (PayDialog) ShadowDialog.getLatestDialog();
        // The content frame holds the dialog's layout as its first child; every helper indexes
        // into that layout, so reordering its children breaks them.
        layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Spinner spinner = (Spinner) layout.getChildAt(1);
        // The position is passed as the row id too, and the view is null.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    private String coins() {
        return ((TextView) layout.getChildAt(2)).getText().toString();
    }

    private EditText amount() {
        return (EditText) layout.getChildAt(3);
    }

    private void click(int button) {
        ((Button) ((ViewGroup) layout.getChildAt(4)).getChildAt(button)).performClick();
    }

    @Test
    public void fixedAmountIsPaidOnConfirm() {
        pick(4);
        // Entry 4 gives 1000.0 coins for a 100.0 payment, ten coins per unit; the free entry below
        // keeps the same rate, 5.0 to 50.0.
        assertEquals("你能够兑换的金币的数量为：1000.0", coins());
        click(0);
        assertEquals("[paySdk 100.0]", game.hooks.toString());
        // The paid amount also lands in the static GameActivity.m_payMoneyNum, where it outlives
        // the dialog.
        assertEquals(100.0, GameActivity.m_payMoneyNum, 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void freeAmountIsCutWhileTypingAndLiftedOnConfirm() {
        pick(8);
        assertEquals(View.VISIBLE, amount().getVisibility());
        assertEquals("5.0", amount().getText().toString());
        assertEquals("你能够兑换的金币的数量为：50.0", coins());

        // 60000 is cut to 50000.0 as it is typed, and the coins follow at ten per unit: 500000.0.
        amount().setText("60000");
        assertEquals("50000.0", amount().getText().toString());
        assertEquals("你能够兑换的金币的数量为：500000.0", coins());
        amount().setText("."); // what is left of "5.0" once its digits are deleted
        // Text that is not a number leaves the coin count at its last value instead of resetting
        // it.
        assertEquals("你能够兑换的金币的数量为：500000.0", coins());

        // 3 is below the 5.0 starting amount, so the first confirm lifts the field to 5.0 and pays
        // nothing; only the second confirm, now at 5.0, pays.
        amount().setText("3");
        click(0);
        assertEquals("5.0", amount().getText().toString());
        assertTrue(game.hooks.isEmpty());
        click(0);
        assertEquals("[paySdk 5.0]", game.hooks.toString());
    }

    @Test
    public void cancelClosesWithoutPaying() {
        pick(0);
        click(1);
        assertFalse(dialog.isShowing());
        assertTrue(game.hooks.isEmpty());
    }
}
