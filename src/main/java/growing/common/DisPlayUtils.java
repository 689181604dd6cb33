package growing.common;

/**
 * The dp-to-pixel conversion under the name some screens import (see ConvertDpAndPx).
 */
public class DisPlayUtils extends ConvertDpAndPx {
}
