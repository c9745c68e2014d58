package net.sytador.common.shopping.activities;

/**
 * Callbacks for moving up or down a category; moving down also takes the category name.
 */
public interface CategoryMoveListener {
    enum ListType {
        oneList,
        twoList,
        qPlayList
    }

    void moveUpCategory(String categoryId);
    void moveDownCategory(String categoryId, String categoryName);
}
