/*
 * Holds one order's raw fields and derives two codes from the int o_status. getType gives a type
 * code and, for statuses 1 and 2, also writes publish_status; getStatus gives a status code and
 * uses aftersale when o_status is 7. Both getters store their result in the same fields that
 * setType and setStatus write. Every field is a primitive or a String, so default Java
 * serialization covers the object.
 */
package com.ixnovik.homehelper.business.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
    /**
     * These package-private fields are written by their setters; type, status and publish_status
     * are also overwritten by getType and getStatus.
     */
    int refund;
    int aftersale;
    int status;
    int afterStep;
    int refundStep;
    int type;
    boolean hang;
    boolean hasComplained;

    public String getPc_location() {
        return pc_location;
    }

    public void setPc_location(String pc_location) {
        this.pc_location = pc_location;
    }

    private String pc_location;

    private String o_id;

    private String o_order_id;

    private int o_status;

    private boolean is_refund;

    private boolean is_pay;

    private boolean is_pause;

    private String o_time;

    private String o_start_time;

    private String o_end_time;

    private String pc_address;

    private String pc_phone;

    private String o_project_three_name;

    private String o_personal_id;

    private boolean is_evaluate;

    /**
     * getType writes publish_status only when o_status is 1 or 2; for any other status it keeps
     * its last value.
     */
    int publish_status;

    public boolean isComplained() {
        return hasComplained;
    }

    public void setHasComplained(boolean hasComplained) {
        this.hasComplained = hasComplained;
    }

    public OrderBean() {}

    /**
     * Recomputes type from o_status on every call. Statuses 1 and 2 give -1 and also set
     * publish_status to 1 or 2, statuses 3 through 7 give 0 through 4, and anything else,
     * including an unset 0, gives -2. For example, o_status 5 yields 2.
     */
    public int getType() {
        switch (o_status) {
            case 1:
                type = -1;
                publish_status = 1;
                break;
            case 2:
                type = -1;
                publish_status = 2;
                break;
            case 3:
                type = 0;

                break;
            case 4:
                type = 1;
                break;
            case 5:
                type = 2;
                break;
            case 6:
                type = 3;
                break;
            case 7:
                type = 4;
                break;
            default:
                type = -2;

                break;
        }
        return type;
    }

    /**
     * A value set here lasts only until the next getType call, which replaces it from o_status;
     * the same holds for the type passed to the int constructor.
     */
    public void setType(int type) {
        this.type = type;
    }

    public OrderBean(int type) {
        this.type = type;
    }

    public boolean isHang() {
        return hang;
    }

    public void setHang(boolean hang) {
        this.hang = hang;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    /**
     * getAfter and setAfter read and write aftersale, which getStatus checks when o_status is 7.
     */
    public int getAfter() {
        return aftersale;
    }

    public void setAfter(int aftersale) {
        this.aftersale = aftersale;
    }

    public int getAfterStep() {return afterStep;}

    public void setAfterStep(int step) {
        afterStep = step;
    }

    public int getRefundStep() {return refundStep;}

    public void setRefundStep(int step) {
        refundStep = step;
    }

    public void setStatus(int s) {
        status = s;
    }

    /**
     * Derives status from o_status. Any value up to 7 gives 0, except 7 with aftersale 1, which
     * gives 4; 9 gives 5, 12 gives 2, 13 gives 1, and 8 or 10 gives 3. Zero and negative values
     * fall into the first branch and give 0.
     */
    public int getStatus() {
        if (o_status <= 7) {
            if (o_status == 7 && aftersale == 1) {status = 4;} else {status = 0;}
        } else if (o_status == 9) status = 5;
        else if (o_status == 12) status = 2;
        else if (o_status == 13) status = 1;
        else if (o_status == 8 || o_status == 10) status = 3;
        // For o_status 11, or any value above 13, no branch assigns, so this returns the previous
        // status; for example, setStatus(6) followed by getStatus() with o_status 11 returns 6.
        return status;
    }

    /**
     * isComment/setComment and isIs_evaluate/setIs_evaluate all share is_evaluate, so each pair
     * sees the other's changes.
     */
    public boolean isComment() {
        return is_evaluate;
    }

    public void setComment(boolean b) {
        is_evaluate = b;
    }

    public boolean isIs_evaluate() {
        return is_evaluate;
    }

    public void setIs_evaluate(boolean is_evaluate) {
        this.is_evaluate = is_evaluate;
    }

    public int getPublish_status() {
        return publish_status;
    }

    public void setPublish_status(int publish_status) {
        this.publish_status = publish_status;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getO_order_id() {
        return o_order_id;
    }

    public void setO_order_id(String o_order_id) {
        this.o_order_id = o_order_id;
    }

    public int getO_status() {
        return o_status;
    }

    /**
     * Changing o_status does not update type, status or publish_status right away; they change
     * only when getType or getStatus next runs.
     */
    public void setO_status(int o_status) {
        this.o_status = o_status;
    }

    public boolean isIs_refund() {
        return is_refund;
    }

    public void setIs_refund(boolean is_refund) {
        this.is_refund = is_refund;
    }

    public boolean isIs_pay() {
        return is_pay;
    }

    public void setIs_pay(boolean is_pay) {
        this.is_pay = is_pay;
    }

    public boolean isIs_pause() {
        return is_pause;
    }

    public void setIs_pause(boolean is_pause) {
        this.is_pause = is_pause;
    }

    public String getO_time() {
        return o_time;
    }

    public void setO_time(String o_time) {
        this.o_time = o_time;
    }

    public String getO_start_time() {
        return o_start_time;
    }

    public void setO_start_time(String o_start_time) {
        this.o_start_time = o_start_time;
    }

    public String getO_end_time() {
        return o_end_time;
    }

    public void setO_end_time(String o_end_time) {
        this.o_end_time = o_end_time;
    }

    public String getPc_address() {
        return pc_address;
    }

    public void setPc_address(String pc_address) {
        this.pc_address = pc_address;
    }

    public String getPc_phone() {
        return pc_phone;
    }

    public void setPc_phone(String pc_phone) {
        this.pc_phone = pc_phone;
    }

    public String getO_project_three_name() {
        return o_project_three_name;
    }

    public void setO_project_three_name(String o_project_three_name) {
        this.o_project_three_name = o_project_three_name;
    }

    public String getO_personal_id() {
        return o_personal_id;
    }

    public void setO_personal_id(String o_personal_id) {
        this.o_personal_id = o_personal_id;
    }
}
