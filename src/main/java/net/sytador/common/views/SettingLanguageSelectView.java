/*
 * Shows a language picker dialog, and the stored language preference holds the pending choice
 * while it is open. When the dialog is built it reads the stored language into mSelectedLan, which
 * serves as the rollback value and as the row to highlight. Tapping a row writes that row's
 * language code straight to preferences. The left button, back and an outside tap restore the
 * opening value. The right button opens a confirmation alert: OK keeps the new value, notifies the
 * web layer when it differs and relaunches the main shopping activity, while cancel or back
 * restore the opening value.
 */
package net.sytador.common.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.utils.QUtils;

public class SettingLanguageSelectView extends Dialog {
    private Context mContext;
    private String mSelectedLan;

    public SettingLanguageSelectView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {

        // Read once per dialog instance; later list taps change the preference but never this
        // field, so it stays the value to roll back to.
        mSelectedLan = PreferenceManager.getInstance(mContext).getLanguageType();

        View viewContent = LayoutInflater.from(mContext).inflate(R.layout.comm_view_lan_select, null, true);
        Button btnLeft = viewContent.findViewById(R.id.btnLeft);
        Button btnRight = viewContent.findViewById(R.id.btnRight);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // restore the language that was set when the dialog opened
                PreferenceManager.getInstance(mContext).setLanguageType(mSelectedLan);
                dismiss();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alert is built on mContext rather than on this dialog, so it stays up after
                // the dismiss below; the preference still holds the last tapped code because this
                // path does not restore it.
                showAlertDialog();
                dismiss();
            }
        });

        // Back and a tap outside cancel the picker.
        setOnCancelListener(dialog -> PreferenceManager.getInstance(mContext).setLanguageType(mSelectedLan));

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ListView lisView = viewContent.findViewById(R.id.lan_list);
        setLanguageListView(lisView);
        setContentView(viewContent);
    }

    private void showAlertDialog() {

        new AlertDialog.Builder(mContext)
                .setMessage(R.string.setting_lan_changed_msg)
                .setPositiveButton(R.string.ok_text, (dialog, which) -> {
                    // Compares the code saved by the last row tap with the code held when the
                    // picker opened; with no tap they are equal and the web layer is not notified.
                    String selLan = PreferenceManager.getInstance(mContext).getLanguageType();
                    if(!mSelectedLan.equals(selLan))
                        CommWebviewHoler.executeChangeLang(selLan);
                           // Only the executeChangeLang call belongs to the if above; the dismiss
                           // and the relaunch below run on every OK.
                           dialog.dismiss();
                    Intent intent = new Intent(getContext(), ShoppingMainActivity.class);
                    // With CLEAR_TOP plus SINGLE_TOP, an existing main activity in the task has
                    // the activities above it finished and receives this intent with the extra
                    // instead of being recreated.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isAppFinish", true);
                    getContext().startActivity(intent);
                })
                .setNegativeButton(R.string.cancel_text, (dialog, which) -> {
                    PreferenceManager.getInstance(mContext).setLanguageType(mSelectedLan);
                    dialog.dismiss();
                })
                .setOnCancelListener(dialog -> {
                    PreferenceManager.getInstance(mContext).setLanguageType(mSelectedLan);
                    dialog.dismiss();
                })
                .setOnKeyListener((dialog, keyCode, event) -> {
                    // The key listener sees both key down and key up for back, so the restore can
                    // run more than once; each run writes the same value. Returning false lets the
                    // dialog go on to cancel, which restores again through the cancel listener.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        PreferenceManager.getInstance(mContext).setLanguageType(mSelectedLan);
                        dialog.dismiss();
                    }
                    return false;
                }).show();
    }

    private void setLanguageListView(ListView list) {
        // The array order defines the row order; resource 0 is never inflated because
        // LanAdapter.getView builds its own TextView.
        String[] langs = mContext.getResources().getStringArray(R.array.language_list);
        list.setAdapter(new LanAdapter(mContext, 0, langs));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the language code that LanAdapter.getView attached to the row, not
                // the displayed name.
                if (view.getTag() != null) {
                    PreferenceManager.getInstance(mContext).setLanguageType((String) view.getTag());
                }
                // Only rows currently attached to the list are repainted here; rows bound later by
                // getView are styled from mSelectedLan, the opening value.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    TextView tv = (TextView) parent.getChildAt(i);
                    tv.setTextColor(Color.parseColor("#646468"));
                    tv.setTypeface(null, Typeface.NORMAL);
                }

                ((TextView) view).setTextColor(Color.parseColor("#ff6161"));
                ((TextView) view).setTypeface(null, Typeface.BOLD);
            }
        });
    }

    /**
     * Maps the device language code to a display name, with "zh" and "zh-hk" both giving the
     * traditional Chinese label; any other code, English included only when it is exactly "en",
     * falls through to an empty string. For example "zh-cn" returns the simplified Chinese label.
     */
    public String getLanguageType() {
        String language = QUtils.getLangCodeByDeviceSetting(getContext());
        if (language.equals("ko")) {
            return "한국어";
        } else if (language.equals("en")) {
            return "English";
        } else if (language.equals("ja")) {
            return "日本語";
        } else if (language.equals("zh-cn")) {
            return "简体中文";
        } else if (language.equals("zh") || language.equals("zh-hk")) {
            return "繁體中文";
        }  else if (language.equals("id")) {
            return "Bahasa Indonesia";
        }

        return "";
    }

    /**
     * Renders each label as a centred TextView and tags it with a language code for the click
     * handler. This is the inverse of getLanguageType, except that "zh-hk" is the only code
     * produced for traditional Chinese.
     */
    public class LanAdapter extends ArrayAdapter<String> {
        public LanAdapter(Context context, int resource, String[] langs) {
            super(context, resource, langs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so each call must reset the text, tag, colour
            // and typeface to avoid keeping values from an earlier position.
            TextView result = (convertView == null ? new TextView(mContext) : (TextView) convertView);
            result.setText(getItem(position));
            result.setGravity(Gravity.CENTER);
            int padding = AppUtils.dipToPx(mContext, 15);
            result.setPadding(padding, padding, padding, padding);

            String[] lans = mContext.getResources().getStringArray(R.array.language_list);

            String language = getItem(position);
            if ("한국어".equals((language))) {
                result.setTag("ko");
            } else if ("日本語".equals(language)) {
                result.setTag("ja");
            } else if ("简体中文".equals(language)) {
                result.setTag("zh-cn");
            } else if ("繁體中文".equals(language)) {
                result.setTag("zh-hk");
            } else if ("Bahasa Indonesia".equals(language)) {
                result.setTag("id");
            } else {
                // Any label not matched above, including the English one, is tagged "en".
                result.setTag("en");
            }

            // Only the row whose code equals the language at opening time is drawn bold and
            // accented; an empty stored value highlights nothing.
            if (!TextUtils.isEmpty(mSelectedLan) && mSelectedLan.equals(result.getTag())) {
                result.setTextColor(Color.parseColor("#ff6161"));
                result.setTypeface(null, Typeface.BOLD);

            } else {
                result.setTextColor(Color.parseColor("#646468"));
                result.setTypeface(null, Typeface.NORMAL);
            }
            return result;
        }
    }

}
