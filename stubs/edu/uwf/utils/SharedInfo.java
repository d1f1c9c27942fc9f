// Stand-in for an outside library that can't be had: who is asking for
// a resource is the user name of this process.
package edu.uwf.utils;

public class SharedInfo
{

    public static String getRequester()
    {
        return System.getProperty("user.name");
    }
}
