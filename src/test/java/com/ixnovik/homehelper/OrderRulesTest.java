/*
 * Checks how an order's raw o_status and aftersale values, parsed by Gson, turn into the type,
 * status and publish_status that the screens read. It also checks which detail row delegate claims
 * the step row built from those values. Each table row becomes a small JSON string and is parsed
 * into the bean. The bean is then compared field by field, and every assertion message names the
 * state under test, so a failure points at one row.
 */
package com.ixnovik.homehelper;

import android.app.Activity;

import com.google.gson.Gson;
import com.ixnovik.homehelper.business.adapter.ItemOrderDeleClosed;
import com.ixnovik.homehelper.business.adapter.ItemOrderDeleDelivered;
import com.ixnovik.homehelper.business.adapter.ItemOrderDeleExpired;
import com.ixnovik.homehelper.business.adapter.ItemOrderDeleNormal;
import com.ixnovik.homehelper.business.adapter.ItemOrderDeleSteps;
import com.ixnovik.homehelper.business.adapter.ItemOrderDeleUndelivered;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.ixnovik.homehelper.business.bean.OrderBean;
import com.ixnovik.homehelper.business.bean.OrderDetailBean;
import com.ixnovik.homehelper.business.bean.OrderStepBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;

/** The rules the order jobs rest on: state to display and the detail's row types. */
public class OrderRulesTest extends BackendCase {

    @Test
    public void orderStatesMapToTheListsTypeAndStatus() {
        // o_status, aftersale -> type, status (publish_status for the unhired)
        int[][] table = {
                {1, 0, -1, 0}, {2, 0, -1, 0}, {3, 0, 0, 0}, {4, 0, 1, 0}, {5, 0, 2, 0}, {6, 0, 3, 0},
                {7, 0, 4, 0}, {7, 1, 4, 4}, {7, 2, 4, 0}, {8, 0, -2, 3}, {9, 0, -2, 5}, {10, 0, -2, 3},
                {12, 0, -2, 2}, {13, 0, -2, 1},
        };
        // Each row is {o_status, aftersale, expected type, expected status}. For example, {7, 1,
        // 4, 4} says a state 7 order with aftersale 1 keeps type 4 but reports status 4, while
        // aftersale 0 or 2 leaves status 0.
        for (int[] row : table) {
            OrderBean bean = new Gson().fromJson("{\"o_status\":" + row[0] + ",\"aftersale\":" + row[1] + "}", OrderBean.class);
            String state = row[0] + "/" + row[1];
            assertEquals(state + " type", row[2], bean.getType());
            assertEquals(state + " status", row[3], bean.getStatus());
            // publish_status is checked only for states 1 and 2, where it must equal o_status
            // itself.
            if (row[0] <= 2) assertEquals(state + " publish", row[0], bean.getPublish_status());
        }
    }

    @Test
    public void eachDetailStateHasExactlyOneStepRowAndACardWhenNormal() {
        // The built Activity serves only as the context the delegate constructors take.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<ItemDelegateWithListener> rows = List.of(new ItemOrderDeleUndelivered(a), new ItemOrderDeleDelivered(a),
                new ItemOrderDeleSteps(a), new ItemOrderDeleExpired(a), new ItemOrderDeleClosed(a));
        // o_status, aftersale -> the step row's delegate, whether the card's delegate takes the detail
        Object[][] table = {
                {1, 0, ItemOrderDeleDelivered.class, true}, {2, 0, ItemOrderDeleSteps.class, true},
                {3, 0, ItemOrderDeleSteps.class, true}, {6, 0, ItemOrderDeleSteps.class, true},
                {7, 1, ItemOrderDeleSteps.class, true}, {8, 0, ItemOrderDeleClosed.class, false},
                {9, 0, ItemOrderDeleExpired.class, false}, {10, 0, ItemOrderDeleClosed.class, false},
                {12, 0, ItemOrderDeleSteps.class, true}, {13, 0, ItemOrderDeleSteps.class, true},
        };
        // Each row is {o_status, aftersale, the one step delegate expected, whether
        // ItemOrderDeleNormal claims the detail}. States 8, 9 and 10 expect no card.
        for (Object[] row : table) {
            OrderDetailBean bean = new Gson().fromJson("{\"o_status\":" + row[0] + ",\"aftersale\":" + row[1] + "}", OrderDetailBean.class);
            // as OrderDetailFragment builds the step row from the detail
            OrderStepBean step = new OrderStepBean(bean.getType());
            step.setStatus(bean.getStatus());
            step.setPublish_status(bean.getPublish_status());
            // Every delegate is asked, not just the first match, so a state claimed by two
            // delegates or by none fails the list comparison.
            List<Class<?>> taken = new ArrayList<>();
            for (ItemDelegateWithListener d : rows) {
                if (d.isForViewType(step, 0)) taken.add(d.getClass());
            }
            assertEquals("o_status " + row[0], List.of(row[2]), taken);
            // The card check runs on the detail bean itself, not on the step bean built from it.
            assertEquals("card of " + row[0], row[3], new ItemOrderDeleNormal(a).isForViewType(bean, 0));
        }
    }
}
