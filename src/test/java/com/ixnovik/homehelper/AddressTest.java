/*
 * Drives the contact screens end to end under Robolectric against the backend fixture inherited
 * from BackendCase: the publish screen, the contact list, the add and edit form, the place search
 * and the map fragment. Each test builds its chain of screens through the helpers at the bottom.
 * openPublish logs in and waits for the default contact, openList taps the address area, openForm
 * taps an entry, and openSearch grants location permissions and taps the form's location field.
 * Results do not pass between screens by themselves, so deliverResult hands a finished activity's
 * result to its caller. The row readers lay out the whole window at a fixed size first, so the
 * RecyclerViews have bound rows to read.
 */
package com.ixnovik.homehelper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.ixnovik.homehelper.business.activity.AddressActivity;
import com.ixnovik.homehelper.business.activity.AddressAddActivity;
import com.ixnovik.homehelper.business.activity.AddressSearchActivity;
import com.ixnovik.homehelper.business.bean.AddressBean;
import com.ixnovik.homehelper.business.bean.AddressSearchBean;
import com.ixnovik.homehelper.business.fragment.MapAddressFragment;
import com.ixnovik.homehelper.business.fragment.PublishFragment;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.AddressModule;
import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: contacts picked, added, edited and deleted from the publish screen; place search; the map. */
public class AddressTest extends BackendCase {

