/*
 * Lists who claimed a red packet. Each UserBean gives a nickname, an avatar, the claim time and
 * the coins received. ctime is a String, so sorting or date maths on it needs parsing first. coin
 * is a primitive int and reads 0 when unset.
 */
package xm.lucky.luckysdk.bean;

import java.util.List;

/**
 * 红包领取记录
 */
public class LuckySdkLuckyMoneyDetailResponse extends LuckySdkBaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UserBean> list;

        public List<UserBean> getList() {
            return list;
        }

        public static class UserBean {
            private String ctime;
            private String nickname;
            private int coin;
            private String avatarUrl;

            public String getCtime() {
                return ctime;
            }

            public String getNickname() {
                return nickname;
            }

            public int getCoin() {
                return coin;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }
        }
    }
}
