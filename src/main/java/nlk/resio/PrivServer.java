/*
 * A process-wide singleton, created when the class loads, that lists the entries of a zip package
 * and logs token releases.
 */
package nlk.resio;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import nlk.base.ObjectId;

/**
 *  The local server that hands out resource tokens and is told when
 *  they are released.
 */
public class PrivServer
{

    public static PrivServer getPrivServer()
    {
        return _privServer;
    }

    /**
     *  Returns entry name -> ZipEntry (with its comment, the part's
     *  content type), or an empty table for a file that is not a zip.
     */
    public Hashtable getZipEntries(String pathname) throws IOException
    {
        Hashtable entries = new Hashtable();
        ZipFile zipFile = null;
        try
        {
            // ZipFile rejects content that isn't a zip with a ZipException, which yields the empty
            // table; a missing or unreadable file raises another IOException, which reaches the
            // caller.
            zipFile = new ZipFile(pathname);
        }
        catch (ZipException ex)
        {
            return entries;
        }
        try
        {
            Enumeration zipEntriesEnum = zipFile.entries();
            while (zipEntriesEnum.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry) zipEntriesEnum.nextElement();
                // Entries are keyed by name, so a later entry with a repeated name replaces the
                // earlier one.
                entries.put(entry.getName(), entry);
            }
        }
        finally
        {
            // Closing in finally releases the file even if enumeration fails, and the returned
            // ZipEntry objects still answer their name, size and comment after the close.
            zipFile.close();
        }
        return entries;
    }

    public void notifyServiceResourceTokenReleased(ObjectId folderId,
            ObjectId resourceId, Object releaseInfo)
    {
        String strMethodHeader = "PrivServer::notifyServiceResourceTokenReleased: ";

        System.out.println(strMethodHeader + "token released for resource "
                + resourceId + " in folder " + folderId);
    }

    private static PrivServer _privServer = new PrivServer();
}
