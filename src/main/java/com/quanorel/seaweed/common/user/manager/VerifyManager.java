/*
 * Keeps each verification item's status as an int in the UserDatabase store and exposes that
 * store's UserDao. buildVerifyMap takes a server status snapshot, writes each of the seven fields
 * that differ from the stored value, and returns only those changes. An empty map therefore means
 * the stored state already matched the snapshot.
 */
package com.quanorel.seaweed.common.user.manager;

import com.quanorel.seaweed.common.core.base.BaseManager;
import com.quanorel.seaweed.common.core.constant.SWVerifyStatus;
import com.quanorel.seaweed.common.user.data.db.UserDao;
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem;
import com.quanorel.seaweed.common.user.db.UserDatabase;
import com.quanorel.seaweed.common.user.request.SWUserStatus;

import java.util.HashMap;
import java.util.Map;

public class VerifyManager extends BaseManager {
    private static final VerifyManager instance = new VerifyManager();
    private final UserDatabase store = getStore(UserDatabase.class);

    private VerifyManager() {
    }

    public static VerifyManager getInstance() { return instance; }

    // Stores the new value and records it in the map only when it differs from the stored one.
    private void updateVerifyItem(Map<SWVerifyItem, Integer> verifyMap, SWVerifyItem item, int status) {
        if (store.getInt(item) != status) {
            store.putInt(item, status);
            verifyMap.put(item, status);
        }
    }

    public boolean isVerified(SWVerifyItem item) {
        // Only the exact STATUS_VERIFY_SUCCESS value counts; every other status reads as not
        // verified.
        return store.getInt(item) == SWVerifyStatus.STATUS_VERIFY_SUCCESS;
    }

    public int getVerifyValue(SWVerifyItem item) {
        return store.getInt(item);
    }

    public UserDao getUserDao() {
        return store.getUserDao();
    }

    public void setVerified(SWVerifyItem item, boolean verified) {
        // Maps true to STATUS_VERIFY_SUCCESS and false to STATUS_NOT_VERIFY, so no other status
        // can be written through this method.
        store.putInt(item, verified ? SWVerifyStatus.STATUS_VERIFY_SUCCESS : SWVerifyStatus.STATUS_NOT_VERIFY);
    }

    /**
     * Writes unconditionally and reports nothing; callers that need change events, such as
     * UserManager.setVerifyItem, compare values themselves.
     */
    public void setVerifyValue(SWVerifyItem item, int value) {
        store.putInt(item, value);
    }

    /**
     * Example: if ORDER is stored as 0, the response's order is 1 and the rest match, the result
     * is {ORDER=1}. Calling again with the same response returns an empty map. PERSON_INFO is read
     * from getBaseInfo and LIVING_BODY from getFacePhoto.
     */
    public Map<SWVerifyItem, Integer> buildVerifyMap(SWUserStatus response) {
        Map<SWVerifyItem, Integer> verifyMap = new HashMap<>();

        updateVerifyItem(verifyMap, SWVerifyItem.ORDER, response.getOrder());
        updateVerifyItem(verifyMap, SWVerifyItem.CONTACT, response.getContact());
        updateVerifyItem(verifyMap, SWVerifyItem.ID_CARD, response.getIdCard());
        updateVerifyItem(verifyMap, SWVerifyItem.BANK_CARD, response.getBankCard());
        updateVerifyItem(verifyMap, SWVerifyItem.PERSON_INFO, response.getBaseInfo());
        updateVerifyItem(verifyMap, SWVerifyItem.LIVING_BODY, response.getFacePhoto());
        updateVerifyItem(verifyMap, SWVerifyItem.REAL_NAME, response.getRealName());

        return verifyMap;
    }
}
