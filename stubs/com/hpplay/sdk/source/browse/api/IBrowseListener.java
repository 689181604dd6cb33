/*
 * Stand-in for Lelink cast's com.hpplay.sdk.source.browse.api.IBrowseListener: the result of a
 * search for cast receivers (1 with the receivers found, -1 when the search failed).
 */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {

    void onBrowse(int result, List<LelinkServiceInfo> list);
}
