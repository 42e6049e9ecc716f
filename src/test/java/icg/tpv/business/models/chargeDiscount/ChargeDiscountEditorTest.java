/*
 * Points CentralPos at a StandInCentralServer on a free port, loads the configuration, then
 * creates and saves a discount through ChargeDiscountEditor and lists it through
 * ChargeDiscountLoader. Both report through listeners, so the test hands each result to a blocking
 * queue and waits up to ten seconds for it.
 */
package icg.tpv.business.models.chargeDiscount;

import static org.junit.Assert.*;

import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.chargeDiscount.ChargeDiscountFilter;
import icg.tpv.entities.document.ChargeDiscount;
import icg.tpv.sync.CentralPos;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** A discount made in the editor is saved on the central server's replacement and listed by the loader. */
@RunWith(RobolectricTestRunner.class)
public class ChargeDiscountEditorTest {

	private StandInCentralServer central;

	@After
	public void stop() {
		// Closes the server the test started, also when an assertion failed.
		central.close();
	}

	@Test
	public void newDiscountIsSavedAndListed() throws Exception {
		central = new StandInCentralServer(0);
		CentralPos.seed(central.getPort());
		Dependencies.getInstance(IConfiguration.class).load();
		// Holds either the "saved" marker or the exception passed to onException, so a failed save
		// fails the later assertEquals with the exception as its actual value.
		BlockingQueue<Object> events = new ArrayBlockingQueue<>(10);
		ChargeDiscountEditor editor = Dependencies.getInstance(ChargeDiscountEditor.class);
		editor.setOnChargeDiscountEditorListener(new OnChargeDiscountEditorListener() {
			@Override public void onChargeDiscountLoaded(ChargeDiscount chargeDiscount) { }
			@Override public void onChargeDiscountModifiedChanged(boolean isModified) { }
			@Override public void onChargeDiscountChanged(ChargeDiscount chargeDiscount) { }
			@Override public void onChargeDiscountSaved() { events.add("saved"); }
			@Override public void onChargeDiscountDeleted() { }
			@Override public void onException(Exception ex) { events.add(ex); }
		});
		// A new discount counts as modified from the start, which lets it be saved without any
		// change.
		editor.newChargeDiscount();
		assertTrue("a new one may be saved untouched", editor.isModified());
		editor.setValue("abc");
		assertNull("a value that is no number is left out", editor.getCurrentChargeDiscount().value);
		editor.setValue("10.5");
		editor.saveChargeDiscount();
		assertEquals("saved", events.poll(10, TimeUnit.SECONDS));
		// A positive id shows the server assigned one on save, and saving also clears the modified
		// flag.
		assertTrue(editor.getCurrentChargeDiscount().chargeDiscountId > 0);
		assertFalse(editor.isModified());

		ChargeDiscountLoader loader = Dependencies.getInstance(ChargeDiscountLoader.class);
		BlockingQueue<List<ChargeDiscount>> pages = new ArrayBlockingQueue<>(1);
		loader.setOnChargeDiscountLoaderListener(new OnChargeDiscountLoaderListener() {
			@Override public void onChargeDiscountsPageLoaded(List<ChargeDiscount> list, int page, int pages_, int total) { pages.add(list); }
			@Override public void onException(Exception ex) { }
		});
		loader.loadChargeDiscountsPage(new ChargeDiscountFilter(), 1, 20);
		List<ChargeDiscount> listed = pages.poll(10, TimeUnit.SECONDS);
		assertEquals(1, listed.size());
		assertEquals(editor.getCurrentChargeDiscount().chargeDiscountId, listed.get(0).chargeDiscountId);
		// compareTo rather than equals, since BigDecimal.equals also compares scale and 10.5 would
		// not equal 10.50.
		assertEquals(0, new BigDecimal("10.5").compareTo(listed.get(0).value));
	}
}
