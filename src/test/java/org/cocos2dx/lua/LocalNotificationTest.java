/*
 * Robolectric tests that start AppActivity, pass JSON strings to
 * LuaInterface_LocalNotification.push and cancel, and read back through Robolectric's shadows what
 * the AlarmManager scheduled and what the NotificationManager posted. Each test gets a fresh
 * activity. The alarm shadow comes from that activity's own AlarmManager.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.rensara.zjdg.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Schedules and cancels local notifications as Lua does, through LuaInterface_LocalNotification. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private AppActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void start() {
        // setup() runs onCreate, so LuaInterface_LocalNotification.init has received this activity
        // before any push.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void pushSchedulesAlarmThatPostsNotification() throws Exception {
        long before = System.currentTimeMillis();
        LuaInterface_LocalNotification.push("{\"id\":3,\"content\":\"Energy is full\",\"delaySec\":60}");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        long trigger = scheduled.get(0).triggerAtTime;
        // The clock is read inside push, so the trigger is bounded between the time before and
        // after the call, each plus 60000 ms.
        assertTrue(trigger >= before + 60000 && trigger <= System.currentTimeMillis() + 60000);

        // Fires the broadcast by hand and drains the main looper so NotifyReceiver runs. The test
        // then expects a notification posted under the same id, 3.
        scheduled.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(3);
        assertEquals("zjdg", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Energy is full", posted.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(R.drawable.icon, posted.getSmallIcon().getResId());
        // Tapping the notification is expected to open AppActivity.
        assertEquals(AppActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void repeatedIdReplacesAlarmAndCancelRemovesIt() {
        LuaInterface_LocalNotification.push("{\"id\":4,\"content\":\"first\",\"delaySec\":60}");
        LuaInterface_LocalNotification.push("{\"id\":4,\"content\":\"second\",\"delaySec\":30}");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Pushing the same id twice leaves one alarm, and it carries the later content, "second",
        // under the "info" extra.
        assertEquals(1, scheduled.size());
        assertEquals("second", shadowOf(scheduled.get(0).operation).getSavedIntent().getStringExtra("info"));

        // Cancelling needs only the id.
        LuaInterface_LocalNotification.cancel("{\"id\":4}");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void pushWithoutDelaySchedulesNothing() {
        // With no delaySec key, nothing may be scheduled.
        LuaInterface_LocalNotification.push("{\"id\":5,\"content\":\"lost\"}");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
