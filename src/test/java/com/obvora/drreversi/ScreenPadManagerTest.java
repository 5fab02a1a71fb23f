/*
 * Drives a ScreenPadManager with raw began, moved and ended touches. It checks that a pad lights
 * only while the finger is on it. A click counts only when the press is released on the pad,
 * reading the click clears it, and an inactive pad ignores touches.
 */
package com.obvora.drreversi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvora.drreversi.tool.ScreenPad;
import com.obvora.drreversi.tool.ScreenPadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenPadManagerTest {

    @Test
    public void onlyAPressReleasedInsideCountsAsOneClick() {
        // A fresh static save with sound off is put in place before any pad is made, since the
        // manager runs inside the game's static state.
        GameActivity.mSaveGame = new SaveData();
        GameActivity.mSaveGame.soundDisabled = true;
        ScreenPadManager pads = new ScreenPadManager();
        int a = pads.AddPad(ScreenPad.MEPT_CLICK), b = pads.AddPad(ScreenPad.MEPT_CLICK);
        // Pad a covers x 0 to 50 and y 0 to 20, so (10, 5) and (20, 5) fall on it and (60, 5) does
        // not. Pad b starts at y 100.
        pads.set(a, 0, 0, 50, 20);
        pads.set(b, 0, 100, 50, 20);
        // Only a is activated here, which is why the first touch on b below does nothing.
        pads.ActivatePad(a);
        ScreenPad pad = pads.GetPadInfo(a);

        pads.OnBegan(10, 5);
        assertTrue(pad.isOn);
        pads.OnMoved(60, 5);            // slid off the pad
        assertFalse(pad.isOn);
        pads.OnEnded(60, 5);            // released outside: no click
        assertFalse(pads.GetClicked(a));

        pads.OnBegan(10, 5);
        pads.OnMoved(60, 5);
        pads.OnMoved(20, 5);            // slid back on
        assertTrue(pad.isOn);
        pads.OnEnded(20, 5);
        assertFalse(pad.isOn);
        assertTrue(pads.GetClicked(a));
        assertFalse(pads.GetClicked(a));   // reading the click consumes it

        pads.OnBegan(0, 100);           // pad b is not active
        pads.OnEnded(0, 100);
        assertFalse(pads.GetPadInfo(b).isOn);
        assertFalse(pads.GetClicked(b));
        pads.ActivatePad(b);
        pads.OnBegan(0, 100);
        pads.OnEnded(0, 100);
        assertTrue(pads.GetClicked(b));
        // The touch on b leaves no click pending on a.
        assertFalse(pads.GetClicked(a));
    }
}
