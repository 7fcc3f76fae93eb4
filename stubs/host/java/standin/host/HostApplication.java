/*
 * Host stand-in: the app's own Application, started as on a phone where every start of the app is
 * a new process. Under Robolectric the classes stay loaded from one app start (one test) to the
 * next, each with folders of its own, so the FileProvider's static cache of the folders it hands
 * out is emptied before the app is created. Registered for the launcher and the tests in
 * src/test/resources/robolectric.properties.
 */
package standin.host;

import android.support.v4.content.FileProvider;

import com.sz.vidonn2.activity.main.MyAplication;

import java.lang.reflect.Field;
import java.util.Map;

public class HostApplication extends MyAplication {

	@Override
	public void onCreate() {
		try {
			Field cache = FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
