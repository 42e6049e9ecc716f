/*
 * Maps between the generic Device row and typed device entities by reflection, with no code
 * written per type. Each load...FromDevice creates a fresh entity and passes it to fromDevice, and
 * each loadDeviceFrom... passes the entity to toDevice. Both directions use the same sorted list
 * from settings, so a configuration id names the same field only while the class keeps the same
 * set of field names. Adding, removing or renaming a field shifts the id of every field that sorts
 * after it, and stored settings then land in the wrong fields. Reflection access failures surface
 * as IllegalStateException.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Turns the stored device rows (a Device and its DeviceConfiguration settings) into the typed
 * device entities and back. Each setting is one field of the entity: the fields of simple type,
 * in name order, get the configuration ids 1, 2, 3 and so on; deviceId, posId and name travel on
 * the Device itself.
 */
public class DeviceFactory {
	/**
	 * deviceId, posId and name are carried on Device itself. Every name in this list is skipped
	 * wherever it appears in the class chain, superclasses included, so none of them ever becomes
	 * a setting.
	 */
	private static final List<String> OWN = java.util.Arrays.asList("deviceId", "posId", "name", "isNew", "isModified", "serialVersionUID");

	private static boolean simple(Class<?> t) {
		// Only these exact types qualify. A boxed Integer field, or a list, a String[] or a nested
		// object, is not simple, so it is left out in both directions.
		return t.isPrimitive() || t == String.class || t == BigDecimal.class || t == Date.class || t == byte[].class;
	}

