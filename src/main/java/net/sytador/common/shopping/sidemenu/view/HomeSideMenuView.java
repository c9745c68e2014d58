/*
 * Builds the drawer from a layout in init, which shows the sign-in state and nation through
 * refresh and, unless a subclass returns false from isLoadedOnCreate, starts loading the bundle
 * named by getMenuBundleName. The loaded menu is flattened into one adapter list in which each
 * section object is followed by its entries; getView and isEnabled tell them apart by class, so
 * only entries can be tapped. The sign-in button and the entries both go through openAction, which
 * picks the web screen or the scheme handler and closes the drawer set with setDrawerLayout, if
 * any.
 */
package net.sytador.common.shopping.sidemenu.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.SchemeInterfaceActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * Left drawer of the home screen: the signed-in user (or a sign-in button), the site's nation,
 * and the side menu of the ContentsSideMenu bundle (section titles with their entries, in the
 * chosen language). An entry's action opens a web page (http/https or a site path) or goes
 * through the app's scheme handling; either closes the drawer.
 */
public class HomeSideMenuView extends LinearLayout {
    private DoubleDrawerLayout mDrawerLayout;
    private TextView mUserName;
    private Button mSignInButton;
    private TextView mNation;
    /**
     * Holds a mix of SideMenuData sections and SecondDepthData entries, which is why it is typed
     * Object.
     */
    private ArrayAdapter<Object> mAdapter;

    public HomeSideMenuView(Context context) {
        super(context);
        init();
    }

    public HomeSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_side_menu, this, true);
        mUserName = (TextView) findViewById(R.id.side_menu_user_name);
        mSignInButton = (Button) findViewById(R.id.side_menu_sign_in);
        mNation = (TextView) findViewById(R.id.side_menu_nation);
        mSignInButton.setOnClickListener(v -> openAction(CommApplication.sApplicationInfo.getLoginUrl()));
        findViewById(R.id.side_menu_close).setOnClickListener(v -> closeDrawer());

        ListView list = (ListView) findViewById(R.id.side_menu_list);
        mAdapter = new ArrayAdapter<Object>(getContext(), 0, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as they are, so every property that differs between
                // sections and entries is set again below.
                TextView row = convertView != null ? (TextView) convertView : new TextView(getContext());
                Object item = getItem(position);
                boolean isSection = item instanceof SideMenuDataList.SideMenuData;
                // 12dp in pixels; entries get twice the left padding so they sit indented under
                // their section.
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                row.setPadding(isSection ? padding : padding * 2, padding, padding, padding);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setTypeface(null, isSection ? Typeface.BOLD : Typeface.NORMAL);
                row.setTextColor(isSection ? Color.parseColor("#222222") : Color.parseColor("#646468"));
                row.setText(isSection ? ((SideMenuDataList.SideMenuData) item).getTitle()
                        : ((SideMenuDataList.SecondDepthData) item).getTitle());
                return row;
            }

            @Override
            public boolean isEnabled(int position) {
                // Sections return false, so the ListView reports no taps on them and the cast in
                // the click listener only ever sees entries.
                return getItem(position) instanceof SideMenuDataList.SecondDepthData;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                openAction(((SideMenuDataList.SecondDepthData) mAdapter.getItem(position)).getAction()));
        // Taps stop here instead of reaching the screen under the drawer.
        setClickable(true);

        // The header is filled here whether or not the menu is loaded at creation.
        refresh();
        // This runs from the constructor, before a subclass's constructor body, so an override
        // must not depend on fields the subclass sets there.
        if (isLoadedOnCreate()) {
            loadContents();
        }
    }

    public void setDrawerLayout(DoubleDrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
    }

    /** Whether the menu loads as soon as the view is built. */
    protected boolean isLoadedOnCreate() {
        return true;
    }

    /** Name of the content bundle holding the menu. */
    protected String getMenuBundleName() {
        // A subclass returns another bundle name; the file read from it is always Contents.json.
        return "ContentsSideMenu";
    }

    /**
     * Shows the nation of the site, e.g. "ID" as "Indonesia".
     */
    public void requestUserNationData() {
        String code = CommApplication.sApplicationInfo.getContentsSiteCode();
        // The code is upper-cased before the lookup, so "id" finds the same entry as "ID"; a null
        // code, or a lookup giving null or empty, clears the text.
        String name = code == null ? null : NationHashMap.getInstance().get(code.toUpperCase());
        mNation.setText(TextUtils.isEmpty(name) ? "" : getContext().getString(R.string.side_menu_nation, name));
    }

    /**
     * Shows the sign-in state again.
     */
    public void refresh() {
        // Login info is read only while signed in; otherwise the user name is hidden and the
        // sign-in button shown.
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getContext()).isLogin()
                ? PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() : null;
        if (loginInfo != null) {
            mUserName.setText(loginInfo.getUserName());
            mUserName.setVisibility(View.VISIBLE);
            mSignInButton.setVisibility(View.GONE);
        } else {
            mUserName.setVisibility(View.GONE);
            mSignInButton.setVisibility(View.VISIBLE);
        }
        requestUserNationData();
    }

    /**
     * Loads the menu from the bundle; a newer version replaces it when it arrives.
     */
    public void loadContents() {
        // Each callback with a parsed menu rebuilds the list without checking
        // isLastVersionContents or the call count, so every version that arrives replaces the one
        // shown; a null result leaves the current menu in place.
        ContentsManager.getInstance().getContentsDeserializeObject(this, getMenuBundleName(), "Contents.json",
                SideMenuDataList.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                        SideMenuDataList menu = (SideMenuDataList) parsingObject;
                        if (menu != null) {
                            showMenu(menu);
                        }
                    }
                });
    }

    private void showMenu(SideMenuDataList menu) {
        String lang = PreferenceManager.getInstance(getContext()).getLanguageType();
        // Cleared first so a reload replaces the rows instead of appending to them.
        mAdapter.clear();
        for (SideMenuDataList.SideMenuData section : menu) {
            // Entries in the chosen language come first; a section without them falls back to its
            // default list, and a section with neither still shows its title.
            ArrayList<SideMenuDataList.SecondDepthData> items = section.getMultiLangSubItemList(lang);
            if (items == null) {
                items = section.getSubItemList();
            }
            mAdapter.add(section);
            if (items != null) {
                mAdapter.addAll(items);
            }
        }
    }

    private void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    private void openAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent;
        // Anything starting with "http" (so https too) or a site path starting with "/" opens in
        // the web screen; every other value, such as an app scheme, is parsed into a URI for
        // SchemeInterfaceActivity.
        if (action.startsWith("http") || action.startsWith("/")) {
            intent = new Intent(getContext(), ShoppingWebActivity.class);
            intent.putExtra("url", action);
        } else {
            intent = new Intent(getContext(), SchemeInterfaceActivity.class);
            intent.setData(Uri.parse(action));
        }
        // NEW_TASK lets startActivity work even when the view's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The drawer closes before the new screen starts, and only when setDrawerLayout has been
        // called.
        closeDrawer();
        getContext().startActivity(intent);
    }
}
