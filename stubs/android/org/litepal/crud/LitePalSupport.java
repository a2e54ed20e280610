package org.litepal.crud;

/**
 * Replacement for the ORM library's LitePalSupport, the base class of stored models. Each
 * non-static, non-transient int or String field of the subclass is a column; an int field named
 * "id" holds the row id.
 */
public class LitePalSupport {
    // The saved row's id, 0 when never saved; transient, so it is never a column
    transient long baseObjId;

    /**
     * Inserts a model never saved, giving it a fresh id (an id set beforehand is replaced), or
     * updates the row of a model saved or loaded before. Gives false when nothing was written.
     */
    public boolean save() {
        return ModelStore.save(this);
    }
}
