/*
 * Exercises stores obtained from DataManagerRegistry: typed key/value reads and writes with their
 * defaults, and how per-user values and the user database behave when the registry's version
 * changes.
 */
package com.quanorel.android.init.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quanorel.android.init.Init;
import com.quanorel.seaweed.common.config.data.kv.SWAppPreference;
import com.quanorel.seaweed.common.config.data.kv.SWAppPublicPreference;
import com.quanorel.seaweed.common.main.controller.SWAppConfig;
import com.quanorel.seaweed.common.preference.store.NullPreferenceDbProvider;
import com.quanorel.seaweed.common.user.data.db.User;
import com.quanorel.seaweed.common.user.data.db.UserDao;
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem;
import com.quanorel.seaweed.common.user.db.UserDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private final DataManagerRegistry registry = DataManagerRegistry.getInstance();

    @After
    public void tearDown() {
        // Puts the version back to 0 so a changed version does not carry into the next test.
        registry.setVersion(0);
    }

    @Test
    public void typedValuesHaveTheirDefaultsAndRoundTrip() throws Exception {
        NullPreferenceDbProvider store = registry.getManager(NullPreferenceDbProvider.class);
        // The stores live as long as the process, which outlasts a test: start from an empty file.
        Init.getApplication().getSharedPreferences(Init.getApplication().getPackageName()
                + "_SWAppPreference", Context.MODE_PRIVATE).edit().clear().commit();
        // Read before any write, so this is the key's default.
        assertTrue(store.getBoolean(SWAppPreference.IS_FIRST_IN));
        store.putBoolean(SWAppPreference.IS_FIRST_IN, false);
        // Keys from SWAppPreference, SWAppPublicPreference and SWAppConfig all go through the same
        // store.
        store.putString(SWAppPublicPreference.BASE_REQUEST_URL, "http://127.0.0.1:1/app");
        store.putObject(SWAppPublicPreference.NOTICE_DIALOG_OBJ, new ArrayList<>(Arrays.asList("a", "b")));

        assertEquals(false, store.getBoolean(SWAppPreference.IS_FIRST_IN));
        assertEquals("http://127.0.0.1:1/app", store.getString(SWAppPublicPreference.BASE_REQUEST_URL));
        assertEquals(Arrays.asList("a", "b"), store.getObject(SWAppPublicPreference.NOTICE_DIALOG_OBJ));
        // A debug build checks each key's declared type.
        Field released = PreferenceStore.class.getDeclaredField("isReleased");
        released.setAccessible(true);
        // Turning the flag off by reflection puts this store on the debug path for the put and get
        // that follow.
        released.set(store, false);
        store.putStringSet(SWAppConfig.HOME_POPUPWINDOW_SET, new HashSet<>(Arrays.asList("p1")));
        assertEquals(new HashSet<>(Arrays.asList("p1")), store.getStringSet(SWAppConfig.HOME_POPUPWINDOW_SET));
    }

    @Test
    public void perUserValuesFollowTheVersionWhileTheUserDatabaseStaysOpen() {
        UserDatabase store = registry.getManager(UserDatabase.class);
        UserDao dao = store.getUserDao();
        User user = new User();
        user.uid = 42;
        user.phone = "0812";
        assertTrue(dao.saveOrUpdate(user));
        // Written while the version is 0.
        store.putInt(SWVerifyItem.CONTACT, 1);

        registry.setVersion(4242);
        // Under version 4242 the value written for version 0 is not seen, so the default 0 comes
        // back.
        assertEquals(0, store.getInt(SWVerifyItem.CONTACT));
        // The dao and its row outlive the change: the same instance is returned and user 42 is
        // still readable.
        assertSame(dao, store.getUserDao());
        assertEquals("0812", dao.getUserById(42).phone);

        registry.setVersion(0);
        // Back at version 0 the earlier value returns, so the change hid it without deleting it.
        assertEquals(1, store.getInt(SWVerifyItem.CONTACT));
    }
}
