/*
 * Saves a robot POS's configuration with a welcome media file through HioBotConfigurationEditor
 * and reads it back through a second editor. A local central server is started and seeded, and the
 * POS listener proxy and the editor listener feed one queue, so configurations, the "saved" marker
 * and exceptions arrive in the order they happen. After setCurrentPos each editor reports the
 * configuration twice, the second time once the server has answered. The test finally waits for
 * the media file that comes back and compares its bytes.
 */
package icg.tpv.business.models.hiobot;

import static org.junit.Assert.*;

import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.pos.OnPosControllerListener;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.shop.Pos;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.sync.CentralPos;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.central.StandInCentralServer;

/** A robot's configuration with its welcome media is saved on the central server's replacement and loaded back with the media. */
@RunWith(RobolectricTestRunner.class)
public class HioBotConfigurationEditorTest {

	private StandInCentralServer central;

	@After
	public void stop() {
		// Runs after each test, so the server's port is released even when an assertion fails.
		central.close();
	}

	/** The next configuration the editor hands on; the refused downloads of empty media names in between are passed over. */
	private static HioBotConfiguration nextConfiguration(BlockingQueue<Object> events) throws InterruptedException {
		// Each poll waits up to 10 seconds; strings and exceptions are passed over, and null comes
		// back once the queue stays empty that long.
		for (Object event = events.poll(10, TimeUnit.SECONDS); event != null; event = events.poll(10, TimeUnit.SECONDS))
			if (event instanceof HioBotConfiguration)
				return (HioBotConfiguration) event;
		return null;
	}

	@Test
	public void configurationAndMediaAreSavedAndLoadedBack() throws Exception {
		central = new StandInCentralServer(0);
		CentralPos.seed(central.getPort());
		IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
		configuration.setInternalFilesDirPath(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath());
		configuration.load();
		Pos robot = Dependencies.getInstance(DaoPos.class).getPosById(1);

		BlockingQueue<Object> events = new ArrayBlockingQueue<>(100);
		// Only onCurrentPosChanged is forwarded, queuing its last argument; every other listener
		// call is answered with null.
		OnPosControllerListener posListener = (OnPosControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { OnPosControllerListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("onCurrentPosChanged"))
						events.add(args[args.length - 1]);
					return null;
				});
		OnHioBotConfigurationEditorListener listener = new OnHioBotConfigurationEditorListener() {
			@Override public void onConfigurationSaved() { events.add("saved"); }
			@Override public void onException(Exception e) { events.add(e); }
		};

		HioBotConfigurationEditor editor = Dependencies.getInstance(HioBotConfigurationEditor.class);
		editor.setOnPosControllerListener(posListener);
		editor.setOnHioBotEditorListener(listener);
		editor.setCurrentPos(robot, null);
		assertNotNull(nextConfiguration(events));
		assertNotNull("told again once the server answers", nextConfiguration(events));

		File media = new File(RuntimeEnvironment.getApplication().getCacheDir(), "welcome.png");
		// Three known bytes are enough: the final check compares them byte for byte after the
		// round trip.
		Files.write(media.toPath(), new byte[] { 1, 2, 3 });
		editor.setPassword("4321");
		editor.setWelcomeMedia(media);
		editor.save();
		Object saved = events.poll(10, TimeUnit.SECONDS);
		// Exceptions whose text contains "No file" are skipped; any other event that is not
		// "saved" fails the assertion.
		while (saved instanceof Exception && saved.toString().contains("No file"))
			saved = events.poll(10, TimeUnit.SECONDS);
		assertEquals("saved", saved);

		HioBotConfigurationEditor next = Dependencies.getInstance(HioBotConfigurationEditor.class);
		next.setOnPosControllerListener(posListener);
		next.setCurrentPos(robot, null);
		// The first notice is dropped; the second carries what the server returned.
		nextConfiguration(events);
		HioBotConfiguration loaded = nextConfiguration(events);
		assertEquals("4321", loaded.password);
		assertEquals("welcome.png", loaded.welcomeMedia);
		// The media file is filled in after the configuration arrives; the loop waits up to 100 ×
		// 50 ms, five seconds, before reading it.
		for (int i = 0; i < 100 && loaded.welcomeResourceMedia == null; i++)
			Thread.sleep(50);
		assertArrayEquals("the media came back from the server", new byte[] { 1, 2, 3 }, Files.readAllBytes(loaded.welcomeResourceMedia.toPath()));
	}
}
