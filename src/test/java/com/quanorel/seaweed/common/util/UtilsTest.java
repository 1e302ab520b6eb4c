/*
 * Checks the shared static helpers: date parsing and formatting, input validators, toasts, the
 * activity stack, money formatting, the link span and the permission check. Each test calls the
 * helpers directly on the Robolectric application, and only the toast test needs the main looper
 * run by hand.
 */
package com.quanorel.seaweed.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.TextPaint;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.quanorel.seaweed.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void datesParseAndFormat() {
        // With a null pattern, the dotted form "2017.11.01" parses; formatting with an empty
        // pattern gives the year, month and day form with Chinese characters.
        assertEquals("2017-11-01", DateUtils.format(DateUtils.parse("2017.11.01", null), "yyyy-MM-dd"));
        assertEquals("2017年11月01日", DateUtils.format(DateUtils.parse("01/11/2017", "dd/MM/yyyy"), ""));
        // Text that cannot be parsed gives null, and formatting a null date gives an empty string,
        // not an exception.
        assertNull(DateUtils.parse("not a date", null));
        assertEquals("", DateUtils.format(null, null));
    }

    @Test
    public void validatorChecksPhoneDecimalEmailAndIdCard() {
        // An 11-digit number is accepted; a 7-digit number and an empty string are refused.
        assertTrue(Validator.isValidPhoneNumber("13812345678"));
        assertFalse(Validator.isValidPhoneNumber("1381234"));
        assertFalse(Validator.isValidPhoneNumber(""));
        assertTrue(Validator.isMobilePhone("18912345678"));
        assertTrue(Validator.isDecimal("12.5"));
        assertFalse(Validator.isDecimal("12a"));
        assertTrue(Validator.isEmail("ann.lee@mail.example.com"));
        assertFalse(Validator.isEmail("a@b^.c"));
        assertTrue(Validator.isIdCard("11010119900307123X"));
        assertFalse(Validator.isIdCard("1101011990"));
        assertFalse(Validator.isLettersOnly("abc123"));
        // A password needs letters as well as digits: "abc123" passes and "123456" fails.
        assertTrue(Validator.isValidPassword("abc123"));
        assertFalse(Validator.isValidPassword("123456"));
    }

    @Test
    public void toastsFromAnyThread() throws Exception {
        // The toast is shown from a worker thread; after join, idling the main looper runs the
        // posted toast before its text is read.
        Thread worker = new Thread(() -> ToastUtils.showShortToast("Saved"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        ToastUtils.showLongToastRes(R.string.common_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activityStackFinishesAllButTheRetained() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // top returns the last activity added. Taking second out before finishAllExceptMain leaves
        // it unfinished, and afterwards the stack holds no Activity at all.
        ActivityStack.add(first);
        ActivityStack.add(second);
        assertEquals(second, ActivityStack.top());
        ActivityStack.remove(second);
        ActivityStack.finishAllExceptMain();
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
        assertFalse(ActivityStack.hasActivity(Activity.class));
    }

    @Test
    public void moneyFormats() {
        // Thousands are grouped with dots, and the rupiah form puts "Rp." in front with no space.
        assertEquals("1.234.567", MoneyFormat.AmountFormatter.formatAmount(1234567));
        assertEquals("Rp.1.500", MoneyFormat.AmountFormatter.formatRupiah(1500));
    }

    @Test
    public void linkSpanColoursAndClicks() {
        int[] clicks = {0};
        ClickableLinkSpan span = new ClickableLinkSpan(app, () -> clicks[0]++);
        TextPaint paint = new TextPaint();
        // Underlining is switched on first so that its removal by updateDrawState can be seen.
        paint.setUnderlineText(true);
        span.updateDrawState(paint);
        span.onClick(new EditText(app));
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), paint.getColor());
        assertFalse(paint.isUnderlineText());
        assertEquals(1, clicks[0]);
    }

    @Test
    public void permissionsChecked() {
        // Robolectric denies the permission until the shadow application grants it.
        assertFalse(PermissionUtils.allGranted(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.allGranted(app, Manifest.permission.CAMERA));
    }
}
