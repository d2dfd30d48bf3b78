/*
 * point is a boxed Integer and may be null, while status is a primitive int that reads 0 when
 * unset, so an unset status is never 1.
 */
package xm.lucky.luckysdk.bean;

/**
 * 存钱罐：point 为存入的金币，status 为 1 时可领取
 */
public class LuckySdkPiggyBankResponse extends LuckySdkBaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Integer point;
        private int status;

        public Integer getPoint() {
            return point;
        }

        public int getStatus() {
            return status;
        }
    }
}
