/* Part of the backend stand-in (see Backend): a business error, answered as {"status":0,"error":{code,message}}. */
package backend;

public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
