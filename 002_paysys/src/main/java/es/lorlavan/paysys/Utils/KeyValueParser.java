/*
 * Checks arrays of comma-delimited entries against fixed expected strings that are rebuilt from a
 * character table. getPart finds one of three markers in an entry and takes the text after it, up
 * to the next comma or to the end. matchesPrimary and matchesSecondary require the first part at
 * set array positions to be one of several allowed values. They then use containsPair to require
 * that every entry's second and third parts equal a fixed pair. The table and key must be loaded
 * before any string is rebuilt.
 */
package es.lorlavan.paysys.Utils;

import java.nio.ByteBuffer;

class KeyValueParser {
	
	private static char[] decodeTable;
	private static long xorKey;
	static {
		initDecodeTable();
	}
	
	static String firstConstant = decodeString('\0', 1203, 404).intern();
	static String secondConstant = decodeString('\0', 1715, 1607).intern();
	static String thirdConstant = decodeString('\ua10d', 1367, 3322).intern();
	static String fourthConstant = decodeString('\0', 1695, 4689).intern();
	
	// Decodes a slice of the table: each char is XORed with its index times the key and with the seed.
	private static String decodeString(char seed, int len, int offset) {
		char[] chars = new char[len];
		for (int i = 0; i < len; i++) {
			// offset + len must stay within the 6384-char table. The cast keeps only the low 16
			// bits of the long product.
			chars[i] = (char) (decodeTable[offset + i] ^ (i * xorKey) ^ seed);
		}
		return new String(chars);
	}
	
