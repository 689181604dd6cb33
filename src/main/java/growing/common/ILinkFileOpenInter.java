/*
 * Callback for a tapped link or file item, handing the implementer its LinkModel.
 */
package growing.common;

import growing.model.LinkModel;

public interface ILinkFileOpenInter {
    void onLinkFileClickCallBack(LinkModel linkModel);
}
