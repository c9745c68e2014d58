package net.sytador.common.shopping.main.section.result;

import android.os.Bundle;

import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * Result of a section search picked on the search screen: loads the section URI of extra
 * "sectionSearchInfo" (a relative one is resolved against the site).
 */
public class SectionResultActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLoadUrl = getIntent().getStringExtra("sectionSearchInfo");
        super.onCreate(savedInstanceState);
    }
}
