package growing.common;

/**
 * The preferences used by request signing (file "share_data_sign_info": the server clock offset).
 * Reads and writes like SPUtils.
 */
public class ApiHttpSPUtils extends SPUtils {
}
