/*
 * Tests ResourceToken's conversion of stored parts between their XML form and Java serialization
 * for each kind of part, and its direct loading of a map and annotations. Packages are built with
 * ResourceTokenTest.makePackage from triples of part name, content type and bytes. Every
 * conversion also checks the reported content type and length, and that releasing the token leaves
 * the scratch folder empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import nlk.annotate.Annotations;
import nlk.base.ConceptMap;
import nlk.dtclient.DTLinksPart;
import nlk.presentation.PresentationList;
import nlk.resio.ResourceToken;
import nlk.soup.client.SoupClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConversionTest
{

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private File _scratch;

    /**
     * The default namespace urn:any checks that the importer matches elements by local name only.
     */
    static final String CXL = "<cmap xmlns='urn:any'><map><concept-list>"
            + "<concept id='c1' label='Sun'/><concept id='c2' label='Heat'/>"
            + "</concept-list><linking-phrase-list><linking-phrase id='l1' label='gives'/>"
            + "</linking-phrase-list><connection-list><connection id='k1' from-id='c1' to-id='l1'/>"
            + "<connection id='k2' from-id='l1' to-id='c2'/></connection-list></map></cmap>";

    static final String ANNOTATIONS = "<annotations><annotation id='a1'>hot</annotation>"
            + "<annotation id='a2'>bright</annotation></annotations>";

    @Before
    public void useOwnScratchFolder() throws Exception
    {
        // A fresh scratch folder per test lets convert check that a token deletes every scratch
        // file it made.
        _scratch = _tmp.newFolder("scratch");
        System.setProperty("nlk.resio.scratch", _scratch.getPath());
    }

    @After
    public void clearScratchSetting()
    {
        // Clearing the setting returns WriteInfo to the system temporary directory for later
        // tests.
        System.clearProperty("nlk.resio.scratch");
    }

    /**
     * Plain Java serialization, the form the tests store under x- content types.
     */
    static byte[] serialize(Object obj) throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        oos.close();
        return bos.toByteArray();
    }

    static Object deserialize(byte[] bytes) throws Exception
    {
        return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
    }

    /** The items of a Vector of String[], as "a,b;c,d". */
    static String flat(Vector items)
    {
        // For example, {c1, Sun} and {c2, Heat} give "c1,Sun;c2,Heat", and an empty Vector gives
        // "".
        StringBuffer buf = new StringBuffer();
        Enumeration itemsEnum = items.elements();
        while (itemsEnum.hasMoreElements())
        {
            String[] item = (String[]) itemsEnum.nextElement();
            buf.append(String.join(",", item)).append(itemsEnum.hasMoreElements() ? ";" : "");
        }
        return buf.toString();
    }

    /** Reads the one converted part, checking type, length and clean-up. */
    private byte[] convert(String part, String storedType, byte[] stored,
            String format, String convertedType, Object... otherParts)
            throws Exception
    {
        // The package holds the converted part first, followed by otherParts, which must come as
        // name, type, bytes triples.
        Object[] parts = new Object[otherParts.length + 3];
        parts[0] = part;
        parts[1] = storedType;
        parts[2] = stored;
        System.arraycopy(otherParts, 0, parts, 3, otherParts.length);
        File pkg = ResourceTokenTest.makePackage(_tmp.newFile(), parts);
        ResourceToken token = ResourceTokenTest.open(part, pkg, format);
        assertEquals(convertedType, token.getContentType());
        byte[] bytes = ResourceTokenTest.readAll(token.getInputStream());
        // The reported length must equal the number of bytes actually read.
        assertEquals(bytes.length, token.getResourceLength());
        token.release();
        // release must have removed every scratch file the conversion made.
        assertEquals(0, _scratch.list().length);
        return bytes;
    }

    /**
     * XML to serialized, back to XML, and to serialized again: the last
     * object holds every item only when both directions kept them all.
     */
    private Object roundTrip(String part, String xml, Object... otherParts)
            throws Exception
    {
        // For example, part cmap gives text/x-cmap+xml and x-cmap, the pair MIMETypeFileInfoMapper
        // maps into each other.
        String xmlType = "text/x-" + part + "+xml";
        String javaType = "x-" + part;
        byte[] ser = convert(part, xmlType, xml.getBytes("UTF-8"),
                "x-serializable", javaType);
        // Only the step from serialized to XML gets otherParts, since that is where presentation
        // labels are looked up from the package.
        byte[] back = convert(part, javaType, ser, "xml", xmlType, otherParts);
        // Kept so a test can inspect the XML of the middle step.
        _lastXML = new String(back, "UTF-8");
        return deserialize(convert(part, xmlType, back, "x-serializable", javaType));
    }

    private String _lastXML;

    @Test
    public void cmapConvertsBothWays() throws Exception
    {
        ConceptMap cm = (ConceptMap) roundTrip("cmap", CXL);
        assertEquals("c1,Sun;c2,Heat", flat(cm.getConcepts()));
        assertEquals("l1,gives", flat(cm.getLinkingPhrases()));
        // Connections keep their {id, from-id, to-id} order through both directions.
        assertEquals("k1,c1,l1;k2,l1,c2", flat(cm.getConnections()));
    }

    @Test
    public void annotationsConvertBothWays() throws Exception
    {
        Annotations anno = (Annotations) roundTrip("Annotations", ANNOTATIONS);
        assertEquals("a1,hot;a2,bright", flat(anno.getAnnotations()));
    }

    @Test
    public void discussionThreadInfoConvertsBothWays() throws Exception
    {
        // The part name is used as given to form the types text/x-DiscussionThreadInfo+xml and
        // x-DiscussionThreadInfo.
        DTLinksPart dtlp = (DTLinksPart) roundTrip("DiscussionThreadInfo",
                "<dt-links><dt-link element-id='c1' thread-id='t1'/>"
                        + "<dt-link element-id='l1' thread-id='t2'/></dt-links>");
        assertEquals("c1,t1;l1,t2", flat(dtlp.getLinks()));
    }

    @Test
    public void soupClientPartConvertsBothWays() throws Exception
    {
        SoupClient sc = (SoupClient) roundTrip("soup_client_part",
                "<soup-client soup-id='s9'><proposition from='Sun' link='gives' to='Heat'/>"
                        + "<proposition from='Heat' link='is' to='energy'/></soup-client>");
        assertEquals("s9", sc.getSoupId());
        assertEquals("Sun,gives,Heat;Heat,is,energy", flat(sc.getPropositions()));
    }

    @Test
    public void presentationConvertsBothWaysWithLabelsFromThePackage()
            throws Exception
    {
        ConceptMap cm = new ConceptMap();
        cm.addConcept("c1", "Sun");
        cm.addLinkingPhrase("l1", "gives");
        // Annotations with a null resource id is enough, since labels are matched by annotation id
        // alone.
        Annotations anno = new Annotations(null);
        anno.addAnnotation("a1", "hot");
        PresentationList pl = (PresentationList) roundTrip("presentation",
                "<presentation-list><presentation name='intro'><step ref='c1'/>"
                        + "<step ref='l1'/><step ref='a1'/></presentation>"
                        + "<presentation name='end'/></presentation-list>",
                "cmap", "x-cmap", serialize(cm),
                "Annotations", "x-Annotations", serialize(anno));
        // The labels come from the packaged cmap and Annotations parts: c1 and l1 from the map,
        // and a1 from the annotations. The XML itself is the failure message.
        assertTrue(_lastXML, _lastXML.contains("<step ref=\"c1\" label=\"Sun\"/>"
                + "<step ref=\"l1\" label=\"gives\"/><step ref=\"a1\" label=\"hot\"/>"));
        Object[] intro = (Object[]) pl.getPresentations().elementAt(0);
        Object[] end = (Object[]) pl.getPresentations().elementAt(1);
        // Vector.toString prints the refs, and the end presentation, which has no steps, reads
        // back with an empty Vector.
        assertEquals("intro [c1, l1, a1]", intro[0] + " " + intro[1]);
        assertEquals("end []", end[0] + " " + end[1]);
    }

    @Test
    public void mapAndAnnotationsLoadDirectlyInEitherForm() throws Exception
    {
        // One package holds both parts in XML form; the other, built from what was loaded, holds
        // them in serialized form, and both must give the same items.
        File xmlPkg = ResourceTokenTest.makePackage(_tmp.newFile(),
                "cmap", "text/x-cmap+xml", CXL.getBytes(),
                "Annotations", "text/x-Annotations+xml", ANNOTATIONS.getBytes());
        ConceptMap cm = ResourceToken.getConceptMap("text/x-cmap+xml", xmlPkg.getPath());
        Annotations anno = ResourceToken.getAnnotations("text/x-Annotations+xml",
                xmlPkg.getPath());
        File javaPkg = ResourceTokenTest.makePackage(_tmp.newFile(),
                "cmap", "x-cmap", serialize(cm),
                "Annotations", "x-Annotations", serialize(anno));
        cm = ResourceToken.getConceptMap("x-cmap", javaPkg.getPath());
        anno = ResourceToken.getAnnotations("x-Annotations", javaPkg.getPath());
        assertEquals("c1,Sun;c2,Heat", flat(cm.getConcepts()));
        assertEquals("a1,hot;a2,bright", flat(anno.getAnnotations()));

        // A part name missing from the package makes getInputStream return the whole package file,
        // so the bytes read match the file's length.
        InputStream is = ResourceToken.getInputStream("absent", xmlPkg.getPath());
        assertEquals(xmlPkg.length(), ResourceTokenTest.readAll(is).length);
        is.close();
    }
}
