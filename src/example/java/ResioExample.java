/*
 * A command-line driver for the resource I/O layer. In read mode it opens a ResourceToken on a
 * local package, prints the token's content type and length, and copies the token's stream to the
 * output file. The other modes make a fresh server id and write token, then hand a ClientWriter
 * either the raw file or a concept map imported from CXL, and the ClientWriter sends it to the
 * server.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import nlk.base.ConceptMap;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.resio.ClientWriter;
import nlk.resio.ResourceToken;
import nlk.resio.WriteToken;
import nlk.xml.CXLImporter;

/**
 *  read <file> <part> <format> <outFile>: copies a resource or one of its
 *  parts (part "" for the default, format x-serializable or xml) to outFile.
 *  write <file> <part> <contentType>: writes the file to the resource server.
 *  writemap <cxlFile>: writes the map of a CXL file to the resource server.
 *  The server is named with -Dnlk.resio.server=http://localhost:<port>.
 */
public class ResioExample
{

    public static void main(String[] args) throws Exception
    {
        // args[1] is always a local file, and its absolute path also serves as the resource name.
        String path = new File(args[1]).getAbsolutePath();
        // Any first argument other than read or write falls through to the writemap branch.
        if (args[0].equals("read"))
        {
            ResourceToken token = new ResourceToken(args[2], path,
                    new ObjectId(), new ObjectId(), new ResourceInfo(path),
                    null, args[3]);
            System.out.println("content type: " + token.getContentType()
                    + ", length: " + token.getResourceLength());
            InputStream is = token.getInputStream();
            OutputStream os = new FileOutputStream(args[4]);
            byte[] buf = new byte[8192];
            int count;
            // read returns -1 at end of stream, which ends the copy.
            while ((count = is.read(buf)) > 0)
            {
                os.write(buf, 0, count);
            }
            os.close();
            token.release();
            return;
        }

        // Both ids are random on every run, so each run writes to its own place on the server;
        // printing them lets you find it.
        ObjectId serverId = new ObjectId();
        WriteToken writeToken = new WriteToken();
        System.out.println("server id: " + serverId + ", token id: "
                + writeToken.getId());
        if (args[0].equals("write"))
        {
            new ClientWriter(writeToken, serverId, args[2], args[3],
                    new ResourceInfo(path)).writeResource(path);
        }
        else
        {
            InputStream is = new FileInputStream(path);
            ConceptMap cmap = CXLImporter.getDecodedMap(is);
            is.close();
            new ClientWriter(writeToken, serverId, "cmap", "x-cmap",
                    new ResourceInfo(path)).writeResource(cmap);
        }
    }
}
