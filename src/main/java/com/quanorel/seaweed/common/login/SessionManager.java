/*
 * Keeps the login session in the account provider: uid, ticket, an AES key and a max message id in
 * its key-value store, plus an SWAccount row saved at each login. A uid above 0 is what counts as
 * logged in. saveLogin writes the uid, and clearSession resets it to 0 along with the ticket and
 * key. Each change sets DataManagerRegistry's version to the uid, or 0 when cleared. Logout either
 * clears the session and posts SessionChangedEvent, or posts SilentLogoutEvent and leaves storage
 * as it is.
 */
package com.quanorel.seaweed.common.login;

import android.text.TextUtils;

import com.quanorel.android.init.storage.DataManagerRegistry;
import com.quanorel.seaweed.base.exception.ServerException;
import com.quanorel.seaweed.common.account.data.db.SWAccount;
import com.quanorel.seaweed.common.account.data.kv.SWAccountPreference;
import com.quanorel.seaweed.common.core.base.BaseManager;
import com.quanorel.seaweed.common.database.AccountDbProvider;
import com.quanorel.seaweed.common.event.SessionChangedEvent;
import com.quanorel.seaweed.common.event.SilentLogoutEvent;

import secure.crypto.aes.codec.AesUtils;

public class SessionManager extends BaseManager {

    private final AccountDbProvider accountProvider;

    private static final SessionManager instance = new SessionManager();

    private SessionManager() {
        // Assigned before isLoggedIn, which reads the uid through this provider.
        this.accountProvider = obtainDataProvider(AccountDbProvider.class);
        // A session saved before a restart comes back with its key and its user's stores.
        if (isLoggedIn()) {
            AesUtils.setKey(accountProvider.getString(SWAccountPreference.AES_KEY));
            DataManagerRegistry.getInstance().setVersion(getUid());
        }
    }

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * uid and ticket are read before clearSession zeroes them, so the event carries the old
     * values. When not logged in nothing happens, so a second call posts no duplicate event.
     */
    private void postSessionEvent(int type) {
        if (isLoggedIn()) {
            long uid = getUid();
            String ticket = getTicket();
            clearSession();
            postEvent(new SessionChangedEvent(uid, ticket, type));
        }
    }

    public void clearSession() {
        // Deletes the account row by the current uid before UID is reset to 0. Reversing these
        // steps would target uid 0.
        accountProvider.getAccountDao().deleteByUid(getUid());
        accountProvider.putLong(SWAccountPreference.UID, 0L);
        accountProvider.putString(SWAccountPreference.TICKET, "");
        accountProvider.putString(SWAccountPreference.AES_KEY, "");
        DataManagerRegistry.getInstance().setVersion(0L);
    }

    public long getMaxMessageId() {
        return accountProvider.getLong(SWAccountPreference.MAX_MESSAGE_ID);
    }

    public String getTicket() {
        return accountProvider.getString(SWAccountPreference.TICKET);
    }

    public long getUid() {
        return accountProvider.getLong(SWAccountPreference.UID);
    }

    /**
     * After clearSession the uid is 0, so this returns false. A negative stored uid also counts as
     * logged out.
     */
    public boolean isLoggedIn() {
        return getUid() > 0;
    }

    public void logoutAndNotify() {
        logout(true);
    }

    /**
     * true clears storage and posts TYPE_LOGOUT. false only posts SilentLogoutEvent, so isLoggedIn
     * stays true.
     */
    public void logout(boolean clearStoredSession) {
        if (clearStoredSession) {
            postSessionEvent(SessionChangedEvent.TYPE_LOGOUT);
        } else {
            postEvent(new SilentLogoutEvent());
        }
    }

    public void saveLogin(String mobile, long uid, String ticket) throws ServerException {
        String errorMessage = "login response error";
        // Nothing is written for a ticket under 32 characters. For a 40-character ticket,
        // characters 0 to 15 become the key and characters 16 to 39 (24 characters) become the
        // stored ticket, so the stored ticket is always at least 16 characters long.
        if (TextUtils.isEmpty(ticket) || ticket.length() < 32) {
            throw new ServerException(-1, errorMessage);
        }
        // 前 16 位交给 AesUtils，其余部分保存为票据
        accountProvider.putLong(SWAccountPreference.UID, uid);
        accountProvider.putString(SWAccountPreference.TICKET, ticket.substring(16));
        AesUtils.setKey(ticket.substring(0, 16));
        accountProvider.putString(SWAccountPreference.AES_KEY, ticket.substring(0, 16));
        SWAccount account = new SWAccount();
        account.uid = uid;
        account.mobile = mobile;
        // uid, ticket and key are already stored at this point, so a failed save must undo them.
        boolean result = accountProvider.getAccountDao().save(account);

        if (!result) {
            // A login that is reported as failed leaves no session behind.
            clearSession();
            throw new ServerException(-6, "save error");
        }
        // The registry version changes only after the row is saved, so a failed login never
        // switches it to the new uid.
        DataManagerRegistry.getInstance().setVersion(uid);
    }

    /**
     * Clears the session exactly like logout(true) but tags the event TYPE_CLEARED.
     */
    public void postLogout() {
        postSessionEvent(SessionChangedEvent.TYPE_CLEARED);
    }

    /**
     * clearSession does not reset this value, so it survives a logout.
     */
    public void setMaxMessageId(long chatMessageId) {
        accountProvider.putLong(SWAccountPreference.MAX_MESSAGE_ID, chatMessageId);
    }


}
