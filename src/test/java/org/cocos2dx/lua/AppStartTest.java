package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void gameActivityStartsUnderMyApplication() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(AppInterface.miManager.act == activity);
    }
}
