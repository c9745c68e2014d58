package net.sytador.common.jsonentity.option;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.sytador.common.views.option.OptionDrawer;

/**
 * Holds the option data of the current goods page and the choices being made in the option
 * drawer, and turns them into the page calls that load inventory levels and add a selection.
 */
public class OptionViewDataManager {

    private String mCurrentPageGoodsCode;
    private OptionViewData mOptionViewData;
    private OptionInitData mOptionInventoryData = new OptionInitData();
    private final SelectInventoryData mSelectInventoryData = new SelectInventoryData();
    private AddMultiOptionData mAddMultiOptionData = new AddMultiOptionData();

    public String getCurrentPageGoodsCode() {
        return mCurrentPageGoodsCode;
    }

    public void setCurrentPageGoodsCode(String goodsCode) {
        mCurrentPageGoodsCode = goodsCode;
    }

    public OptionViewData getOptionViewData() {
        return mOptionViewData;
    }

    /**
     * Parses the page's option data. Unreadable data leaves the previous data in place.
     */
    public void setOptionViewData(String json) {
        OptionViewData data = parse(json, OptionViewData.class);
        if (data != null) {
            mOptionViewData = data;
        }
    }

    /**
     * Takes the selected options and quantity from newer page data (same form as the option data).
     */
    public void setQtySelectedOptionData(String json) {
        OptionViewData data = parse(json, OptionViewData.class);
        if (data != null && mOptionViewData != null) {
            mOptionViewData.setSelectedState(data);
        }
    }

    /**
     * The page's answer to a quantity change: the selected options with their new quantities.
     */
    public void setChangeQtySelectedData(String json) {
        setQtySelectedOptionData(json);
    }

    /**
     * The deepest inventory level, 0 without inventory.
     */
    public int getLastLevel() {
        int lastLevel = 0;
        if (mOptionViewData != null && mOptionViewData.getInventoryDataList() != null) {
            for (OptionInitData data : mOptionViewData.getInventoryDataList()) {
                if (data != null && data.getLevel() > lastLevel) {
                    lastLevel = data.getLevel();
                }
            }
        }
        return lastLevel;
    }

    public SelectInventoryData getSelectInventoryData() {
        return mSelectInventoryData;
    }

    /**
     * The inventory level the page sent last; never null (an empty level when unreadable).
     */
    public OptionInitData getOptionInventoryData() {
        return mOptionInventoryData;
    }

    public void setNextOptionInventoryData(String json) {
        OptionInitData data = parse(json, OptionInitData.class);
        mOptionInventoryData = data != null ? data : new OptionInitData();
    }

    /**
     * Records selValue (a script literal, e.g. 'red') as chosen at level and, with an executor,
     * asks the page for the choices of the next level. Without an executor it is only recorded.
     */
    public void sendSelectInventoryData(int level, String selValue, OptionDrawer.JavascriptExecutor executor) {
        mSelectInventoryData.setSelValue(level, selValue);

        if (executor != null) {
            String selName = null;
            StringBuilder group = new StringBuilder();
            for (SelectedItem item : mAddMultiOptionData.inventoryList.headMap(level).values()) {
                group.append(item.data.getSelValue()).append('|');
            }
            group.append(unquote(selValue));

            if (mOptionViewData != null && mOptionViewData.getInventoryDataList() != null) {
                for (OptionInitData data : mOptionViewData.getInventoryDataList()) {
                    if (data != null && data.getLevel() == level) {
                        selName = data.getSelName();
                    }
                }
            }

            executor.sendSelInventoryData(quote(selName), selValue, quote(group.toString()),
                    String.valueOf(level + 1), quote(level + 1 >= getLastLevel() ? "Y" : "N"));
        }
    }

    public AddMultiOptionData getAddMultiOptionData() {
        return mAddMultiOptionData;
    }

    /**
     * Drops all choices waiting to be added. The text-option state starts again from "complete".
     */
    public void resetSendAddMultiOptionData() {
        mAddMultiOptionData = new AddMultiOptionData();
    }

    /**
     * Choosing a level drops the choices of the deeper levels, which depend on it.
     */
    public void setAddMultiInventoryData(int level, String selName, OptionDetailData data) {
        removeAddMultiInventoryData(level);
        mAddMultiOptionData.inventoryList.put(level, new SelectedItem(selName, data));
    }

    public void removeAddMultiInventoryData(int level) {
        mAddMultiOptionData.inventoryList.tailMap(level).clear();
    }

    public void setAddMultiOptionData(int level, String selName, OptionDetailData data) {
        mAddMultiOptionData.optionList.put(level, new SelectedItem(selName, data));
    }

    public void removeAddMultiOptionData(int level) {
        mAddMultiOptionData.optionList.remove(level);
    }

    /**
     * The text-option values in title order; complete when every text option has a value.
     */
    public void setAddMultiTextOptionData(ArrayList<String> values) {
        mAddMultiOptionData.textValues = values;
        int needed = textOptions().size();
        boolean full = values != null && values.size() >= needed;
        for (int i = 0; full && i < needed; i++) {
            full = !TextUtils.isEmpty(values.get(i));
        }
        mAddMultiOptionData.setTextOptionFull(full);
    }

