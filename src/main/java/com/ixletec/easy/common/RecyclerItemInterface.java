/*
 * Callback interface reporting a list position as one int index.
 */
package com.ixletec.easy.common;

public interface RecyclerItemInterface {
    void recyclerItemForIndex(int index);
}
