/*
 * Builds an instance of a target class from a ksoap2 SoapObject by reflection, matching each
 * non-final declared field to a property of the same name. Primitive properties are converted from
 * their value by castPrimitive. Nested SoapObjects are deserialized recursively into the field's
 * declared type, and any other value is assigned as is. Fields with no matching property, or whose
 * property is null, keep the value the no-arg constructor gave them.
 */
package icg.android.devices.gateway.webservice.soap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Deserializer {
	
	/**
	 * Only fields declared on targetClass itself are visited, not inherited ones. Returns null
	 * when the class cannot be instantiated or a field cannot be set, and the partly filled
	 * instance is dropped.
	 */
	public static Object deserializeObject(SoapObject marshalData, Class<?> targetClass) {
		Object instance;
		try {
			// newInstance needs an accessible no-arg constructor; otherwise the catch below makes
			// the result null.
			instance = targetClass.newInstance();
			for (Field f: targetClass.getDeclaredFields()) {
				f.setAccessible(true);
				if (Modifier.isFinal(f.getModifiers()))	continue;
				if (!marshalData.hasProperty(f.getName())) continue;
				Object value = marshalData.getProperty(f.getName());
				if(value == null) continue;
				Object correctInstance;
				if (value instanceof SoapPrimitive) {
					Object primitiveValue = ((SoapPrimitive)value).getValue();
					correctInstance = castPrimitive(primitiveValue, f.getType());
				}
				else{
					if (value instanceof SoapObject) {
						// Recursion uses the field's declared type, so a field typed as an
						// interface or abstract class gets null here.
						correctInstance = deserializeObject((SoapObject)value, f.getType());
					}
					else {
						correctInstance = value;
					}
				}
				f.set(instance, correctInstance);
			}
		} catch (InstantiationException | IllegalAccessException e) {
			instance = null;
		}
		return instance;
		
	}
	
	/**
	 * Numeric, boolean and char targets, primitive or boxed, expect the primitive's text form, and
	 * parse errors are not caught here. Any target other than these or String yields null.
	 */
	private static Object castPrimitive(Object value, Class<?> primitiveToCast) {
		if (primitiveToCast.equals(int.class) || primitiveToCast.equals(Integer.class)) {
			Integer i = Integer.valueOf((String)(value));
			value = i.intValue();
		}
		else {
			if (primitiveToCast.equals(long.class) || primitiveToCast.equals(Long.class)) {
				Long i = Long.valueOf((String)value);
				value = i.longValue();
			}
			else {
				if(primitiveToCast.equals(float.class) || primitiveToCast.equals(Float.class)) {
				
					Float i = Float.valueOf((String)value);
					value = i.floatValue();
				}
				else {
					if (primitiveToCast.equals(double.class) || primitiveToCast.equals(Double.class)) {
						Double i = Double.valueOf((String)value);
						value = i.doubleValue();
					}
					else {
						if (primitiveToCast.equals(boolean.class) || primitiveToCast.equals(Boolean.class)) {
							Boolean i = Boolean.valueOf((String)value);
							value = i.booleanValue();
						}
						else {
							if (primitiveToCast.equals(String.class)) {
								// String targets get the value back unchanged, with no cast.
								return value;
							}
							else if (primitiveToCast.equals(short.class) || primitiveToCast.equals(Short.class)) {
								value = Short.valueOf((String)value);
							}
							else if (primitiveToCast.equals(byte.class) || primitiveToCast.equals(Byte.class)) {
								value = Byte.valueOf((String)value);
							}
							else if (primitiveToCast.equals(char.class) || primitiveToCast.equals(Character.class)) {
								// Only the first character is kept, so "AB" becomes 'A'.
								value = ((String)value).charAt(0);
							}
							else return null;
								
						}
							
					}
					
				}
			}
		}
		
		return value;
		
	}

}
