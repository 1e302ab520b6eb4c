/*
 * Runs the loan screens end to end against a stub server, with a logged-in user whose verification
 * flag is already set in preferences. Every screen is built through start, which keeps its
 * controller, so tearDown can destroy all of them before it clears the session and stops the
 * server. takeLoan creates an existing loan through the app's own request. confirmScreen, drag and
 * applyAndWait drive the confirmation screen, and next and choose move from screen to screen.
 * Amounts, terms and messages come from the stub server, and the assertions compare the formatted
 * rupiah texts the screens show.
 */
package com.quanorel.seaweed.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanorel.seaweed.common.config.data.kv.SWAppPreference;
import com.quanorel.seaweed.common.core.base.SWBaseActivity;
import com.quanorel.seaweed.common.core.constant.AppConfig;
import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.common.preference.PreferenceManager;
import com.quanorel.seaweed.common.util.ClickableLinkSpan;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.core.activity.confirmloan.ApplyLoanActivitySW;
import com.quanorel.seaweed.core.request.loan.LoanProduct;
import com.quanorel.seaweed.core.request.loan.LoanRequestApi;
import com.quanorel.seaweed.core.request.repay.RepayMethodInfo;
import com.quanorel.seaweed.server.StubServer;
import com.quanorel.seaweed.server.UserEndpoints;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoanScreensTest {
    private StubServer server;
    private StubServer.User user;
    /**
     * Controllers of every activity started here, destroyed together in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        user = server.newSession(server.userOf("81234567890"));
        SessionManager.getInstance().saveLogin(user.mobile, user.uid, user.fullTicket());
        // Marks the user as verified before any screen starts.
        PreferenceManager.getInstance().putBoolean(SWAppPreference.VERIFIED, true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
        // The session manager is a singleton, so the login is cleared so that it does not reach
        // the next test.
        SessionManager.getInstance().clearSession();
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** A loan the user already has, applied for through the app's own request. */
    private void takeLoan(int amount, int term) {
        // Waits until the stub has recorded the loan under "loan.loans", so screens opened
        // afterwards already see it.
        LoanRequestApi.INSTANCE.apply(amount, term, 1);
        StubServer.await(() -> user.data.containsKey("loan.loans"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The confirmation screen with its home loaded (location permission asked and not answered). */
    private ApplyLoanActivitySW confirmScreen() {
        ApplyLoanActivitySW activity = start(ApplyLoanActivitySW.class, null);
        // Waits for the content layout to become visible, then drops any activities started while
        // loading, so later peeks see only what the test triggers.
        StubServer.await(() -> activity.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Drags the amount bar to the given step, as a finger does, and waits for the fees. */
    private static void drag(ApplyLoanActivitySW activity, int progress) {
        SeekBar bar = activity.findViewById(R.id.loan_money_choice_money_seek_bar);
        // Start and stop tracking calls around setProgress imitate a finger drag, so the screen's
        // end-of-drag handling runs; the wait ends once the latest dialog is closed.
        SeekBar.OnSeekBarChangeListener listener = ((ShadowSeekBar) shadowOf(bar)).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        StubServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static Intent applyAndWait(ApplyLoanActivitySW activity) {
        ((CheckBox) activity.findViewById(R.id.checkboxView)).setChecked(true);
        activity.findViewById(R.id.applyLoanConfirmBtn).performClick();
        // Waits for the screen to start something and then takes that intent.
        StubServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void confirmShowsTheHomeRecalculatesForTheChosenTermAndApplies() {
        ApplyLoanActivitySW activity = confirmScreen();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The home shows Rp.1.000.000 with Rp.14.000 interest. Picking tv_time_1 drops the
        // interest to Rp.7.000 and shows Rp.900.000 as the actual amount, and the success line
        // then reads 7 days.
        assertEquals("1.000.000", text(activity, R.id.loan_money_current_choice_money_text));
        assertEquals("Rp.14.000", text(activity, R.id.tv_interest_amount));

        activity.findViewById(R.id.tv_time_1).performClick();
        StubServer.await(() -> text(activity, R.id.tv_interest_amount).equals("Rp.7.000"));
        assertEquals("Rp.900.000", text(activity, R.id.tv_actual_amount));

        Spanned contracts = (Spanned) ((TextView) activity.findViewById(R.id.tvContractView)).getText();
        // The second link span in the contract text opens a screen with the url server.url() +
        // "/static/apply".
        contracts.getSpans(0, contracts.length(), ClickableLinkSpan.class)[1].onClick(null);
        assertEquals(server.url() + "/static/apply", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        activity.findViewById(R.id.applyLoanConfirmBtn).performClick();
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        Intent success = applyAndWait(activity);
        assertEquals(ApplySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("Loan Rp.1.000.000 for 7 days", success.getStringArrayListExtra("extra_success_msg").get(0));
    }

    @Test
    public void anApplicationUnderReviewShowsItsLinesAndTheReviewMessage() {
        // With order status 1 the application is under review: the home amount is Rp.2.000.000 and
        // the fourth success line is the review message.
        UserEndpoints.setStatus(user, "order", 1);
        Intent success = applyAndWait(confirmScreen());
        assertEquals(ApplySuccessActivity.class.getName(), success.getComponent().getClassName());
        ArrayList<String> lines = success.getStringArrayListExtra("extra_success_msg");
        assertTrue(lines.get(0).startsWith("Loan Rp.2.000.000 for "));
        assertEquals("Your application is being reviewed", lines.get(3));
    }

    @Test
    public void aSecondApplicationIsRefusedWithTheServersReason() {
        // An existing loan of Rp.600.000 makes the server refuse the new application, and the
        // refusal screen shows the server's reason.
        takeLoan(600000, 7);
        Intent refused = applyAndWait(confirmScreen());
        assertEquals(ApplyRefuseActivity.class.getName(), refused.getComponent().getClassName());

        ApplyRefuseActivity screen = start(ApplyRefuseActivity.class, refused);
        assertEquals("You still have a loan of Rp.600.000", text(screen, R.id.tvResultDesc));
        screen.findViewById(R.id.btnBackHome).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterARefusedRecalculationTheAmountShownIsTheAmountApplied() {
        UserEndpoints.setStatus(user, "order", 1);
        ApplyLoanActivitySW activity = confirmScreen();
        // With order status 1, step 3 gives 800.000. The status is then set back to 0 and the bar
        // is dragged to step 10, but the shown amount stays 800.000, and that amount, for 14 days,
        // is what gets applied.
        drag(activity, 3);
        assertEquals("800.000", text(activity, R.id.loan_money_current_choice_money_text));
        UserEndpoints.setStatus(user, "order", 0);
        drag(activity, 10);
        assertEquals("800.000", text(activity, R.id.loan_money_current_choice_money_text));

        Intent result = applyAndWait(activity);
        assertEquals(ApplySuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("Loan Rp.800.000 for 14 days", result.getStringArrayListExtra("extra_success_msg").get(0));
    }

    @Test
    public void successShowsTheServersLinesAndDialsTheHotline() {
        // The success screen prints each line followed by a newline, so "a" and "b" become
        // "a\nb\n".
        ApplySuccessActivity screen = start(ApplySuccessActivity.class, ApplySuccessActivity.Companion.createIntent(
                RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("a", "b"))));
        assertEquals("a\nb\n", text(screen, R.id.tvResultDesc));
        screen.findViewById(R.id.tv_customer).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The customer link dials AppConfig.serviceHotline.
        assertEquals("tel:" + AppConfig.serviceHotline, dial.getDataString());
        screen.findViewById(R.id.btnBackHome).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void recordsShowTheEmptyPageTheLoansAndTheErrorPage() {
        // With no loans the records screen shows the empty state.
        LoanRecordActivitySW empty = start(LoanRecordActivitySW.class, null);
        StubServer.await(() -> empty.getStateLayoutType() == SWBaseActivity.STATE_EMPTY);

        takeLoan(700000, 14);
        LoanRecordActivitySW records = start(LoanRecordActivitySW.class, null);
        StubServer.await(() -> records.getStateLayoutType() == SWBaseActivity.STATE_CONTENT);
        RecyclerView list = records.findViewById(R.id.loan_record_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // After a 700.000 loan over 14 days, the first row's status begins with "Running" in the
        // primary colour and its term reads "14 days".
        TextView status = list.getChildAt(0).findViewById(R.id.tv_order_status);
        assertTrue(status.getText().toString().startsWith("Running"));
        assertEquals(ContextCompat.getColor(records, R.color.colorPrimary), status.getCurrentTextColor());
        assertEquals("14 days", ((TextView) list.getChildAt(0).findViewById(R.id.tv_loan_term)).getText().toString());

        // With the server stopped, a new records screen ends in the error state.
        server.stop();
        LoanRecordActivitySW failed = start(LoanRecordActivitySW.class, null);
        StubServer.await(() -> failed.getStateLayoutType() == SWBaseActivity.STATE_ERROR);
    }

    @Test
    public void extensionBillLeadsToItsPaymentCodeGuideAndRecords() {
        takeLoan(800000, 7);
        // RepayMethodInfo(2, ...) selects the Alfamart method, and the second SWRolloverInfo
        // argument is the limit shown as "at most 3" extensions.
        DeferPayBillDetailActivitySW bill = start(DeferPayBillDetailActivitySW.class, DeferPayBillDetailActivitySW.Companion
                .createIntent(RuntimeEnvironment.getApplication(), new RepayMethodInfo(2, true, null), new SWRolloverInfo(0, 3)));
        StubServer.await(() -> bill.getStateLayoutType() == SWBaseActivity.STATE_CONTENT);
        // For an 800.000 loan over 7 days the extension bill is Rp.85.600, built from two fee
        // rows, and the record link is disabled.
        assertEquals("Rp.85.600", text(bill, R.id.tvNeedRepayMoney));
        assertEquals(2, ((ViewGroup) bill.findViewById(R.id.repayFeeContainer)).getChildCount());
        assertEquals("Extensions (at most 3)", text(bill, R.id.defer_pay_record_label));
        assertFalse(bill.findViewById(R.id.defer_pay_record).isEnabled());

        bill.findViewById(R.id.defer_pay_btn).performClick();
        Intent code = shadowOf(bill).getNextStartedActivity();
        // The repay type chosen in the bill is passed on, and the code screen shows the same
        // amount, the shop, a code of four groups of four digits each followed by a space, and
        // four guide steps.
        assertEquals(2, code.getIntExtra("repay_type", 0));
        TransferAccountDetailActivitySW transfer = start(TransferAccountDetailActivitySW.class, code);
        RecyclerView guide = transfer.findViewById(R.id.rv_guide);
        StubServer.await(() -> guide.getAdapter() != null);
        assertEquals("Rp.85.600", text(transfer, R.id.tv_money));
        assertEquals("Alfamart", text(transfer, R.id.tv_transobject_value));
        assertTrue(text(transfer, R.id.tv_transcode_value).matches("(\\d{4} ){4}"));
        assertEquals(4, guide.getAdapter().getItemCount());

        // By this point the extension record list holds one entry.
        DeferPayRecordListActivitySW records = start(DeferPayRecordListActivitySW.class, null);
        StubServer.await(() -> records.getStateLayoutType() == SWBaseActivity.STATE_CONTENT);
        assertEquals(1, ((RecyclerView) records.findViewById(R.id.rv_defer_pay_record)).getAdapter().getItemCount());
    }

    /** The screen the activity started last, once its content is shown. */
    private SWBaseActivity next(Activity from, Class<? extends SWBaseActivity> type) {
        // Takes the intent the other screen started last, starts it through start so tearDown
        // destroys it, and waits for its content.
        SWBaseActivity screen = start(type, shadowOf(from).getNextStartedActivity());
        StubServer.await(() -> screen.getStateLayoutType() == SWBaseActivity.STATE_CONTENT);
        return screen;
    }

    /** Taps a repay method as a finger does, after a layout pass binds the list. */
    private static void choose(RecyclerView methods, int position) {
        // Measuring and laying out at 1000 by 2000 binds the rows, so the child at the given index
        // is the row for that position.
        methods.measure(0, 0);
        methods.layout(0, 0, 1000, 2000);
        methods.getChildAt(position).performClick();
    }

    @Test
    public void theLoanTabExtendsAndRepaysARunningLoanWithTheChosenMethod() {
        takeLoan(800000, 7);
        MainActivitySW main = start(MainActivitySW.class, null);
        // The loan tab shows the repay section for the running loan. Its two methods are listed,
        // and choosing method 1 makes the extension lead to the Alfamart code.
        StubServer.await(() -> main.findViewById(R.id.loan_repay).isShown());
        assertTrue(text(main, R.id.tv_loan_status).startsWith("Running"));
        RecyclerView methods = main.findViewById(R.id.rv_repay_method);
        choose(methods, 1);
        assertEquals(2, methods.getChildCount());

        main.findViewById(R.id.btn_extend).performClick();
        SWBaseActivity bill = next(main, DeferPayBillDetailActivitySW.class);
        assertEquals("Extensions (at most 3)", text(bill, R.id.defer_pay_record_label));
        bill.findViewById(R.id.defer_pay_btn).performClick();
        assertEquals("Alfamart", text(next(bill, TransferAccountDetailActivitySW.class), R.id.tv_transobject_value));

        // Choosing method 0 makes repayment use the BCA virtual account, for Rp.805.600 on the
        // 800.000 loan.
        choose(methods, 0);
        main.findViewById(R.id.btn_repay).performClick();
        SWBaseActivity repay = next(main, TransferAccountDetailActivitySW.class);
        assertEquals("Virtual Account  BCA", text(repay, R.id.tv_transobject_value));
        assertEquals("Rp.805.600", text(repay, R.id.tv_money));
        // Back from the repayment code starts a screen whose launch mode is singleTask.
        repay.onBackPressed();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, repay.getPackageManager()
                .resolveActivity(shadowOf(repay).getNextStartedActivity(), 0).activityInfo.launchMode);
    }

    @Test
    public void aBillThatFailsToLoadShowsTheErrorPage() {
        // A default RepayMethodInfo makes the bill fail to load, so the screen ends in the error
        // state.
        DeferPayBillDetailActivitySW bill = start(DeferPayBillDetailActivitySW.class, DeferPayBillDetailActivitySW.Companion
                .createIntent(RuntimeEnvironment.getApplication(), new RepayMethodInfo(), new SWRolloverInfo(0, 3)));
        StubServer.await(() -> bill.getStateLayoutType() == SWBaseActivity.STATE_ERROR);
    }

    @Test
    public void productAndRepayMethodAdaptersBindTheirItems() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        LoanProductAdapter products = new LoanProductAdapter();
        // The last argument, the logo, is null.
        products.setList(Arrays.asList(new LoanProduct.Product("Kredit", "Rp.1.000.000", "14 days", "Fast", "Apply", null)));
        list.setAdapter(products);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Apply", ((TextView) list.getChildAt(0).findViewById(R.id.link)).getText().toString());
        // A row bound again to a product whose logo does not load shows no logo of an earlier one.
        ImageView logo = list.getChildAt(0).findViewById(R.id.logo);
        logo.setImageResource(R.drawable.ic_check_box_normal);
        // Binds the row again directly through the adapter, over the drawable that was just set.
        products.onBindViewHolder((BaseViewHolder) list.getChildViewHolder(list.getChildAt(0)), 0);
        assertNull(logo.getDrawable());

        // The first row has no divider and the rest do. Type 1 reads "Bank virtual account" and
        // type 2 "Alfamart", and a method that is not selected shows the empty check box.
        list.setAdapter(new RepayMethodAdapter(new ArrayList<>(Arrays.asList(new RepayMethodInfo(1, true, null), new RepayMethodInfo(2, false, null)))));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View bank = list.getChildAt(0);
        View shop = list.getChildAt(1);
        assertEquals(View.GONE, bank.findViewById(R.id.divider).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.divider).getVisibility());
        assertEquals("Bank virtual account", ((TextView) bank.findViewById(R.id.tv)).getText().toString());
        assertEquals("Alfamart", ((TextView) shop.findViewById(R.id.tv)).getText().toString());
        assertEquals(R.drawable.ic_check_box_normal,
                shadowOf(((ImageView) shop.findViewById(R.id.cb_check)).getDrawable()).getCreatedFromResId());
    }
}