    /**
     * Both location permissions are granted to the application before the search screen or the map
     * is opened, in openSearch and openMap.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void pickingAContactReturnsItToThePublishScreen() {
        // The contact is added straight into the backend's list. The list then shows it after the
        // seeded contact, while the publish screen keeps the first contact as its default address,
        // as the next assertion checks.
        AddressModule.Contact second = addContact("李四", "13912345678", "北京市北京市朝阳区建外SOHO", "8号楼");
        Activity publish = openPublish();
        TextView address = publish.findViewById(R.id.tv_address);
        assertEquals("服务地址：北京市北京市朝阳区国贸商城3号楼1单元101", address.getText().toString());

        AddressActivity list = openList(publish);
        RecyclerView rv = list.findViewById(R.id.rv);
        assertEquals(List.of("张三", "李四"), rowTexts(rv, R.id.tv_name));
        // rowTexts keeps only visible views, so this shows that exactly one row offers the add
        // button.
        assertEquals(List.of("新建联系人"), rowTexts(rv, R.id.tv_next));
        row(rv, 1).performClick();

        // Tapping a row finishes the list with a result. Only after that result reaches the
        // publish screen do its address and phone lines change, and the picked bean carries the
        // second contact's guid.
        AddressBean picked = (AddressBean) deliverResult(list, publish).getSerializableExtra("AddressBean");
        assertEquals(second.guid, picked.getGuid());
        // The address line joins the contact's location and address with no separator.
        assertEquals("服务地址：北京市北京市朝阳区建外SOHO8号楼", address.getText().toString());
        assertEquals("联系电话：13912345678", text(publish, R.id.tv_phone));
    }

    @Test
    public void addingAContactWithAPickedPlaceShowsItInTheList() {
        AddressActivity list = openList(openPublish());
        RecyclerView rv = list.findViewById(R.id.rv);
        // Row 1 is the add row here, because the backend holds only the seeded contact.
        AddressAddActivity form = openForm(list, row(rv, 1).findViewById(R.id.tv_next));
        fill(form, "李四", "13912345678", "5号楼2单元");

        AddressSearchActivity search = openSearch(form);
        placeRow(search.findViewById(R.id.rv), "国贸大厦").performClick();
        deliverResult(search, form);
        assertEquals("国贸大厦", text(form, R.id.tv_location));
        View save = form.findViewById(R.id.tv_next);
        assertTrue(save.isEnabled());
        save.performClick();

        // Saving goes through the backend and finishes later, so the test polls the list instead
        // of asserting right after the click.
        waitFor("the list to show the new contact", () -> rowTexts(rv, R.id.tv_name).contains("李四"));
        assertTrue(form.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = backend.lastRequest("Consumer/RegistContact");
        // A new contact sends lat as a JSON number, while the edit test shows that an update sends
        // it as a string. The stored values are compared as strings in both tests.
        assertTrue(sent.getAsJsonPrimitive("lat").isNumber());
        AddressModule.Contact added = contacts().get(1);
        // The picked place's name is stored with the city and district text put in front of it,
        // while the typed detail goes to address.
        assertEquals("北京市北京市朝阳区国贸大厦", added.location);
        assertEquals("5号楼2单元", added.address);
        assertEquals("13912345678", added.phone);
        assertEquals("39.9095", added.latitude);
        assertEquals("110105", added.adcode);
        assertEquals("010", added.citycode);
    }

    @Test
    public void editingAContactUpdatesItAndTheListReloads() {
        AddressActivity list = openList(openPublish());
        RecyclerView rv = list.findViewById(R.id.rv);
        // Edit opens the same form class as add, marked with KEY_TYPE 1 and filled from the
        // contact's stored fields.
        AddressAddActivity form = openForm(list, row(rv, 0).findViewById(R.id.tv_item_eidt));
        assertEquals(1, form.getIntent().getIntExtra("KEY_TYPE", 0));
        assertEquals("张三", text(form, R.id.et_name));
        assertEquals("3号楼1单元101", text(form, R.id.et_address));
        assertEquals("北京市北京市朝阳区国贸商城", text(form, R.id.tv_location));

        type(form, R.id.et_name, "张三丰");
        form.findViewById(R.id.tv_next).performClick();

        waitFor("the list to show the new name", () -> rowTexts(rv, R.id.tv_name).equals(List.of("张三丰")));
        assertTrue(form.isFinishing());
        JsonObject sent = backend.lastRequest("Consumer/UpdateContact");
        // The update names the contact by the seeded contact's id under the key "contact".
        assertEquals(AddressModule.SEED_CONTACT, sent.get("contact").getAsString());
        assertTrue(sent.getAsJsonPrimitive("lat").isString());
        AddressModule.Contact c = contacts().get(0);
        assertEquals("张三丰", c.name);
        // Only the name was retyped, so latitude and location keep their seeded values.
        assertEquals("39.9087", c.latitude);
        assertEquals("北京市北京市朝阳区国贸商城", c.location);
    }

    @Test
    public void deletingAContactAsksFirstThenReloadsTheList() {
        AddressActivity list = openList(openPublish());
        RecyclerView rv = list.findViewById(R.id.rv);
        // Delete does not call the backend at once. It shows a dialog first, and tv_right on that
        // dialog confirms.
        row(rv, 0).findViewById(R.id.tv_item_del).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", text(dialog, R.id.tv_title2));

        dialog.findViewById(R.id.tv_right).performClick();
        waitFor("the list to reload", () -> rowTexts(rv, R.id.tv_name).isEmpty());
        assertEquals(List.of("新建联系人"), rowTexts(rv, R.id.tv_next));
        assertFalse(dialog.isShowing());
        assertEquals(AddressModule.SEED_CONTACT, backend.lastRequest("Consumer/DeleteContact").get("contact").getAsString());
        // There are two GetContact requests: one when the list opened and one for the reload after
        // the delete.
        assertEquals(2, backend.requests("Consumer/GetContact").size());
        assertTrue(contacts().isEmpty());
    }

    @Test
    public void placeSearchShowsThePositionAndNearbyPlacesTipsAndRelocates() {
        AddressActivity list = openList(openPublish());
        AddressSearchActivity search = openSearch(openForm(list, row(list.findViewById(R.id.rv), 1).findViewById(R.id.tv_next)));
        RecyclerView rv = search.findViewById(R.id.rv);
        // Rows read by sections(): "#" marks a section title, and "+" marks a place that shows the
        // relocate link. The position section lists one place and the nearby section lists the
        // rest.
        assertEquals("北京市", text(search, R.id.tv_location));
        assertEquals(List.of("#当前位置", "国贸商城+", "#附近位置", "国贸大厦", "建外SOHO", "朝阳菜市场",
                "幸福家园小区", "光华路小区", "和平社区卫生服务中心", "永安里地铁站", "阳光小学"), sections(rv));

        EditText box = search.findViewById(R.id.et_search);
        box.setText("小区");
        // Once a keyword is typed, the list holds tip rows without section titles; advance lets
        // the pending work run before the rows are read.
        advance(100);
        assertEquals(List.of("光华路小区", "幸福家园小区", "双井小区", "三里屯小区", "王府井小区"), sections(rv));

        box.setText("");
        // These properties are set only around the relocate tap and cleared in finally, so a
        // failed assertion cannot carry them into later tests.
        System.setProperty("amap-stand-in.location.poiName", "建外SOHO");
        System.setProperty("amap-stand-in.location.latitude", "39.90500");
        try {
            placeRow(rv, "国贸商城+").findViewById(R.id.tv_relocate).performClick();
            advance(100);
        } finally {
            System.clearProperty("amap-stand-in.location.poiName");
            System.clearProperty("amap-stand-in.location.latitude");
        }
        List<String> after = sections(rv);
        assertEquals(List.of("#当前位置", "建外SOHO+", "#附近位置", "建外SOHO"), after.subList(0, 4));
        // After relocating and rebuilding, exactly one row on the whole screen still shows the
        // relocate link.
        assertEquals(1, after.stream().filter(r -> r.endsWith("+")).count());
    }

    /** The nearby section's holder bound to the position's section and back, as recycling does. */
    @Test
    public void aPlaceRowThatOfferedRelocatingOffersItNoMoreForAnotherPlace() {
        AddressActivity list = openList(openPublish());
        AddressSearchActivity search = openSearch(openForm(list, row(list.findViewById(R.id.rv), 1).findViewById(R.id.tv_next)));
        RecyclerView rv = search.findViewById(R.id.rv);
        List<String> located = sections(rv);
        // Rebinding a nearby holder to the position section and back imitates recycling. The
        // relocate link must follow the bound position and not stay from the previous bind.
        MultiItemTypeAdapter<Object> adapter = (MultiItemTypeAdapter<Object>) rv.getAdapter();
        ViewHolder nearby = (ViewHolder) rv.findViewHolderForAdapterPosition(1);
        adapter.onBindViewHolder(nearby, 0);
        // Bound to position 0, the nearby holder now repeats the position section, link included.
        assertEquals(List.of("#当前位置", "国贸商城+", "#当前位置", "国贸商城+"), sections(rv));
        adapter.onBindViewHolder(nearby, 1);
        // Bound back to position 1, it must give exactly the rows seen before, with no relocate
        // link left on a nearby place.
        assertEquals(located, sections(rv));
    }

