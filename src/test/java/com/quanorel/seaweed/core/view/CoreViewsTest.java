/*
 * Checks four custom views of the core module without a screen: how SWDivisionEditText groups
 * typed digits, the wrap-content height SWFullyGridLayoutManager gives, and the pixels that
 * SWCameraMaskView and SWUploadProgressView draw. NATIVE graphics mode makes Canvas drawing real.
 * That lets drawn() measure, lay out and paint a view into an ARGB bitmap whose pixels the tests
 * sample.
 */
package com.quanorel.seaweed.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorel.seaweed.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static SWDivisionEditText type(SWDivisionEditText edit, int digits) {
        // Appends the digits 0 to 9 and then 0 again, one character at a time, so the view
        // reformats after each one; 17 digits give 0123456789 followed by 0123456.
        for (int i = 0; i < digits; i++) {
            edit.append(String.valueOf(i % 10));
        }
        return edit;
    }

    @Test
    public void divisionEditTextGroupsCardNumberByFour() {
        // Seventeen digits typed into the default view keep 16: the text reads "0123 4567 8901
        // 2345" and getRawText drops the spaces, so the default cap is 16 digits.
        SWDivisionEditText card = type(new SWDivisionEditText(context, Robolectric.buildAttributeSet().build()), 17);
        assertEquals("0123 4567 8901 2345", card.getText().toString());
        assertEquals("0123456789012345", card.getRawText());
        // Measured with at most 1000 pixels of width, the text must need more than 19; the width
        // itself is the failure message.
        card.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(String.valueOf(card.getMeasuredWidth()), card.getMeasuredWidth() > 19);

        // A rongTotalLength of 20 raises the cap: 21 typed digits keep 20.
        SWDivisionEditText twenty = type(new SWDivisionEditText(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rongTotalLength, "20").build()), 21);
        assertEquals("01234567890123456789", twenty.getRawText());

        // With type 1 and PHONENUMBER, eleven digits are grouped 3, 4, 4 as "081 2345 6789"; a
        // view built with no attributes has empty raw text.
        SWDivisionEditText phone = new SWDivisionEditText(context, Robolectric.buildAttributeSet().addAttribute(R.attr.type, "1").build());
        phone.setOriginText("08123456789", SWDivisionEditText.InputNumberType.PHONENUMBER);
        assertEquals("081 2345 6789", phone.getText().toString());
        assertEquals("", new SWDivisionEditText(context).getRawText());
    }

    @Test
    public void fullyGridLayoutManagerWrapsItsRows() {
        RecyclerView list = new RecyclerView(context);
        // Seven items in three columns make ceil(7 / 3) = 3 rows of 50, so with an unbounded
        // height the list measures 150: the manager sizes the list to all its rows.
        list.setLayoutManager(new SWFullyGridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(context);
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return 7;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(150, list.getMeasuredHeight());
    }

    private static Bitmap drawn(View view, int width, int height) {
        // EXACTLY specs and a layout at the origin come before drawing, since a view that is never
        // laid out has no size to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void cameraMaskClearsCentredWindow() {
        SWCameraMaskView mask = new SWCameraMaskView(context);
        mask.setBackgroundColor(Color.RED);
        mask.setPadding(200, 0, 0, 0);
        // The bitmap is twice the half display height, so its middle row is the screen's centre
        // row. The samples show (460, centre) cleared to transparent, while (760, centre) and
        // (600, 5) keep the red background.
        int centerY = context.getResources().getDisplayMetrics().heightPixels / 2;
        Bitmap bitmap = drawn(mask, 1000, centerY * 2);
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(460, centerY));
        assertEquals(Color.RED, bitmap.getPixel(760, centerY));
        assertEquals(Color.RED, bitmap.getPixel(600, 5));
    }

    @Test
    public void uploadProgressDrawsItsWedge() {
        // Progress 25 in blue on a 300 by 300 view: (170, 130), right of and above the centre
        // (150, 150), is blue, and (130, 170), left of and below it, is empty, so the quarter
        // wedge covers the upper-right quadrant.
        SWUploadProgressView progress = new SWUploadProgressView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progress, "25").addAttribute(R.attr.progressColor, "#0000FF").build());
        Bitmap bitmap = drawn(progress, 300, 300);
        assertEquals(Color.BLUE, bitmap.getPixel(170, 130));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(130, 170));
    }
}
