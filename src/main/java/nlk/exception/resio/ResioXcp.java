/*
 * Carries a numeric code and a message that begins with the code's meaning. For example, new
 * ResioXcp(41, "x") has the message "can't open: x", and any code other than 32, 36, 41 or 54
 * reads "resource I/O failed".
 */
package nlk.exception.resio;

/**
 *  A failure of the resource I/O layer; the code tells which.
 */
public class ResioXcp extends Exception
{

    public ResioXcp(int code, String detail)
    {
        super(meaning(code) + ": " + detail);
        _code = code;
    }

    public ResioXcp(int code, Throwable cause)
    {
        super(meaning(code) + ": " + cause, cause);
        _code = code;
    }

    public ResioXcp(Throwable cause)
    {
        // Wrapping a cause without a code gives code 0.
        this(0, cause);
    }

    public int getCode()
    {
        return _code;
    }

    private static String meaning(int code)
    {
        switch (code)
        {
            case 32:
                return "resource not found";
            case 36:
                return "resource not written";
            case 41:
                return "can't open";
            case 54:
                return "no such part";
            default:
                return "resource I/O failed";
        }
    }

    private int _code;
}
