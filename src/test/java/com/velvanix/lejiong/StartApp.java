package com.velvanix.lejiong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app (README: mvn -B test -Dtest=StartApp): with the stub server
 * as backend, it launches the manifest's launcher activity, lets the splash run, starts each
 * activity that the app asks for in turn, and writes a screenshot of each screen it reaches to
 * target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {HostCamera.class, HostCamera.Video.class})
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		HostCamera.give();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int screen = 1; launch != null && screen <= 5; screen++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			runFor(5000);
			View root = activity.getWindow().getDecorView().getRootView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen " + screen + ": " + activity.getClass().getName() + " -> " + file);
			launch = shadowOf(activity).getNextStartedActivity();
		}
	}
}
