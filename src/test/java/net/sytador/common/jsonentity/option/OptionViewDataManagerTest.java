/*
 * Exercises OptionViewDataManager's option rules without a screen: option JSON is parsed,
 * inventory choices are sent to a recording proxy of OptionDrawer.JavascriptExecutor, and a
 * multi-option add goes out only once every level and text field is filled. The proxy turns each
 * executor call into its method name plus argument list, so the assertions compare the exact
 * script arguments. A failed add must make no call, and a reset must stop the same add being sent
 * again.
 */
package net.sytador.common.jsonentity.option;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import net.sytador.common.views.option.OptionDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptionViewDataManagerTest {

    private static OptionDetailData choice(String json) {
        // Gson's fromJson reads leniently, so the single-quoted JSON used in this test parses.
        return new Gson().fromJson(json, OptionDetailData.class);
    }

    /** Option rules: next inventory level asked for, deeper choices dropped, added only when complete, values quoted for the script. */
    @Test
    public void optionRules() {
        ArrayList<String> calls = new ArrayList<>();
        // Each proxied call is recorded as the method name followed by Arrays.toString of its
        // arguments.
        OptionDrawer.JavascriptExecutor js = (OptionDrawer.JavascriptExecutor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OptionDrawer.JavascriptExecutor.class}, (o, m, args) -> calls.add(m.getName() + Arrays.toString(args)));
        OptionViewDataManager data = new OptionViewDataManager();
        // Two inventory levels, 0 and 1, one text option with sel_no 9, and coupon C.
        data.setOptionViewData("{'goods_data':{'coupon_no':'C'},'inventory_list':[{'sel_name':'Size','level':0},{'sel_name':'Color','level':1}],"
                + "'text_option_list':[{'sel_name':'Name','detail_list':[{'sel_no':'9'}]}]}");
        // Malformed JSON leaves the earlier data in place, so the last level is still 1.
        data.setOptionViewData("{broken");
        assertEquals(1, data.getLastLevel());
        // Choosing 'L' at level 0 sends the Size name, the value twice, the next level 1 and 'Y',
        // and stores the value against level 1.
        data.sendSelectInventoryData(0, "'L'", js);
        assertEquals("sendSelInventoryData['Size', 'L', 'L', 1, 'Y']", calls.get(0));
        assertEquals("'L'", data.getSelectInventoryData().getSelValue(1));
        OptionDetailData red = choice("{'sel_no':'r','sel_value':'R','sel_client_value':'Red','price':'2'}");
        data.setAddMultiInventoryData(0, "Size", choice("{'sel_value':'L'}"));
        data.setAddMultiInventoryData(1, "Color", red);
        // Changing level 0 again drops the Color chosen at level 1, so the add that follows is
        // refused.
        data.setAddMultiInventoryData(0, "Size", choice("{'sel_value':'S','sel_client_value':'Small'}"));
        data.setAddMultiTextOptionData(new ArrayList<>(Arrays.asList("Kim's")));
        assertFalse(data.sendAddMultiOptionData(js));
        data.setAddMultiInventoryData(1, "Color", red);
        // Text that is blank and then empty leaves the option incomplete, so the add is still
        // refused.
        data.setAddMultiTextOptionData(new ArrayList<>(Arrays.asList(" ")));
        data.setAddMultiTextOptionData(new ArrayList<>(Arrays.asList("")));
        assertFalse(data.sendAddMultiOptionData(js));
        data.setAddMultiTextOptionData(new ArrayList<>(Arrays.asList("Kim's")));
        assertTrue(data.sendAddMultiOptionData(js));
        assertEquals(2, calls.size());
        // Names and values are joined with '|' and the apostrophe in the text is escaped with a
        // backslash; only two calls in all show that the refused adds sent nothing.
        assertEquals("addMultiOption[1, 'C', 'r', 'Size|Color', 'S|R', 'Small|Red', '2', '', '', '', '', '9', 'Name', 'Kim\\'s']", calls.get(1));
        data.resetSendAddMultiOptionData();
        // After the reset, the add counts as incomplete again and sends nothing.
        assertFalse(data.sendAddMultiOptionData(js));
    }
}
