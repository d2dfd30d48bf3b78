/*
 * Lists past withdrawals. ListBean implements MultiItemEntity, whose multi-type adapters call
 * getItemType to pick a row layout. itemType and state are separate server fields, so a row's
 * layout follows itemType even where state says otherwise.
 */
package xm.lucky.luckysdk.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 提现记录
 */
public class LuckySdkWithdrawHistoryResponse extends LuckySdkBaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements MultiItemEntity {
            //金额（元）
            private String amount;
            private long createTime;
            //状态：1审核中，2审核不通过，3已转账
            private int state;
            //条目类型：1审核中，2审核不通过，3已通过
            private int itemType;
            //不通过的原因
            private String remark;

            public String getAmount() {
                return amount;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getState() {
                return state;
            }

            /**
             * Returns the server's value unchanged; no mapping from state happens here.
             */
            @Override
            public int getItemType() {
                return itemType;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
