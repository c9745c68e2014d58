package net.sytador.common.shopping.activities;

/**
 * Callbacks for moving up or down a category; moving down also takes an image path.
 */
public interface Searches {
    enum ListType {
        oneList,
        twoList,
        qPlayList
    }

    void moveUpCategory(String categoryId);
    void moveDownCategory(String categoryId, String imagePath);
}
