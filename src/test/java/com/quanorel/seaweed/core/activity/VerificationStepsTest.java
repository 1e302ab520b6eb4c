/*
 * Drives the verification screens under Robolectric against a StubServer that VerifyTestSupport
 * starts and logs in: the personal-info form, the emergency contacts form, and the steps list that
 * chains them toward the loan confirmation. Each test builds a real activity and waits with
 * StubServer.await until its state layout shows content. It fills fields through the helpers type,
 * pick and fillUserInfo and taps submit. It then checks whether the screen is finishing, its
 * result code and the verify values held in UserManager. Those values sit in a singleton, so setup
 * and teardown both zero them, which keeps the tests independent of their order.
 */
package com.quanorel.seaweed.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quanorel.seaweed.common.core.base.SWBaseActivity;
import com.quanorel.seaweed.common.core.view.SWCommonVLabelTextView;
import com.quanorel.seaweed.common.core.view.labelview.AbVLabelDataBindingView;
import com.quanorel.seaweed.common.core.view.labelview.CommonVLabelSelectorView;
import com.quanorel.seaweed.common.dialog.BottomDialog;
import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem;
import com.quanorel.seaweed.common.user.manager.UserManager;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.core.activity.confirmloan.ApplyLoanActivitySW;
import com.quanorel.seaweed.core.userinfo.UserInfoActivityBinding;
import com.quanorel.seaweed.server.StubServer;
import com.quanorel.seaweed.server.UserEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class VerificationStepsTest {
    /**
     * Server for the current test; it is set in logInAsNewUser and stopped in stop, so no two
     * tests share one.
     */
    private StubServer server;

    /** The verify items live in a singleton that outlasts a test: each test starts and ends with none done. */
    private static void clearVerifyItems() {
        // Every enum value is zeroed, not only those a test touched, since the steps-list test
        // marks ID_CARD, LIVING_BODY and BANK_CARD directly.
        for (SWVerifyItem item : SWVerifyItem.values()) {
            UserManager.getInstance().setVerifyItem(item, 0);
        }
    }

    @Before
    public void logInAsNewUser() throws Exception {
        server = VerifyTestSupport.startAndLogin();
        // The clearing follows the login, so any verify value present once the session is saved is
        // zeroed before the test body runs.
        clearVerifyItems();
    }

    @After
    public void stop() {
        // Teardown reverses setup: items are zeroed, the session is dropped, and only then is the
        // server stopped.
        clearVerifyItems();
        SessionManager.getInstance().clearSession();
        server.stop();
    }

    private static <T extends SWBaseActivity> T open(Class<T> type) {
        // setup() takes the activity through create, start and resume; the wait for STATE_CONTENT
        // then covers the screen's first load from the server. Tests that expect the error page
        // build the activity themselves and wait for STATE_ERROR instead.
        T activity = Robolectric.buildActivity(type).setup().get();
        StubServer.await(() -> activity.getStateLayoutType() == SWBaseActivity.STATE_CONTENT);
        return activity;
    }

    private static void type(AbVLabelDataBindingView view, String text) {
        // Writes straight into the inner EditText, with no key events.
        view.getEditTextView().setText(text);
    }

    /** Picks the item at index in the bottom list the last tap opened. */
    private static void pick(int index) {
        // Waits rather than asserting, so a list that opens only after a server reply is still
        // caught; isShowing excludes a latest dialog that an earlier pick already closed.
        StubServer.await(() -> ShadowDialog.getLatestDialog() instanceof BottomDialog && ShadowDialog.getLatestDialog().isShowing());
        BottomDialog dialog = (BottomDialog) ShadowDialog.getLatestDialog();
        // Passes the index as both position and row id, with no parent or view, as if the row at
        // that index were tapped.
        dialog.onItemClick(null, null, index, index);
    }

    private static UserInfoActivityBinding bindingOf(UserInfoActivitySW activity) {
        // The binding is reached through the tag of step_view's parent, so this relies on
        // step_view sitting directly under the view that holds the UserInfoActivityBinding as its
        // tag; the cast throws otherwise.
        return (UserInfoActivityBinding) ((View) activity.findViewById(R.id.step_view).getParent()).getTag();
    }

    /** Fills every field of the form, the e-mail with the one given. */
    private static void fillUserInfo(UserInfoActivityBinding binding, String email) {
        // Opens each of the six selectors in turn and takes entry 1; for the sex selector that
        // entry is what the later checks read as sex code 2 and "Female".
        for (CommonVLabelSelectorView selector : Arrays.asList(binding.sexView, binding.maritalStatusView,
                binding.educationView, binding.religionView, binding.loanPurposeView, binding.workTypeView)) {
            selector.getMEditText().performClick();
            pick(1);
        }
        type(binding.emailView, email);
        type(binding.monthIncomeView, "5000000");
        // The address picker opens three lists one after another; indexes 0, 0, 1 give the home
        // address that is later shown as "DKI Jakarta, Jakarta Selatan, Pasar Minggu".
        binding.homeAddressView.getMEditText().performClick();
        pick(0);
        pick(0);
        pick(1);
        // Waiting for the address to reach the bound UserInfo before opening the next picker keeps
        // that picker's dialogs from being confused with this one's.
        StubServer.await(() -> binding.getUserInfo().getHomeAddress() != null);
        binding.companyAddressView.getMEditText().performClick();
        // The company address takes indexes 1, 0, 0, a different path through the same three
        // lists.
        pick(1);
        pick(0);
        pick(0);
        StubServer.await(() -> binding.getUserInfo().getCompanyAddress() != null);
        type(binding.detailAddressView, "Jl. Melati 5");
        type(binding.companyNameView, "PT Maju");
    }

    /**
     * Fills the form with a valid e-mail and checks that the values reached the bound model (sex
     * 2, e-mail, district, detail address, company name). It then commits and waits for the screen
     * to finish; the steps-list test then delivers the result to the list itself.
     */
    private static void submitUserInfo(UserInfoActivitySW activity) {
        UserInfoActivityBinding binding = bindingOf(activity);
        fillUserInfo(binding, "budi@example.com");
        assertEquals(2, binding.getUserInfo().getSex());
        assertEquals("budi@example.com", binding.getUserInfo().getEmail());
        assertEquals("Pasar Minggu", binding.getUserInfo().getHomeAddress().getDistrict());
        assertEquals("Jl. Melati 5", binding.getUserInfo().getHomeAddress().getDetailAddress());
        assertEquals("PT Maju", binding.getUserInfo().getWorkInfo().getCompanyName());
        binding.userInfoCommit.performClick();
        StubServer.await(activity::isFinishing);
    }

    /**
     * Gives both contacts a name, a phone and a relation (entry 1, then entry 5) and taps submit
     * without waiting, so the caller decides whether a finish or a refusal follows. Passing the
     * first phone again as secondPhone gets the pair refused.
     */
    private static void submitContacts(EmergencyContactListActivitySW activity, String secondPhone) {
        type(activity.findViewById(R.id.clet_name01), "Siti");
        type(activity.findViewById(R.id.cltv_phone01), "081234567890");
        type(activity.findViewById(R.id.clet_name02), "Andi");
        type(activity.findViewById(R.id.cltv_phone02), secondPhone);
        activity.findViewById(R.id.cltv_relation01).performClick();
        pick(1);
        activity.findViewById(R.id.cltv_relation02).performClick();
        pick(5);
        Button submit = activity.findViewById(R.id.btn_submit);
        // Asserts that the form now counts as complete; the contacts test separately checks that
        // the button starts disabled.
        assertTrue(submit.isEnabled());
        submit.performClick();
    }

    @Test
    public void personalInfoIsCheckedRefusedBoundBothWaysSavedAndShownAgain() {
        UserInfoActivitySW activity = open(UserInfoActivitySW.class);
        UserInfoActivityBinding form = bindingOf(activity);
        // A first tap on the empty form must mark the sex selector with the fill-in error and
        // submit nothing.
        form.userInfoCommit.performClick();
        assertEquals("Please fill in the information.", String.valueOf(form.sexView.getMLayout().getError()));
        // An e-mail with no domain gets past the fill check but is refused with the "invalid
        // email" snackbar. The screen stays open, the server user has no personal_info entry, and
        // the earlier field error has been cleared.
        fillUserInfo(form, "budi@");
        form.userInfoCommit.performClick();
        StubServer.await(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals("invalid email", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        assertFalse(activity.isFinishing());
        assertFalse(VerifyTestSupport.user.data.containsKey("personal_info"));
        assertEquals(null, form.sexView.getMLayout().getError());

        // Correcting only the e-mail and tapping again saves the form: the screen finishes with
        // RESULT_OK and PERSON_INFO becomes 1.
        type(form.emailView, "budi@example.com");
        form.userInfoCommit.performClick();
        StubServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, UserManager.getInstance().getVerifyValue(SWVerifyItem.PERSON_INFO));

        // A second screen loads the saved answers back; waiting on the e-mail text covers that
        // load. The address is then shown as its three levels joined by ", ", and sex entry 1 as
        // Female.
        UserInfoActivitySW again = open(UserInfoActivitySW.class);
        UserInfoActivityBinding binding = bindingOf(again);
        StubServer.await(() -> binding.emailView.getValueText().equals("budi@example.com"));
        assertEquals("DKI Jakarta, Jakarta Selatan, Pasar Minggu", binding.homeAddressView.getValueText());
        assertEquals("Female", binding.sexView.getValueText());
    }

    @Test
    public void contactsThatFailToLoadShowTheErrorPage() {
        // Every /contact/list call fails with status 500, so the screen's load ends on
        // STATE_ERROR; open() is not used because it waits for STATE_CONTENT.
        server.on("/contact/list", call -> {
            throw new StubServer.Failure(500, "busy");
        });
        EmergencyContactListActivitySW activity = Robolectric.buildActivity(EmergencyContactListActivitySW.class).setup().get();
        StubServer.await(() -> activity.getStateLayoutType() == SWBaseActivity.STATE_ERROR);
    }

    @Test
    public void contactsAreRefusedWithOnePhoneTwiceThenSavedAndShownAgain() {
        EmergencyContactListActivitySW activity = open(EmergencyContactListActivitySW.class);
        // Submit starts disabled on an empty form. With both phones equal, once the latest dialog
        // closes the screen is still open and CONTACT stays 0.
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        submitContacts(activity, "081234567890");
        StubServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(0, UserManager.getInstance().getVerifyValue(SWVerifyItem.CONTACT));

        // Changing only the second phone and submitting again succeeds, with RESULT_OK and CONTACT
        // at 1.
        type(activity.findViewById(R.id.cltv_phone02), "081298765432");
        activity.findViewById(R.id.btn_submit).performClick();
        StubServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, UserManager.getInstance().getVerifyValue(SWVerifyItem.CONTACT));

        // Reopened, the screen shows the saved second name and relation entry 1 as Spouse. Backing
        // out raises an AlertDialog whose negative button lets the screen finish.
        EmergencyContactListActivitySW again = open(EmergencyContactListActivitySW.class);
        assertEquals("Andi", ((AbVLabelDataBindingView) again.findViewById(R.id.clet_name02)).getValueText());
        assertEquals("Spouse", ((SWCommonVLabelTextView) again.findViewById(R.id.cltv_relation01)).getValueText());
        again.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StubServer.await(again::isFinishing);
    }

    @Test
    public void stepsListWalksANewUserThroughEachStepToTheLoanConfirmation() {
        MessageApproveListActivitySW list = Robolectric.buildActivity(MessageApproveListActivitySW.class).setup().get();
        // The list starts with apply disabled. RecyclerView creates no rows until it is measured
        // and laid out, so it is forced into a 1000 by 2000 box before the view holders are looked
        // up.
        assertFalse(list.findViewById(R.id.btn_apply_now).isEnabled());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Tapping the second step first starts nothing; only row 0, the first step, opens a
        // screen.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Each finished step is fed back with receiveResult, using the intent that started it and
        // RESULT_OK, after which the list starts the next step: personal info, then contacts, then
        // IDCardActivitySW.
        Intent step = shadowOf(list).getNextStartedActivity();
        assertEquals(UserInfoActivitySW.class.getName(), step.getComponent().getClassName());
        UserInfoActivitySW info = Robolectric.buildActivity(UserInfoActivitySW.class, step).setup().get();
        StubServer.await(() -> info.getStateLayoutType() == SWBaseActivity.STATE_CONTENT);
        submitUserInfo(info);
        shadowOf(list).receiveResult(step, Activity.RESULT_OK, null);

        step = shadowOf(list).getNextStartedActivity();
        assertEquals(EmergencyContactListActivitySW.class.getName(), step.getComponent().getClassName());
        EmergencyContactListActivitySW contacts = Robolectric.buildActivity(EmergencyContactListActivitySW.class, step).setup().get();
        StubServer.await(() -> contacts.getStateLayoutType() == SWBaseActivity.STATE_CONTENT);
        submitContacts(contacts, "081298765432");
        StubServer.await(contacts::isFinishing);
        shadowOf(list).receiveResult(step, Activity.RESULT_OK, null);
        step = shadowOf(list).getNextStartedActivity();
        assertEquals(IDCardActivitySW.class.getName(), step.getComponent().getClassName());

        // The ID card, liveness and bank card screens are walked to done in CameraActivitySWTest,
        // SWFaceIDActivityTest and BankCardActivitySWTest; here they are marked.
        UserManager.getInstance().setVerifyItem(SWVerifyItem.ID_CARD, 1);
        UserManager.getInstance().setVerifyItem(SWVerifyItem.LIVING_BODY, 1);
        UserManager.getInstance().setVerifyItem(SWVerifyItem.BANK_CARD, 1);
        // The adapter's current step is awaited at 5, all five steps done, before the result is
        // delivered; the list then starts ApplyLoanActivitySW and finishes itself.
        StubServer.await(() -> ((ApproveStepAdapter) rows.getAdapter()).getCurStep() == 5);
        shadowOf(list).receiveResult(step, Activity.RESULT_OK, null);
        assertEquals(ApplyLoanActivitySW.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void stepsListShowsTheStepsTheServerHasDoneOnOpening() {
        // The five step names are marked done on the server user before the list opens, so the
        // list learns them from its load: apply becomes enabled and the current step reads 5
        // without any local marking.
        for (String step : new String[]{"base_info", "contact", "id_card", "face_photo", "bank_card"}) {
            UserEndpoints.setStatus(VerifyTestSupport.user, step, 1);
        }
        MessageApproveListActivitySW list = Robolectric.buildActivity(MessageApproveListActivitySW.class).setup().get();
        View apply = list.findViewById(R.id.btn_apply_now);
        StubServer.await(apply::isEnabled);
        assertEquals(5, ((ApproveStepAdapter) ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter()).getCurStep());
    }
}
