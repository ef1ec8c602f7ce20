/* Stand-in for the image compression library top.zibin.luban (not served): decides which loaded files
 * are compressed; a file for which apply() is false is handed back as it is. */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
