/*
 * Describes one step in an order's progress: a name, an optional list of time records, and type,
 * publish_status and status codes. getStep picks a step index from 0 to 3, using the latest time
 * record when the list is set and the type otherwise.
 */
package com.ixnovik.homehelper.business.bean;

import java.util.List;

public class OrderStepBean {
    private String name;
    private List<OrderTimeBean> times;
    int type;
    int publish_status;
    int status;
    /**
     * getStep recognises type values from -1 to 4, the range that OrderDetailBean.getType
     * produces.
     */
    public OrderStepBean(int type){
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // step from the latest time record if present, otherwise from the type
    public int getStep(){
        // When the list is set it must hold at least one record, because the last entry is read.
        // Its ofr_status 2 or 3 gives 1, 4 to 6 gives 2, 7 gives 3, and anything else falls
        // through to 0.
        if(times != null){
            int size = times.size();
            switch (times.get(size-1).getOfr_status()){
                case 2:
                    return 1;
                case 3:
                    return 1;
                case 4:
                case 5:
                case 6:
                    return 2;
                case 7:
                    return 3;
            }
        }else {
            // For example, type 3 gives step 2, and a type outside -1 to 4 gives 0.
            switch (type){
                case -1:
                    return 0;
                case 0:
                    return 1;
                case 1:
                case 2:
                case 3:
                    return 2;
                case 4:
                    return 3;
            }
        }
        return 0;
    }

    public int getPublish_status() {
        return publish_status;
    }

    public void setPublish_status(int publish_status) {
        this.publish_status = publish_status;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public int getStatus(){
        return status;
    }
    public List<OrderTimeBean> getTimes() {
        return times;
    }

    public void setTimes(List<OrderTimeBean> times) {
        this.times = times;
    }
}
