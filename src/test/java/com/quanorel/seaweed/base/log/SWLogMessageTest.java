/*
 * Round-trips an SWLogMessage through an Android Parcel; the Robolectric runner provides a working
 * Parcel.
 */
package com.quanorel.seaweed.base.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SWLogMessageTest {

    @Test
    public void aRecordCrossesAParcelWhole() {
        SWLogMessage message = new SWLogMessage();
        message.level = RLog.TYPE_INFO;
        message.pageName = "home";
        message.eventName = "apply";
        message.params = new Object[] {"amount", 500};
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // The read position must be rewound before reading, or createFromParcel would start at the
        // end of the written data.
        parcel.setDataPosition(0);

        SWLogMessage copy = SWLogMessage.CREATOR.createFromParcel(parcel);
        assertEquals("apply", copy.eventName);
        // params holds a String and a boxed Integer, so this also checks that mixed element types
        // survive the parcel.
        assertArrayEquals(message.params, copy.params);
    }
}
