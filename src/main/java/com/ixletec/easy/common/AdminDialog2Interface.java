/*
 * Callback interface whose single method receives one JSON object.
 */
package com.ixletec.easy.common;

import org.json.JSONObject;

public interface AdminDialog2Interface {
    void adminDialogInterface(JSONObject object);
}
