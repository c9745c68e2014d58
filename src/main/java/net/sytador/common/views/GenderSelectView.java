package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Female / male / all tabs over the best seller list. Gender codes are "F", "M" and "A".
 */
public class GenderSelectView extends LinearLayout {
    private TextView[] mTabs;
    private Type mSelected;
    private OnGenderChangeListener mListener;

    public enum Type {
        Female("F"), Male("M"), All("A");

        private final String mCode;

        Type(String code) {
            mCode = code;
        }
    }

    public interface OnGenderChangeListener {
        void onGenderChanged(Type type);
    }

    /**
     * "F", "M" or "A" give their type; null or any other code gives null (no gender).
     */
    public static Type getType(String code) {
        for (Type t : Type.values()) {
            if (t.mCode.equals(code)) {
                return t;
            }
        }
        return null;
    }

    /**
     * The code of type; null for no gender.
     */
    public static String getString(Type type) {
        return type == null ? null : type.mCode;
    }

    public GenderSelectView(Context context) {
        super(context);
        init();
    }

    public GenderSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gender_select, this, true);
        mTabs = new TextView[]{(TextView) findViewById(R.id.gender_female), (TextView) findViewById(R.id.gender_male),
                (TextView) findViewById(R.id.gender_all)};
        for (int i = 0; i < mTabs.length; i++) {
            final Type type = Type.values()[i];
            mTabs[i].setOnClickListener(v -> {
                if (type != mSelected) {
                    setSelectedType(type);
                    if (mListener != null) {
                        mListener.onGenderChanged(type);
                    }
                }
            });
        }
    }

    public void setOnGenderChangeListener(OnGenderChangeListener listener) {
        mListener = listener;
    }

    /**
     * Marks the tab of type without telling the listener; null marks none.
     */
    public void setSelectedType(Type type) {
        mSelected = type;
        for (int i = 0; i < mTabs.length; i++) {
            boolean selected = Type.values()[i] == type;
            mTabs[i].setSelected(selected);
            mTabs[i].setTextColor(selected ? Color.parseColor("#ff565d") : Color.parseColor("#646468"));
            mTabs[i].setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
