/*
 * Checks the calling-code picker on a sign-in field that accepts a phone number or an e-mail. The
 * test uses a data variant whose registration_username is phone_or_email. Typing digits adds the
 * academy's default prefix. A touch on the field opens a picker dialog, and choosing a country
 * swaps only the prefix and keeps the digits.
 */
package com.galdavia.lms.account;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galdavia.lms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The calling-code picker (PhoneManger, CountryDailogFragment) on the phone-or-email sign-in field. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CountryCodeTest extends AccountScreens {

    @Test
    public void pickingACountryPutsItsCodeInThePhoneField() throws Exception {
        start(variant("phone-or-email", "registration_username", "phone_or_email"));
        TextView field = (TextView) view(R.id.input_email);
        field.setText("9800000501");
        program.run(200);
        // The academy's default country (IN) gives the prefix.
        assertEquals("+91 9800000501", field.getText().toString());

        long now = SystemClock.uptimeMillis();
        // The picker is opened by a single ACTION_UP at x 2 and half the field's height, with no
        // ACTION_DOWN sent before it.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, field.getHeight() / 2f, 0);
        field.dispatchTouchEvent(up);
        program.run(500);
        Dialog picker = dialog();
        program.tapText(picker.getWindow().getDecorView(), "United States (US) +1", 300);
        assertEquals("+1 9800000501", field.getText().toString());
    }
}
