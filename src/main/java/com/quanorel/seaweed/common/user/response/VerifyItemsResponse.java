/*
 * Carries a map from verification items to their status values to event listeners. The map starts
 * empty and is either replaced whole by setVerifyItems or added to one entry at a time. The two
 * query methods let listeners check whether any item, or any of a given set of items, is present.
 */
package com.quanorel.seaweed.common.user.response;

import com.quanorel.android.init.identity.TypeIdentity;
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem;

import java.util.HashMap;
import java.util.Map;

public class VerifyItemsResponse extends TypeIdentity {
    private Map<SWVerifyItem, Integer> verifyItems = new HashMap<>();

    /**
     * A null argument is ignored and the current map kept; a non-null map is stored by reference,
     * so later changes by the caller show up here.
     */
    public void setVerifyItems(Map<SWVerifyItem, Integer> items) {
        if (items != null) {
            verifyItems = items;
        }
    }

    /**
     * Putting an item that is already present overwrites its status, so each item appears at most
     * once.
     */
    public void putVerifyItem(SWVerifyItem item, int status) {
        verifyItems.put(item, status);
    }

    public boolean hasVerifyItems() {
        return !verifyItems.isEmpty();
    }

    /**
     * Returns false for null or empty arguments or an empty map. For example, with the map
     * {ORDER=1}, asking for (CONTACT, ORDER) returns true at the second argument.
     */
    public boolean hasAnyVerifyItem(SWVerifyItem... items) {
        if (null != items && items.length > 0 && hasVerifyItems()) {
            for (SWVerifyItem item : items) {
                if (verifyItems.containsKey(item)) {
                    return true;
                }
            }
        }

        return false;
    }
}
