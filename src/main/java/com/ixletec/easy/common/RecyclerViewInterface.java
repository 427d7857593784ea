/*
 * Callback pair: one method gets a row's position and data, the other a button's data.
 */
package com.ixletec.easy.common;

import org.json.JSONObject;

public interface RecyclerViewInterface {
    void recyclerItemForIndex(int position, JSONObject item);

    void recyclerItemForButton(JSONObject item);
}
