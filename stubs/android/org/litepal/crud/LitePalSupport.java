package org.litepal.crud;

/**
 * Replacement for the ORM library's LitePalSupport, the base class of stored models. Each
 * non-static, non-transient field of type int, long, short, boolean, float, double (or their boxes)
 * or String of the subclass is a column; a field named "id" holds the row id.
 */
public class LitePalSupport {
    // 已存行的 id, 0 = 从未保存; transient, so it is never a column
    transient long baseObjId;

    /**
     * Inserts a model never saved, giving it a fresh id (an id set beforehand is replaced), or
     * updates the row of a model saved or loaded before. Gives false when nothing was written.
     */
    public boolean save() {
        return ModelStore.save(this);
    }
}
