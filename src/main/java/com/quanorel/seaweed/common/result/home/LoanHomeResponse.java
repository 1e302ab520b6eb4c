/*
 * Carries the outcome of the loan home load; MainActivitySW shows the amount range from data or,
 * failing that, the message.
 */
package com.quanorel.seaweed.common.result.home;

import com.quanorel.android.init.identity.TypeIdentity;
import com.quanorel.seaweed.common.main.request.SWLoanHome;

/**
 * Data is set only for code 0; otherwise code and message are the server's.
 */
public class LoanHomeResponse extends TypeIdentity {
    public int code;
    public String message;
    public SWLoanHome data;
}
