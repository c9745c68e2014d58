/*
 * Fills list rows with banner items, each row showing a title, banner image, view and like counts,
 * status icons, an optional pen name with profile, and an animated icon. getView reuses rows
 * through a ViewHolder stored as the row's tag. Each visibility and image is set in both branches
 * so that a recycled row never keeps the previous item's state. A row tap passes the item's action
 * URL to the subclass's startWebActivity, and the first bind while the header's flag is set
 * updates the header once.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;
import net.sytador.common.views.TodaySaleHeaderView;

public abstract class QspecialListAdapter extends ArrayAdapter<BannerDataItem> {

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private LayoutInflater mInflater;
    private TodaySaleHeaderView mHeader;
    /**
     * Layout resource inflated for each new row.
     */
    private int resId;

    public QspecialListAdapter(Context context, int textViewResourceId,
                                  List<BannerDataItem> objects, TodaySaleHeaderView mHeader) {
        super(context, textViewResourceId, objects);
        this.resId = textViewResourceId;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mHeader = mHeader;
    }

    @Override
    public int getCount() {
        // Delegates unchanged, so the row count equals the list size.
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row is inflated and its child views are looked up once; later binds read them back
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(resId, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.viewCount = (TextView) convertView.findViewById(R.id.view_count);
            viewHolder.likeCount = (TextView) convertView.findViewById(R.id.like_count);
            viewHolder.banner = (BorderImageView) convertView.findViewById(R.id.banner);

            viewHolder.liveBazaarIcon = (ImageView) convertView.findViewById(R.id.live_bazaar_icon);
            viewHolder.liveSquareIcon = (ImageView) convertView.findViewById(R.id.live_square_icon);
            viewHolder.mameIcon = (ImageView) convertView.findViewById(R.id.mame_icon);

            viewHolder.penProfile = (ImageView) convertView.findViewById(R.id.pen_profile);
            viewHolder.penName = (TextView) convertView.findViewById(R.id.pen_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BannerDataItem item = getItem(position);

        if (item != null) {

            viewHolder.title.setText(item.getTitle());

            String bannerImage = item.getIconImage();

            // With no image URL, a recycled row drops the previous banner image.
            if (bannerImage != null) {
                // Etc10 equal to "Y" marks the banner as adult goods for the image loader.
                boolean isAdult = "Y".equals(item.getEtc10());
                imageLoader.displayImage(getContext(), bannerImage, viewHolder.banner, CommApplication.getUniversalDisplayImageOptions(), isAdult);
            } else {
                imageLoader.cancelDisplayTask(viewHolder.banner);
                viewHolder.banner.setImageDrawable(null);
            }


            int pageView = 0;

            // An empty Etc2 shows 0 views; otherwise the number is grouped with Locale.ENGLISH, so
            // 12345 shows "12,345" whatever the device locale.
            if(!TextUtils.isEmpty(item.getEtc2())) {
                pageView = Integer.parseInt(item.getEtc2());
            }
            viewHolder.viewCount.setText(String.format(Locale.ENGLISH, "%,d", pageView));


            int favoriteCount = 0;

            // Like count follows the same rule as the view count, using Etc3.
            if(!TextUtils.isEmpty(item.getEtc3())) {
                favoriteCount = Integer.parseInt(item.getEtc3());
            }
            viewHolder.likeCount.setText(String.format(Locale.ENGLISH, "%,d", favoriteCount));


            // Etc7 and Etc9 equal to "Y" show their live icons, and any other value hides them.
            if("Y".equals(item.getEtc7())) {
                viewHolder.liveBazaarIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.liveBazaarIcon.setVisibility(View.GONE);
            }

            if("Y".equals(item.getEtc9())) {
                viewHolder.liveSquareIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.liveSquareIcon.setVisibility(View.GONE);
            }

            /* PEN 닉네임 */
            String penName = item.getEtc12();

            // AllFlag 가 N 이고 Pen 이름이 존재할 때 표시
            if("N".equals(item.getEtc14()) && !TextUtils.isEmpty(penName)) {
                viewHolder.penName.setVisibility(View.VISIBLE);
                viewHolder.penProfile.setVisibility(View.VISIBLE);

            // Set only when the pen name is non-empty, since the else branch hides these views.
            viewHolder.penName.setText(penName);

                String profile = item.getEtc4();

                // Without a profile URL in Etc4 the default profile drawable is shown instead.
                if (!TextUtils.isEmpty(profile)) {
                    imageLoader.displayImage(profile, viewHolder.penProfile, CommApplication.getUniversalDisplayImageOptions());
                } else {
                    viewHolder.penProfile.setImageResource(R.drawable.img_qrator_profile_d);
                }
            } else {
                viewHolder.penName.setVisibility(View.GONE);
                viewHolder.penProfile.setVisibility(View.GONE);
            }


            /* mame ICON */
            AnimationDrawable mameAni = (AnimationDrawable) viewHolder.mameIcon.getDrawable();

            // The animation is started only if it is not already running and stopped before
            // hiding, so rebinding the same row does not restart it.
            if("Y".equals(item.getEtc13())) {
                viewHolder.mameIcon.setVisibility(View.VISIBLE);

                if(!mameAni.isRunning()) {
                    mameAni.start();
                }
            } else {
                if(mameAni.isRunning()) {
                    mameAni.stop();
                }
                viewHolder.mameIcon.setVisibility(View.GONE);
            }


            // A new listener on each bind captures the current item, so a recycled row opens the
            // right action.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(item.getAction());
                }
            });

            // The flag is cleared right after the header changes, so only the first bound row with
            // a non-null item triggers the update.
            if(mHeader.isQspecialFlag()) {
                mHeader.changeHeaderImageText(mHeader.getmQspecial());
                mHeader.setQspecialFlag(false);
            }
        }
        return convertView;
    }

    /**
     * Subclasses decide how an item's action URL is opened.
     */
    public abstract void startWebActivity(String url);

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        TextView title;
        TextView viewCount, likeCount;
        BorderImageView banner;

        ImageView liveBazaarIcon;
        ImageView liveSquareIcon;
        ImageView mameIcon;

        ImageView penProfile;
        TextView penName;
    }
}
