/*
 * Empty class with no members.
 */
package growing.home.common;

public class GestureImageView {
}
