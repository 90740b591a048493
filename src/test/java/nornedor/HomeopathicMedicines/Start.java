/*
 * Boots the app under Robolectric as a launcher would and prints what its first real screen shows.
 * start builds the manifest's launch activity through launch, waits on Splash's loaderThread, then
 * builds whatever activity Splash started next and walks its window with print. The join must come
 * before getNextStartedActivity, which gives null if nothing has been started yet.
 */
package nornedor.HomeopathicMedicines;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the manifest's launch intent opens
 * Splash, Splash hands over, and the screen it asked for is started and printed. Not a test of its
 * own: run it with mvn -B -ntp test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Returns null when the manifest declares no launcher activity, and launch then fails on
		// it.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The cast holds only while the launcher activity is Splash.
		Splash splash = (Splash) launch(launch);
		splash.loaderThread.join();
		Activity screen = launch(shadowOf(splash).getNextStartedActivity());
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The intent must name an explicit component, since its class name is loaded by
		// reflection.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, resume and makes the window visible, so the view tree exists
		// before print reads it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(View view) {
		// Only the view's own visibility is checked, so a visible TextView under a hidden parent
		// is still printed; line breaks become spaces to keep each text on one line.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
