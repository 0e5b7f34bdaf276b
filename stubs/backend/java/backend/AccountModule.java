// Stand-in for the app's backend server, account area: register, log in, passwords (login and
// pay), phone change, profile and the user agreement. The SMS gateway is a device and is not
// rebuilt: each code request makes a fresh random code for the phone, keeps it and writes it to
// the log; tests read it with smsCode(phone). The OSS object store the avatar goes to is in Backend.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.Backend.Req;
import backend.Backend.User;

public class AccountModule implements Backend.Module {

    /** The agreement page in the file store, which Config/GetAgreement links to. */
    public static final String AGREEMENT_PAGE = "agreement.html";
    /** Codes are this long: the length PhoneCodeCheckView.SCODE_LENGTH expects. */
    static final int CODE_LENGTH = 7;

    private final SecureRandom random = new SecureRandom();
    private Backend backend;
    /** The last code sent to each phone. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Pay passwords by guid. */
    private final Map<String, String> payPasswords = new ConcurrentHashMap<>();

    @Override
    public void register(Backend b) {
        backend = b;
        b.route("Personal/RegistPhone", req -> b.userByPhone(req.str("phone")) != null
                ? Backend.fail(Backend.PHONE_CHECK_REGISTERED, "该手机号已注册")
                : Backend.reply(Backend.PHONE_CHECK_SUCCESS, "该手机号可以注册", null));
        b.route("Personal/RegistCode", req -> sendCode(req.str("phone")));
        b.route("Personal/RegistPersonal", req -> {
            String phone = req.str("phone");
            if (b.userByPhone(phone) != null) {
                return Backend.fail(Backend.PHONE_CHECK_REGISTERED, "该手机号已注册");
            }
            String wrong = checkNewPassword(req);
            if (wrong == null) {
                wrong = checkCode(phone, req.str("code"));
            }
            if (wrong != null) {
                return Backend.fail(Backend.CODE_FAIL, wrong);
            }
            User u = b.addUser(phone, req.str("pwd_one"), "");
            return Backend.ok("注册成功", u);
        });
        b.route("Personal/JudgeLogin", req -> {
            User u = b.userByPhone(req.str("phone"));
            if (u == null) {
                return Backend.fail(Backend.CODE_FAIL, "该手机号未注册");
            }
            if (!u.pwd.equals(req.str("pwd"))) {
                return Backend.fail(Backend.CODE_FAIL, "密码错误");
            }
            b.openSession(u);
            return Backend.ok("登录成功", u);
        });
        b.route("Personal/RetrievePhone", req -> b.userByPhone(req.str("phone")) == null
                ? Backend.fail(Backend.CODE_FAIL, "该手机号未注册")
                : Backend.reply(Backend.PHONE_CHECK_REGISTERED, "该手机号已注册", null));
        b.route("Personal/RetrieveCode", req -> b.userByPhone(req.str("phone")) == null
                ? Backend.fail(Backend.CODE_FAIL, "该手机号未注册")
                : sendCode(req.str("phone")));
        b.route("Personal/RetrievePwd", req -> {
            String phone = req.str("phone");
            User u = b.userByPhone(phone);
            if (u == null) {
                return Backend.fail(Backend.CODE_FAIL, "该手机号未注册");
            }
            String wrong = checkNewPassword(req);
            if (wrong == null) {
                wrong = checkCode(phone, req.str("code"));
            }
            if (wrong != null) {
                return Backend.fail(Backend.CODE_FAIL, wrong);
            }
            u.pwd = req.str("pwd_one");
            return Backend.ok("密码修改成功", null);
        });
        b.route("Personal/ReplacePhone", req -> {
            User u = req.requireUser();
            String phone = req.str("phone");
            if (phone != null && phone.equals(u.phone)) {
                return Backend.fail(Backend.PHONE_SAME, "与当前手机号相同");
            }
            return b.userByPhone(phone) != null
                    ? Backend.fail(Backend.PHONE_CHECK_REGISTERED, "该手机号已被使用")
                    : Backend.reply(Backend.PHONE_CHECK_SUCCESS, "该手机号可以使用", null);
        });
        b.route("Personal/ReplaceCode", req -> {
            req.requireUser();
            return sendCode(req.str("phone"));
        });
        b.route("Personal/UpdatePhone", req -> {
            User u = req.requireUser();
            String phone = req.str("phone");
            if (b.userByPhone(phone) != null) {
                return Backend.fail(Backend.PHONE_CHECK_REGISTERED, "该手机号已被使用");
            }
            String wrong = checkCode(phone, req.str("code"));
            if (wrong != null) {
                return Backend.fail(Backend.CODE_FAIL, wrong);
            }
            u.phone = phone;
            // The app logs out after the change, so the session ends here too.
            b.closeSession(u.guid);
            return Backend.ok("手机号修改成功", null);
        });
        b.route("Personal/UpdateLogin", req -> {
            User u = req.requireUser();
            if (!u.pwd.equals(req.str("pwd"))) {
                return Backend.fail(Backend.CODE_FAIL, "原密码错误");
            }
            String wrong = checkNewPassword(req);
            if (wrong != null) {
                return Backend.fail(Backend.CODE_FAIL, wrong);
            }
            u.pwd = req.str("pwd_one");
            return Backend.ok("密码修改成功", null);
        });
        b.route("Personal/UpdatePayPwd", req -> {
            User u = req.requireUser();
            String old = payPasswords.get(u.guid);
            if (old != null && !old.equals(req.str("pwd"))) {
                return Backend.fail(Backend.CODE_FAIL, "原支付密码错误");
            }
            String one = req.str("pwd_one");
            if (one == null || one.length() < 6 || !one.equals(req.str("pwd_two"))) {
                return Backend.fail(Backend.CODE_FAIL, "支付密码至少6位，两次输入须一致");
            }
            payPasswords.put(u.guid, one);
            return Backend.reply(Backend.CODE_PAY_PASS_OK, "支付密码设置成功", null);
        });
        b.route("Personal/UpdateNick", req -> {
            req.requireUser().nick = req.str("nickname");
            return Backend.ok("昵称修改成功", null);
        });
        b.route("Personal/UpdateSex", req -> {
            String sex = req.str("sex");
            if (!"Male".equals(sex) && !"Female".equals(sex)) {
                return Backend.fail(Backend.CODE_FAIL, "性别不正确");
            }
            req.requireUser().sex = sex;
            return Backend.ok("性别修改成功", null);
        });
        b.route("Personal/UpdatePhoto", req -> {
            req.requireUser().photo = req.str("photo");
            return Backend.ok("头像修改成功", null);
        });
        b.route("Personal/GetPersonal", req -> Backend.ok(req.requireUser()));
        b.route("Config/GetAgreement", req -> Backend.ok(Collections.singletonList(
                Collections.singletonMap("link", b.fileUrl(AGREEMENT_PAGE)))));
    }

