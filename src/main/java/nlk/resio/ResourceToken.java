/*
 * Gives callers a handle on a stored resource file: either the whole file or one named entry of it
 * when the file is a zip archive. The constructor checks that the file exists and loads its entry
 * table, through PrivServer if none is passed in. It then resolves the requested part, records
 * that part's size and content type, and decides whether the part must be converted between XML
 * and Java-serialized form to match the wanted format. getInputStream opens one cached stream on
 * demand; when a conversion is pending, establishInputStream runs convertData into a temp file and
 * serves that file instead. Callers must call release when done, which closes the stream, deletes
 * the temp file and, for whole-resource or cmap tokens, notifies PrivServer. The static helpers
 * read a single entry straight from a file and are used when building presentation XML.
 */
package nlk.resio;

import edu.uwf.utils.SharedInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import nlk.annotate.Annotations;
import nlk.base.ConceptMap;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.dtclient.DTLinksPart;
import nlk.exception.resio.ResioXcp;
import nlk.presentation.PresentationList;
import nlk.soup.client.SoupClient;
import nlk.util.MIMETypeFileInfoMapper;
import nlk.xml.CXLExporter;
import nlk.xml.CXLImporter;
import nlk.xml.annotate.AnnotationsXMLHelper;
import nlk.xml.dt.DTLinksPartXMLHelper;
import nlk.xml.presentation.PresentationXMLHelper;
import nlk.xml.soup.SoupClientXMLHelper;
import nlk.xml.util.XMLHelper;

import org.apache.axiom.om.OMElement;

/**
 *  Objects of this class must be released for the overall system
 *  to work properly.
 *
 */
public class ResourceToken
{

    /**     If part_name is "" or "cmap", the "cmap" part is used when the
     *      resource contains one, otherwise the whole resource is used.
     *      Otherwise the actual part_name is used.
     */
    public ResourceToken(String part_name, String pathname,
            ObjectId folderId, ObjectId resourceId, ResourceInfo resourceInfo,
            Hashtable zipEntries) throws ResioXcp
    {
        // Passes a null desired format, which the full constructor replaces with
        // CONTENT_FORMAT_DEFAULT, so these tokens ask for Java-serialized content.
        this(part_name, pathname, folderId, resourceId, resourceInfo,
                zipEntries, null);
    }

