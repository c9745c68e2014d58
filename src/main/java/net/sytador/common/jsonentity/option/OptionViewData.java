package net.sytador.common.jsonentity.option;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The option data of a goods page (Common.GetInitData()): the goods, its inventory, option and
 * text-option levels, and the options already selected with their quantity.
 */
public class OptionViewData {

    @SerializedName("goods_data")
    private GoodsData goodsData;

    @SerializedName("inventory_list")
    private ArrayList<OptionInitData> inventoryDataList;

    @SerializedName("option_list")
    private ArrayList<OptionInitData> optionDataList;

    @SerializedName("text_option_list")
    private ArrayList<OptionInitData> textOptionDataList;

    @SerializedName("multi_option")
    private MultiOptionData multiOptionData;

    @SerializedName("qty_data")
    private QtyData qtyData;

    public GoodsData getGoodsData() {
        return goodsData;
    }

    public ArrayList<OptionInitData> getInventoryDataList() {
        return inventoryDataList;
    }

    public ArrayList<OptionInitData> getOptionDataList() {
        return optionDataList;
    }

    public ArrayList<OptionInitData> getTextOptionDataList() {
        return textOptionDataList;
    }

    /**
     * Never null: an empty selection when the page sent none.
     */
    public MultiOptionData getMultiOptionData() {
        if (multiOptionData == null) {
            multiOptionData = new MultiOptionData();
        }
        return multiOptionData;
    }

    /**
     * Never null: quantity 1 when the page sent none.
     */
    public QtyData getQtyData() {
        if (qtyData == null) {
            qtyData = new QtyData();
        }
        return qtyData;
    }

    /**
     * Takes over the selected options and quantity of newer page data.
     */
    void setSelectedState(OptionViewData newData) {
        multiOptionData = newData.multiOptionData;
        qtyData = newData.qtyData;
    }

    public static class GoodsData {
        @SerializedName("gd_type")
        private String gdType;

        @SerializedName("coupon_no")
        private String couponNo;

        /**
         * "GB" for group-buy goods.
         */
        public String getGdType() {
            return gdType;
        }

        public String getCouponNo() {
            return couponNo;
        }
    }

    public static class MultiOptionData {
        @SerializedName("selected_list")
        private ArrayList<SelectedOptionData> selectedOptionList;

        public ArrayList<SelectedOptionData> getSelectedOptionList() {
            return selectedOptionList;
        }

        public int getSelectedOptionCnt() {
            return selectedOptionList == null ? 0 : selectedOptionList.size();
        }
    }

    /**
     * One option combination already added, with its own quantity.
     */
    public static class SelectedOptionData {
        @SerializedName("index")
        private String index;

        @SerializedName("name")
        private String name;

        @SerializedName("qty")
        private int qty;

        @SerializedName("price")
        private String price;

        /**
         * The page's index of the entry, passed back to remove it or change its quantity.
         */
        public String getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public int getQty() {
            return qty;
        }

        public String getPrice() {
            return price;
        }
    }

    public static class QtyData {
        @SerializedName("current_qty")
        private int currentQty = 1;

        @SerializedName("min_qty")
        private int minQty = 1;

        @SerializedName("max_qty")
        private int maxQty;

        public int getCurrentQty() {
            return currentQty;
        }

        public int getMinQty() {
            return minQty;
        }

        /**
         * 0 means no limit.
         */
        public int getMaxQty() {
            return maxQty;
        }
    }
}
