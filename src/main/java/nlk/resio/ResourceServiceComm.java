/*
 * Sends one chunk of bytes to a part on the resource server as a single HTTP POST.
 */
package nlk.resio;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nlk.base.ObjectId;

/**
 *  Talks to the resource server whose base URL the setting
 *  nlk.resio.server names.
 */
public class ResourceServiceComm
{

    /**
     *  POSTs the bytes to <base>/<serverId>/<tokenId>/<partName>, which
     *  appends them to that part.
     */
    public static void writePart(ObjectId serverId, WriteToken token,
            String partName, String contentType, byte[] bytes)
            throws IOException
    {
        // When nlk.resio.server is unset, the URL starts with "null" and has no protocol, so the
        // constructor throws a MalformedURLException.
        URL url = new URL(System.getProperty("nlk.resio.server") + "/"
                + serverId + "/" + token.getId() + "/"
                + partName);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try
        {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            // Fixing the length sends a Content-Length header and streams the body without
            // buffering it in the connection.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream os = conn.getOutputStream();
            os.write(bytes);
            os.close();
            // Reading the status completes the exchange, and any status but 200, even another 2xx,
            // becomes an IOException naming the URL.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("Resource server answered " + status
                        + " for " + url);
            }
        }
        finally
        {
            // Disconnect runs on success and on failure alike.
            conn.disconnect();
        }
    }
}
