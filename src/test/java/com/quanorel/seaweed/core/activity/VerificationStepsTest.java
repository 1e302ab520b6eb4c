package com.quanorel.seaweed.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.quanorel.seaweed.common.core.view.SWCommonVLabelTextView;
import com.quanorel.seaweed.common.core.view.labelview.AbVLabelDataBindingView;
import com.quanorel.seaweed.common.dialog.BottomDialog;
import com.quanorel.seaweed.common.login.SessionManager;
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem;
import com.quanorel.seaweed.common.user.manager.UserManager;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.core.userinfo.UserInfoActivityBinding;
import com.quanorel.seaweed.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class VerificationStepsTest {
    private StubServer server;

    @Before
    public void logIn() throws Exception {
        server = StubServer.startForApp();
        StubServer.User user = server.newSession(server.userOf("81234567890"));
        SessionManager.getInstance().saveLogin(user.mobile, user.uid, user.fullTicket());
    }

    @After
    public void stop() {
        SessionManager.getInstance().clearSession();
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        StubServer.await(() -> ((com.quanorel.seaweed.common.core.base.SWBaseActivity) activity).getStateLayoutType() == 1);
        return activity;
    }

    private static void type(AbVLabelDataBindingView view, String text) {
        view.getEditTextView().setText(text);
    }

    /** Picks the item at index in the bottom list the last tap opened. */
    private static void pick(int index) {
        StubServer.await(() -> ShadowDialog.getLatestDialog() instanceof BottomDialog && ShadowDialog.getLatestDialog().isShowing());
        BottomDialog dialog = (BottomDialog) ShadowDialog.getLatestDialog();
        dialog.onItemClick(null, null, index, index);
    }

    private static void submitUserInfo(UserInfoActivitySW activity) {
        UserInfoActivityBinding binding = (UserInfoActivityBinding) ((View) activity.findViewById(R.id.step_view).getParent()).getTag();
        binding.sexView.getMEditText().performClick();
        pick(1);
        type(binding.emailView, "budi@example.com");
        type(binding.monthIncomeView, "5000000");
        binding.homeAddressView.getMEditText().performClick();
        pick(0);
        pick(0);
        pick(1);
        StubServer.await(() -> binding.getUserInfo().getHomeAddress() != null);
        type(binding.detailAddressView, "Jl. Melati 5");
        type(binding.companyNameView, "PT Maju");
        assertEquals(2, binding.getUserInfo().getSex());
        assertEquals("budi@example.com", binding.getUserInfo().getEmail());
        assertEquals("Pasar Minggu", binding.getUserInfo().getHomeAddress().getDistrict());
        assertEquals("Jl. Melati 5", binding.getUserInfo().getHomeAddress().getDetailAddress());
        assertEquals("PT Maju", binding.getUserInfo().getWorkInfo().getCompanyName());
        binding.userInfoCommit.performClick();
        StubServer.await(activity::isFinishing);
    }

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
        assertTrue(submit.isEnabled());
        submit.performClick();
    }

    @Test
    public void personalInfoIsBoundBothWaysSavedAndShownAgain() {
        UserInfoActivitySW activity = open(UserInfoActivitySW.class);
        submitUserInfo(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, UserManager.getInstance().getVerifyValue(SWVerifyItem.PERSON_INFO));

        UserInfoActivitySW again = open(UserInfoActivitySW.class);
        UserInfoActivityBinding binding = (UserInfoActivityBinding) ((View) again.findViewById(R.id.step_view).getParent()).getTag();
        StubServer.await(() -> binding.emailView.getValueText().equals("budi@example.com"));
        assertEquals("DKI Jakarta, Jakarta Selatan, Pasar Minggu", binding.homeAddressView.getValueText());
        assertEquals("Female", binding.sexView.getValueText());
    }

    @Test
    public void contactsAreRefusedWithOnePhoneTwiceThenSavedAndShownAgain() {
        EmergencyContactListActivitySW activity = open(EmergencyContactListActivitySW.class);
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        submitContacts(activity, "081234567890");
        StubServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(0, UserManager.getInstance().getVerifyValue(SWVerifyItem.CONTACT));

        type(activity.findViewById(R.id.cltv_phone02), "081298765432");
        activity.findViewById(R.id.btn_submit).performClick();
        StubServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, UserManager.getInstance().getVerifyValue(SWVerifyItem.CONTACT));

        EmergencyContactListActivitySW again = open(EmergencyContactListActivitySW.class);
        assertEquals("Andi", ((AbVLabelDataBindingView) again.findViewById(R.id.clet_name02)).getValueText());
        assertEquals("Spouse", ((SWCommonVLabelTextView) again.findViewById(R.id.cltv_relation01)).getValueText());
        again.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StubServer.await(again::isFinishing);
    }
}
