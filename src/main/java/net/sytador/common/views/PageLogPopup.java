/*
 * Builds a full-screen popup whose list adapter is filled by loadData from PageLogPreference, once
 * at construction and again each time the preference notifies its observer. Rows are bound by
 * bindRow, which decodes each screenshot from its file path and compares each URI with mCurrentUri
 * to mark the current page. openPage uses the same comparison to avoid reopening that page. The
 * popup registers itself as the observer key, so destroyView has to be called to unregister it
 * when the owner is done.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.managers.PageLogPreference;

/**
 * Full-screen popup over the page-log history: the pages visited, newest first, each with its
 * saved screenshot. The current page is marked; tapping another opens it in the web screen, which
 * sends the app's own page URIs to their screens. The list follows changes of PageLogPreference
 * until destroyView.
 */
public class PageLogPopup extends PopupWindow {
    /**
     * Kept for reading PageLogPreference and for starting the web screen.
     */
    private final Context mContext;
    /**
     * Compared with each entry's URI; after setCurrentUri, rows already shown keep their colour
     * until the list is bound again.
     */
    private String mCurrentUri;
    private final ArrayAdapter<PageLogData> mAdapter;
    private final TextView mEmptyText;

    public PageLogPopup(Context context, String currentUri) {
        // The last argument makes the popup focusable, so it receives key events such as back.
        super(LayoutInflater.from(context).inflate(R.layout.popup_page_log, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mContext = context;
        mCurrentUri = currentUri;
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc000000")));

        View root = getContentView();
        mEmptyText = (TextView) root.findViewById(R.id.page_log_empty);
        root.findViewById(R.id.page_log_close).setOnClickListener(v -> dismiss());

        ListView list = (ListView) root.findViewById(R.id.page_log_list);
        // Resource id 0 is passed because getView inflates the row layout itself.
        mAdapter = new ArrayAdapter<PageLogData>(context, 0, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, so bindRow sets the image, text and colour on every
                // path.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_page_log, parent, false);
                bindRow(row, getItem(position));
                return row;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> openPage(mAdapter.getItem(position)));

        // Changes may be saved on a worker thread, so the reload is posted to the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The popup itself is the observer key; destroyView unregisters with the same key.
        PageLogPreference.getInstance(context).registerContentsOpserver(this, () -> mainHandler.post(this::loadData));
        loadData();
    }

    private void bindRow(View row, PageLogData item) {
        ImageView image = (ImageView) row.findViewById(R.id.page_log_item_image);
        TextView title = (TextView) row.findViewById(R.id.page_log_item_title);
        // The file is decoded on the main thread each time a row is bound; an empty path or a
        // failed decode falls back to the placeholder.
        Bitmap bitmap = TextUtils.isEmpty(item.getImagePath()) ? null : BitmapFactory.decodeFile(item.getImagePath());
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageResource(R.drawable.page_log_no_image);
        }
        // Entries without a title show their URI instead.
        title.setText(TextUtils.isEmpty(item.getTitle()) ? item.getUri() : item.getTitle());
        // The current page is marked red.
        title.setTextColor(item.getUri().equals(mCurrentUri) ? Color.parseColor("#ff565d") : Color.parseColor("#333333"));
    }

    private void openPage(PageLogData item) {
        // Dismissal comes first, so tapping the current page simply closes the popup.
        dismiss();
        if (item.getUri().equals(mCurrentUri)) {
            return;
        }
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        intent.putExtra("url", item.getUri());
        // NEW_TASK is added because mContext is not required to be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void setCurrentUri(String uri) {
        mCurrentUri = uri;
    }

    /**
     * Reloads the entries from PageLogPreference.
     */
    public void loadData() {
        ArrayList<PageLogData> items = PageLogPreference.getInstance(mContext).getPageLogList();
        // clear and addAll notify the list view, so each call redraws it from the stored entries;
        // a null result leaves the list empty.
        mAdapter.clear();
        if (items != null) {
            mAdapter.addAll(items);
        }
        // The adapter count decides, which covers both a null and an empty stored list.
        mEmptyText.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops following PageLogPreference and closes the popup.
     */
    public void destroyView() {
        // Unregistering stops new reloads; a reload already posted to the main handler still runs.
        PageLogPreference.getInstance(mContext).unregisterContentsOpserver(this);
        // Dismissing only when showing lets destroyView be called after the popup has already been
        // closed.
        if (isShowing()) {
            dismiss();
        }
    }
}
