/*
 * Resolves the scratch folder and creates new empty files in it.
 */
package nlk.resio;

import java.io.File;
import java.io.IOException;

/**
 *  Where the resource I/O layer keeps its scratch files: the folder
 *  named by the setting nlk.resio.scratch, else the system's own.
 */
public class WriteInfo
{

    public static File getRootScratchDirectory()
    {
        String dir = System.getProperty("nlk.resio.scratch");
        return (dir == null) ? null : new File(dir);
    }

    public static File createTmpFile(String suffix) throws IOException
    {
        // When the folder is null, File.createTempFile puts the file in the system temporary
        // directory. It names the file resio…suffix (resio….tmp for a null suffix), and nothing
        // here deletes it.
        return File.createTempFile("resio", suffix, getRootScratchDirectory());
    }
}
