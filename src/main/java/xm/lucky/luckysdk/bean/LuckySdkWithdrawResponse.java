/*
 * Backs the withdrawal page: gold holds the coin balance and its rough cash value, list holds the
 * withdrawal options, and rule holds the rules text. Every amount is a String, so summing or
 * comparing amounts needs parsing first. remainingTimes and refreshMode are primitive ints that
 * read 0 when absent.
 */
package xm.lucky.luckysdk.bean;

import java.util.List;

/**
 * 提现页：金币余额、可提现档位和规则
 */
public class LuckySdkWithdrawResponse extends LuckySdkBaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private GoldBean gold;
        private List<ListBean> list;
        private String rule;

        public GoldBean getGold() {
            return gold;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getRule() {
            return rule;
        }

        public static class GoldBean {
            /**
             * The balance count. exchangeAmount arrives precomputed from the server and is never
             * derived from goldPoint here.
             */
            private int goldPoint;
            //约合金额（元）
            private String exchangeAmount;

            public int getGoldPoint() {
                return goldPoint;
            }

            public String getExchangeAmount() {
                return exchangeAmount;
            }
        }

        public static class ListBean {
            private int id;
            //金额（元）
            private String amount;
            private int remainingTimes;
            //1 每日刷新次数
            private int refreshMode;

            public int getId() {
                return id;
            }

            public String getAmount() {
                return amount;
            }

            public int getRemainingTimes() {
                return remainingTimes;
            }

            public int getRefreshMode() {
                return refreshMode;
            }
        }
    }
}