    @Test
    public void mapLocatesThenMarksThePlacesFoundNearby() {
        Activity map = openMap();
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        CameraPosition camera = aMap.getCameraPosition();
        // After locating, the camera sits on the located point at zoom 14.
        assertEquals(39.9087, camera.target.latitude, 1e-6);
        assertEquals(116.46, camera.target.longitude, 1e-6);
        assertEquals(14, camera.zoom, 0);

        EditText box = map.findViewById(R.id.et_search);
        box.setText("小区");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        advance(100);
        List<String> marked = new ArrayList<>();
        for (Marker m : aMap.getMapScreenMarkers()) {
            marked.add(m.getSnippet());
            // Each marker carries its place bean, and its snippet equals that bean's name.
            assertEquals(m.getSnippet(), ((AddressSearchBean) m.getObject()).getName());
        }
        // Only two of the places found are marked, in this order.
        assertEquals(List.of("幸福家园小区", "光华路小区"), marked);
        camera = aMap.getCameraPosition();
        assertEquals(39.904, camera.target.latitude, 1e-6);
        assertEquals(116.465, camera.target.longitude, 1e-6);
        // A search with results moves the camera and zooms in to 16.
        assertEquals(16, camera.zoom, 0);
    }

    @Test
    public void aFailedNearbySearchLeavesThePositionAndABareMap() {
        AddressActivity list = openList(openPublish());
        AddressAddActivity form = openForm(list, row(list.findViewById(R.id.rv), 1).findViewById(R.id.tv_next));
        // One search error code, set for the whole test, makes both searches fail. The place
        // search keeps only the position section and the map gets no markers.
        System.setProperty("amap-stand-in.search.errorCode", "1802");
        try {
            AddressSearchActivity search = openSearch(form);
            assertEquals(List.of("#当前位置", "国贸商城+"), sections(search.findViewById(R.id.rv)));
            Activity map = openMap();
            EditText box = map.findViewById(R.id.et_search);
            box.setText("小区");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            advance(100);
            assertTrue(((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers().isEmpty());
        } finally {
            System.clearProperty("amap-stand-in.search.errorCode");
        }
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void theFormRefusesAnEmptyFieldAndAPhoneThatIsNoMobileNumber() {
        AddressActivity list = openList(openPublish());
        AddressAddActivity form = openForm(list, row(list.findViewById(R.id.rv), 1).findViewById(R.id.tv_next));
        View save = form.findViewById(R.id.tv_next);
        fill(form, "李四", "12345678901", "5号楼2单元");
        // Save stays disabled while no place is picked, even with every text field filled.
        assertFalse("no place picked", save.isEnabled());

        AddressSearchActivity search = openSearch(form);
        placeRow(search.findViewById(R.id.rv), "国贸商城+").performClick();
        deliverResult(search, form);
        assertTrue(save.isEnabled());
        type(form, R.id.et_name, "");
        // Clearing any one required field disables save again.
        assertFalse("no name", save.isEnabled());
        type(form, R.id.et_name, "李四");

        save.performClick();
        // The phone format is checked only on tapping save: it shows a toast, sends no request and
        // leaves the form open.
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        // advance first, so a request that was going to be sent would have been recorded before
        // the check.
        advance(100);
        assertTrue(backend.requests("Consumer/RegistContact").isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theMapRefusesAnEmptyKeyword() {
        Activity map = openMap();
        EditText box = map.findViewById(R.id.et_search);
        // A keyword of spaces only counts as empty.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        advance(100);
        assertEquals("请输入关键字搜索！", ShadowToast.getTextOfLatestToast());
        assertTrue(((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers().isEmpty());
    }

    // ---- the screens as the program joins them ----

    private static List<AddressModule.Contact> contacts() {
        // Returns the backend's own list for the seeded user. addContact adds to it directly, and
        // the tests read it after saves and deletes.
        return backend.module(AddressModule.class).contactsOf(Backend.SEED_GUID);
    }

    private static AddressModule.Contact addContact(String name, String phone, String location, String address) {
        AddressModule.Contact c = new AddressModule.Contact();
        c.guid = Backend.newId();
        c.name = name;
        c.phone = phone;
        c.location = location;
        c.address = address;
        // Every contact added this way gets the same coordinates and codes.
        c.latitude = "39.905";
        c.longitude = "116.459";
        c.adcode = "110105";
        c.citycode = "010";
        contacts().add(c);
        return c;
    }

    /** The form that a tap on entry (the add row's button, or a row's edit) opens. */
    private static AddressAddActivity openForm(AddressActivity list, View entry) {
        entry.performClick();
        return next(list, AddressAddActivity.class);
    }

    private static void fill(Activity form, String name, String phone, String address) {
        type(form, R.id.et_name, name);
        type(form, R.id.et_phone, phone);
        type(form, R.id.et_address, address);
    }

    /** tv_location on the form, then the place search located with its nearby places. */
    private AddressSearchActivity openSearch(Activity form) {
        // Permissions are granted before the tap, so the search screen can locate as soon as it
        // starts.
        shadowOf(app).grantPermissions(LOCATION);
        form.findViewById(R.id.tv_location).performClick();
        AddressSearchActivity search = next(form, AddressSearchActivity.class);
        // advance lets locating and the nearby search finish before the caller reads any rows.
        advance(100);
        return search;
    }

    /** MapAddressFragment with the location permissions granted, located. */
    private Activity openMap() {
        shadowOf(app).grantPermissions(LOCATION);
        Activity map = Robolectric.buildActivity(GetFragmentActivity.class,
                GetFragmentActivity.getIntent(app, MapAddressFragment.class)).setup().get();
        advance(100);
        return map;
    }

    /** The place row with this name (as sections() writes it) on the search screen. */
    private static View placeRow(RecyclerView rv, String name) {
        // Only attached children are searched, so the window is laid out first. A missing name
        // fails with every row currently shown.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView sub = rv.getChildAt(i).findViewById(R.id.rv_sub);
            // Tip rows have no rv_sub, so sub is null for them and they are skipped.
            for (int j = 0; sub != null && j < sub.getChildCount(); j++) {
                if (placeText(sub.getChildAt(j)).equals(name)) return sub.getChildAt(j);
            }
        }
        throw new AssertionError("no place row " + name + " in " + sections(rv));
    }

    /** PublishFragment as FourthCateFragment opens it, with the default contact loaded. */
    private Activity openPublish() {
        login();
        Intent intent = GetFragmentActivity.getIntent(app, PublishFragment.class)
                .putExtra("KEY_ID", "c3").putExtra("KEY_ID_2", "c4").putExtra("KEY_COUNT", 0)
                .putExtra("KEY_TYPE", 0).putExtra("KEY_TITLE", "保洁").putExtra("KEY_TITLE_2", "日常保洁");
        Activity publish = Robolectric.buildActivity(GetFragmentActivity.class, intent).setup().get();
        TextView address = publish.findViewById(R.id.tv_address);
        // Waits until the address line contains the first stored contact's location, that is,
        // until the default contact has loaded.
        waitFor("the default contact", () -> address.getText().toString().contains(contacts().get(0).location));
        return publish;
    }

    /** layout_address on the publish screen, then the list loaded. */
    private AddressActivity openList(Activity publish) {
        publish.findViewById(R.id.layout_address).performClick();
        AddressActivity list = next(publish, AddressActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        // Opening waits for at least one named row, so callers rely on at least one contact being
        // stored when the list opens.
        waitFor("the contacts", () -> !rowTexts(rv, R.id.tv_name).isEmpty());
        return list;
    }

    private static List<String> rowTexts(RecyclerView rv, int id) {
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(id);
            if (tv != null && tv.isShown()) out.add(tv.getText().toString());
        }
        return out;
    }

    private static void layout(View v) {
        View root = v.getRootView();
        // RecyclerView creates and binds child views only during layout. Measuring the root at an
        // exact 1080 by 1920 gives every list room for its rows before they are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The search screen's rows: section titles, and the places each section lists. */
    private static List<String> sections(RecyclerView rv) {
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            TextView title = r.findViewById(R.id.tv_desc);
            RecyclerView sub = r.findViewById(R.id.rv_sub);
            // Rows without rv_sub are tip rows, recorded by their title alone. Section rows give
            // "#" plus tv_desc, then each place in the section's inner list.
            if (sub == null) {
                out.add(text(r, R.id.tv_title));
                continue;
            }
            out.add("#" + title.getText());
            for (int j = 0; j < sub.getChildCount(); j++) {
                out.add(placeText(sub.getChildAt(j)));
            }
        }
        return out;
    }

    /** A place row's name, with "+" when it shows the relocate link. */
    private static String placeText(View place) {
        return ((TextView) place.findViewById(R.id.tv_item_name)).getText()
                + (place.findViewById(R.id.tv_relocate).getVisibility() == View.VISIBLE ? "+" : "");
    }

    /** The result that a finished activity handed back, delivered to the one that asked for it. */
    private static Intent deliverResult(Activity from, Activity to) {
        // The sender must have finished with RESULT_OK. Its result intent then goes to the
        // caller's result handling together with the sender's own intent, and advance runs any
        // follow-up work.
        assertTrue(from.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
        Intent data = shadowOf(from).getResultIntent();
        shadowOf(to).receiveResult(from.getIntent(), Activity.RESULT_OK, data);
        advance(100);
        return data;
    }
}