	static void initDecodeTable() {
		String strChars = "";
		byte[] bytes;
		try {
			bytes = strChars.getBytes("ISO-8859-1");
			char[] chars = new char[6384];
			// asCharBuffer reads big-endian byte pairs, so filling 6384 chars needs at least 12768
			// bytes. Fewer bytes throw BufferUnderflowException, which the catch rethrows.
			ByteBuffer.wrap(bytes).asCharBuffer().get(chars, 0, 6384);
			decodeTable = chars;
			xorKey = 9007570968223483391L;
		} catch (Throwable e) {
			// Rethrows checked exceptions such as UnsupportedEncodingException unwrapped. The
			// throw keyword lets the compiler treat the branch as ending.
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * The cast to T is erased, so the original Throwable is thrown unchanged without being
	 * declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	// True only when every entry's second and third parts equal the given values.
	static boolean containsPair(String[] arrayInfo, String keyValuePair, String keyName) {
		// An empty array has no entry to fail, so the result is true.
		for(String tmpOne : arrayInfo) {
			if(!getPart(1, tmpOne).equals(keyValuePair)
					|| !getPart(2, tmpOne).equals(keyName)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Reads positions 0 to 2 of both arrays, so shorter arrays throw
	 * ArrayIndexOutOfBoundsException. Each position's first part must be in its allowed set before
	 * the pair check runs across all entries.
	 */
	static boolean matchesPrimary(String[] directSignatureInfo, 
								  String[] directInfo) {
		if (!(getPart(0, directSignatureInfo[0]).equals(decodeString('\udbaa', 13, 8).intern())
				|| getPart(0, directSignatureInfo[0]).equals(decodeString('\0', 18, 21).intern())
				|| getPart(0, directSignatureInfo[0]).equals(decodeString('\u3584', 18, 39).intern())
				|| getPart(0, directSignatureInfo[0]).equals(decodeString('\uce8d', 17, 57).intern()))) {
			return false;
		}
		if (!(getPart(0, directInfo[0]).equals(decodeString('\0', 23, 74).intern())
				|| getPart(0, directInfo[0]).equals(decodeString('\0', 23, 97).intern()))) {
			return false;
		}
		if (!(getPart(0, directSignatureInfo[1]).equals(decodeString('\0', 23, 74).intern())
				|| getPart(0, directSignatureInfo[1]).equals(decodeString('\0', 23, 97).intern()))) {
			return false;
		}
		
		// All three positions must carry the same single value. Any mismatch falls through to
		// false.
		if (getPart(0, directInfo[1]).equals(decodeString('\uf763', 16, 120).intern()) 
				&& getPart(0, directSignatureInfo[2]).equals(decodeString('\uf763', 16, 120).intern()) 
				&& getPart(0, directInfo[2]).equals(decodeString('\uf763', 16, 120).intern())) {
			String[] directSignatureInfoArrayTmp = new String[] {
				decodeString('\u70e0', 6, 136).intern(), 
				decodeString('\ue996', 3, 142).intern()
			};
			return containsPair(directSignatureInfo, directSignatureInfoArrayTmp[0], directSignatureInfoArrayTmp[1])
					&& containsPair(directInfo, directSignatureInfoArrayTmp[0], directSignatureInfoArrayTmp[1]);
		}
		return false;
	}
	
	static boolean matchesSecondary(String[] secondaryInfo,String[] infoNewArr) {
		// Drops the first entry, so the pair check below skips it. An empty secondaryInfo gives a
		// negative size and throws.
		String[] infoArray = new String[secondaryInfo.length - 1];
		System.arraycopy(secondaryInfo, 0 + 1, infoArray, 0, infoArray.length);
		if(!(getPart(0, secondaryInfo[0]).equals(decodeString('\u08b5', 15, 145).intern())
				|| getPart(0, secondaryInfo[0]).equals(decodeString('\ubb9a', 17, 160).intern())
				|| getPart(0, secondaryInfo[0]).equals(decodeString('\0', 17, 177).intern())
				|| getPart(0, secondaryInfo[0]).equals(decodeString('\0', 21, 194).intern())
				|| getPart(0, secondaryInfo[0]).equals(decodeString('\0', 21, 215).intern())
				|| getPart(0, secondaryInfo[0]).equals(decodeString('\0', 19, 236).intern())
				|| getPart(0, secondaryInfo[0]).equals(decodeString('\u1311', 21, 255).intern())
				|| getPart(0, secondaryInfo[0]).equals(decodeString('\uc60e', 23, 276).intern()))) {
			return false;
		}
		
		String infoF = decodeString('\0', 43, 299).intern();
		String infoS = decodeString('\uaae1', 34, 342).intern();
		String pairFirst = decodeString('\0', 12, 376).intern();
		String pairSecond = decodeString('\0', 16, 388).intern();
				
		if (getPart(0, infoNewArr[0]).equals(infoF)) {
			if (getPart(0, secondaryInfo[1]).equals(infoF)
					&& getPart(0, infoNewArr[1]).equals(infoS)
					&& getPart(0, secondaryInfo[1 + 1]).equals(infoS)
					&& getPart(0, infoNewArr[2]).equals(infoS) 
					&& containsPair(infoArray, pairFirst, pairSecond) 
					&& containsPair(infoNewArr, pairFirst, pairSecond)) {
				// containsPair checks every entry of infoNewArr, but only entries after the first
				// of secondaryInfo.
				return true;
			}
		}
		return false;
	}
	
	private static String getPart(int index, String input) {
		// index must be 0, 1 or 2. Any other value throws ArrayIndexOutOfBoundsException.
		String[] partNames = {
			decodeString('\u704f', 3, 0).intern(),
			decodeString('\0', 2, 3).intern(),
			decodeString('\u8de7', 3, 5).intern()
		};
		// With marker "K", "aKbc,d" gives "bc" from extractValue. "aKbc" has no later comma, so it
		// falls back to substringAfter and also gives "bc". A missing marker or a null input
		// yields "".
		String part = extractValue(input, partNames[index]) != null ? extractValue(input, partNames[index])
				: substringAfter(input, partNames[index]) != null ? substringAfter(input, partNames[index]) : "";
		return part;
	}

	private static boolean isNullOrEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
	
	private static String substringAfter(String str, String separator) {
		if (isNullOrEmpty(str)) {
			// Null or empty input is returned unchanged, so getPart's null check turns null into
			// "".
			return str;
		}
		if (separator == null) {
			return "";
		}
		int pos = str.indexOf(separator);
		if (pos == -1) {
			return "";
		}
		return str.substring(pos + separator.length());
	}

	private static String extractValue(String input, String key) {
		String result = null;
		if (input != null && key != null) {
			int startIndex = input.indexOf(key);
			if (startIndex != -1) {
				// The comma search starts after the marker, so commas before it are ignored.
				int endIndex = input.indexOf(',', startIndex + key.length());
				if (endIndex != -1) {
					result = input.substring(startIndex + key.length(), endIndex);
				}
			}
		}
		return result;
	}

}
