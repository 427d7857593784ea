/*
 * Callback interface whose single method receives one JSON array.
 */
package com.ixletec.easy.common;

import org.json.JSONArray;

public interface AdminDialogInterface {
    void adminDialogInterface(JSONArray array);
}
