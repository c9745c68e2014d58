package net.sytador.common.shopping.main;

/**
 * Told by HideShowScrollController whenever it moves the header or the bottom bar, so a screen can
 * move its contents along. Translations are the bars' translationY values.
 */
public interface HideShowControlListener {
    /**
     * The header slides to translate (0 shown, minus its height hidden); isAlone is true when the
     * bottom bar does not move with it.
     */
    void onAnimHeader(float translate, boolean isAlone);

    void onAnimBottom(float translate, boolean isAlone);

    /** The header follows the finger to translate. */
    void onTranslateHeader(float translate);

    void onTranslateBottom(float translate);

    /** The content reached its end while showing the bars at the end is off. */
    void onScrollEnded();
}
