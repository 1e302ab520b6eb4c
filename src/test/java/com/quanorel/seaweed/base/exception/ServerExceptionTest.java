/*
 * Checks that a ServerException built from a code and a cause takes the cause's message as its
 * own, and that toString lists code, url and message, with url null when none is given.
 */
package com.quanorel.seaweed.base.exception;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;

public class ServerExceptionTest {

    @Test
    public void aFailureWrappedWithItsCodeKeepsTheCauseMessageForTheUser() {
        ServerException ex = new ServerException(-2, new IOException("connect timed out"));
        assertEquals("connect timed out", ex.getMessage());
        assertEquals("[code:-2] [url:null] [message:connect timed out]", ex.toString());
    }
}
