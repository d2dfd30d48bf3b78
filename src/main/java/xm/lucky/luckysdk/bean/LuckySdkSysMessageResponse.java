/*
 * Carries a batch of system messages and the lastId cursor. data.content is the list, while each
 * item's own content is its text. type is a long, so Kotlin must compare it with 2L rather than 2.
 */
package xm.lucky.luckysdk.bean;

import java.util.List;

/**
 * 系统消息列表，从 lastId 之后增量拉取
 */
public class LuckySdkSysMessageResponse extends LuckySdkBaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The cursor is a String and is sent back as text; content may be null when the field is
         * absent.
         */
        private String lastId;
        private List<SysMessageListBean> content;

        public String getLastId() {
            return lastId;
        }

        public List<SysMessageListBean> getContent() {
            return content;
        }

        public static class SysMessageListBean {
            private String id;
            private String title;
            private String content;
            //消息类型：0新手，1红包，2提现审核中，3提现成功，4其他
            private long type;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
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
