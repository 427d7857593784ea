package com.ixletec.easy.common;

/**
 * type tells which action of the row was chosen; its codes are the adapter's own.
 */
public interface RecyclerItemInterface5 {
    void recyclerItemForIndex(int index, int type);
}
