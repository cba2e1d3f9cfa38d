import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bravolix.recitewords.R;
import com.bravolix.recitewords.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part only: launches SplashActivity under Robolectric, waits out the splash, taps
 * the guide page's button when it shows, and prints each screen the app opens. A second launch
 * shows that the guide page is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		for (int launch = 1; launch <= 2; launch++) {
			System.out.println("launch " + launch + ": SplashActivity");
			Robolectric.buildActivity(SplashActivity.class).setup();
			Thread.sleep(3000);
			while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Activity screen = open();
			if (screen.findViewById(R.id.welcome_bt) != null) {
				screen.findViewById(R.id.welcome_bt).performClick();
				open();
			}
		}
	}

	private Activity open() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("  -> " + intent.getComponent().getShortClassName());
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
