/*
 * Refund step response: DataResp is typed by a list of RefundStepFragment.RefundStepBean, and
 * refund holds a separate summary object.
 */
package com.ixnovik.homehelper.business.response;

import com.ixnovik.homehelper.business.fragment.RefundStepFragment;

import java.util.List;

public class RefundStepResp extends DataResp<List<RefundStepFragment.RefundStepBean>> {
    public RefundResp getRefund() {
        return refund;
    }

    public void setRefund(RefundResp refund) {
        this.refund = refund;
    }

    /**
     * Stays null unless something sets it.
     */
    RefundResp refund;

    public static class RefundResp {
        /**
         * Held as a String, so no numeric parsing or rounding of the amount happens in this class.
         */
        private String actual_amount;
        private String msg;
        /**
         * An int flag rather than a boolean; its values are not checked here.
         */
        private int is_intervention;

        public String getActual_amount() {
            return actual_amount;
        }

        public void setActual_amount(String actual_amount) {
            this.actual_amount = actual_amount;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getIs_intervention() {
            return is_intervention;
        }

        public void setIs_intervention(int is_intervention) {
            this.is_intervention = is_intervention;
        }
    }
}
