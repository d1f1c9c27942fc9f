package nlk.resio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;

import nlk.base.ObjectId;
import nlk.base.Resource;
import nlk.base.ResourceInfo;
import nlk.base.SerializingObjectFreezer;
import nlk.exception.resio.ResioXcp;
import nlk.util.TextUtils;

import us.ihmc.util.ThreadPool;

public class ClientWriter {

  private WriteToken   _writeToken;
  private ResourceInfo _resourceInfo;
  private ObjectId     _serverId;
  private String       _partName;
  private String       _contentType;

  private static final long serialVersionUID = 2762890250387031378L;

  public ClientWriter (WriteToken token, ObjectId serverId, String partName, String contentType,
                       ResourceInfo resourceInfo) {

    _writeToken = token;
    _resourceInfo = resourceInfo;
    _serverId = serverId;
    _partName = partName;
    _contentType = contentType;
  }


  public void writeResourceBytes (byte[] bytes, int offset, int length)
    throws IOException, ResioXcp {

    try {
      if (offset == 0 && length == bytes.length) {
        ResourceServiceComm.writePart(_serverId, _writeToken, _partName, _contentType, bytes);
      } else {
        byte[] temp = new byte[length];
        System.arraycopy(bytes, offset, temp, 0, length);
        ResourceServiceComm.writePart(_serverId, _writeToken, _partName, _contentType, temp);
      }
    }
    catch (Throwable thr) {
      throw new ResioXcp(thr);
    }
  }


  public void writeResource (InputStream is) throws ResioXcp {

    String lp="ClientWriter::writeResource (InputStream is): ";
    byte[] bytes=new byte[524288];
    int maxBytes=bytes.length;
    int count;

    try {
      while ((count = is.read(bytes, 0, maxBytes)) >= 0) {
        System.out.println(lp+"writing "+count+" bytes.");
        writeResourceBytes(bytes, 0, count);
      }
    }
    catch (Throwable thr) {
      thr.printStackTrace();
      throw new ResioXcp(thr);
    }
  }
  

  public void writeResource (URL url) throws ResioXcp {

    String lp="ClientWriter::writeResource: ";
    InputStream is=null;
    try {
      is=new BufferedInputStream(url.openStream());
    } catch (java.io.IOException e) {
      System.out.println(lp+"Could not create a BufferedInputStream for url "+TextUtils.quote(url.toString()));
      e.printStackTrace();
      throw new ResioXcp(41, url.toString());
    }

    try {
      writeResource(is);
    } finally {
      if (is != null) {
        try { is.close(); } catch (Exception ign) {}
        is=null;
      }
    }
  }



  public void writeResource (String filePath) throws ResioXcp {

    URL url=null;
    try {
      url=new URL("file:///" + filePath);
    } catch (Throwable thr) {
      throw new ResioXcp(41, filePath);
    }

    writeResource(url);
  }

  public void writeResource (final Resource resource) throws IOException, ResioXcp {
    String lp="ClientWriter::writeResource: ";

    resource.setResourceInfoRef(_resourceInfo);

    PipedOutputStream os=new PipedOutputStream();
    PipedInputStream  is=new PipedInputStream(os);

    final Throwable[] failure=new Throwable[1];
    try {
      // serialize on a pool thread while this thread reads the pipe and uploads it
      _threadPool.execute( new Runnable() {
        public void run() {
          try {
            SerializingObjectFreezer sof=new SerializingObjectFreezer(os);
            sof.saveObjectAsNew(resource);
          } catch (Throwable ex) {
            ex.printStackTrace();
            // hand the failure to the uploading thread, then end its pipe
            failure[0]=ex;
            try { os.close(); } catch (IOException e) {}
          }
        }
      });

      writeResource(is);
      if (failure[0] != null) {
        throw failure[0];
      }
    }

    catch (Throwable thr) {
      if (thr instanceof java.lang.OutOfMemoryError) {
        // fall back to serializing through a temporary file
        slowWriteResource(resource);
      } else {
        thr.printStackTrace();
        throw new ResioXcp(36, _resourceInfo.getResourceName());
      }
    }

    finally {
      try { is.close(); } catch (IOException e) {}
      try { os.close(); } catch (IOException e) {}
    }
  }

  public void slowWriteResource (Resource resource) throws IOException, ResioXcp {
    String lp="ClientWriter::slowWriteResource: ";

    File rootScratchDir=WriteInfo.getRootScratchDirectory();
    File tmpFile=null;
    if (rootScratchDir != null) {
      tmpFile=File.createTempFile("cmap", ".tmp", rootScratchDir);
    } else {
      tmpFile=File.createTempFile("cmap", ".tmp");
    }

    String absPath=tmpFile.getAbsolutePath();
    try {

      resource.setResourceInfoRef(_resourceInfo);
      SerializingObjectFreezer sof=new SerializingObjectFreezer(new FileOutputStream(tmpFile));
      sof.saveObjectAsNew(resource);
      if (tmpFile.exists()) {
        System.out.println(lp+"Apparently the file '"+absPath+"' exists. We'll try to call writeResource to write it.");
        writeResource(absPath);
      } else {
        System.out.println(lp+"\u0007Apparently the file '"+absPath+"' doesn't exist!");
      }
    }
    catch (Throwable t) {
      t.printStackTrace();
      if (t instanceof ResioXcp) {
        throw (ResioXcp) t;
      } else {
        throw new ResioXcp(36, _resourceInfo.getResourceName());
      }
    }
    finally {
      tmpFile.delete();
    }
  }

  private static ThreadPool _threadPool = new ThreadPool("ClientWriter", 1, 3);
}
