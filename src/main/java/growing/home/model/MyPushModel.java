/*
 * Subclass of PushModel that adds a public Tag string.
 */
package growing.home.model;

import growing.home.data.PushModel;

public class MyPushModel extends PushModel {
	public String Tag;
}
