/*
 * Holds the details of one order as plain fields with getters and setters, together with merchant,
 * master and comment data. Most accessors only read or write a field. A few turn raw values into
 * display values: getType and getStatus map o_status to display codes and store the result back
 * into type, publish_status and status, so calling them changes those fields. isNormal builds on
 * getStatus. The complaint, refund and after-sale flags are computed from the int counters
 * complaint, refund and aftersale.
 */
package com.ixnovik.homehelper.business.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean implements Serializable {

    private String  o_id, o_order_id, op_id;
    private int o_status;
    private String o_time;
    private String o_amount;
    private String o_actual_amount;
    private String o_project_three_name;
    private String o_personal_id;
    private boolean is_evaluate;
    private String o_business_id;
    /**
     * A value of 1 or more makes isHasComplained return true, and 0 or less gives false.
     */
    private int complaint;//投诉
    /**
     * A value above zero makes isRefund return true. Only the int overload of setRefund writes
     * this field.
     */
    private int refund;//是否有退款
    private String o_start_time;//按时间点
    private String o_end_time;//按时间点
    private String pc_address;
    private String pc_phone;
    private String pc_location;
    private float distance;
    private String op_other_msg;
    private String op_promise_two_name;
    private String bi_name;
    private int service_count;
    private int evaluation_count;
    private float praise;
    private String bi_car, bi_bond, bi_examination, bi_address;
    private String bi_photo;
    /**
     * Plain double coordinates, left at 0.0 when never set.
     */
    private double bi_lon, bi_lat;
    private String bi_phone;
    /**
     * The setters store the given references and the getters return those same references, so
     * changes made through a returned master or comment list show up here.
     */
    private MasterBean master;
    private List<CommentBean> comments;
    private String pause_time, o_pause_msg;
    private String op_appoint_time, op_aftersale_time;
    private String ow_service_start_time, ow_service_end_time;

    public String getOw_service_start_time() {
        return ow_service_start_time;
    }

    public void setOw_service_start_time(String ow_service_start_time) {
        this.ow_service_start_time = ow_service_start_time;
    }

    public String getOw_service_end_time() {
        return ow_service_end_time;
    }

    public void setOw_service_end_time(String ow_service_end_time) {
        this.ow_service_end_time = ow_service_end_time;
    }

    public String getOp_appoint_time() {
        return op_appoint_time;
    }

    public void setOp_appoint_time(String op_appoint_time) {
        this.op_appoint_time = op_appoint_time;
    }

    public String getOp_aftersale_time() {
        return op_aftersale_time;
    }

    public void setOp_aftersale_time(String op_aftersale_time) {
        this.op_aftersale_time = op_aftersale_time;
    }

    public String getPause_time() {
        return pause_time;
    }

    public void setPause_time(String pause_time) {
        this.pause_time = pause_time;
    }

    public String getO_pause_msg() {
        return o_pause_msg;
    }

    public void setO_pause_msg(String o_pause_msg) {
        this.o_pause_msg = o_pause_msg;
    }

    public String getOp_id() {
        return op_id;
    }

    public void setOp_id(String op_id) {
        this.op_id = op_id;
    }

    public double getBi_lat() {
        return bi_lat;
    }

    public void setBi_lat(double bi_lat) {
        this.bi_lat = bi_lat;
    }

    public double getBi_lon() {
        return bi_lon;
    }

    public void setBi_lon(double bi_lon) {
        this.bi_lon = bi_lon;
    }

    public String getBi_photo() {
        return bi_photo;
    }

    public void setBi_photo(String bi_photo) {
        this.bi_photo = bi_photo;
    }

    public String getBi_address() {
        return bi_address;
    }

    public void setBi_address(String bi_address) {
        this.bi_address = bi_address;
    }

    public String getBi_examination() {
        return bi_examination;
    }

    public void setBi_examination(String bi_examination) {
        this.bi_examination = bi_examination;
    }

    public String getBi_car() {
        return bi_car;
    }

    public void setBi_car(String bi_car) {
        this.bi_car = bi_car;
    }

    public String getBi_bond() {
        return bi_bond;
    }

    public void setBi_bond(String bi_bond) {
        this.bi_bond = bi_bond;
    }

    public int getService_count() {
        return service_count;
    }

    public void setService_count(int service_count) {
        this.service_count = service_count;
    }

    public int getEvaluation_count() {
        return evaluation_count;
    }

    public void setEvaluation_count(int evaluation_count) {
        this.evaluation_count = evaluation_count;
    }

    public float getPraise() {
        return praise;
    }

    public void setPraise(float praise) {
        this.praise = praise;
    }

    public String getBi_name() {
        return bi_name;
    }

    public void setBi_name(String bi_name) {
        this.bi_name = bi_name;
    }

    /**
     * This pair reads and writes the same op_promise_two_name field as getOp_promise_two_name and
     * setOp_promise_two_name, so each pair sees the other's value.
     */
    public String getBp_promise_two_name() {
        return op_promise_two_name;
    }

    public void setBp_promise_two_name(String op_promise_two_name) {
        this.op_promise_two_name = op_promise_two_name;
    }

    public String getBi_phone() {
        return bi_phone;
    }

    public void setBi_phone(String bi_phone) {
        this.bi_phone = bi_phone;
    }

    public String getOp_promise_two_name() {
        return op_promise_two_name;
    }

    public void setOp_promise_two_name(String op_promise_two_name) {
        this.op_promise_two_name = op_promise_two_name;
    }

    public String getOp_other_msg() {
        return op_other_msg;
    }

    public void setOp_other_msg(String op_other_msg) {
        this.op_other_msg = op_other_msg;
    }

    public String getPc_location() {
        return pc_location;
    }

    public void setPc_location(String pc_location) {
        this.pc_location = pc_location;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public MasterBean getMaster() {
        return master;
    }

    public void setMaster(MasterBean master) {
        this.master = master;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    /**
     * type is seeded by the one-argument constructor or setType, and getType overwrites it
     * whenever o_status is between 1 and 7.
     */
    int type;
    int publish_status;//0 1正常未推送，2失败未推送
    /**
     * hang is read and written by its own accessors. isHasComplained, isRefund, isAfter and
     * isComment compute their answers from complaint, refund, aftersale and is_evaluate.
     */
    boolean hang,hasComplained,isRefund,after,comment;
    /**
     * These have plain accessors. aftersale also decides isAfter and the status-7 case in
     * getStatus.
     */
    int refundStep,afterStep,aftersale;
    /**
     * getType returns the type given here unchanged until o_status holds a value from 1 to 7.
     */
    public OrderDetailBean(int type){
        this.type = type;
    }
    /**
     * Every field keeps its default: null strings and lists, zero numbers and false flags. With
     * o_status at 0, getType returns 0 and getStatus returns 0.
     */
    public OrderDetailBean(){

    }
    // maps the order status onto the display type
    public int getType(){
        // For example, o_status 2 sets type -1 and publish_status 2, while o_status 5 sets type 2
        // and leaves publish_status as it was. Values such as 0 or 8 leave type unchanged, and
        // that value is returned.
        switch (o_status){
            case 1:
                // Statuses 1 and 2 share type -1 and differ only in the publish_status they set.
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
        }
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True when getStatus gives 0, 1, 2 or 4, and false for 3 and 5. Each of the calls reruns
     * getStatus, which can rewrite status. For example, o_status 9 gives 5, so the result is
     * false, and o_status 7 with aftersale 1 gives 4, so it is true.
     */
    public boolean isNormal(){
        return getStatus() == 0 || getStatus() == 2
                || getStatus() == 4 || getStatus() == 1;
    }

    public int getPublish_status() {
        return publish_status;
    }

    public void setPublish_status(int publish_status) {
        this.publish_status = publish_status;
    }

    public boolean isHang() {
        return hang;
    }

    public void setHang(boolean hang) {
        this.hang = hang;
    }



    public int getAftersale() {
        return aftersale;
    }

    public void setAftersale(int aftersale) {
        this.aftersale = aftersale;
    }

    /**
     * Computed from complaint on every call: 1 or more gives true, and 0 gives false.
     */
    public boolean isHasComplained() {
        return complaint >0;
    }

    public void setHasComplained(boolean hasComplained) {
        this.hasComplained = hasComplained;
    }

    public boolean isRefund() {
        return refund>0;
    }

    /**
     * isRefund() reads the int refund, which only the int overload below writes. This overload
     * stores into isRefund.
     */
    public void setRefund(boolean refund) {
        isRefund = refund;
    }

    /**
     * True when aftersale is above zero. The exact value 1 in the same field also turns o_status 7
     * into display status 4.
     */
    public boolean isAfter() {
        return aftersale>0;
    }

    public void setAfter(boolean after) {
        this.after = after;
    }

    public int getAfterStep() {
        return afterStep;
    }

    public void setAfterStep(int afterStep) {
        this.afterStep = afterStep;
    }

    public int getRefundStep() {
        return refundStep;
    }

    public void setRefundStep(int refundStep) {
        this.refundStep = refundStep;
    }

    /**
     * A value stored here lasts only until getStatus meets a recognised o_status. The values 11,
     * and anything above 13, keep it.
     */
    public void setStatus(int status){
        this.status = status;
    }
    int status;
    // maps the order status onto the display status; unknown values keep the last one
    public int getStatus(){
        // Any o_status up to 7, including 0 and negative values, maps to 0. For example, o_status
        // 7 with aftersale 2 still gives 0, because only aftersale exactly 1 gives 4.
        if (o_status <= 7) {
            status = 0;
            if(o_status == 7 && aftersale == 1){
                status = 4;
            }
        } else {
            switch (o_status){
                case 8:
                case 10:
                    status = 3;
                    break;
                case 9:
                    status = 5;
                    break;
                // 12 and 13 map to 2 and 1, so the display codes do not follow the order of
                // o_status.
                case 12:
                    status = 2;
                    break;
                case 13:
                    status = 1;
                    break;
                default:
                    break;
            }
        }
        return status;
    }

    /**
     * Returns is_evaluate, the same value as isIs_evaluate. setComment writes the separate comment
     * field.
     */
    public boolean isComment(){
        return is_evaluate;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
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
     * Changing o_status alone leaves type, status and publish_status as they were. They are
     * recomputed only when getType or getStatus is called.
     */
    public void setO_status(int o_status) {
        this.o_status = o_status;
    }

    public String getO_time() {
        return o_time;
    }

    public void setO_time(String o_time) {
        this.o_time = o_time;
    }

    public String getO_amount() {
        return o_amount;
    }

    public void setO_amount(String o_amount) {
        this.o_amount = o_amount;
    }

    public String getO_actual_amount() {
        return o_actual_amount;
    }

    public void setO_actual_amount(String o_actual_amount) {
        this.o_actual_amount = o_actual_amount;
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

    public boolean isIs_evaluate() {
        return is_evaluate;
    }

    public void setIs_evaluate(boolean is_evaluate) {
        this.is_evaluate = is_evaluate;
    }

    public String getO_business_id() {
        return o_business_id;
    }

    public void setO_business_id(String o_business_id) {
        this.o_business_id = o_business_id;
    }

    public int getComplaint() {
        return complaint;
    }

    public void setComplaint(int complaint) {
        this.complaint = complaint;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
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
}
