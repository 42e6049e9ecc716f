package icg.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start command: starts the program as Android would (the application, then the
 * launcher activity the manifest names) on a fresh data folder, or on the one -Dstart.data names
 * (copied in before and back after the run), follows the screens it opens while they are in the
 * build, and writes the texts of the last screen to target/start/screen.txt and its window to
 * target/start/screen.png. -Dstart.seed=pos first fills the data folder as a finished setup leaves it
 * (SeededPos; -Dstart.seed=sitting or another licence type's name for a POS of that type).
 * Run: mvn -q test -Dtest=StartRun -Dicg.db.password=... (not part of mvn test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        File out = new File("target/start");
        out.mkdirs();
        String data = System.getProperty("start.data");
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        if (data != null)
            copy(new File(data).toPath(), dataDir.toPath());
        String seed = System.getProperty("start.seed");
        if (seed != null)
            SeededPos.seed(seed.equals("pos") ? icg.tpv.entities.configuration.LicenseType.BASIC : icg.tpv.entities.configuration.LicenseType.valueOf(seed.toUpperCase()));
        try (PrintWriter report = new PrintWriter(new File(out, "screen.txt"), "UTF-8")) {
            report.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
            String name = info.targetActivity != null ? info.targetActivity : info.name;
            Activity activity = null;
            for (int screen = 0; name != null && screen < 5; screen++) {
                Class<? extends Activity> type = load(name);
                if (type == null) {
                    report.println("screen not in the build: " + name);
                    break;
                }
                report.println("screen: " + name);
                activity = Robolectric.buildActivity(type, launcher.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
                ShadowActivity.IntentForResult next = StartActivityTest.waitForScreen(activity);
                name = next == null ? null : next.intent.getComponent().getClassName();
                if (name != null)
                    report.println("opens: " + name);
            }
            if (activity != null && !activity.isFinishing()) {
                View window = activity.getWindow().getDecorView();
                texts(window, report);
                window.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                window.layout(0, 0, 1280, 800);
                Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(bitmap));
                try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                }
            } else if (activity != null)
                report.println("finished");
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (data != null) {
            // As the process's end would, closes the database so its file is complete before it is kept.
            File db = RuntimeEnvironment.getApplication().getDatabasePath("BDFront");
            if (new File(db.getPath() + ".mv.db").exists())
                try (Connection c = DriverManager.getConnection("jdbc:h2:" + db.getPath() + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE", "sa", System.getProperty("icg.db.password"))) {
                    c.createStatement().execute("SHUTDOWN");
                }
            copy(dataDir.toPath(), new File(data).toPath());
        }
        System.out.print(new String(Files.readAllBytes(new File(out, "screen.txt").toPath()), "UTF-8"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> load(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void texts(View view, PrintWriter report) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            report.println("text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), report);
    }

    private static void copy(Path from, Path to) throws Exception {
        if (!Files.isDirectory(from))
            return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f))
                    Files.createDirectories(target);
                else
                    Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
