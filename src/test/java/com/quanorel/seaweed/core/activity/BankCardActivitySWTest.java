/*
 * Walks the bank card screen through picking a bank, typing the card number and binding the card,
 * and through showing a card that is already bound. Setup starts the stub server and logs in
 * through VerifyTestSupport, whose user holds the server-side data that the assertions read back.
 * The bank list screen is a real activity built from the intent the card screen launched, and its
 * result is handed back by hand.
 */
package com.quanorel.seaweed.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorel.seaweed.common.core.view.SWCommonVLabelTextView;
import com.quanorel.seaweed.common.core.view.labelview.CommonVLabelEditView;
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem;
import com.quanorel.seaweed.common.user.manager.UserManager;
import com.quanorel.seaweed.core.R;
import com.quanorel.seaweed.server.StubServer;
import com.quanorel.seaweed.server.UserEndpoints;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BankCardActivitySWTest {
    private StubServer server;
    private StubServer.User user;

    @Before
    public void setUp() throws Exception {
        // startAndLogin returns the server, and the logged-in stub user is kept in
        // VerifyTestSupport.user.
        server = VerifyTestSupport.startAndLogin();
        user = VerifyTestSupport.user;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void picksABankFromTheListTypesTheNumberAndBindsTheCard() {
        BankCardActivitySW activity = Robolectric.setupActivity(BankCardActivitySW.class);
        View submit = activity.findViewById(R.id.btn_submit);
        activity.findViewById(R.id.cltv_bank_name).performClick();
        // Tapping the bank field starts the bank list for a result; that intent is used to build
        // the list screen and later to route its result back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        BankListActivitySW list = Robolectric.buildActivity(BankListActivitySW.class, pick).setup().get();
        RecyclerView banks = list.findViewById(R.id.rv_bank_list);
        // The list fills only after its data arrives; measure and layout then create the row views
        // so position 1 can be tapped.
        StubServer.await(() -> banks.getAdapter() != null);
        banks.measure(0, 0);
        banks.layout(0, 0, 1000, 2000);
        banks.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Passing the list's result intent back puts the chosen bank, Bank Negara Indonesia with
        // code BNI, into the card screen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Bank Negara Indonesia", ((SWCommonVLabelTextView) activity.findViewById(R.id.cltv_bank_name)).getValueText());

        CommonVLabelEditView number = activity.findViewById(R.id.clet_bankno);
        // Nine digits keep submit disabled. Seventeen digits enable it, but the server refuses
        // them: submit comes back enabled and the screen stays open.
        number.setValueText("123456789");
        assertFalse(submit.isEnabled());
        number.setValueText("12345678901234567");
        submit.performClick();
        StubServer.await(submit::isEnabled);
        assertFalse(activity.isFinishing());

        // Ten digits are accepted: the screen finishes with RESULT_OK, the bank card step becomes
        // 1 locally and on the server, and the stored card carries code BNI.
        number.setValueText("1234567890");
        submit.performClick();
        StubServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, UserManager.getInstance().getVerifyValue(SWVerifyItem.BANK_CARD));
        assertEquals(1, (int) UserEndpoints.status(user).get("bank_card"));
        assertEquals("BNI", ((JSONObject) user.data.get("bank_card")).optString("bank_code"));
    }

    @Test
    public void aBoundCardIsShownReadyToSubmitAndBackAsksFirst() throws Exception {
        // A card already stored on the server, with the step marked 1, makes the screen load it
        // and show content, state 1, with the number filled in and submit enabled.
        user.data.put("bank_card", new JSONObject().put("user_name", "Budi").put("bank_code", "BCA")
                .put("bank_name", "Bank Central Asia").put("bank_card_no", "1234567890"));
        UserManager.getInstance().setVerifyItem(SWVerifyItem.BANK_CARD, 1);

        BankCardActivitySW activity = Robolectric.setupActivity(BankCardActivitySW.class);
        StubServer.await(() -> activity.getStateLayoutType() == 1);
        assertEquals("1234567890", ((CommonVLabelEditView) activity.findViewById(R.id.clet_bankno)).getValueText());
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());

        // Back shows a confirmation dialog instead of finishing the screen.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
