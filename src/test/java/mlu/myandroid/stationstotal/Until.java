/*
 * Lets tests wait for work done on real background threads. Each poll drains the main looper, so
 * callbacks posted by those threads run, then checks the condition, and sleeps 20 ms if it is not
 * met. The condition is evaluated only on the test thread, after the looper has run.
 */
package mlu.myandroid.stationstotal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Waits on the app's background threads while the main looper runs what they post. */
public final class Until {
	public static boolean met(BooleanSupplier condition) {
		return met(condition, 20);
	}

	public static boolean met(BooleanSupplier condition, int seconds) {
		// The limit is seconds × 50 rounds of 20 ms; for example, 20 s gives 1000 polls. The check
		// comes right after idle(), so a condition met by posted work is seen in the same round.
		for (int i = 0; i < seconds * 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			// An interrupt ends the wait and reports the condition as unmet.
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
		return false;
	}

	/** The next activity the app starts, or null after 20 s. */
	public static Intent started() {
		return started(20);
	}

	public static Intent started(int seconds) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the Intent it returns from the queue. The lambda
		// therefore stores it, so the Intent that ended the wait is the one returned.
		met(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, seconds);
		return next[0];
	}

	public static SharedPreferences prefs() {
		// This is the same AppPreferences file the contact form and the notification test use.
		return RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	}
}
