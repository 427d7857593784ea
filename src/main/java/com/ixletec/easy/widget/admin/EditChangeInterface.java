/*
 * Callback that receives the full text of a price input after each edit.
 */
package com.ixletec.easy.widget.admin;

public interface EditChangeInterface {
    public void editChangeInterface(String value);
}
