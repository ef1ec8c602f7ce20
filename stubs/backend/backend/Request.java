/* Part of the backend stand-in (see Backend): one call as the handlers see it. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

public interface Request {
    /** "GET" or "POST". */
    String method();

    /** The path without query, e.g. /koala/v2/user/login. */
    String path();

    /** A query, form or multipart text field, or null; lists given as ids=1,2 / ids=1&ids=2 / ids[0]=1 / ids=[1,2] all come back by list(). */
    String param(String name);

    /** All values of a field, split as param() describes. */
    List<String> list(String name);

    /** param() as int, or def when absent or not a number. */
    int intParam(String name, int def);

    /** The JSON body of an application/json POST, or null. */
    JsonElement json();

    /** The files of a multipart POST, in order, already stored: their absolute URLs. */
    List<String> files();

    /** The user row of the session (sid header or sid field), or null. */
    JsonObject user();
}
