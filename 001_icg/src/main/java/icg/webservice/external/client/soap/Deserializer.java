/*
 * Fills a new instance of a given class from a ksoap2 SoapObject by reflection, matching each
 * declared field to the SOAP property of the same name. Primitive SOAP values are converted from
 * text by castPrimitive according to the field's type. Nested SoapObjects go through a recursive
 * call on the field's type. The result is null when InstantiationException or
 * IllegalAccessException is thrown.
 */
package icg.webservice.external.client.soap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Deserializer {

    public static Object deserializeObject(SoapObject marshalData, Class<?> getNewInstance){
        Object o;

        try {
            // Needs an accessible no-argument constructor; without one, a caught exception ends
            // the whole call with null.
            o = getNewInstance.newInstance();

            // Only fields declared on this exact class are visited, not inherited ones. Fields
            // that are final, have no matching property or get a null value keep whatever the
            // constructor gave them.
            for (Field f: getNewInstance.getDeclaredFields()) {
                f.setAccessible(true);

                if (Modifier.isFinal(f.getModifiers())) continue;
                if (!marshalData.hasProperty(f.getName())) continue;

                Object value = marshalData.getProperty(f.getName());
                if (value == null) continue;

                if (value instanceof SoapPrimitive){
                    Object obj = ((SoapPrimitive)value).getValue();
                    // Field types other than the primitives, their boxes and String get null here.
                    value = castPrimitive(obj, f.getType());
                }
                else if (value instanceof SoapObject){
                    // Recursion follows the field's declared type, so an interface or abstract
                    // type here cannot be instantiated and the nested value becomes null.
                    value = deserializeObject((SoapObject)value, f.getType());
                }

                f.set(o, value);
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            o = null;
        }

        return o;
    }

    /**
     * Parses the SOAP text into the field's type. For example, "42" for an int field gives Integer
     * 42, which f.set then unboxes, and a char field takes the first character. Parse errors such
     * as NumberFormatException propagate out of deserializeObject, which catches only the two
     * reflection exceptions.
     */
    private static Object castPrimitive(Object value, Class<?> primitiveToCast){
        Object castingValue = null;

        if (primitiveToCast.equals(int.class) || primitiveToCast.equals(Integer.class)){
            castingValue = Integer.valueOf((String)value);
        }
        else if (primitiveToCast.equals(long.class) || primitiveToCast.equals(Long.class)){
            castingValue = Long.valueOf((String)value);
        }
        else if (primitiveToCast.equals(float.class) || primitiveToCast.equals(Float.class)){
            castingValue = Float.valueOf((String)value);
        }
        else if (primitiveToCast.equals(double.class) || primitiveToCast.equals(Double.class)){
            castingValue = Double.valueOf((String)value);
        }
        else if (primitiveToCast.equals(boolean.class) || primitiveToCast.equals(Boolean.class)){
            castingValue = Boolean.valueOf((String)value);
        }
        else if (primitiveToCast.equals(String.class)){
            castingValue = value;
        }
        else if (primitiveToCast.equals(short.class) || primitiveToCast.equals(Short.class)){
            castingValue = Short.valueOf((String)value);
        }
        else if (primitiveToCast.equals(byte.class) || primitiveToCast.equals(Byte.class)){
            castingValue = Byte.valueOf((String)value);
        }
        else if (primitiveToCast.equals(char.class) || primitiveToCast.equals(Character.class)){
            castingValue = ((String)value).charAt(0);
        }

        return castingValue;
    }
}
