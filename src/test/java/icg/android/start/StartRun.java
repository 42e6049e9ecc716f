package icg.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.simpleframework.xml.core.Persister;

import icg.android.hioScreen.HioScreenProtocol;
import icg.android.kioskApp.KioskAppActivity;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.entities.Page;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductFilter;
import icg.tpv.services.product.DaoProduct;
import src.icg.android.hioscreen.connection.network_discover.HioScreenLiveRepository;
import src.icg.android.hioscreen.connection.sockets.HioScreenSecureSocketServer;
import standin.cashdro.StandInCashdro;
import standin.portal.StandInOrderingPortal;
import standin.setup.StandInLicenceServer;

/**
 * The README's start command: starts the program as Android would (the application, then the
 * launcher activity the manifest names) on a fresh data folder, or on the one -Dstart.data names
 * (copied in before and back after the run), follows the screen in front while it is in the build,
 * and writes the texts of the last screen to target/start/screen.txt and its window to
 * target/start/screen.png. Run: mvn -q test -Dtest=StartRun -Dicg.db.password=... (not part of mvn test).
 * <ul>
 * <li>-Dstart.seed=pos first fills the data folder as a finished setup leaves it (SeededPos;
 * -Dstart.seed=sitting, rest, bakery, supermarket, or another licence type's name, for a POS of that
 * type), then starts the replacement servers it points at (RunServers, also on a kept -Dstart.data folder;
 * not with -Dstart.servers=false), whose printers' paper is written next to screen.txt at the end.</li>
 * <li>-Dstart.open=&lt;screen class&gt; opens that screen of the program on the same data instead of
 * the launcher, as the activity manager would once the program has started (injector built,
 * configuration loaded); -Dstart.extras="name=value;…" are its extras (numbers as int, true/false as
 * boolean, else text).</li>
 * <li>-Dstart.taps="step;step;…" then acts as the user and as the devices on the window (1280×800):
 * x,y (a tap), type:TEXT, enter, scan:CODE, back, wait:SECONDS, cashdro:PIECES, weight:KG,
 * portal:ORDER, kitchen:ORDER (see act). Each screen the program starts is opened as Android would,
 * the last one started in front; a screen that closes gives its result to the one that started it.</li>
 * <li>-Dstart.services=true runs each service the program starts from that moment, and stops it
 * when the program stops it (Robolectric only records them).</li>
 * <li>-Dstart.model=NAME is the device's model (Build.MODEL), as the terminal reports it.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)   // the JDK's TLS for the mail server (with Conscrypt's provider first, the JDK's TLS fails to start)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartRun {

    /** The window: a 1280×800 landscape screen, or 800×1280 portrait (-Dstart.portrait, and the sitting app's kiosk). */
    private static int WIDTH = 1280, HEIGHT = 800;

    /** An open screen: its activity, the request that started it, the screen in front when it was started, and whether another covers it. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult request;
        final Screen opener;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult request, Screen opener) {
            this.controller = controller;
            this.request = request;
            this.opener = opener;
        }
    }

    private PrintWriter report;
    /** The screens open, the one in front last. */
    private final Deque<Screen> screens = new ArrayDeque<>();
    /** The first screen: its shadow reads the activities the program starts (Robolectric keeps them for the whole run). */
    private Activity first;
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int serviceStarts;
    private StandInOrderingPortal portal;
    private StandInLicenceServer licence;

    /** The servers' mail server starts before the application, which chooses its sender account when it starts. */
    @BeforeClass
    public static void startMail() throws Exception {
        if (servers())
            RunServers.startMail();
    }

    /** A run with a seed, or on a kept data folder, starts the replacement servers, unless -Dstart.servers=false. */
    private static boolean servers() {
        return (System.getProperty("start.seed") != null || System.getProperty("start.data") != null) && !"false".equals(System.getProperty("start.servers"));
    }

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
        if (System.getProperty("start.model") != null)
            ShadowBuild.setModel(System.getProperty("start.model"));
        // The host has no media decoder: each sound of the app plays for a second, as the device's player would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        if (seed != null)
            SeededPos.seed(seed);
        if (servers()) {
            Dependencies.initialize(RuntimeEnvironment.getApplication());
            RunServers.start(seed == null ? "pos" : seed);
        }
        if (seed == null && System.getProperty("icg.cloudlicense") == null) {
            // A fresh folder's setup asks the licence server: its stand-in, which refuses.
            licence = new StandInLicenceServer(0);
            System.setProperty("icg.cloudlicense", licence.getAddress());
        }
        String taps = System.getProperty("start.taps");
        if (taps != null && taps.contains("portal:")) {
            // The ordering portal's replacement, for the orders the steps send; the POS finds its socket by the setting.
            portal = new StandInOrderingPortal(0, 0);
            System.setProperty("icg.portalrest.socket", "127.0.0.1:" + portal.getSocketPort());
        }
        try (PrintWriter report = new PrintWriter(new File(out, "screen.txt"), "UTF-8")) {
            this.report = report;
            report.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
            String open = System.getProperty("start.open");
            if (open != null) {
                if (System.getProperty("icg.db.password") == null)
                    System.setProperty("icg.db.password", "test");
                Dependencies.initialize(RuntimeEnvironment.getApplication());
                IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
                configuration.setInternalFilesDirPath(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath());
                configuration.loadLocalConfiguration();
                configuration.load();
                open(extras(new Intent().setClassName(RuntimeEnvironment.getApplication(), open), System.getProperty("start.extras")), null, null);
                settle(50);
            } else {
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
                ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
                open(launcher.setClassName(RuntimeEnvironment.getApplication(), info.targetActivity != null ? info.targetActivity : info.name), null, null);
                settle(600);
            }
            if (taps != null)
                for (String step : taps.split(";"))
                    if (!screens.isEmpty() && !step.trim().isEmpty()) {
                        act(step.trim());
                        settle(20);
                    }
            Screen front = screens.peekLast();
            if (front != null) {
                View window = layout(front.controller.get());
                texts(window, report);
                Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                // As the user sees it once the state animations (a check box ticked) have ended.
                window.jumpDrawablesToCurrentState();
                window.draw(new Canvas(bitmap));
                try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                }
            } else if (first != null)
                report.println("finished");
        }
        shadowOf(Looper.getMainLooper()).idle();
        RunServers.writeReceived(out, services.containsKey("icg.android.services.PrintManagerService"));
        // As the process's end would, the services stop before the data folder is kept.
        for (ServiceController<? extends Service> service : services.values())
            service.destroy();
        if (portal != null)
            portal.close();
        if (licence != null)
            licence.close();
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

    /**
     * Lets the program run until it is still for waits × 100 ms: each screen it starts opens, the last
     * one started in front (and the program gets a new waits of 5 s to go on from there), each screen
     * that finishes closes and gives its result to the screen that started it, and the services it
     * starts or stops run or stop.
     */
    private void settle(int waits) throws Exception {
        for (int wait = 0, opened = 0; wait <= waits && opened < 12; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            services();
            // Robolectric gives the last started first.
            Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
            for (ShadowActivity.IntentForResult next; first != null && (next = shadowOf(first).getNextStartedActivityForResult()) != null; )
                started.addFirst(next);
            Screen opener = front();
            boolean changed = false;
            for (ShadowActivity.IntentForResult next : started) {
                report.println("opens: " + name(next.intent));
                if (open(next.intent, next, opener)) {
                    changed = true;
                    opened++;
                }
            }
            changed |= closeFinished();
            if (changed) {
                wait = 0;
                waits = Math.max(waits, 50);
            } else if (screens.isEmpty())
                return;
            else
                Thread.sleep(100);
        }
    }

    /** The screen in front that has not finished. */
    private Screen front() {
        for (Iterator<Screen> it = screens.descendingIterator(); it.hasNext(); ) {
            Screen screen = it.next();
            if (!screen.controller.get().isFinishing())
                return screen;
        }
        return null;
    }

    /** Opens the screen intent names in front, the one under it paused and stopped, as Android would; false when it is none of the program's. */
    private boolean open(Intent intent, ShadowActivity.IntentForResult request, Screen opener) {
        Intent target = new Intent(intent);
        if (target.getComponent() == null) {
            ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(target, 0);
            if (resolved == null) {
                report.println("no screen of the program answers: " + intent);
                return false;
            }
            target.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        Class<? extends Activity> type = load(target.getComponent().getClassName());
        if (type == null) {
            try {
                // An alias opens its target.
                ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(target.getComponent(), 0);
                type = info.targetActivity == null ? null : load(info.targetActivity);
            } catch (PackageManager.NameNotFoundException e) {
                type = null;
            }
        }
        if (type == null) {
            report.println("screen not in the build: " + target.getComponent().getClassName());
            return false;
        }
        report.println("screen: " + type.getName());
        Screen under = screens.peekLast();
        if (under != null && !under.stopped)
            under.controller.pause();
        Screen screen = new Screen(Robolectric.buildActivity(type, target).setup(), request, opener);
        if (first == null)
            first = screen.controller.get();
        if (under != null && !under.stopped) {
            under.controller.stop();
            under.stopped = true;
        }
        screens.addLast(screen);
        return true;
    }

    /** Closes each screen that finished, the top first: it gives its result to the screen that started it for one, and the screen now on top comes back. */
    private boolean closeFinished() {
        boolean closed = false;
        for (Iterator<Screen> it = screens.descendingIterator(); it.hasNext(); ) {
            Screen screen = it.next();
            Activity activity = screen.controller.get();
            if (!activity.isFinishing())
                continue;
            it.remove();
            closed = true;
            report.println("closes: " + activity.getClass().getName());
            if (!screen.stopped)
                screen.controller.pause().stop();
            screen.controller.destroy();
            if (screen.request != null && screen.request.requestCode >= 0 && screens.contains(screen.opener) && !screen.opener.controller.get().isFinishing()) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(screen.opener.controller.get()).receiveResult(screen.request.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
        }
        Screen top = screens.peekLast();
        if (top != null && top.stopped && !top.controller.get().isFinishing()) {
            top.controller.restart().resume();
            top.stopped = false;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return closed;
    }

    /**
     * One step of the user, or of a device or outside program, on the screen in front:
     * <ul>
     * <li>x,y: a tap at that point of the window;</li>
     * <li>type:TEXT: TEXT typed into the focused field (or as keys to the screen);</li>
     * <li>enter: the keyboard's action key on the focused field (Done, Search, …, as the field asks), else the Enter key;</li>
     * <li>scan:CODE: a bar code read by the scanner, which types it as keys ending with Enter, as a keyboard-wedge reader does;</li>
     * <li>back: the back key;</li>
     * <li>drag:X1,Y1,X2,Y2: the finger moves from one point to the other (a list scrolls);</li>
     * <li>delete:N: the keyboard's delete key N times (delete: once) on the focused field, from its end, or to the screen;</li>
     * <li>wait:SECONDS: time passes (the services' timers, the devices and the screens' delayed work go on);</li>
     * <li>cashdro:PIECES: the customer puts these coins and notes (cents, comma-separated) into the stand-in CashDro;</li>
     * <li>weight:KG: the self-checkout's plate scale reads this weight (elsewhere the POS's stand-in scale, seed "scale");</li>
     * <li>portal:ORDER: the ordering portal pushes an order of the shop ("2 Coffee,1 Water": units and product name; "2=…" for table 2);</li>
     * <li>kitchen:ORDER: a POS sends the kitchen screen an order ("Table 2=2 Coffee,1 Water": description, then units and product).</li>
     * </ul>
     */
    private void act(String step) throws Exception {
        Activity activity = front() == null ? screens.peekLast().controller.get() : front().controller.get();
        View window = layout(activity);
        String value = step.substring(step.indexOf(':') + 1);
        report.println(step.matches("-?[\\d.]+\\s*,.*") ? "tap: " + step : step);
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.startsWith("type:")) {
            View focused = focused(window);
            if (focused instanceof TextView && ((TextView) focused).isEnabled() && ((TextView) focused).getKeyListener() != null)
                ((TextView) focused).append(value);
            else
                keys(activity, value);
        } else if (step.startsWith("delete")) {
            View focused = focused(window);
            boolean field = focused instanceof TextView && focused.isEnabled() && ((TextView) focused).getKeyListener() != null;
            if (field && ((TextView) focused).getText() instanceof android.text.Spannable)
                android.text.Selection.setSelection((android.text.Spannable) ((TextView) focused).getText(), ((TextView) focused).length());
            for (int i = step.equals("delete") ? 1 : Integer.parseInt(value.trim()); i > 0; i--)
                for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
                    if (field)
                        focused.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DEL));
                    else
                        activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DEL));
        } else if (step.equals("enter")) {
            View focused = focused(window);
            if (focused instanceof TextView && ((TextView) focused).onCheckIsTextEditor()) {
                TextView field = (TextView) focused;
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                // As the keyboard shows it: a field of several lines takes a new line; one that names no action goes to the next field, or is done.
                if ((field.getInputType() & android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0)
                    field.append("\n");
                else
                    field.onEditorAction(action != EditorInfo.IME_ACTION_UNSPECIFIED ? action
                            : field.focusSearch(View.FOCUS_FORWARD) != null ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
            } else
                keys(activity, "\n");
        } else if (step.startsWith("scan:")) {
            keys(activity, value + "\n");
        } else if (step.startsWith("wait:")) {
            for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(value) * 1000); System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                services();
            }
        } else if (step.startsWith("cashdro:")) {
            cashdro(value);
        } else if (step.startsWith("weight:")) {
            if (activity instanceof KioskAppActivity && ((KioskAppActivity) activity).selfCheckoutController != null)
                ((KioskAppActivity) activity).selfCheckoutController.onWeightChanged(new BigDecimal(value.trim()));
            else if (RunServers.scale != null)
                RunServers.scale.weigh(new BigDecimal(value.trim()));
            else
                report.println("no scale on this screen");
        } else if (step.startsWith("portal:")) {
            portal(value);
        } else if (step.startsWith("kitchen:")) {
            kitchen(value);
        } else if (step.startsWith("drag:")) {
            drag(window, value.split(","));
        } else if (step.startsWith("hold:")) {
            // A long touch: the finger stays down past the long-press time.
            String[] point = value.split(",");
            float x = Float.parseFloat(point[0].trim()), y = Float.parseFloat(point[1].trim());
            long time = SystemClock.uptimeMillis(), held = android.view.ViewConfiguration.getLongPressTimeout() + 100;
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + held, MotionEvent.ACTION_UP, x, y, 0));
        } else {
            String[] point = step.split(",");
            float x = Float.parseFloat(point[0].trim()), y = Float.parseFloat(point[1].trim());
            long time = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
            // The time the press shows, after which a list's row takes the click (AbsListView posts it that late).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
        }
    }

    /** A finger down at the first point, moved in ten steps to the second and lifted there, slowly enough that nothing flings. */
    private static void drag(View window, String[] points) {
        float x1 = Float.parseFloat(points[0].trim()), y1 = Float.parseFloat(points[1].trim());
        float x2 = Float.parseFloat(points[2].trim()), y2 = Float.parseFloat(points[3].trim());
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The view that takes the keys: as on the device, a window that has none focuses its first field when the user types. */
    private static View focused(View window) {
        View focused = findFocused(window);
        if (focused == null && window.restoreDefaultFocus())
            focused = findFocused(window);
        return focused;
    }

    /** The focused view, looked for through the views (the host does not always chain a focus set before the window was shown). */
    private static View findFocused(View view) {
        if (view.isFocused())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View focused = findFocused(((ViewGroup) view).getChildAt(i));
                if (focused != null)
                    return focused;
            }
        return null;
    }

    /** The keys that type text, to the screen (the focused view gets them as Android hands them on). */
    private static void keys(Activity activity, String text) {
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
            activity.dispatchKeyEvent(key);
    }

    /** With -Dstart.services: each service the program stopped stops, and each it started runs (created once, then told each start), as Android would at once. */
    private void services() throws ClassNotFoundException {
        if (!Boolean.getBoolean("start.services"))
            return;
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent stop; (stop = application.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> running = stop.getComponent() == null ? null : services.remove(stop.getComponent().getClassName());
            if (running != null) {
                report.println("service stops: " + stop.getComponent().getClassName());
                running.destroy();
            }
        }
        for (Intent start; (start = application.getNextStartedService()) != null; ) {
            if (start.getComponent() == null)
                continue;
            String name = start.getComponent().getClassName();
            ServiceController<? extends Service> running = services.get(name);
            if (running == null) {
                report.println("service: " + name);
                running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create();
                services.put(name, running);
            }
            running.withIntent(start).startCommand(0, ++serviceStarts);
        }
    }

    /** "2 Coffee,1 Water": the units and the product (its name in the shop's catalogue, or its id) of each line. */
    private static String[][] lines(String text) {
        String[] items = text.split(",");
        String[][] lines = new String[items.length][];
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            int space = item.indexOf(' ');
            lines[i] = space < 0 ? new String[] { "1", item } : new String[] { item.substring(0, space), item.substring(space + 1).trim() };
        }
        return lines;
    }

    /** The ordering portal pushes an order of the shop to the POS connected to it, as the portal's Document XML, and the POS's answer is reported. */
    private void portal(String text) throws Exception {
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        int shopId = configuration.getShop().shopId;
        for (int i = 0; i < 100 && !portal.isConnected(shopId); i++)
            Thread.sleep(100);
        SaleEditor editor = Dependencies.getInstance(SaleEditor.class);
        editor.newSale();
        Document order = editor.getDocument();
        int equals = text.indexOf('=');
        if (equals > 0) {
            // An order for a table of the POS's room.
            order.getHeader().roomId = configuration.getPos().defaultRoomId;
            order.getHeader().tableId = Integer.parseInt(text.substring(0, equals).trim());
        }
        DaoProduct products = Dependencies.getInstance(DaoProduct.class);
        for (String[] line : lines(text.substring(equals + 1))) {
            Product product = product(products, line[1], order.getHeader().priceListId, shopId);
            if (product == null) {
                report.println("portal: no product " + line[1]);
                return;
            }
            editor.addLineByProductId(order, product.productId, products.getFirstProductSizeId(product.productId), Double.parseDouble(line[0]));
        }
        order.getHeader().shopId = shopId;
        StringWriter xml = new StringWriter();
        new Persister().write(order, xml);
        String id = order.getHeader().getDocumentId().toString();
        if (!portal.push(shopId, id, xml.toString()))
            report.println("portal: no POS of the shop connected (services not run, or the portal's orders module off)");
        else
            report.println("portal order " + id + ": " + portal.state(id, 10000));
    }

    private static Product product(DaoProduct products, String name, int priceListId, int shopId) throws Exception {
        if (name.matches("\\d+"))
            return products.getProduct(Integer.parseInt(name));
        ProductFilter filter = new ProductFilter();
        filter.mainFilter = name;
        filter.priceListId = priceListId;
        filter.shopId = shopId;
        Product found = null;
        for (Page<Product> page : products.getProductPages(filter, 100, false))
            for (Product product : page.elements)
                if (found == null || product.getName().equalsIgnoreCase(name))
                    found = product;
        return found;
    }

    /** A POS sends the kitchen screen an order (HioScreenProtocol, over its WebSocket), and the screen's answer is reported. */
    private void kitchen(String text) throws Exception {
        WebSocketServer server = HioScreenLiveRepository.getInstance().getServer();
        if (server == null) {
            report.println("kitchen: no kitchen screen listening");
            return;
        }
        int equals = text.indexOf('=');
        Hsc__ScreenOrderHeader order = new Hsc__ScreenOrderHeader();
        order.setSaleId(UUID.randomUUID().toString());
        order.setDescription(equals < 0 ? "" : text.substring(0, equals).trim());
        order.setOrderTicks(System.currentTimeMillis()); // sent now, as a POS stamps its order
        int number = 0;
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        for (String[] item : lines(text.substring(equals + 1))) {
            Product product = product(Dependencies.getInstance(DaoProduct.class), item[1], configuration.getDefaultPriceList().priceListId, configuration.getShop().shopId);
            Hsc__ScreenOrderLine line = new Hsc__ScreenOrderLine();
            line.setSaleLineId(UUID.randomUUID().toString());
            line.setOrderId(order.getSaleId());
            line.setProductId(product == null ? 0 : product.productId);
            line.setDescription(item[1]);
            line.setUnits(Double.parseDouble(item[0]));
            line.setOrder(++number);
            order.getLines().add(line);
        }
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
        WebSocketClient pos = new WebSocketClient(new URI("ws://127.0.0.1:" + server.getPort())) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { answers.offer(message); }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { answers.offer("error " + ex.getMessage()); }
        };
        if (!pos.connectBlocking(5, TimeUnit.SECONDS)) {
            report.println("kitchen: the kitchen screen does not answer on port " + server.getPort());
            return;
        }
        pos.send(HioScreenSecureSocketServer.toJson(new HioScreenProtocol.OrderMessage(true, order)));
        String answer = answers.poll(10, TimeUnit.SECONDS);
        report.println("kitchen order " + order.getSaleId() + ": " + (answer == null ? "no answer" : HioScreenSecureSocketServer.fromJson(answer).getType()));
        pos.closeBlocking();
    }

    /** The customer puts money into the operation the stand-in CashDro is running (waiting up to 10 s for the POS to start one). */
    private void cashdro(String text) throws InterruptedException {
        if (RunServers.cashdro == null) {
            report.println("cashdro: no CashDro stand-in (a seeded run starts it)");
            return;
        }
        StandInCashdro.Operation running = RunServers.cashdro.getRunningOperation();
        for (int i = 0; i < 100 && running == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            running = RunServers.cashdro.getRunningOperation();
        }
        if (running == null) {
            report.println("cashdro: no operation running");
            return;
        }
        String[] list = text.split(",");
        long[] pieces = new long[list.length];
        for (int i = 0; i < list.length; i++)
            pieces[i] = Long.parseLong(list[i].trim());
        RunServers.cashdro.insert(running.id, pieces);
        report.println("cashdro operation " + running.id + ": " + running.totalIn + " in of " + running.amount + (running.totalOut > 0 ? ", " + running.totalOut + " given back" : ""));
    }

    private static String name(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName() : String.valueOf(intent.getAction());
    }

    private static View layout(Activity activity) {
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, WIDTH, HEIGHT);
        return window;
    }

    /** "name=value;…": numbers as int, true/false as boolean, [a,b] as a list of texts, else text. */
    private static Intent extras(Intent intent, String extras) {
        if (extras != null)
            for (String extra : extras.split(";")) {
                int equals = extra.indexOf('=');
                if (equals <= 0)
                    continue;
                String name = extra.substring(0, equals).trim(), value = extra.substring(equals + 1).trim();
                if (value.startsWith("[") && value.endsWith("]"))
                    intent.putStringArrayListExtra(name, new ArrayList<>(Arrays.asList(value.substring(1, value.length() - 1).split(",", -1))));
                else if (value.matches("-?\\d{1,9}"))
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