    /**
     * Throws ResioXcp when the file is missing, when its entries can't be read, or when the named
     * part is absent or has no content type; desiredContentFormat picks the form the caller wants
     * the part in.
     */
    public ResourceToken(String part_name, String pathname,
            ObjectId folderId, ObjectId resourceId, ResourceInfo resourceInfo,
            Hashtable zipEntries, String desiredContentFormat)
            throws ResioXcp
    {
        String strMethodHeader = "ResourceToken::<init>: ";

        // The requester is captured at construction so release and toString can name who holds the
        // token.
        _requester = SharedInfo.getRequester();
        // Each token gets a fresh id, which getId returns.
        _tokenId = new ObjectId();

        _partName = part_name;
        // Kept apart because _partName may be rewritten below to "cmap" or null.
        _originalPartName = part_name;
        _pathname = pathname;
        _folderId = folderId;
        _resourceId = resourceId;
        _resourceInfo = resourceInfo;
        _zipEntries = zipEntries;
        _desiredFormat = desiredContentFormat;
        if (_desiredFormat == null)
        {
            _desiredFormat = CONTENT_FORMAT_DEFAULT;
        }


        // Existence is checked before any zip access, so a missing file fails with its own code
        // rather than as a zip failure.
        File file = new File(_pathname);
        if (!file.exists())
        {
            throw new ResioXcp(32, resourceId
                    .toString());
        }

        // Callers may pass an entry table they already read; otherwise it is fetched through
        // PrivServer, and any failure there is wrapped in a ResioXcp.
        if (_zipEntries == null)
        {
            try
            {
                _zipEntries = PrivServer.getPrivServer()
                        .getZipEntries(_pathname);
            }
            catch (Exception ex)
            {
                nonDebugPrintln(strMethodHeader + "Couldn't open file "
                        + _pathname + " as a ZipFile");
                ex.printStackTrace();
                throw new ResioXcp(41, ex);
            }
        }

        // An empty entry table is taken to mean the file is not an archive, so only whole-file
        // access is possible.
        _isZipFile = !(_zipEntries.isEmpty());

        if (_partName != null)
        {
            // Example: part_name "" on an archive that has a "cmap" key becomes "cmap"; on a plain
            // file, or an archive without that key, it becomes null, meaning the whole file. This
            // lookup is an exact key match, while the search below compares entry names ignoring
            // case.
            if (_partName.equals("") || _partName.equals("cmap"))
            {

                if (_zipEntries.containsKey("cmap"))
                {
                    _partName = "cmap";
                }
                else
                {
                    _partName = null;
                }

            }

        }

        // Whole-file tokens take their length from the file and need no content type or
        // conversion, so construction ends here.
        if (_partName == null)
        {
            _resourceLength = file.length();
            _resourceLengthEstablished = true;
            return;
        }

        // A named part can never be found in a file that has no entries.
        if (!_isZipFile)
        {
            throw new ResioXcp(54, _partName);
        }

        boolean foundPart = false;
        ZipEntry entry = null;
        Enumeration zipEntriesEnum = null;
        try
        {
            // Records each entry's name and comment in _partNames until the requested part is
            // reached, so the table covers only the entries up to and including the match.
            zipEntriesEnum = _zipEntries.elements();
            while (zipEntriesEnum.hasMoreElements())
            {
                entry = (ZipEntry) zipEntriesEnum.nextElement();
                String name = entry.getName();
                if (name == null)
                    continue;
                // The entry comment is used as the part's content type throughout this class.
                String contentType = entry.getComment();
                _partNames.put(name, contentType);
                if (!name.equalsIgnoreCase(_partName))
                    continue;
                    
                // ZipEntry.getSize returns -1 when the size is not known.
                _resourceLength = entry.getSize();
                _resourceLengthEstablished = true;
                _realContentType = contentType;
                foundPart = true;
                break;
            }

            if (foundPart)
            {
                // A part with no content type is treated as not found, because the conversion
                // choice below depends on it.
                if (_realContentType == null)
                {
                    foundPart = false;
                }
                else
                {
                    if (_realContentType != null)
                    {
                        // Example: desired "x-serializable" with a stored type ending "xml" gives
                        // XML_TO_JAVA; desired "xml" with a stored type starting "x-" gives
                        // JAVA_TO_XML; any other pairing serves the bytes unchanged. The length is
                        // cleared because the converted size is known only after conversion in
                        // establishInputStream.
                        if (_desiredFormat
                                .equalsIgnoreCase(CONTENT_FORMAT_SERIALIZABLE)
                                && _realContentType.endsWith("xml"))
                        {
                            _conversionDirection = CONVERT_XML_TO_JAVA;
                            _resourceLengthEstablished = false;
                        }
                        else if (_desiredFormat
                                .equalsIgnoreCase(CONTENT_FORMAT_XML)
                                && _realContentType.startsWith("x-"))
                        {
                            _conversionDirection = CONVERT_JAVA_TO_XML;
                            _resourceLengthEstablished = false;
                        }
                    }

                }
            }

        }
        catch (Exception ex)
        {
            // Every failure during the search is rethrown with the same ResioXcp code used when
            // the part is simply absent; a stack trace is printed unless the caught exception
            // already carries that code.
            if (ex instanceof ResioXcp)
            {
                ResioXcp resex = (ResioXcp) ex;
                if (resex.getCode() != 54)
                {
                    nonDebugPrintln(strMethodHeader
                            + "Exception occurred when searching for part named "
                            + _partName + " in " + _pathname);
                    ex.printStackTrace();
                }
            }
            throw new ResioXcp(54, _partName);
        }
        if (!foundPart)
        {
            throw new ResioXcp(54, _partName);
        }
    }

    /**
     * True while getInputStream has opened a stream that closeInputStream has not yet closed.
     */
    public boolean hasInputStream()
    {
        String strMethodHeader = "ResourceToken::hasInputStream: ";

        return (_inputStream != null);
    }

    /**
     * Repeated calls return the same cached stream, so callers share its read position; the result
     * is null if opening failed. Also sets the flag read by getSetWasAccessed.
     */
    public InputStream getInputStream()
    {
        String strMethodHeader = "ResourceToken::getInputStream: ";

        _wasAccessed = true;

        if (_inputStream != null)
        {
            return _inputStream;
        }

        _inputStream = establishInputStream();
        return _inputStream;
    }