    /**
     * Adds the chosen combination to the page's selection once every inventory level, every
     * option and every text option is filled. Returns false (and sends nothing) while anything is
     * missing.
     */
    public boolean sendAddMultiOptionData(OptionDrawer.JavascriptExecutor executor) {
        if (mOptionViewData == null || !mAddMultiOptionData.isTextOptionFull()) {
            return false;
        }

        ArrayList<OptionInitData> inventories = mOptionViewData.getInventoryDataList();
        ArrayList<OptionInitData> options = mOptionViewData.getOptionDataList();
        int inventoryCount = inventories == null ? 0 : inventories.size();
        int optionCount = options == null ? 0 : options.size();
        if (mAddMultiOptionData.inventoryList.size() < inventoryCount || mAddMultiOptionData.optionList.size() < optionCount) {
            return false;
        }
        if (inventoryCount + optionCount + textOptions().size() == 0) {
            return false;
        }

        if (executor != null) {
            TreeMap<Integer, SelectedItem> inv = mAddMultiOptionData.inventoryList;
            TreeMap<Integer, SelectedItem> opt = mAddMultiOptionData.optionList;
            String invenSeqNo = inv.isEmpty() ? "" : inv.lastEntry().getValue().data.getSelNo();
            String invenPrice = inv.isEmpty() ? "" : inv.lastEntry().getValue().data.getPrice();

            StringBuilder selNoT = new StringBuilder();
            StringBuilder selNameT = new StringBuilder();
            StringBuilder selValueT = new StringBuilder();
            ArrayList<OptionInitData> texts = textOptions();
            for (int i = 0; i < texts.size(); i++) {
                String sep = i == 0 ? "" : "|";
                ArrayList<OptionDetailData> detail = texts.get(i).getOptionDatailList();
                selNoT.append(sep).append(detail != null && detail.size() > 0 ? detail.get(0).getSelNo() : "");
                selNameT.append(sep).append(texts.get(i).getSelName());
                ArrayList<String> values = mAddMultiOptionData.textValues;
                selValueT.append(sep).append(values != null && i < values.size() ? values.get(i) : "");
            }

            OptionViewData.GoodsData goods = mOptionViewData.getGoodsData();
            executor.addMultiOption(String.valueOf(mAddMultiOptionData.qty), quote(goods == null ? null : goods.getCouponNo()), quote(invenSeqNo),
                    quote(join(inv, 0)), quote(join(inv, 1)), quote(join(inv, 2)), quote(invenPrice),
                    quote(join(opt, 0)), quote(join(opt, 1)), quote(join(opt, 3)), quote(join(opt, 2)),
                    quote(selNoT.toString()), quote(selNameT.toString()), quote(selValueT.toString()));
        }
        return true;
    }

    private ArrayList<OptionInitData> textOptions() {
        ArrayList<OptionInitData> texts = mOptionViewData == null ? null : mOptionViewData.getTextOptionDataList();
        return texts == null ? new ArrayList<OptionInitData>() : texts;
    }

    /**
     * Joins one field of the chosen items with "|": 0 level names, 1 values, 2 shown texts,
     * 3 prices.
     */
    private static String join(Map<Integer, SelectedItem> items, int field) {
        StringBuilder sb = new StringBuilder();
        for (SelectedItem item : items.values()) {
            String value = field == 0 ? item.selName
                    : field == 1 ? item.data.getSelValue()
                    : field == 2 ? item.data.getSelClientValue()
                    : item.data.getPrice();
            sb.append(sb.length() == 0 ? "" : "|").append(value == null ? "" : value);
        }
        return sb.toString();
    }

    /**
     * A script string literal: single quotes, with backslashes and quotes escaped.
     */
    private static String quote(String value) {
        String text = value == null ? "" : value;
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    private static String unquote(String value) {
        if (value != null && value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
            return value.substring(1, value.length() - 1);
        }
        return value == null ? "" : value;
    }

    private static <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class SelectedItem {
        final String selName;
        final OptionDetailData data;

        SelectedItem(String selName, OptionDetailData data) {
            this.selName = selName;
            this.data = data;
        }
    }

    /**
     * The combination being put together: quantity, chosen inventory levels and options by level,
     * and the text-option values.
     */
    public static class AddMultiOptionData {
        private int qty = 1;
        private boolean textOptionFull = true;
        private final TreeMap<Integer, SelectedItem> inventoryList = new TreeMap<>();
        private final TreeMap<Integer, SelectedItem> optionList = new TreeMap<>();
        private ArrayList<String> textValues = new ArrayList<>();

        public void setQty(int qty) {
            this.qty = qty;
        }

        public boolean isTextOptionFull() {
            return textOptionFull;
        }

        public void setTextOptionFull(boolean textOptionFull) {
            this.textOptionFull = textOptionFull;
        }
    }
}
