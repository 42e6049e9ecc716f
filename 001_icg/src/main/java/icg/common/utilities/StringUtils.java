package icg.common.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import icg.tpv.entities.currency.Currency;

public class StringUtils {
	/**
	 * Returns origin as is when it is shorter than length, otherwise its first length characters.
	 */
	public static String cutStringIfNeeded(String origin, int length) {
		return origin.substring(0, origin.length() < length ? origin.length() : length);
	}

    /**
     * Returns the text repeated the given number of times
     * @param text The text that will be appended
     * @param count How many times it will be appended
     */
    public static String repeat(String text, int count) {
        // Zero or negative count gives "".
        String result = "";

        for (int j = 1; j <= count; j++)
            result += text;

        return result;
    }

    public static String generateRandomAlphanumericPassword(int passwordLength) {
        // 62 symbols, each chosen uniformly by SecureRandom; a length of 0 gives "".
        String alphaNumericString = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String password = "";
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < passwordLength; i++) {
            int number = random.nextInt(alphaNumericString.length());
            password += alphaNumericString.charAt(number);
        }

        return password;
    }

    /**
     * Every line, including the last, ends with "\n", so "\r\n" endings come out as "\n". Uses the
     * platform default charset.
     */
    public static String getStringWithNewlines(InputStream stream) throws IOException {
        BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
        StringBuilder strBuilder = new StringBuilder();

        while (true) {
            String line = buffer.readLine();

            if (line == null)
                return strBuilder.toString();

            strBuilder.append(line + "\n");
        }
    }

    /**
     * Line breaks are dropped entirely: "a\nb" gives "ab".
     */
    public static String getString(InputStream stream) throws IOException {
        BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
        StringBuilder strBuilder = new StringBuilder();

        while (true) {
            String line = buffer.readLine();

            if (line == null)
                return strBuilder.toString();

            strBuilder.append(line);
        }
    }

    public static <T> String getStringFromList(List<T> list, String separator, String cover) {
        StringBuilder sb = new StringBuilder();
        for(T el: list)
            sb.append(cover + el + cover + separator);

        // Removes exactly one trailing character, the last separator when it is one character
        // long. Example: [a, b], ",", "'" gives "'a','b'".
        return sb.length() > 0 ? sb.substring(0, sb.length()-1) : "";
    }

    /**
     * null or "" gives ""; every character after the first is lowercased, using the default
     * locale.
     */
    public static String capitalize(String value) {
        String capital = "";
        String other = "";

        if (value != null) {
            if (value.length() > 0)
                capital = value.substring(0, 1).toUpperCase(Locale.getDefault());

            if (value.length() > 1)
                other = value.substring(1).toLowerCase(Locale.getDefault());
        }

        return capital + other;
    }

    public static boolean containsIgnoreCase(String text, String toFind) {
        boolean result;

        // An empty search text matches everything, even null text.
        if (toFind.equals(""))
            result = true;
        else if (text == null || toFind == null || text.equals(""))
            result = false;
        else {
            // LITERAL makes regex symbols in toFind match themselves; UNICODE_CASE extends case
            // folding beyond ASCII.
            Pattern pattern = Pattern.compile(toFind, Pattern.CASE_INSENSITIVE | Pattern.LITERAL | Pattern.UNICODE_CASE);
            Matcher matcher = pattern.matcher(text);
            result = matcher.find();
        }

        return result;
    }

    /**
     * Pads the number with leading zeros until it has at least size characters
     * @param number The number
     * @param size The minimum length of the result
     */
    public static String fillWithZeros(int number, int size) {
        StringBuilder result = new StringBuilder();
        result.append(Integer.toString(number));

        // Longer numbers are never cut: 42 with size 5 gives "00042", 123456 with size 3 stays
        // "123456".
        while (result.length() < size) {
            result.insert(0, "0");
        }

        return result.toString();
    }

    public static String[] splitByLength(String string, int substringLen) {
        // null is treated as "" and yields an empty array.
        if(string == null) string = "";

        ArrayList<String> splittedString = new ArrayList<String>();

        // The last piece may be shorter: "abcdefg" with 3 gives "abc", "def", "g".
        for (int i = 0; i < string.length(); i += substringLen)
            splittedString.add(string.substring(i, Math.min(i + substringLen, string.length())));

        return splittedString.toArray(new String[splittedString.size()]);
    }

    /**
     * Packs space-separated words into lines of at most maxLen, rejoined with a single space, so
     * runs of spaces collapse.
     */
    public static String[] splitByLengthAndWords(String input, int maxLen) {
        StringTokenizer token = new StringTokenizer(input, " ");
        ArrayList<String> splittedString = new ArrayList<String>();
        StringBuilder output = new StringBuilder();
        String word;

        while (token.hasMoreTokens()) {
            word = token.nextToken();

            if (output.length() + (output.length() > 0 ? 1 : 0) + word.length() > maxLen) {
                if (output.length() > 0) {
                    splittedString.add(output.toString());
                    output = new StringBuilder();
                }

                // A word longer than maxLen is cut into full maxLen chunks; the shorter remainder
                // stays open for the next words. "abcdefgh" with 3 gives "abc", "def", "gh".
                if (word.length() > maxLen) {
                    for (int i = 0; i < word.length(); i += maxLen) {
                        if (i + maxLen > word.length())
                            output.append(word.substring(i, word.length()));
                        else
                            splittedString.add(word.substring(i, i + maxLen));
                    }
                } else
                    output.append(word);
            } else {
                if (output.length() > 0)
                    output.append(" ");

                output.append(word);
            }
        }

        if (output.length() > 0)
            splittedString.add(output.toString());

        return splittedString.toArray(new String[splittedString.size()]);
    }
    
    /**
	 * Replaces each "?" in the template by the next argument, in order;
	 * a "?" without a matching argument is removed
	 * @param  template A template string that contains "?" symbols,
	 * 		  used to identify the positions where the elements in arguments
	 *        will be inserted. Ex "The parameters are ? and ?".
	 * @param  arguments A list that contains the messages that will be inserted
	 *         into the template, at the ? placeholders. Ex "TEST_STRING1","TEST_STRING2"
	 * @return The template unchanged if it contains no "?", else the modified string
	 */
	public static String replaceTemplateString(String template, List<String> arguments){	
		// LITERAL is required because "?" alone is not a valid regex.
		Pattern argsPattern = Pattern.compile("?", Pattern.LITERAL);
		 
		Matcher argsMatcher = argsPattern.matcher(template);
		int i = 0;
		StringBuffer replacedArgsBuilder = new StringBuffer();
		while (argsMatcher.find()){
		  if(arguments.size() <= i){
			  argsMatcher.appendReplacement(replacedArgsBuilder, "");
		  } else {
			  // quoteReplacement keeps "$" and "\" in arguments from being read as group
			  // references. Extra arguments are ignored.
			  argsMatcher.appendReplacement(replacedArgsBuilder, Matcher.quoteReplacement(arguments.get(i)));
		  }		  
		  i++;
		}
		
		// An empty buffer means nothing was appended, and the template is returned unchanged.
		if (replacedArgsBuilder.length() != 0){
			argsMatcher.appendTail(replacedArgsBuilder);
			template = replacedArgsBuilder.toString();   
		}
			
		return template;
	}
	
	/**
	 * Same rules as the overload above, but argPattern is a regex, not literal text.
	 */
	public static String replaceTemplateString(String template, String argPattern, List<String> arguments){	
		Pattern argsPattern = Pattern.compile(argPattern);
		 
		Matcher argsMatcher = argsPattern.matcher(template);
		int i = 0;
		StringBuffer replacedArgsBuilder = new StringBuffer();
		while (argsMatcher.find()){
		  if(arguments.size() <= i){
			  argsMatcher.appendReplacement(replacedArgsBuilder, "");
		  } else {
			  argsMatcher.appendReplacement(replacedArgsBuilder, Matcher.quoteReplacement(arguments.get(i)));
		  }		  
		  i++;
		}
		
		if (replacedArgsBuilder.length() != 0){
			argsMatcher.appendTail(replacedArgsBuilder);
			template = replacedArgsBuilder.toString();   
		}
			
		return template;
	}

	/** The non-empty texts joined with a space. */
	public static String concat(String first, String second) {
		if (first == null || first.isEmpty())
			return second == null ? "" : second;
		return second == null || second.isEmpty() ? first : first + " " + second;
	}

	public static int countCharOccurrences(String text, char c) {
		int count = 0;
		for (int i = 0; text != null && i < text.length(); i++)
			if (text.charAt(i) == c)
				count++;
		return count;
	}

	/**
	 * The alias a sale shows on kitchen screens: its document alias, hub locator, service number
	 * and pick-up code, those that are set, separated by " - ".
	 */
	public static String buildAliasSet(String docAlias, String hubSaleLocator, int serviceNumber, String pickupCode) {
		List<String> parts = new ArrayList<String>();
		for (String part : new String[] { docAlias, hubSaleLocator, serviceNumber > 0 ? String.valueOf(serviceNumber) : null, pickupCode })
			if (part != null && !part.isEmpty())
				parts.add(part);
		return String.join(" - ", parts);
	}

	/** A DecimalFormat pattern with the currency's decimals, and its initials when withInitials. */
	public static String getDecimalFormatMask(Currency currency, boolean withInitials) {
		String mask = currency.decimalCount > 0 ? "#,##0." + repeat("0", currency.decimalCount) : "#,##0";
		String initials = currency.getInitials();
		if (!withInitials || initials == null || initials.isEmpty())
			return mask;
		String quoted = "'" + initials.replace("'", "''") + "'";
		return currency.initialsBefore ? quoted + " " + mask : mask + " " + quoted;
	}

	public static String getMaskedEmail(String email) {
		return getMaskedEmail(email, 2);
	}

	/** Keeps the first visibleChars characters of the name part and the domain; the rest become '*'. */
	public static String getMaskedEmail(String email, int visibleChars) {
		if (email == null)
			return "";
		int at = email.indexOf('@');
		int end = at < 0 ? email.length() : at;
		int keep = Math.min(visibleChars, end);
		return email.substring(0, keep) + repeat("*", end - keep) + email.substring(end);
	}

	/** Nine digits whose last one is the mod-11 check digit of the first eight (weights 9..2). */
	public static boolean isCorrectPortugalNIF(String nif) {
		if (nif == null || !nif.matches("\\d{9}"))
			return false;
		int sum = 0;
		for (int i = 0; i < 8; i++)
			sum += (nif.charAt(i) - '0') * (9 - i);
		int check = 11 - sum % 11;
		if (check >= 10)
			check = 0;
		return check == nif.charAt(8) - '0';
	}

	/** Hex SHA-256 of the values joined with '|'. */
	public static String sha256(String... values) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.join("|", values).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
