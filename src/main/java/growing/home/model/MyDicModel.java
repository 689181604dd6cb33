/*
 * Serializable subclass of DicModel that adds no members, only a fixed serialVersionUID.
 */
package growing.home.model;

import growing.home.data.DicModel;

import java.io.Serializable;

public class MyDicModel extends DicModel implements Serializable {

	private static final long serialVersionUID = -6955722379495080662L;

}
