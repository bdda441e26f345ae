/*
 * Robolectric tests for the Main activity's static calls from Unity: purchases through Play
 * billing with InAppBillingStandIn bound for the billing intent, local push alarms and their
 * notifications, and a test message. Results are read from the last "IAPHolder." or "Success"
 * message logged under the "Unity" tag.
 */
package com.ixvivan.jurassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	Application app = RuntimeEnvironment.getApplication();

	// The last message Unity got, or null.
	static String unity() {
		String last = null;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Unity"))
			if (l.msg.startsWith("IAPHolder.") || l.msg.startsWith("Success"))
				last = l.msg;
		return last;
	}

	// Main's handler starts the inventory query on a thread, whose result comes back through the
	// main looper.
	static String purchase(String sku) throws InterruptedException {
		ShadowLog.clear();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		Main.Purchase(sku, "load");
		main.idle();
		// Waits up to about five seconds, 500 sleeps of 10 ms, for the background query to post
		// back to the main looper.
		for (int i = 0; i < 500 && main.isIdle(); i++)
			Thread.sleep(10);
		main.idle();
		return unity();
	}

	// Plays Play's buy screen: hands its Intent back as the result.
	Intent buy(Main a) {
		Intent screen = shadowOf(app).getNextStartedActivity();
		// The request code comes from the activity's last IntentSender launch, so IabHelper
		// accepts the result as its own.
		a.onActivityResult(shadowOf(a).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, screen);
		return screen;
	}

	@Test
	public void purchase() throws Exception {
		Robolectric.buildActivity(Main.class).setup();
		// No billing service is bound, so the query fails with code 3.
		assertEquals("IAPHolder.PurchaseFail(Billing unavailable (response: 3))", purchase("gem"));

		InAppBillingStandIn play = new InAppBillingStandIn(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), play);
		Main a = Robolectric.buildActivity(Main.class).setup().get();
		// The item isn't owned yet, so the buy screen starts and nothing is reported so far.
		assertNull(purchase("gem"));
		assertEquals("load", buy(a).getStringExtra("developerPayload"));
		// The screen's intent has no purchase data and a response of 0, so IabHelper reports code
		// 1.
		assertEquals("IAPHolder.PurchaseFail(Purchase not completed (response: 1))", unity());

		play.setPaid(true);
		purchase("gem");
		buy(a);
		assertEquals("IAPHolder.PurchaseOK(gem)", unity());
		// The item is now owned, so the query reports success directly and no buy screen starts.
		assertEquals("IAPHolder.PurchaseOK(gem)", purchase("gem"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void localPush() {
		Robolectric.buildActivity(Main.class).setup();
		ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
		long at = System.currentTimeMillis() + 60000;
		Main.SetLocalPush("n", "Title", "one", 60, 7);
		ScheduledAlarm alarm = am.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The alarm is due 60 seconds ahead, within one second.
		assertEquals(at, alarm.triggerAtTime, 1000);
		Notification n = fire(alarm);
		assertEquals("Title", shadowOf(n).getContentTitle());
		assertEquals("one", shadowOf(n).getContentText());
		assertEquals(Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		Main.SetLocalPush("n", "Title", "two", 60, 7);
		// Setting the same id, 7, again replaces the alarm instead of adding one.
		assertEquals(1, am.getScheduledAlarms().size());
		assertEquals("two", shadowOf(fire(am.getScheduledAlarms().get(0))).getContentText());

		// Cancelling an id that was never set leaves the alarm in place.
		Main.CancelLocalPush(8);
		assertEquals(1, am.getScheduledAlarms().size());
		Main.CancelLocalPush(7);
		assertEquals(0, am.getScheduledAlarms().size());
	}

	Notification fire(ScheduledAlarm alarm) {
		new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		// Reads the notification posted with id 0.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
	}

	@Test
	public void testMsg() {
		Main.TestMsg("hi");
		assertEquals("Success : hi", unity());
	}
}
