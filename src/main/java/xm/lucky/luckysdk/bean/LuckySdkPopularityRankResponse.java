/*
 * Carries the player's own popularity entry and the ranking chart. Because UserPopularityInfo
 * subclasses RankBean, the player's own entry can be passed to any code that takes a RankBean.
 * Nothing here sorts chart, so its order is the order received.
 */
package xm.lucky.luckysdk.bean;

import java.util.List;

/**
 * 人气排行：自己的人气和排行榜
 */
public class LuckySdkPopularityRankResponse extends LuckySdkBaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserPopularityInfo userPopularityInfo;
        private List<RankBean> chart;

        public UserPopularityInfo getUserPopularityInfo() {
            return userPopularityInfo;
        }

        public List<RankBean> getChart() {
            return chart;
        }

        /** The player's own entry: the same fields as a ranked one. */
        public static class UserPopularityInfo extends RankBean {
        }

        public static class RankBean {
            /**
             * A primitive int, so a missing value reads 0 rather than null.
             */
            private int popularValue;
            private String nickname;
            private String avatarUrl;

            public int getPopularValue() {
                return popularValue;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }
        }
    }
}
