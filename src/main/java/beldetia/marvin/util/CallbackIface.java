/*
 * Single-method callback taking a request string and an object, returning an object.
 */
package beldetia.marvin.util;

public interface CallbackIface
{
    Object callback(String req, Object ob);
}
