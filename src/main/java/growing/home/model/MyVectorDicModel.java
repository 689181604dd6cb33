/*
 * Vector of MyDicModel marked Serializable with a fixed serialVersionUID; it adds no methods.
 */
package growing.home.model;

import java.io.Serializable;
import java.util.Vector;

public class MyVectorDicModel extends Vector<MyDicModel> implements
		Serializable {

	private static final long serialVersionUID = -4154171066398013877L;

}
