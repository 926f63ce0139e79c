/*
 * Runs the app from WelcomeActivity under Robolectric and follows the screens it starts, one per
 * step, until it reaches MainActivity or no screen is started. It then draws the last screen to a
 * PNG and writes its visible texts. Each step advances the main looper alongside real sleeps, so
 * delayed posts and BackendServer replies both get to run. The records file comes from the records
 * system property.
 */
package cn.melnotec.app.traindd2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;

import cn.melnotec.app.traindd2.activity.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: runs the app from WelcomeActivity under Robolectric with the backend
 * stand-in holding the records of -Drecords (default stubs/server/records.json), follows the screens
 * it opens up to MainActivity (pressing the first-run guide's start button), and saves what MainActivity
 * shows: target/start/screen.png and target/start/screen.txt.
 * Not a test (its name does not end in Test); run it with
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Override
    protected String records() {
        try {
            return new String(Files.readAllBytes(new File(System.getProperty("records", "stubs/server/records.json")).toPath()),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        // Built directly rather than through open(), so stopApp does not close these screens.
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At most ten screens are followed, so the walk ends even if screens keep starting each
        // other.
        for (int step = 0; step < 10; step++) {
            // the splash waits about a second before it moves on; replies come from the stand-in
            for (int i = 0; i < 30; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            }
            if (screen instanceof MainActivity) {
                break;
            }
            if (screen instanceof FirstInViewImg) {
                // the first-run guide waits for its start button, as a person would press it
                screen.findViewById(R.id.startBtn).performClick();
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // When nothing was started, or the intent names no component, the walk ends on the
            // current screen.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The started class is loaded by name, so any screen in the chain is built with the
            // same intent it was started with.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
        }
        save(screen);
    }

    private void save(Activity screen) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        View root = screen.getWindow().getDecorView();
        // Lays the decor view out at a fixed 1080x1920, so the picture does not depend on
        // Robolectric's display size. NATIVE graphics mode makes draw() paint real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        Writer txt = new OutputStreamWriter(new FileOutputStream(new File(dir, "screen.txt")), StandardCharsets.UTF_8);
        // screen.txt starts with the screen's class name, followed by one line per visible text in
        // depth-first order.
        txt.write(screen.getClass().getName() + "\n");
        for (String t : texts(root)) {
            txt.write(t + "\n");
        }
        txt.close();
        System.out.println("StartApp: " + screen.getClass().getName() + " saved to " + dir.getAbsolutePath());
    }
}
