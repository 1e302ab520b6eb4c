/*
 * Builds the common custom views directly from attribute sets, without inflating a layout, and
 * checks what they show and report. It covers the label text and edit fields, a selector that
 * opens a list dialog, the top title, the bottom button, and an observable scroll view. Every view
 * gets a context themed with R.style.AppTheme, because material views such as TextInputLayout need
 * an app theme to be created.
 */
package com.quanorel.seaweed.common.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.quanorel.seaweed.common.R;
import com.quanorel.seaweed.common.core.view.labelview.AbVLabelDataBindingView;
import com.quanorel.seaweed.common.core.view.labelview.CommonVLabelEditView;
import com.quanorel.seaweed.common.core.view.labelview.CommonVLabelSelectorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own themed wrapper around
     * the application context.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void labelFieldsShowAttributesAndReportEdits() {
        SWCommonVLabelTextView label = new SWCommonVLabelTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ltv_labelText, "Owner").addAttribute(R.attr.ltv_valueHintText, "Choose").build());
        // The value is set with surrounding spaces and comes back trimmed, so getValueText strips
        // whitespace.
        label.setValueText("  Ann ");
        assertEquals("Owner", label.getLabelText().toString());
        assertEquals("Ann", label.getValueText());

        CommonVLabelEditView edit = new CommonVLabelEditView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hint, "Card number").addAttribute(android.R.attr.inputType, "number").build());
        assertEquals("Card number", ((TextInputLayout) edit.findViewById(R.id.common_v_layout)).getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getEditTextView().getInputType());
        int[] changes = {0};
        // The listener counts notifications. Binding 12 twice and then appending 3 gives 2, so
        // binding the same value again does not notify, while a typed change does.
        AbVLabelDataBindingView.setStrDataChangeListener(edit, () -> changes[0]++);
        AbVLabelDataBindingView.setStrDataBind(edit, "12");
        AbVLabelDataBindingView.setStrDataBind(edit, "12");
        edit.getEditTextView().append("3");
        // getStrDataBind reads the text as it is now, including typed input.
        assertEquals("123", AbVLabelDataBindingView.getStrDataBind(edit));
        assertEquals(2, changes[0]);
        // The error is shown on the enclosing TextInputLayout, not on the edit text.
        edit.showErrorMessage("Required");
        assertEquals("Required", ((TextInputLayout) edit.findViewById(R.id.common_v_layout)).getError().toString());
    }

    @Test
    public void selectorPicksFromItsEntries() {
        // Entries come from a platform string array. Bound value 1 shows Home and, after the pick
        // below, bound value 2 shows Work.
        CommonVLabelSelectorView selector = new CommonVLabelSelectorView(context, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.entries, "@android:array/emailAddressTypes").build());
        int[] changes = {0};
        CommonVLabelSelectorView.setIntDataChangeListener(selector, () -> changes[0]++);
        CommonVLabelSelectorView.setIntDataBind(selector, 1);
        assertEquals("Home", selector.getValueText());
        selector.getEditTextView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content container holds the list view as its first child.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(0);
        // Clicking list position 1 gives bound value 2, while value 1 showed Home: the bound value
        // is the list position plus one.
        list.performItemClick(null, 1, 1);
        assertEquals(2, CommonVLabelSelectorView.getIntDataBind(selector));
        assertEquals("Work", selector.getValueText());
        assertEquals(1, changes[0]);
    }

    @Test
    public void titleAndBottomButton() {
        SWCommonTopTitleView title = new SWCommonTopTitleView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ttv_titleText, "Contacts").build());
        assertEquals("Contacts", ((TextView) title.findViewById(R.id.common_top_title_title_text)).getText().toString());
        // No subtitle attribute was given, so the subtitle view stays GONE.
        assertEquals(View.GONE, title.findViewById(R.id.common_top_title_subtitle_text).getVisibility());

        SWCommonBottomButton bottom = new SWCommonBottomButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.button_name, "Submit").build());
        Button button = bottom.findViewById(R.id.btn_bottom);
        boolean[] clicked = {false};
        // The listener is set on the wrapper, but the click is performed on its inner btn_bottom,
        // so the wrapper must hand its listener to that button.
        bottom.setButtonOnClickListener(v -> clicked[0] = true);
        button.performClick();
        assertEquals("Submit", button.getText().toString());
        assertTrue(clicked[0]);
    }

    /**
     * With start Y at 100, scrolling to 120 leaves the bound view invisible and scrolling to 1000
     * makes it visible, so the threshold lies between those two positions.
     */
    @Test
    public void scrollViewShowsBoundViewPastDistance() {
        SWCommonObservableScrollView scroll = new SWCommonObservableScrollView(context);
        View child = new View(context);
        child.setMinimumHeight(5000);
        scroll.addView(child, new android.widget.FrameLayout.LayoutParams(100, 5000));
        // Measured and laid out by hand because the view is never attached to a window. Without a
        // layout the child has no size, and ScrollView would clamp scrollTo to 0.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 400);
        View bound = new View(context);
        scroll.setBoundView(bound);
        scroll.setStartY(100);
        scroll.scrollTo(0, 120);
        assertEquals(View.INVISIBLE, bound.getVisibility());
        scroll.scrollTo(0, 1000);
        assertEquals(View.VISIBLE, bound.getVisibility());
    }
}
