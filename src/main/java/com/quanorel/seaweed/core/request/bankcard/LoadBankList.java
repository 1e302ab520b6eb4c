/*
 * The typed response body of the bank-list API request: a list of SWBankInfo. Each Object-typed
 * ArrayList override checks the argument with instanceof and hands real SWBankInfo values to a
 * typed overload, which calls the ArrayList implementation. Any other argument gets a not-found
 * answer (false or -1) without reading the list.
 */
package com.quanorel.seaweed.core.request.bankcard;

import com.quanorel.seaweed.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.ArrayList;

public final class LoadBankList extends ArrayList<SWBankInfo> implements Serializable {

    /**
     * Builds the "bank"/"banklist" call so that its result is read into a LoadBankList, and sets
     * security level 1 when the request is created.
     */
    public static final class Request extends ApiRequest<LoadBankList> {
        public Request() {
            super("bank", "banklist", LoadBankList.class);
            setSecurityLevel(1);
        }
    }

    public boolean contains(SWBankInfo bankInfo) {
        return super.contains(bankInfo);
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(SWBankInfo bankInfo) {
        return super.indexOf(bankInfo);
    }

    public int lastIndexOf(SWBankInfo bankInfo) {
        return super.lastIndexOf(bankInfo);
    }

    /**
     * The int parameter makes this remove by position, through ArrayList.remove(int), and not by
     * element; an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public final SWBankInfo removeAtIndex(int i) {
        return removeAt(i);
    }

    public SWBankInfo removeAt(int i) {
        return super.remove(i);
    }

    public boolean remove(SWBankInfo bankInfo) {
        return super.remove(bankInfo);
    }

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public final boolean contains(Object o) {
        // instanceof is false for null and for other types, so contains(null) or contains("x")
        // returns false.
        if (o instanceof SWBankInfo) {
            return contains((SWBankInfo) o);
        }
        return false;
    }

    @Override
    public final int indexOf(Object o) {
        if (o instanceof SWBankInfo) {
            return indexOf((SWBankInfo) o);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (o instanceof SWBankInfo) {
            return lastIndexOf((SWBankInfo) o);
        }
        return -1;
    }

    @Override
    public final boolean remove(Object o) {
        if (o instanceof SWBankInfo) {
            return remove((SWBankInfo) o);
        }
        return false;
    }
}
