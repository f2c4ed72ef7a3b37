/*
 * Checks MsgSettingActivity's push switches against the user record. switch2 to switch5 map by
 * index to the stored keys in KEYS. States are compared as four-character strings of 1 and 0 in
 * that order, both on screen (open) and in the store (stored). switch1 is the master, and turning
 * it off clears all four. A reopened screen with one switch on must show the master checked.
 */
package com.renrera.wulongwushi.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.message.MsgSettingActivity;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Store;

/** The four push switches load the user's settings, a toggle stores it, the master sets all four, a reopened screen shows them. */
public class PushSettingsTest extends MessageTestBase {
    /**
     * KEYS[i] is the stored key for the switch at SWITCHES[i]; the two arrays must stay in the
     * same order.
     */
    private static final String[] KEYS = {"competitionSwitch", "messageSwitch", "focusSwitch", "notifySwitch"};
    private static final int[] SWITCHES = {R.id.switch2, R.id.switch3, R.id.switch4, R.id.switch5};

    @Test
    public void switchesLoadStoreAndMasterSetsAll() {
        String me = loginNewUser("pusher");
        MsgSettingActivity a = open("1111");   // a new user gets every push

        // toggle() flips the switch as a tap would, and the store changes asynchronously, so the
        // stored string is polled.
        sw(a, R.id.switch3).toggle();   // a tap: messages off
        waitFor("message off stored", () -> stored(me).equals("1011"));

        sw(a, R.id.switch1).toggle();   // master off
        waitFor("all off stored", () -> stored(me).equals("0000"));
        sw(a, R.id.switch2).toggle();   // competitions back on
        waitFor("competition on stored", () -> stored(me).equals("1000"));

        // A fresh screen must load the 1000 state from the store, not from the first screen.
        MsgSettingActivity again = open("1000");
        assertTrue(sw(again, R.id.switch1).isChecked());
    }

    /** Opens the screen and waits until its four switches show states ("1" on). */
    private static MsgSettingActivity open(String states) {
        MsgSettingActivity a = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
        // The switches load asynchronously, so the built string is polled until it matches.
        waitFor("settings " + states, () -> {
            StringBuilder b = new StringBuilder();
            for (int id : SWITCHES) b.append(sw(a, id).isChecked() ? '1' : '0');
            return b.toString().equals(states);
        });
        return a;
    }

    private static SwitchButton sw(MsgSettingActivity a, int id) {
        return a.findViewById(id);
    }

    private static String stored(String userId) {
        StringBuilder b = new StringBuilder();
        // Each key is read with "1" as the third argument, and the values join in KEYS order, so
        // turning only messageSwitch off gives 1011.
        for (String k : KEYS) b.append(Store.s(server.store().get("users", userId), k, "1"));
        return b.toString();
    }
}