    @Override
    public void reset() {
        codes.clear();
        payPasswords.clear();
        backend.putPage(AGREEMENT_PAGE, "用户协议", "本页为测试服务器上的用户协议。");
    }

    /** The last SMS code sent to the phone and not used yet, or null. */
    public String smsCode(String phone) {
        return codes.get(phone);
    }

    /** The user's pay password, or null when none is set. */
    public String payPassword(String guid) {
        return payPasswords.get(guid);
    }

    /** The SMS gateway: a fresh code for the phone, kept and written to the log. */
    private JsonObject sendCode(String phone) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return Backend.fail(Backend.CODE_FAIL, "手机号码格式不正确");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(random.nextInt(10));
        }
        codes.put(phone, code.toString());
        System.out.println("backend stand-in: SMS code for " + phone + ": " + code);
        return Backend.reply(Backend.CODE_SEND_SUCCESS, "验证码已发送", null);
    }

    /** Null when the code is the one last sent to the phone (it is used up then), else the reason. */
    private String checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return "验证码错误";
        }
        codes.remove(phone);
        return null;
    }

    /** Null when pwd_one is a login password (6 to 16 letters or digits) and pwd_two repeats it. */
    private static String checkNewPassword(Req req) {
        String one = req.str("pwd_one");
        if (one == null || !one.matches("[A-Za-z0-9]{6,16}")) {
            return "密码为6-16位字母或数字";
        }
        return one.equals(req.str("pwd_two")) ? null : "两次输入的密码不一致";
    }
}
