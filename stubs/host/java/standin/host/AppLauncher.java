/*
 * Starts the app the way its host does on this machine: Robolectric stands in for the phone.
 * SplashPage is launched as the launcher would launch it, and each screen that the app opens next
 * is created in turn; what each screen shows is printed as it goes. The server stand-in runs in
 * the same process, and the band stand-in is in range of the phone.
 * Run (see README): mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.vidonn2.activity.splashpage.SplashPage;

import java.util.concurrent.TimeUnit;

import standin.band.StandInBand;
import standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(
				Integer.getInteger("standin.port", StandInServer.DEFAULT_PORT));
		try {
			run();
		} finally {
			server.stop();
		}
	}

	private void run() throws Exception {
		// the phone's Bluetooth is on and an X6 band is in range
		StandInBand.putInRange(RuntimeEnvironment.getApplication(), StandInBand.X6);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(SplashPage.class, launch).setup().get();
		show(screen);
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
			show(screen);
		}
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
