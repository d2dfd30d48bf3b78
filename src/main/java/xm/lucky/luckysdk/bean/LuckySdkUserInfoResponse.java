/*
 * Profile fields of the current user. coin is a primitive int, so an absent value reads 0. At the
 * unit stated above, 15000 coins would be 1.5 yuan.
 */
package xm.lucky.luckysdk.bean;

/**
 * 用户信息；coin 以万分之一元计
 */
public class LuckySdkUserInfoResponse extends LuckySdkBaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String city;
        private String avatarUrl;
        private String nickname;
        private int coin;

        public String getCity() {
            return city;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public int getCoin() {
            return coin;
        }
    }
}