	/**
	 * Collects the instance fields of simple type from the class and then from each superclass,
	 * and sorts them by name. The sort is stable and subclasses are walked first, so a field that
	 * hides a superclass field of the same name sorts just before it.
	 */
	private static List<Field> settings(Class<?> c) {
		List<Field> result = new ArrayList<>();
		// Walking up to Object includes inherited fields, so a new field added to a superclass
		// such as BaseEntity changes the ids of every subclass.
		for (; c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (!Modifier.isStatic(f.getModifiers()) && simple(f.getType()) && !OWN.contains(f.getName())) {
					// Needed because many settings, such as model, are private.
					f.setAccessible(true);
					result.add(f);
				}
		// Sorting makes the ids independent of getDeclaredFields, whose order the JVM does not
		// guarantee. For example, in CashDrawerDevice the ids ascend through connection, model and
		// openSequence.
		result.sort(Comparator.comparing(Field::getName));
		return result;
	}

	/**
	 * Finds a field by name in the class or in the nearest superclass that declares it, and
	 * returns null when none does. It does not check type or static-ness, so each caller checks
	 * the type itself.
	 */
	private static Field field(Class<?> c, String name) {
		for (; c != null && c != Object.class; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		return null;
	}

	/**
	 * Copies the Device's own columns and then its settings onto target, and returns that same
	 * object. Settings are matched by position in the sorted field list, not by name. Fields that
	 * no setting names keep their initial values. A null device or a null settings list throws
	 * NullPointerException.
	 */
	private static <T> T fromDevice(Device device, T target) {
		try {
			// Each copy is guarded by a type check, so an entity without these fields, such as
			// GatewayDevice, simply skips them. KitchenScreenDevice's private String name is still
			// filled here.
			Field id = field(target.getClass(), "deviceId"), pos = field(target.getClass(), "posId"), name = field(target.getClass(), "name");
			if (id != null && id.getType() == int.class) id.setInt(target, device.deviceId);
			if (pos != null && pos.getType() == int.class) pos.setInt(target, device.posId);
			if (name != null && name.getType() == String.class) name.set(target, device.name);
			List<Field> fields = settings(target.getClass());
			for (DeviceConfiguration c : device.getDeviceConfigurationList()) {
				// Ids are 1-based, so id 1 reads fields.get(0). An id of 0, or one above the field
				// count, such as 5 on an entity with four settings, is ignored.
				if (c.configurationId < 1 || c.configurationId > fields.size()) continue;
				Field f = fields.get(c.configurationId - 1);
				Class<?> t = f.getType();
				// The column is chosen by the field's type. long reads intValue. double and float
				// read decimalValue, and a null there gives 0. BigDecimal, Date and String are
				// copied as stored, null included, so a null stringValue replaces a "" default
				// with null. byte[] is Base64-decoded from textValue, and text that is not valid
				// Base64 throws IllegalArgumentException.
				if (t == boolean.class) f.setBoolean(target, c.booleanValue);
				else if (t == int.class) f.setInt(target, c.intValue);
				else if (t == long.class) f.setLong(target, c.intValue);
				else if (t == double.class || t == float.class) f.set(target, t == double.class ? (Object) (c.decimalValue == null ? 0d : c.decimalValue.doubleValue()) : (Object) (c.decimalValue == null ? 0f : c.decimalValue.floatValue()));
				else if (t == BigDecimal.class) f.set(target, c.decimalValue);
				else if (t == Date.class) f.set(target, c.dateValue);
				else if (t == byte[].class) f.set(target, c.textValue == null ? null : Base64.getDecoder().decode(c.textValue));
				else if (t == String.class) f.set(target, c.stringValue);
			}
			return target;
		} catch (IllegalAccessException e) {
			// IllegalAccessException is checked, so it is wrapped and callers need no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds a new Device from an entity without changing the entity. The own columns are copied
	 * first, then one setting is made per simple field, numbered from 1 in the order fromDevice
	 * reads them, so fromDevice puts each setting back into the field it came from.
	 */
	private static Device toDevice(Object source) {
		try {
			Device device = new Device();
			Field id = field(source.getClass(), "deviceId"), pos = field(source.getClass(), "posId"), name = field(source.getClass(), "name");
			if (id != null && id.getType() == int.class) device.deviceId = id.getInt(source);
			if (pos != null && pos.getType() == int.class) device.posId = pos.getInt(source);
			if (name != null && name.getType() == String.class) device.name = (String) name.get(source);
			// deviceType is not in OWN, so an entity with an int deviceType field has it written
			// both to this column and as a setting of its own. Entities without the field leave
			// the column at 0.
			Field type = field(source.getClass(), "deviceType");
			if (type != null && type.getType() == int.class) device.deviceType = type.getInt(source);
			List<Field> fields = settings(source.getClass());
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				// Field.get boxes primitives, so an int arrives as Integer and a boolean as
				// Boolean, which the instanceof chain below relies on.
				Object v = f.get(source);
				DeviceConfiguration c = new DeviceConfiguration();
				// Every field gets a setting, even when its value is null: a null String,
				// BigDecimal, Date or byte[] matches no branch and yields a setting with all
				// columns empty.
				c.configurationId = i + 1;
				// double and float are stored through BigDecimal.valueOf of the double value, so a
				// float 0.1f is stored as 0.10000000149011612. A byte[] is stored as Base64 text
				// in textValue.
				if (v instanceof Boolean) c.booleanValue = (Boolean) v;
				else if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) c.intValue = ((Number) v).intValue();
				else if (v instanceof Double || v instanceof Float) c.decimalValue = BigDecimal.valueOf(((Number) v).doubleValue());
				else if (v instanceof BigDecimal) c.decimalValue = (BigDecimal) v;
				else if (v instanceof Date) c.dateValue = (Date) v;
				else if (v instanceof byte[]) c.textValue = Base64.getEncoder().encodeToString((byte[]) v);
				else if (v instanceof String) c.stringValue = (String) v;
				// Settings are appended in id order, so each setting's list index equals its id
				// minus 1.
				device.getDeviceConfigurationList().add(c);
			}
			return device;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The kind of device that the configuration's number stands for (the scale bar codes' 15 … 26, the label bar code's 13), as the configuration looks it up. */
	private static Device ofType(Device device, int deviceType) {
		// Overwrites whatever deviceType toDevice set and returns the same Device, so the caller's
		// fixed number always wins.
		device.deviceType = deviceType;
		return device;
	}

	/**
	 * Each loader starts from a new entity, so fields without a setting keep their initializers;
	 * for example, CardReaderDevice.model stays "" when no setting fills it.
	 */
	public static PosDevice loadPosFromDevice(Device device) { return fromDevice(device, new PosDevice()); }
	public static PrinterDevice loadPrinterFromDevice(Device device) { return fromDevice(device, new PrinterDevice()); }
	public static CashDrawerDevice loadCashDrawerFromDevice(Device device) { return fromDevice(device, new CashDrawerDevice()); }
	public static ScannerDevice loadScannerFromDevice(Device device) { return fromDevice(device, new ScannerDevice()); }
	public static CashdroDevice loadCashdroFromDevice(Device device) { return fromDevice(device, new CashdroDevice()); }
	public static DisplayDevice loadDisplayFromDevice(Device device) { return fromDevice(device, new DisplayDevice()); }
	public static KitchenScreenDevice loadKitchenScreenFromDevice(Device device) { return fromDevice(device, new KitchenScreenDevice()); }
	public static GatewayDevice loadGatewayFromDevice(Device device) { return fromDevice(device, new GatewayDevice()); }
	public static CardReaderDevice loadCardReaderFromDevice(Device device) { return fromDevice(device, new CardReaderDevice()); }
	public static ScaleDevice loadScaleFromDevice(Device device) { return fromDevice(device, new ScaleDevice()); }
	public static LedDisplayDevice loadLedDisplayFromDevice(Device device) { return fromDevice(device, new LedDisplayDevice()); }
	public static RFIDDevice loadRFIDFromDevice(Device device) { return fromDevice(device, new RFIDDevice()); }
	public static RFIDCardReaderDevice loadRFIDCardReaderFromDevice(Device device) { return fromDevice(device, new RFIDCardReaderDevice()); }
	public static LabelsPrinterDevice loadLabelsPrinterFromDevice(Device device) { return fromDevice(device, new LabelsPrinterDevice()); }
	public static InvoicePrinterDevice loadInvoicePrinterFromDevice(Device device) { return fromDevice(device, new InvoicePrinterDevice()); }
	public static HotelDevice loadHotelFromDevice(Device device) { return fromDevice(device, new HotelDevice()); }
	public static FingerPrintDevice loadFingerPrintFromDevice(Device device) { return fromDevice(device, new FingerPrintDevice()); }
	public static ScaleBarcodeConfiguration loadScaleBarcodeConfigurationFromDevice(Device device) { return fromDevice(device, new ScaleBarcodeConfiguration()); }
	public static ProductLabelPrintingConfiguration loadProductLabelPrintingConfigurationFromDevice(Device device) { return fromDevice(device, new ProductLabelPrintingConfiguration()); }

	/**
	 * These writers pass straight to toDevice. Only the printer, label printing and scale barcode
	 * writers change deviceType afterwards.
	 */
	public static Device loadDeviceFromCashdro(CashdroDevice source) { return toDevice(source); }
	public static Device loadDeviceFromKitchenScreen(KitchenScreenDevice source) { return toDevice(source); }
	public static Device loadDeviceFromGateway(GatewayDevice source) { return toDevice(source); }
	public static Device loadDeviceFromCashDrawer(CashDrawerDevice source) { return toDevice(source); }
	public static Device loadDeviceFromScanner(ScannerDevice source) { return toDevice(source); }
	public static Device loadDeviceFromDisplay(DisplayDevice source) { return toDevice(source); }
	public static Device loadDeviceFromCardReader(CardReaderDevice source) { return toDevice(source); }
	public static Device loadDeviceFromFingerPrint(FingerPrintDevice source) { return toDevice(source); }
	public static Device loadDeviceFromScale(ScaleDevice source) { return toDevice(source); }
	public static Device loadDeviceFromLabelsPrinter(LabelsPrinterDevice source) { return toDevice(source); }
	public static Device loadDeviceFromLedDisplay(LedDisplayDevice source) { return toDevice(source); }
	public static Device loadDeviceFromInvoicePrinter(InvoicePrinterDevice source) { return toDevice(source); }
	public static Device loadDeviceFromPos(PosDevice source) { return toDevice(source); }
	/** A printer that names no kind is the POS's receipt printer (type 1). */
	public static Device loadDeviceFromPrinter(PrinterDevice source) {
		Device device = toDevice(source);
		// Only 0 is replaced, which is the value when the printer has no int deviceType field or
		// left it at its default. Any other kind is kept.
		if (device.deviceType == 0)
			device.deviceType = 1;
		return device;
	}
	public static Device loadDeviceFromRFIDCardReader(RFIDCardReaderDevice source) { return toDevice(source); }
	public static Device loadDeviceFromRFID(RFIDDevice source) { return toDevice(source); }
	/**
	 * The label printing configuration always gets deviceType 13, whatever its fields hold.
	 */
	public static Device loadDeviceFromProductLabelPritingConfiguration(ProductLabelPrintingConfiguration source) { return ofType(toDevice(source), 13); }
	/**
	 * The nine scale barcode writers differ only in the fixed number: 15, 16, 17, 20, 21, 23, 24,
	 * 25 and 26 for slots 1 to 9. Reading back goes through the single
	 * loadScaleBarcodeConfigurationFromDevice, and fromDevice reads no deviceType column.
	 */
	public static Device loadDeviceFromScaleBarcodeConfiguration1(ScaleBarcodeConfiguration source) { return ofType(toDevice(source), 15); }
	public static Device loadDeviceFromScaleBarcodeConfiguration2(ScaleBarcodeConfiguration source) { return ofType(toDevice(source), 16); }
	public static Device loadDeviceFromScaleBarcodeConfiguration3(ScaleBarcodeConfiguration source) { return ofType(toDevice(source), 17); }
	public static Device loadDeviceFromScaleBarcodeConfiguration4(ScaleBarcodeConfiguration source) { return ofType(toDevice(source), 20); }
	public static Device loadDeviceFromScaleBarcodeConfiguration5(ScaleBarcodeConfiguration source) { return ofType(toDevice(source), 21); }
	public static Device loadDeviceFromScaleBarcodeConfiguration6(ScaleBarcodeConfiguration source) { return ofType(toDevice(source), 23); }
	public static Device loadDeviceFromScaleBarcodeConfiguration7(ScaleBarcodeConfiguration source) { return ofType(toDevice(source), 24); }
	public static Device loadDeviceFromScaleBarcodeConfiguration8(ScaleBarcodeConfiguration source) { return ofType(toDevice(source), 25); }
	public static Device loadDeviceFromScaleBarcodeConfiguration9(ScaleBarcodeConfiguration source) { return ofType(toDevice(source), 26); }
}
