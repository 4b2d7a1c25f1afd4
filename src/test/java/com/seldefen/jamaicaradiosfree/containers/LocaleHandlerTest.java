/*
 * Switches Robolectric's locale qualifiers and asks LocaleHandler whether the user is European,
 * expecting true for Germany, France, Norway and the United Kingdom and false for the United
 * States, Jamaica and Switzerland.
 */
package com.seldefen.jamaicaradiosfree.containers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocaleHandlerTest {

    @Test
    public void europeIsTheEuTheEeaAndTheUk() {
        List<Boolean> european = new ArrayList<>();
        for (String locale : new String[]{"de-rDE", "fr-rFR", "nb-rNO", "en-rGB", "en-rUS", "en-rJM", "de-rCH"}) {
            // Each new qualifier changes the app's configuration, so each check sees the new
            // region.
            RuntimeEnvironment.setQualifiers(locale);
            european.add(new LocaleHandler().isUserEuropean(RuntimeEnvironment.getApplication()));
        }
        assertEquals(Arrays.asList(true, true, true, true, false, false, false), european);
    }
}
