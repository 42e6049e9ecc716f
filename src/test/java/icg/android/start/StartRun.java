package icg.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;

/**
 * The README's start command: starts the program as Android would (the application, then the
 * launcher activity the manifest names) on a fresh data folder, or on the one -Dstart.data names
 * (copied in before and back after the run), follows the screens it opens while they are in the
 * build, and writes the texts of the last screen to target/start/screen.txt and its window to
 * target/start/screen.png. Run: mvn -q test -Dtest=StartRun -Dicg.db.password=... (not part of mvn test).
 * <ul>
 * <li>-Dstart.seed=pos first fills the data folder as a finished setup leaves it (SeededPos;
 * -Dstart.seed=sitting, rest, bakery, supermarket, or another licence type's name, for a POS of that
 * type), then starts the replacement servers it points at (RunServers; not with -Dstart.servers=false),
 * whose printers' paper is written next to screen.txt at the end.</li>
 * <li>-Dstart.open=&lt;screen class&gt; opens that screen of the program on the same data instead of
 * the launcher, as the activity manager would once the program has started (injector built,
 * configuration loaded); -Dstart.extras="name=value;…" are its extras (numbers as int, true/false as
 * boolean, else text).</li>
 * <li>-Dstart.taps="x,y;type:TEXT;back;…" then acts as a user on the window (1280×800): a tap at
 * x,y, TEXT typed into the focused field (or as keys to the screen), the back key; each screen a
 * step opens is followed.</li>
 * <li>-Dstart.services=true then runs the services the screens started (Robolectric only records them).</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartRun {

    /** The window: a 1280×800 landscape screen, or 800×1280 portrait (-Dstart.portrait, and the sitting app's kiosk). */
    private static int WIDTH = 1280, HEIGHT = 800;

    private PrintWriter report;
    /** The screens open, the one in front last; a screen opened for a result answers the one under it. */
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Deque<Intent> opened = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        File out = new File("target/start");
        out.mkdirs();
        String data = System.getProperty("start.data");
        File dataDir = RuntimeEnvironment.getApplication().getDataDir();
        if (data != null)
            copy(new File(data).toPath(), dataDir.toPath());
        String seed = System.getProperty("start.seed");
        if (Boolean.getBoolean("start.portrait") || "sitting".equalsIgnoreCase(seed)) {
            RuntimeEnvironment.setQualifiers("w800dp-h1280dp-port-mdpi");
            WIDTH = 800;
            HEIGHT = 1280;
        }
        if (seed != null)
            SeededPos.seed(seed);
        if (seed != null && !"false".equals(System.getProperty("start.servers")))
            RunServers.start(seed);
        try (PrintWriter report = new PrintWriter(new File(out, "screen.txt"), "UTF-8")) {
            this.report = report;
            report.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            String open = System.getProperty("start.open");
            if (open != null) {
                if (System.getProperty("icg.db.password") == null)
                    System.setProperty("icg.db.password", "test");
                Dependencies.initialize(RuntimeEnvironment.getApplication());
                IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
                configuration.loadLocalConfiguration();
                configuration.load();
                follow(extras(new Intent().setClassName(RuntimeEnvironment.getApplication(), open), System.getProperty("start.extras")), 50);
            } else {
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
                ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
                follow(launcher.setClassName(RuntimeEnvironment.getApplication(), info.targetActivity != null ? info.targetActivity : info.name), 600);
            }
            String taps = System.getProperty("start.taps");
            if (taps != null)
                for (String step : taps.split(";"))
                    if (!screens.isEmpty() && !step.trim().isEmpty())
                        act(step.trim());
            if (Boolean.getBoolean("start.services"))
                // Robolectric only records the services the screens start: each runs as Android would start it.
                for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                    report.println("service: " + service.getComponent().getClassName());
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
                }
            Activity activity = screens.peekLast();
            if (activity != null && !activity.isFinishing()) {
                View window = layout(activity);
                texts(window, report);
                Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(bitmap));
                try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                }
            } else if (activity != null)
                report.println("finished");
        }
        shadowOf(Looper.getMainLooper()).idle();
        RunServers.writeReceived(out, Boolean.getBoolean("start.services"));
        RunServers.stop();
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

    /** Opens the screen intent names, then each screen it opens by itself (waiting up to waits × 100 ms for each). */
    private void follow(Intent intent, int waits) throws InterruptedException {
        for (int screen = 0; intent != null && screen < 8; screen++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type = load(name);
            if (type == null) {
                report.println("screen not in the build: " + name);
                return;
            }
            report.println("screen: " + name);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            screens.addLast(activity);
            opened.addLast(intent);
            intent = next(activity, waits);
            if (intent != null)
                report.println("opens: " + intent.getComponent().getClassName());
        }
    }

    /** The screen activity asks for, within waits × 100 ms; null when it asks for none. */
    private static Intent next(Activity activity, int waits) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < waits && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null)
                return next.intent;
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        return next == null || next.intent.getComponent() == null ? null : next.intent;
    }

    /** One user step on the screen in front: "x,y", "type:TEXT" or "back". */
    private void act(String step) throws InterruptedException {
        Activity activity = screens.peekLast();
        View window = layout(activity);
        if (step.equals("back")) {
            report.println("back");
            activity.onBackPressed();
        } else if (step.startsWith("type:")) {
            String text = step.substring(5);
            report.println("type: " + text);
            View focused = activity.getCurrentFocus();
            if (focused instanceof TextView && ((TextView) focused).isEnabled() && ((TextView) focused).getKeyListener() != null)
                ((TextView) focused).append(text);
            else
                for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
                    activity.dispatchKeyEvent(key);
        } else {
            String[] point = step.split(",");
            float x = Float.parseFloat(point[0].trim()), y = Float.parseFloat(point[1].trim());
            report.println("tap: " + step);
            long time = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        Intent intent = next(activity, 20);
        if (intent != null) {
            report.println("opens: " + intent.getComponent().getClassName());
            follow(intent, 50);
        }
        // A screen that closed gives its result to the one that opened it, which is in front again.
        while (!screens.isEmpty() && screens.peekLast().isFinishing()) {
            Activity closed = screens.removeLast();
            Intent closedIntent = opened.removeLast();
            report.println("closes: " + closed.getClass().getName());
            if (!screens.isEmpty()) {
                ShadowActivity shadow = shadowOf(closed);
                shadowOf(screens.peekLast()).receiveResult(closedIntent, shadow.getResultCode(), shadow.getResultIntent());
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static View layout(Activity activity) {
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, WIDTH, HEIGHT);
        return window;
    }

    /** "name=value;…": numbers as int, true/false as boolean, else text. */
    private static Intent extras(Intent intent, String extras) {
        if (extras != null)
            for (String extra : extras.split(";")) {
                int equals = extra.indexOf('=');
                if (equals <= 0)
                    continue;
                String name = extra.substring(0, equals).trim(), value = extra.substring(equals + 1).trim();
                if (value.matches("-?\\d{1,9}"))
                    intent.putExtra(name, Integer.parseInt(value));
                else if (value.equals("true") || value.equals("false"))
                    intent.putExtra(name, Boolean.parseBoolean(value));
                else
                    intent.putExtra(name, value);
            }
        return intent;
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
