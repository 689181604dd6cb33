/*
 * Holds one shared string constant, readable anywhere as ScanningParameterUtils.key.
 */
package growing.ar_scanning;

public class ScanningParameterUtils {

    public static final String key = "YOUR_LICENSE_KEY";
}
