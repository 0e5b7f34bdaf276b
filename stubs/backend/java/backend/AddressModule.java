// Stand-in for the app's backend server, address area: each user's contacts (name, phone, place),
// the oldest one being the default that publishing fills in.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AddressModule implements Backend.Module {

    /** A contact as the app's AddressBean reads it; latitude and longitude are text. */
    public static class Contact {
        public String guid, name, phone, address, location, latitude, longitude, adcode, citycode;
    }

    /** The seed user's one contact, its default. */
    public static final String SEED_CONTACT = "c0a70000-0000-4000-8000-000000000001";

    /** Contacts by user guid, oldest first. */
    private final Map<String, List<Contact>> contacts = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) {
        backend.route("Consumer/GetContact", req -> {
            Backend.User u = req.requireUser();
            synchronized (this) {
                return Backend.ok(new ArrayList<>(contactsOf(u.guid)));
            }
        });
        backend.route("Consumer/GetDContact", req -> Backend.ok(defaultOf(req.requireUser().guid)));
        backend.route("Consumer/RegistContact", req -> {
            Backend.User u = req.requireUser();
            Contact c = new Contact();
            c.guid = Backend.newId();
            fill(c, req);
            synchronized (this) {
                contactsOf(u.guid).add(c);
            }
            return Backend.ok("添加成功", null);
        });
        backend.route("Consumer/UpdateContact", req -> {
            Contact c = contact(req.requireUser().guid, req.str("contact"));
            if (c == null) {
                return Backend.fail(Backend.CODE_FAIL, "联系人不存在");
            }
            synchronized (this) {
                fill(c, req);
            }
            return Backend.ok("修改成功", null);
        });
        backend.route("Consumer/DeleteContact", req -> {
            Backend.User u = req.requireUser();
            Contact c = contact(u.guid, req.str("contact"));
            if (c == null) {
                return Backend.fail(Backend.CODE_FAIL, "联系人不存在");
            }
            synchronized (this) {
                contactsOf(u.guid).remove(c);
            }
            return Backend.ok("删除成功", null);
        });
    }

    @Override
    public synchronized void reset() {
        contacts.clear();
        Contact c = new Contact();
        c.guid = SEED_CONTACT;
        c.name = "张三";
        c.phone = Backend.SEED_PHONE;
        c.address = "3号楼1单元101";
        c.location = "北京市北京市朝阳区国贸商城";
        c.latitude = "39.9087";
        c.longitude = "116.46";
        c.adcode = "110105";
        c.citycode = "010";
        contactsOf(Backend.SEED_GUID).add(c);
    }

    /** The user's contacts, oldest first (the live list). */
    public synchronized List<Contact> contactsOf(String userGuid) {
        return contacts.computeIfAbsent(userGuid, k -> new ArrayList<>());
    }

    /** The user's default contact: the oldest one kept; null when there is none. */
    public synchronized Contact defaultOf(String userGuid) {
        List<Contact> list = contactsOf(userGuid);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The user's contact with this guid, or null. */
    public synchronized Contact contact(String userGuid, String contactGuid) {
        for (Contact c : contactsOf(userGuid)) {
            if (c.guid.equals(contactGuid)) {
                return c;
            }
        }
        return null;
    }

    private static void fill(Contact c, Backend.Req req) {
        c.name = req.str("name");
        c.phone = req.str("phone");
        c.address = req.str("address");
        c.location = req.str("location");
        c.latitude = req.str("lat");
        c.longitude = req.str("lon");
        c.adcode = req.str("adcode");
        c.citycode = req.str("citycode");
    }
}
