/*
 * Tests the floating calculator opened from the fab. openCalculator taps the fab with a raw down
 * and up pair of touch events and returns the formula view; press clicks keys by id in order. The
 * cases cover building a formula with × and ÷, a new operator replacing a trailing one, evaluation
 * onto a second line after =, AC, the one-comma-per-number rule, erase, and saving the fab's
 * dragged position when the activity is destroyed.
 */
package com.dranotia.unitconverter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.prefs.AppPrefs;

import com.rennenia.unitconverter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatingCalculatorTest extends MainScreen {

    private TextView openCalculator() throws Exception {
        start();
        View fab = activity.findViewById(R.id.fab);
        // A down and an up at the same point 10 ms apart count as a tap, well inside the 200 ms
        // before a drag starts, so the calculator opens.
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calc_dialog_container).getVisibility());
        return activity.findViewById(R.id.calc_formula);
    }

    private void press(int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    @Test
    public void keysBuildAFormulaAndEqualsEvaluatesIt() throws Exception {
        TextView formula = openCalculator();
        press(R.id.calc_1, R.id.calc_2, R.id.calc_plus, R.id.calc_3, R.id.calc_multiply);
        assertEquals("12+3×", formula.getText().toString());
        // ÷ replaces the trailing ×, so the formula evaluated is 12+3÷4, giving 12.75 on a second
        // line after =.
        press(R.id.calc_divide, R.id.calc_4, R.id.calc_equals);
        assertEquals("12+3÷4\n=12.75", formula.getText().toString());
        press(R.id.calc_ac);
        assertEquals("", formula.getText().toString());
        activity.findViewById(R.id.calc_dialog_close_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.calc_dialog_container).getVisibility());
    }

    @Test
    public void aSecondCommaInOneNumberIsRefused() throws Exception {
        TextView formula = openCalculator();
        // The second comma in 1,5 is ignored. After + a new number may take its own comma, and
        // 1,5+2,5 evaluates to 4.0, written with a point.
        press(R.id.calc_1, R.id.calc_comma, R.id.calc_5, R.id.calc_comma);
        assertEquals("1,5", formula.getText().toString());
        press(R.id.calc_plus, R.id.calc_2, R.id.calc_comma, R.id.calc_5, R.id.calc_equals);
        assertEquals("1,5+2,5\n=4.0", formula.getText().toString());
    }

    @Test
    public void eraseDropsTheResultLineFirst() throws Exception {
        TextView formula = openCalculator();
        press(R.id.calc_9, R.id.calc_minus, R.id.calc_7, R.id.calc_equals);
        assertEquals("9-7\n=2.0", formula.getText().toString());
        // The first erase removes only the result line; the next one drops the last character of
        // the formula.
        press(R.id.calc_erase);
        assertEquals("9-7", formula.getText().toString());
        press(R.id.calc_erase);
        assertEquals("9-", formula.getText().toString());
    }

    @Test
    public void theDraggedButtonKeepsItsPlace() throws Exception {
        start();
        // Runs 1100 ms of the main looper's scheduled work before the fab's margin is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        View fab = activity.findViewById(R.id.fab);
        int left = ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).leftMargin;
        // A touch at x 100 followed by a move to x 60 is a drag 40 px to the left, which ends
        // without opening the calculator.
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Thread.sleep(250); // the drag starts 200 ms after the touch
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_MOVE, 60, 100, 0));
        fab.dispatchTouchEvent(MotionEvent.obtain(0, 310, MotionEvent.ACTION_UP, 60, 100, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.calc_dialog_container).getVisibility());
        // pos_x is checked only after destroy; it holds the starting left margin moved 40 px left.
        controller.pause().stop().destroy();
        assertEquals(left - 40, AppPrefs.getPrefs(context).getInt("pos_x", -1));
    }
}
