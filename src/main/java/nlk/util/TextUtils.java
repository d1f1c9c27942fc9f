/*
 * Wraps a string in double quotes without escaping; null becomes "null" in quotes.
 */
package nlk.util;

public class TextUtils
{

    public static String quote(String s)
    {
        return "\"" + s + "\"";
    }
}
