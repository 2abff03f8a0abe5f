/*
 * IOException with a message only; the tests expect register() to throw it off Windows.
 */
package beldetia.marvin.modules.win;

import java.io.IOException;

public class UnsupportedPlatformException extends IOException
{
    public UnsupportedPlatformException(String message)
    {
        super(message);
    }
}
