/*
 * Tests ResourceToken against temporary files: plain files, and zip packages that keep each
 * entry's content type in the entry comment. Each test builds its input under the TemporaryFolder
 * rule and opens a token with fresh ObjectIds. It reads the token through readAll and then
 * releases it. The tests check the length, content type, bytes, error codes, and what release
 * prints and closes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.exception.resio.ResioXcp;
import nlk.resio.ResourceToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceTokenTest
{

    /**
     * JUnit makes a new folder before each test and deletes it afterwards. That lets names such as
     * plain.txt and pkg.zip repeat across tests, but newFile fails if one test asks for the same
     * name twice.
     */
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /** Makes a package from {name, content type, bytes} triples. */
    static File makePackage(File file, Object... parts) throws IOException
    {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
        // Parts must come in whole triples. A trailing name without a type or bytes throws
        // ArrayIndexOutOfBoundsException, and a wrong type in any slot throws ClassCastException.
        for (int i = 0; i < parts.length; i += 3)
        {
            ZipEntry entry = new ZipEntry((String) parts[i]);
            // The entry comment is where these tests store the content type, and
            // namedAndDefaultPartsAreReadAsStored expects it back from getContentType.
            entry.setComment((String) parts[i + 1]);
            zos.putNextEntry(entry);
            zos.write((byte[]) parts[i + 2]);
        }
        // Closing writes the zip central directory, which a reader needs in order to open the
        // package.
        zos.close();
        return file;
    }

    static ResourceToken open(String part, File file, String format)
            throws ResioXcp
    {
        // Each token gets two new ObjectIds and a ResourceInfo named after the file, and the sixth
        // argument is always null here.
        return new ResourceToken(part, file.getPath(), new ObjectId(),
                new ObjectId(), new ResourceInfo(file.getName()), null, format);
    }

    static byte[] readAll(InputStream is) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int count;
        // The loop stops at end of stream (-1). For a non-empty buffer like this 4096-byte one,
        // read blocks rather than return 0.
        while ((count = is.read(buf)) > 0)
        {
            bos.write(buf, 0, count);
        }
        return bos.toByteArray();
    }

    private File plainFile() throws IOException
    {
        File file = _tmp.newFile("plain.txt");
        FileOutputStream fos = new FileOutputStream(file);
        fos.write("plain content".getBytes());
        fos.close();
        return file;
    }

    @Test
    public void plainFileIsReadWholeForNoPartOrTheDefaultPart() throws Exception
    {
        File file = plainFile();
        // A null part, an empty part and cmap must all be ignored for a plain file, so every pass
        // expects the 13 bytes of "plain content".
        String[] parts = { null, "", "cmap" };
        for (int i = 0; i < parts.length; i++)
        {
            ResourceToken token = new ResourceToken(parts[i], file.getPath(),
                    new ObjectId(), new ObjectId(), new ResourceInfo("plain"), null);
            assertEquals(13, token.getResourceLength());
            assertEquals("plain content", new String(readAll(token.getInputStream())));
            // Each token is released inside the loop before the next one is opened on the same
            // file.
            token.release();
        }
    }

    @Test
    public void namedAndDefaultPartsAreReadAsStored() throws Exception
    {
        File pkg = makePackage(_tmp.newFile("pkg.zip"),
                "notes", "text/plain", "some notes".getBytes(),
                "cmap", "x-cmap", new byte[] { 1, 2, 3 });

        ResourceToken notes = open("notes", pkg, null);
        assertEquals("text/plain", notes.getContentType());
        assertEquals(10, notes.getResourceLength());
        assertEquals("some notes", new String(readAll(notes.getInputStream())));
        notes.release();

        // The empty part name picks the cmap entry, not the first entry, notes. That is why x-cmap
        // and 3 bytes come back.
        ResourceToken cmap = open("", pkg, null);
        assertEquals("x-cmap", cmap.getContentType());
        assertEquals(3, cmap.getResourceLength());
        assertArrayEquals(new byte[] { 1, 2, 3 }, readAll(cmap.getInputStream()));
        cmap.release();
    }

    @Test
    public void missingFileGives32AndMissingPartGives54() throws Exception
    {
        File pkg = makePackage(_tmp.newFile("pkg.zip"),
                "notes", "text/plain", "some notes".getBytes());
        // Each row holds a part, a file and an expected code. A file that was never created gives
        // 32, a package without the entry gives 54, and so does a plain file asked for a named
        // part.
        Object[][] cases = { { "notes", new File(_tmp.getRoot(), "gone"), 32 },
                { "absent", pkg, 54 }, { "notes", plainFile(), 54 } };
        for (int i = 0; i < cases.length; i++)
        {
            try
            {
                open((String) cases[i][0], (File) cases[i][1], null);
                // fail throws AssertionError, which is not a ResioXcp, so it escapes the catch and
                // ends the test.
                fail("no ResioXcp for case " + i);
            }
            catch (ResioXcp ex)
            {
                assertEquals(cases[i][2], ex.getCode());
            }
        }
    }

    @Test
    public void releaseClosesTheInputAndTellsTheLocalServer() throws Exception
    {
        ResourceToken token = open(null, plainFile(), null);
        InputStream is = token.getInputStream();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Release output is sent to System.out, so it is captured in printed with autoflush on.
        // The finally block puts the real stream back even if release throws.
        System.setOut(new PrintStream(printed, true));
        try
        {
            token.release();
        }
        finally
        {
            System.setOut(out);
        }
        // The printed message must name this token's own resource id.
        assertTrue(printed.toString().contains(
                "released for resource " + token.getResourceId()));
        try
        {
            // The stream taken before release must now be closed, so reading it has to throw
            // IOException.
            is.read();
            fail("input still open");
        }
        catch (IOException expected)
        {
        }
    }
}
