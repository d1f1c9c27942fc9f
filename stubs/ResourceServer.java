// Stand-in for the resource server, which can't be had: on loopback only,
// each POST /<serverId>/<tokenId>/<partName> appends its body to
// <folder>/<serverId>/<tokenId>/<partName> and keeps the content type in
// <partName>.type beside it. Run: ResourceServer <port> <folder>
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ResourceServer
{

    public static void main(String[] args) throws Exception
    {
        final File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(
                InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler()
        {
            public void handle(HttpExchange exchange)
            {
                int status = 200;
                try
                {
                    File part = new File(folder, exchange.getRequestURI().getPath());
                    part.getParentFile().mkdirs();
                    append(exchange.getRequestBody(), new FileOutputStream(part, true));
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    OutputStream os = new FileOutputStream(part.getPath() + ".type");
                    os.write(String.valueOf(type).getBytes("UTF-8"));
                    os.close();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    status = 500;
                }
                try
                {
                    exchange.sendResponseHeaders(status, -1);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                exchange.close();
            }
        });
        server.start();
        System.out.println("ResourceServer: listening on "
                + server.getAddress() + ", writing to " + folder);
    }

    private static void append(InputStream is, OutputStream os) throws Exception
    {
        byte[] buf = new byte[8192];
        int count;
        while ((count = is.read(buf)) > 0)
        {
            os.write(buf, 0, count);
        }
        os.close();
    }
}
