/*
 * Seeds a POS, points its local configuration at a central-server replacement on a local port,
 * reloads that configuration and adds a second shop language. It then runs the translation editor
 * through load, edit, save and load again. The listener stores the loaded list and any failure in
 * arrays, and counts down a latch on save or on exception, so the test waits either way and then
 * checks that no failure was recorded. A name is edited by first selecting an entity and its
 * record in the second language.
 */
package icg.tpv.business.models.translation;

import static org.junit.Assert.*;

import icg.android.start.SeededPos;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.translation.EntityTranslation;
import icg.tpv.entities.translation.EntityTranslationRecord;
import icg.tpv.services.configuration.DaoConfiguration;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** A product's name in another language, saved through the central replacement and kept locally. */
@RunWith(RobolectricTestRunner.class)
public class TranslationEditorTest {

	/**
	 * The language added to the shop; the translation record to edit is picked by this id.
	 */
	private static final int SECOND_LANGUAGE = 5;
	private StandInCentralServer central;

	@Before
	public void seededPosOnTheReplacement() throws Exception {
		central = new StandInCentralServer(0);
		SeededPos.seed();
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		// Each run uses a new random configuration id.
		local.setLocalConfigurationId(UUID.randomUUID());
		local.setPort(central.getPort());
		local.setWebserviceName("CloudCentral");
		daoConfiguration.updateLocalConfiguration(local);
		// Reloaded after the update so the POS uses the new port and service name.
		Dependencies.getInstance(IConfiguration.class).load();
		// The shop also works in a second language (a setup leaves it among the shop's languages).
		Dependencies.getInstance(ITransactionManager.class).getConnection().execute("INSERT INTO ShopLanguage (ShopId, LanguageId, Position) VALUES (?, ?, ?)")
				.withParameters(SeededPos.SHOP_ID, SECOND_LANGUAGE, 1).go();
	}

	@After
	public void stop() {
		central.close();
	}

	@Test
	public void productTranslationIsSavedAndReadBack() throws Exception {
		TranslationEditor editor = Dependencies.getInstance(TranslationEditor.class);
		// A one-element generic array is created raw, since Java cannot create an array of
		// List<EntityTranslation> directly.
		final List<EntityTranslation>[] loaded = new List[1];
		final Exception[] failure = new Exception[1];
		final CountDownLatch saved = new CountDownLatch(1);
		editor.setOnTranslationEditorListener(new OnTranslationEditorListener() {
			@Override public void onTranslationsSaved() { saved.countDown(); }
			@Override public void onTranslationsLoaded(List<EntityTranslation> list) { loaded[0] = list; }
			@Override public void onException(Exception ex) { failure[0] = ex; saved.countDown(); }
		});
		editor.setEntityType(1);
		editor.setFilterId(1);
		// No wait follows, so the load must have called back before it returns for the checks
		// below to pass.
		editor.loadTranslations();
		assertNull(failure[0]);
		assertNotNull(loaded[0]);
		EntityTranslation coffee = null;
		for (EntityTranslation translation : loaded[0])
			if ("Coffee".equals(translation.getName()))
				coffee = translation;
		assertNotNull("the family's products are offered for translation", coffee);
		EntityTranslationRecord other = null;
		for (EntityTranslationRecord record : coffee.getTranslations())
			if (record.getLanguageId() == SECOND_LANGUAGE)
				other = record;
		assertNotNull(other);

		editor.setCurrentEntityTranslation(coffee);
		editor.setCurrentEntityTranslationRecord(other);
		editor.setTranslationName("Kaffee");
		editor.saveTranslations();
		// The latch is released by either a save or an exception; the null check that follows
		// tells the two apart.
		assertTrue(saved.await(10, TimeUnit.SECONDS));
		assertNull(failure[0]);

		// Reloads into loaded[0], replacing the earlier list; entries are matched by entity id and
		// language id.
		editor.loadTranslations();
		String name = null;
		for (EntityTranslation translation : loaded[0])
			if (translation.getId() == coffee.getId())
				for (EntityTranslationRecord record : translation.getTranslations())
					if (record.getLanguageId() == other.getLanguageId())
						name = record.getName();
		assertEquals("Kaffee", name);
	}
}
