/*
 * Callback for a tapped file cell, given the owning post and the cell position.
 */
package growing.home.adapter;

import growing.model.DynamicModel;

public interface OnDynamicFileListener {
    void dynamicFile(DynamicModel dynamicModel, int position);

}
