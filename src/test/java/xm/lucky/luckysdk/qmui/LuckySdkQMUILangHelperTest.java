package xm.lucky.luckysdk.qmui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LuckySdkQMUILangHelperTest {

    @Test
    public void coinsShowAsYuanWithTwoDecimals() {
        LuckySdkQMUILangHelper helper = LuckySdkQMUILangHelper.INSTANCE;
        assertEquals("2.50", helper.regularizePrice(25000 / 10000f));
        assertEquals("0.19", helper.regularizePrice(1888 / 10000f));
        assertEquals("12345.68", helper.regularizePrice(123456789 / 10000f));
    }
}