    /**
     * Opens a new stream on every call and does not cache it. It prefers an existing converted
     * temp file, then the whole file, then the named zip entry, converting that entry when needed.
     * getResourceLength also calls this, so whichever of the two runs first performs the
     * conversion.
     */
    private InputStream establishInputStream()
    {
        String strMethodHeader = "ResourceToken::establishInputStream: ";
        InputStream retval = null;

        // After a successful conversion its temp file is reused, so the conversion runs once per
        // token until release clears it.
        if (_convertedDataFile != null)
        {
            try
            {
                retval = new FileInputStream(_convertedDataFile);
                return retval;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        // A null part name means the whole file; on an open failure null is returned.
        if (_partName == null)
        {
            try
            {
                retval = new FileInputStream(_pathname);
            }
            catch (Exception ex)
            {
                nonDebugPrintln(strMethodHeader + "Couldn't open file " + this
                        + " for input.");
                ex.printStackTrace();
            }
        }
        else // a part is requested
        {
            // The constructor recorded every entry up to and including the matched part, so the
            // requested name is present here.
            String contentType = (String) _partNames.get(_partName);

            // A mismatch is only logged; the open continues.
            contentTypeSanityCheck(contentType);

            try
            {
                retval = new ZipInputStream(new FileInputStream(_pathname));
            }
            catch (Exception ex)
            {
                nonDebugPrintln(strMethodHeader + "Failed to open file " + this
                        + " as a ZipFile");
                ex.printStackTrace();
                return null;
            }

            ZipEntry entry = null;
            try
            {
                // Each getNextEntry call moves the ZipInputStream to that entry's data, so after a
                // match, reads return only the requested part. Names are compared ignoring case,
                // as in the constructor.
                while ((entry = ((ZipInputStream) retval).getNextEntry()) != null
                        && !entry.getName().equalsIgnoreCase(_partName))
                    ;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            if (entry == null)
            {
                nonDebugPrintln(strMethodHeader
                        + "Could not find entry for _partName " + _partName
                        + " in " + this + " this should not happen!");

                try
                {
                    retval.close();
                }
                catch (Exception goner)
                {
                }
                retval = null;
                return null;

            }

            // if we get here, we've found the InputStream for the
            // required part. Now we have to check to see if we need to
            // convert between it and the requested part.

            if (_conversionDirection > CONVERT_NOTHING)
            {
                // The whole entry is consumed into a temp file and then closed, and the caller
                // gets a stream over the temp file; the temp file's size becomes the resource
                // length.
                _convertedDataFile = convertData(retval);

                try
                {
                    retval.close();
                }
                catch (Exception ex)
                {
                }
                retval = null;
                if (_convertedDataFile != null)
                {
                    try
                    {
                        retval = new FileInputStream(_convertedDataFile);
                        // With the length set here, later getResourceLength calls answer from the
                        // field.
                        _resourceLength = (new File(_convertedDataFile))
                                .length();
                        _resourceLengthEstablished = true;
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        retval = null;
                        System.out
                                .println(strMethodHeader
                                        + "Don't know why we failed to open an InputStream to "
                                        + "_convertedDataFile "
                                        + _convertedDataFile);
                    }
                }
                else
                {
                    // A null path means the conversion failed, so retval stays null and the caller
                    // gets no stream.
                    System.out
                            .println(strMethodHeader
                                    + "For file "
                                    + _pathname
                                    + " , failed to convert the XML for part "
                                    + _partName
                                    + " back to Java-Serialized form. ");
                }
            }

        }// a part is requested
        // Null on any failure, so callers must check.
        return retval;
    } // establishInputStream

    /**
     * Extract the data from InputStream is and process accordingly.
     * Ensures: Returns the path of the temporary file that holds the
     * results of the conversion process, or null if the conversion failed.
     */

    private String convertData(InputStream is)
    {
        // Reads the whole part from is and writes its converted form to a new temp file from
        // WriteInfo.createTmpFile. XML to Java parses with the helper chosen by part name and
        // serializes the result; Java to XML deserializes the object and saves its XML. On any
        // failure the partial file is deleted and null is returned.
        String strMethodHeader = "ResourceToken::convertData: ";

        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;
        OutputStream os = null;
        File file = null;
        String path = null;
        InputStream bis = null;

        try
        {
            bis = new BufferedInputStream(is);
            file = WriteInfo.createTmpFile(".tmp");
            path = file.getCanonicalPath();
            os = new BufferedOutputStream(new FileOutputStream(file));

            System.out.println(strMethodHeader + "Created tmpfile " + path
                    + " for _partName=" + _partName + " _realContentType="
                    + _realContentType);

            if (_conversionDirection == CONVERT_XML_TO_JAVA)
            {
                // convert the .xml form of the named part to a java
                // serializable Object.
                Object objToSave = null;

                // Part names are matched ignoring case; any other name leaves objToSave null, and
                // that null is what gets serialized.
                if (_partName.equalsIgnoreCase("cmap"))
                {
                    objToSave = CXLImporter.getDecodedMap(bis);
                }
                else if (_partName.equalsIgnoreCase("Annotations"))
                {
                    // Annotations and discussion-thread parts are rebuilt with this token's
                    // resource id.
                    objToSave = AnnotationsXMLHelper.fromXML(XMLHelper.loadXML(bis),_resourceId);
                }
                else if (_partName.equalsIgnoreCase("DiscussionThreadInfo"))
                {
                    objToSave = DTLinksPartXMLHelper.fromXML(XMLHelper.loadXML(bis),_resourceId);
                }
                else if (_partName.equalsIgnoreCase("presentation"))
                {
                    objToSave = PresentationXMLHelper.fromXML(XMLHelper.loadXML(bis));
                }
                else if (_partName.equalsIgnoreCase("soup_client_part"))
                {
                    objToSave = SoupClientXMLHelper.fromXML(XMLHelper.loadXML(bis));
                }
                
                

                oos = new ObjectOutputStream(os);
                oos.writeObject(objToSave);
            }
            else if (_conversionDirection == CONVERT_JAVA_TO_XML)
            {
                OMElement omelem = null;
                ois = new ObjectInputStream(bis);

                if (_partName.equalsIgnoreCase("cmap"))
                {
                    ConceptMap cm = (ConceptMap) ois.readObject();
                    // The concept map is written by CXLExporter straight to the temp file's path
                    // rather than through os.
                    CXLExporter.writeEncodedMap(cm, path);
                }
                else if (_partName.equalsIgnoreCase("Annotations"))
                {
                    Annotations anno = (Annotations) ois.readObject();
                    omelem = AnnotationsXMLHelper.toXML(anno);
                }
                else if (_partName.equalsIgnoreCase("DiscussionThreadInfo"))
                {
                    DTLinksPart dtlp = (DTLinksPart)ois.readObject();
                    omelem = DTLinksPartXMLHelper.toXML(dtlp);
                }
                else if (_partName.equalsIgnoreCase("presentation"))
                {
                    PresentationList pl = (PresentationList)ois.readObject();
                    // Presentation XML also needs the map and annotations of the same file; they
                    // are read with this part's stored content type, so they are decoded the same
                    // way, and either may be null.
                    ConceptMap cm = getConceptMap(_realContentType, _pathname);
                    Annotations anno = getAnnotations(_realContentType, _pathname);
                    
                    omelem = PresentationXMLHelper.toXML(pl,cm,anno);
                }
                else if (_partName.equalsIgnoreCase("soup_client_part"))
                {
                    SoupClient sc = (SoupClient)ois.readObject();
                    omelem = SoupClientXMLHelper.toXML(sc);
                }

                // The XML goes through os into the temp file.
                XMLHelper.saveXML(omelem, os, true);

            }

        }
        catch (Throwable t)
        {
            // Any Throwable, including a ClassCastException when the stored object is of an
            // unexpected type, ends the conversion.
            if (_conversionDirection == CONVERT_XML_TO_JAVA)
            {
                System.out.println(strMethodHeader
                        + "Failed to convert the XML for _partName "
                        + _partName + " _pathname " + _pathname
                        + " to Java-Serialized form.");

            }
            else
            {
                System.out.println(strMethodHeader
                        + "Failed to convert the "
                        + "Java-serialized for _partName "
                        + _partName + " _pathname " + _pathname
                        + " to XML form.");

            }
            t.printStackTrace();
            // Setting path to null both tells the caller the conversion failed and makes the
            // finally block delete the partial temp file.
            path = null;
        }
        finally
        {
            // Each flush and close sits in its own try, so one failing, for instance on an oos
            // never created in the Java-to-XML branch, does not skip the rest.
            try
            {
                oos.flush();
            }
            catch (Exception ex3)
            {
            }
            try
            {
                os.flush();
            }
            catch (Exception ex4)
            {
            }
            try
            {
                // ObjectOutputStream.close also closes os, so the later close of os finds it
                // already closed.
                oos.close();
            }
            catch (Exception ex3)
            {
            }
            try
            {
                os.close();
            }
            catch (Exception ex4)
            {
            }
            // On success the temp file is kept; release deletes it.
            if (path == null && file != null)
            {
                file.delete();
            }

        }
        return path;
    }

    /**
     * returns InputStream for part of zip file, or for the whole file
     * if the part is not found.
     */
    public static InputStream getInputStream(String part, String filePath)
    {

        // Opens filePath as a zip and moves to the entry named part, ignoring case, returning a
        // buffered stream over that entry. If no entry matches, a buffered stream over the whole
        // file is returned instead, and null only if the file cannot be opened at all. The caller
        // must close the result.
        String strMethodHeader = "ResourceToken::getInputStream: ";
        InputStream inputStream = null;

        try
        {
            inputStream = new ZipInputStream(new FileInputStream(filePath));
        }
        catch (Throwable e)
        {
            System.out.println(strMethodHeader
                    + "Failed to create a ZipInputStream for " + filePath);
            e.printStackTrace();
            return null;
        }

        ZipEntry entry = null;
        try
        {
            // A file that isn't an archive yields no entry here, or throws, which is caught, so it
            // falls through to the whole-file fallback.
            while ((entry = ((ZipInputStream) inputStream).getNextEntry()) != null
                    && !entry.getName().equalsIgnoreCase(part))
                ;
        }
        catch (Throwable te)
        {
            te.printStackTrace();
        }

        if (entry != null)
        {
            // The buffer wraps the zip stream, so closing the returned stream also closes the
            // file.
            return new BufferedInputStream(inputStream);
        }

        try
        {
            inputStream.close();
        }
        catch (Exception goner)
        {
        }

        // try it again with FileInputStream if we fail.
        try
        {
            inputStream = new BufferedInputStream(
                    new FileInputStream(filePath));
        }
        catch (Exception goner)
        {
            inputStream = null;
        }

        return inputStream;

    } // getInputStream

    /**
     * Tries to make concept map from any objectifiable sources for the
     * specified content type. Otherwise, returns null.
     */
    public static ConceptMap getConceptMap(String contentType, String filePath)
    {

        // Returns null for a null content type, an unopenable file or a decode failure. The
        // content type picks the decoder: a type ending "xml" is read as CXL, one starting "x-" is
        // deserialized, and any other type yields null. Because getInputStream falls back to the
        // whole file, a file with no cmap entry is decoded whole.
        String strMethodHeader = "ResourceToken::getConceptMap: ";
        ConceptMap cmap = null;

        if (contentType == null)
        {
            return cmap;
        }

        InputStream inputStream = getInputStream("cmap", filePath);

        if (inputStream == null)
        {
            return cmap;
        }

        try
        {
            if (contentType.endsWith("xml"))
            {
                cmap = CXLImporter.getDecodedMap(inputStream);
            }
            else if (contentType.startsWith("x-"))
            {
                ObjectInputStream ois = new ObjectInputStream(inputStream);
                cmap = (ConceptMap) ois.readObject();
            }

        }
        catch (Throwable e)
        {
            e.printStackTrace();
            cmap = null;
        }

        finally
        {

            try
            {
                inputStream.close();
            }
            catch (Exception goner)
            {
            }
        }

        return cmap;

    }

    /**
     * Tries to make annotations from any objectifiable sources for the
     * specified content type. Otherwise, returns null.
     */
    public static Annotations getAnnotations(String contentType, String filePath)
    {

        // Works like getConceptMap on the "Annotations" entry, but XML annotations are rebuilt
        // with a null resource id, unlike convertData, which passes the token's id.
        String strMethodHeader = "ResourceToken::getAnnotations: ";
        Annotations anno = null;

        if (contentType == null)
        {
            return anno;
        }

        InputStream inputStream = getInputStream("Annotations", filePath);

        if (inputStream == null)
        {
            return anno;
        }

        try
        {
            if (contentType.endsWith("xml"))
            {

                anno = AnnotationsXMLHelper.fromXML(XMLHelper.loadXML(inputStream), null);
            }
            else if (contentType.startsWith("x-"))
            {
                ObjectInputStream ois = new ObjectInputStream(inputStream);
                anno = (Annotations) ois.readObject();
            }

        }
        catch (Throwable e)
        {
            e.printStackTrace();
            anno = null;
        }

        finally
        {

            try
            {
                inputStream.close();
            }
            catch (Exception goner)
            {
            }
        }

        return anno;

    } // getAnnotations 

    /**
     * Returns the stored length when it is known. Otherwise a conversion is pending, so it opens
     * and closes a separate stream to run that conversion, which sets the length from the temp
     * file. The cached _inputStream is left untouched. If the conversion fails, the entry size
     * recorded by the constructor is returned.
     */
    public long getResourceLength()
    {

        String strMethodHeader = "ResourceToken::getResourceLength: ";
        if (_resourceLengthEstablished)
        {
            return _resourceLength;
        }

        // We only need to call establishInputStream and discard it if
        // the length has not been established previously.
        InputStream is = establishInputStream();
        try
        {
            is.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return _resourceLength;
    }

    /**
     * Closes and forgets the cached stream; a later getInputStream opens a new one from the start,
     * reusing any converted file.
     */
    public void closeInputStream()
    {

        String strMethodHeader = "ResourceToken::closeInputStream: ";

        if (_inputStream == null)
        {
            return;
        }
        try
        {
            _inputStream.close();
        }
        catch (Exception goner)
        {
        }

        _inputStream = null;
    }

    /**
     * Must be called when the token is done with. It closes the stream and deletes the temp file;
     * whole-resource and cmap tokens then tell PrivServer the token on this folder and resource is
     * released, while other part tokens send no notice.
     */
    public void release()
    {
        String strMethodHeader = "ResourceToken::release (" + _requester
                + "): ";

        _released = true;
        closeInputStream();
        if (_convertedDataFile != null)
        {
            File ctf = new File(_convertedDataFile);
            if (ctf.delete() == false)
            {
                System.out.println(strMethodHeader
                        + "Failed to delete _convertedDataFile "
                        + _convertedDataFile);
                if (!ctf.exists())
                {
                    System.out.println(strMethodHeader
                            + "Apparently it doesn't exist.");
                }
                else
                {
                    System.out.println(strMethodHeader
                            + "It exists, so I don't know why we can't "
                            + "delete it.");
                }
            }
            _convertedDataFile = null;
        }
        // Uses the resolved part name, so a token asked for "" that resolved to "cmap" or to the
        // whole file also notifies.
        if (_partName == null || _partName.equals("cmap"))
        {
            PrivServer.getPrivServer().notifyServiceResourceTokenReleased(
                    getFolderId(), getResourceId(), null);
        }

    }

    /**
     * Builds requester:tokenId:path:part:, with INPUT_OPENED: appended while a stream is cached;
     * log messages in this class use it.
     */
    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(_requester + ":");
        buf.append(_tokenId + ":");
        buf.append(_pathname + ":");
        buf.append(_partName + ":");
        if (_inputStream != null)
        {
            buf.append("INPUT_OPENED:");
        }

        return buf.toString();
    }

    public String getPartName()
    {
        return _partName;
    }

    public String getOriginalPartName()
    {
        return _originalPartName;
    }

    public String getPathname()
    {
        return _pathname;
    }

    public ObjectId getFolderId()
    {
        return _folderId;
    }

    public ObjectId getResourceId()
    {
        return _resourceId;
    }

    public ResourceInfo getResourceInfo()
    {
        return _resourceInfo;
    }

    /**
     * When converting, the stored type is mapped by MIMETypeFileInfoMapper.switchContentType to
     * describe the form actually served; otherwise the stored type is returned unchanged, which is
     * null for whole-file tokens.
     */
    public String getContentType()
    {
        String strMethodHeader = "ResourceToken::getContentType: ";
        String returnString = null;

        if (_conversionDirection > CONVERT_NOTHING)
        {
            returnString = MIMETypeFileInfoMapper
                    .switchContentType(_realContentType);
        }
        else
        {
            returnString = _realContentType;
        }
        return returnString;
    }

    public String getRealContentType()
    {
        return _realContentType;
    }

    /**
     * Returns the live table built by the constructor, mapping entry name to comment; it is empty
     * for whole-file tokens.
     */
    public Hashtable getPartNames()
    {
        return _partNames;
    }

    /**
     * This class only stores and returns this table; it never reads it.
     */
    public void setPartNamesMap(Hashtable partNamesMap)
    {
        _partNamesMap = partNamesMap;
    }

    public Hashtable getPartNamesMap()
    {
        return _partNamesMap;
    }

    public ObjectId getId()
    {
        return _tokenId;
    }

    /**
     * what to do now when an object of type ResourceToken
     * is gc'd.
     */
    @Override
    protected void finalize() throws Throwable
    {

        // If the token is collected while a stream is still cached, release runs, closing the
        // stream and deleting the temp file.
        String strMethodHeader = "ResourceToken::finalize: ";

        if (_inputStream != null)
        {
            nonDebugPrintln(strMethodHeader
                    + "Didn't expect _inputStream to be non-null for " + this);
            release();
        }
    }

    /**
     * sets _wasAccessed
     * returns previous value.
     */
    protected boolean getSetWasAccessed(boolean wasAccessed)
    {
        // Swaps the flag and returns its old value, so a caller can test and reset access in one
        // call; the flag starts true and getInputStream sets it again.
        boolean retval = _wasAccessed;
        _wasAccessed = wasAccessed;

        return retval;
    }

    public String getRequester()
    {
        return _requester;
    }

    /**
     * Prints regardless of the _debug flag.
     */
    private void nonDebugPrintln(String msg)
    {
        // Writes to standard output.
        System.out.println(msg);
    }

    /**
     * Checks contentType ~= _realContentType
     */
    private void contentTypeSanityCheck(String contentType)
    {
        String strMethodHeader = "ResourceToken::contentTypeSanityCheck: ";
        // Both values must be non-null and exactly equal; a mismatch is only logged.
        boolean isKosher = (contentType != null && _realContentType != null
                && contentType.equals(_realContentType));

        if (!isKosher)
        {
            System.out.println(strMethodHeader
                    + "Programmer error: contentType should "
                    + " equal _realContentType but contentType == "
                    + contentType + " and _realContentType == "
                    + _realContentType);
        }
    }

    private Hashtable _partNames = new Hashtable();
    /**
     * Public table of the archive's entries, empty when the file is not a zip.
     */
    public Hashtable _zipEntries;
    private Hashtable _partNamesMap;

    // set by release
    private boolean _released = false;
    private ObjectId _tokenId;
    private String _partName; // may be replaced by "cmap" or null in the constructor
    private String _originalPartName;
    private String _pathname;
    private String _realContentType;
    private ObjectId _folderId;
    private ObjectId _resourceId;
    private ResourceInfo _resourceInfo;
    private long _resourceLength;

    private String _requester;
    /**
     * Compared ignoring case against the two format constants, and read only in the constructor.
     */
    public String _desiredFormat;

    private InputStream _inputStream;
    private boolean _isZipFile = false;

    private boolean _wasAccessed = true;
    private boolean _debug = false;

    // path of the temporary file holding the converted data
    private String _convertedDataFile;

    /**
     * The desired format is matched to these values ignoring case, while stored types are tested
     * only by the suffix "xml" or the prefix "x-".
     */
    public static String CONTENT_FORMAT_SERIALIZABLE = "x-serializable";
    public static String CONTENT_FORMAT_XML = "xml";
    public static String CONTENT_FORMAT_DEFAULT = CONTENT_FORMAT_SERIALIZABLE;

    /**
     * False while a conversion is pending; it becomes true once the length comes from the file,
     * the entry or the temp file.
     */
    private boolean _resourceLengthEstablished = false;
    /**
     * The order of these values matters, because establishInputStream and getContentType test ">
     * CONVERT_NOTHING" to detect either conversion.
     */
    private static int CONVERT_NOTHING = 0;
    private static int CONVERT_XML_TO_JAVA = 1;
    private static int CONVERT_JAVA_TO_XML = 2;
    /**
     * Public but assigned only in the constructor.
     */
    public int _conversionDirection = CONVERT_NOTHING;

}
