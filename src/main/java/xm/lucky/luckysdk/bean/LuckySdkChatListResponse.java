/*
 * Carries one batch of group chat messages along with the cursor for the next fetch. ChatListBean
 * is one message. Its type is a long, so Kotlin code must compare it with 0L or 1L, because a
 * plain Int literal will not compile against Long.
 */
package xm.lucky.luckysdk.bean;

import java.util.List;

/**
 * 同城群消息列表，从 lastRecordId 之后增量拉取
 */
public class LuckySdkChatListResponse extends LuckySdkBaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The cursor is text, so it is handed back as is and never treated as a number here;
         * records may be null when the field is absent.
         */
        private String lastRecordId;
        private List<ChatListBean> records;

        public String getLastRecordId() {
            return lastRecordId;
        }

        public List<ChatListBean> getRecords() {
            return records;
        }

        public static class ChatListBean {
            private String id;
            private String nickname;
            private String avatarUrl;
            private String content;
            //消息类型：0文本，1红包
            private long type;

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getContent() {
                return content;
            }

            public long getType() {
                return type;
            }
        }
    }
}
