/*
 * ArrayList is a class implementing List and Runnable an unrelated interface, so the check must
 * answer correctly for both kinds of type.
 */
package com.quanorel.android.init;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class InitUtilsTest {

    @Test
    public void subclassCheckFollowsClassesAndEndsAtAnInterface() {
        assertTrue(InitUtils.isSubclassOf(ArrayList.class, List.class));
        assertFalse(InitUtils.isSubclassOf(Runnable.class, List.class));
    }
}
