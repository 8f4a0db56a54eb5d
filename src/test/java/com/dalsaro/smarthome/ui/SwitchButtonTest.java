package com.dalsaro.smarthome.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {
    /** The control screens send a command only for a change the user made, not for one they set from a state. */
    @Test
    public void listenersTellTheUsersTapFromASetStateByCanHandleChange() {
        SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication(), null);
        List<String> seen = new ArrayList<>();
        button.setOnCheckedChangeListener((view, isChecked) -> seen.add(isChecked + (view.canHandleChange ? " by user" : " set")));
        button.setChecked(true);
        button.setChecked(true);
        button.performClick();
        button.setChecked(true);
        assertEquals(List.of("true set", "false by user", "true set"), seen);
    }
}
