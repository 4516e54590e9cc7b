/*
 * Boots the app under Robolectric and checks that its package name and its app_name string both
 * resolve, so the generated R ids match the loaded resources.
 */
package com.pelvatix.visp.famoney;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own resources load from the .ap_ that aapt2 built. */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    @Test
    public void appResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.pelvatix.visp.famoney", context.getPackageName());
        // getResourceName maps the id back to package:type/name, so a wrong id shows up as a
        // different name.
        assertEquals("com.pelvatix.visp.famoney:string/app_name",
                context.getResources().getResourceName(R.string.app_name));
    }
}
