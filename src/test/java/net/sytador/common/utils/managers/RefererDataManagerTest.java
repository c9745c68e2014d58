package net.sytador.common.utils.managers;

import static org.junit.Assert.assertEquals;

import net.sytador.common.utils.RefererRecordable.RefererType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefererDataManagerTest {

    /** Job 27 rule: the referer is the screen's value, else its type name in lower case. */
    @Test
    public void recode() {
        RefererDataManager m = RefererDataManager.getInstance(RuntimeEnvironment.getApplication());
        m.recode(RefererType.WEB, "http://127.0.0.1:8480/a");
        assertEquals("http://127.0.0.1:8480/a", m.getRefererData());
        m.recode(RefererType.BESTSELLER);
        assertEquals("bestseller", m.getRefererData());
        m.recode(RefererType.TODAYSSALE, "");
        assertEquals("todayssale", m.getRefererData());
    }
}
