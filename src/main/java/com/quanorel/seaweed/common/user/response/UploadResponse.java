/*
 * Upload outcome: UserManager sets code to 0 on success and puts the error message into reference
 * on failure.
 */
package com.quanorel.seaweed.common.user.response;

import com.quanorel.android.init.identity.TypeIdentity;

public class UploadResponse extends TypeIdentity {
    public int code = 0;
    public String reference;
}
