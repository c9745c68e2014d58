/*
 * Gson fills menuList from the bundle's "MenuList" array; getMenuList returns it as parsed, and it
 * is null when the key is absent.
 */
package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The top menu bundle.
 */
public class TopContentsMenu {

    @SerializedName("MenuList")
    private ArrayList<MenuData> menuList;

    public ArrayList<MenuData> getMenuList() {
        return menuList;
    }
}
