package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * A JSON array of goods: the best seller bundle files (Contents_<group>[_<gender>][_bv|_gb].json)
 * and the GetPersonalRecommendItems reply both have this form.
 */
public class ContentsBestSellerGoodsList extends ArrayList<SytadorSearchAPIResult> {

    private static final long serialVersionUID = 1L;
}
