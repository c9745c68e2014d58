package net.sytador.common.utils;

import android.text.TextUtils;

/**
 * Checks on the codes of a goods cell.
 */
public class QCellUtils {

    private QCellUtils() { }

    /** Auction kinds are the "A.." codes, e.g. "A01" (auction) and "A03" (lucky auction). */
    public static boolean isAuctionItem(String auctionKind) {
        return !TextUtils.isEmpty(auctionKind) && auctionKind.trim().toUpperCase().startsWith("A");
    }
}
