package growing.common;

/**
 * The growing.common name of the string lookup; the lookup itself is growing.home.common.GetResourcesUtils.
 */
public class GetResourcesUtils extends growing.home.common.GetResourcesUtils {
}
