/*
 * Converts by prefix and suffix: "x-cmap" becomes "text/x-cmap+xml", and dropping the
 * five-character "text/" and four-character "+xml" turns that back into "x-cmap". Other types,
 * such as "text/plain", pass through unchanged.
 */
package nlk.util;

/**
 *  Maps a part's content type between its Java-serialized form
 *  ("x-K") and its XML form ("text/x-K+xml").
 */
public class MIMETypeFileInfoMapper
{

    public static String switchContentType(String contentType)
    {
        if (contentType.startsWith("x-"))
        {
            return "text/" + contentType + "+xml";
        }
        if (contentType.startsWith("text/x-") && contentType.endsWith("+xml"))
        {
            return contentType.substring(5, contentType.length() - 4);
        }
        return contentType;
    }
}
