/*
 * Tests ClientWriter against a ResourceServer started once for the class on a free port, with a
 * temporary folder that stored reads parts back from, under serverId/tokenId/part. The tests check
 * that every write form appends to a part in order and that the content type lands in a .type
 * file. They also check that failures carry the expected ResioXcp codes and that a concept map
 * written either way reads back by deserialization.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import nlk.base.ConceptMap;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.exception.resio.ResioXcp;
import nlk.resio.ClientWriter;
import nlk.resio.WriteToken;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientWriterTest
{

    @ClassRule
    public static TemporaryFolder _tmp = new TemporaryFolder();

    private static File _serverFolder;

    @BeforeClass
    public static void startResourceServer() throws Exception
    {
        // Binding port 0 lets the system choose a free port, and the socket is closed so the
        // server can bind it.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        _serverFolder = _tmp.newFolder("server");
        ResourceServer.main(new String[] { "" + port, _serverFolder.getPath() });
        System.setProperty("nlk.resio.server", "http://localhost:" + port);
    }

    /**
     * JUnit makes a new instance per test, so each test writes under its own server id and token
     * id and parts never collide between tests.
     */
    private ObjectId _serverId = new ObjectId();
    private WriteToken _token = new WriteToken();

    private ClientWriter writer(String part, String contentType)
    {
        return new ClientWriter(_token, _serverId, part, contentType,
                new ResourceInfo("map"));
    }

    private byte[] stored(String part) throws Exception
    {
        File file = new File(_serverFolder, _serverId + "/" + _token.getId() + "/" + part);
        return ResourceTokenTest.readAll(new FileInputStream(file));
    }

    @Test
    public void bytesStreamUrlAndFileAreAppendedInOrder() throws Exception
    {
        // The 600000 bytes hold i % 251, a pattern tied to position, so a lost, repeated or
        // reordered chunk changes the result.
        byte[] big = new byte[600000];
        for (int i = 0; i < big.length; i++)
        {
            big[i] = (byte) (i % 251);
        }
        File file = _tmp.newFile();
        FileOutputStream fos = new FileOutputStream(file);
        fos.write("F".getBytes());
        fos.close();

        ClientWriter cw = writer("notes", "text/plain");
        // The offset and length overload writes only "CD" from "xCDx". The file holding "F" is
        // then written twice, once by URL and once by path, giving "FF".
        cw.writeResourceBytes("AB".getBytes(), 0, 2);
        cw.writeResourceBytes("xCDx".getBytes(), 1, 2);
        cw.writeResource(new ByteArrayInputStream(big));
        cw.writeResource(file.toURI().toURL());
        cw.writeResource(file.getAbsolutePath());

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write("ABCD".getBytes());
        expected.write(big);
        expected.write("FF".getBytes());
        assertArrayEquals(expected.toByteArray(), stored("notes"));
        // The content type is expected in a sibling file named part + ".type".
        assertEquals("text/plain", new String(stored("notes.type")));
    }

    @Test(timeout = 20000)
    public void unopenablePathGives41AndUnserializableMap36()
            throws Exception
    {
        try
        {
            // The file gone is never created, so opening it fails with code 41, can't open.
            writer("notes", "text/plain").writeResource(
                    new File(_tmp.getRoot(), "gone").getAbsolutePath());
            fail("no ResioXcp");
        }
        catch (ResioXcp ex)
        {
            assertEquals(41, ex.getCode());
        }
        ConceptMap cm = new ConceptMap();
        // A plain Object is not Serializable, so serializing the map fails and the writer reports
        // 36, resource not written. The raw Vector is used because addConcept only takes strings.
        cm.getConcepts().addElement(new Object());
        try
        {
            writer("cmap", "x-cmap").writeResource(cm);
            fail("no ResioXcp");
        }
        catch (ResioXcp ex)
        {
            assertEquals(36, ex.getCode());
        }
    }

    @Test
    public void conceptMapIsWrittenSerializedThroughPipeAndScratchFile()
            throws Exception
    {
        ConceptMap cm = new ConceptMap();
        cm.addConcept("c1", "Sun");
        writer("cmap", "x-cmap").writeResource(cm);
        writer("slow", "x-cmap").slowWriteResource(cm);
        for (String part : new String[] { "cmap", "slow" })
        {
            ConceptMap back = (ConceptMap) ConversionTest.deserialize(stored(part));
            assertEquals("c1,Sun", ConversionTest.flat(back.getConcepts()));
        }
        assertEquals("x-cmap", new String(stored("slow.type")));
    }
}
