package stub;

import java.util.Map;

/** Set-up, login, forgotten password and self-registration. */
final class Users {
    private Users() {
    }

    static void register(Router r) {
        r.on("/software/users/get_xml", Users::setup);
        r.on("/software/users/android_login/", Users::login);
        r.on("/software/users/android_forget_password/", Users::forgotPassword);
        r.on("/software/users/android_registration/", Users::registration);
    }

    /** un = a registered user's mobile: VMNNO*, PLANCODE*, WEB (read by DatabaseHandler.setInit). */
    static void setup(Req q) throws Exception {
        State s = q.state;
        if (s.userByMobile(q.p("un")) == null) {
            q.text("NO DATA FUOUND");
            return;
        }
        Xml x = new Xml("SETUP");
        for (String vmn : s.vmns) {
            x.add("VMNNO", vmn);
        }
        planCodes(x, s);
        x.open("WEB");
        for (Map.Entry<String, String> e : s.web.entrySet()) {
            x.add(e.getKey(), e.getValue());
        }
        x.close();
        q.xml(x);
    }

    static void planCodes(Xml x, State s) {
        for (Map.Entry<String, String> e : s.planCodes.entrySet()) {
            x.open("PLANCODE").add("NAME", e.getValue()).add("CODE", e.getKey()).close();
        }
    }

    /** username (or mobile) and password: MAINTAG and PLANCODE* (DatabaseHandler.setuserdetails). */
    static void login(Req q) throws Exception {
        State s = q.state;
        State.User u = s.login(q.p("username"), q.p("password"));
        if (u == null) {
            q.text("Invalid User Credentials");
            return;
        }
        Xml x = new Xml("LOGIN");
        x.open("MAINTAG").add("RESPONSE", "SUCCESS").add("USERID", u.id).add("USERNAME", u.username)
                .add("NAME", u.name).add("MOBILE", u.mobile).add("EMAIL", u.email).close();
        planCodes(x, s);
        q.xml(x);
    }

    /** username (or mobile): the password goes to the registered mobile (the server's outbox). */
    static void forgotPassword(Req q) throws Exception {
        State s = q.state;
        State.User u = s.user(q.p("username"));
        if (u == null) {
            q.text("NO DATA FUOUND");
            return;
        }
        s.sms(u.mobile, "Your password for user " + u.username + " is " + u.password);
        q.text("Password sent to your registered mobile number XXXXXX" + u.mobile.substring(u.mobile.length() - 4) + ".");
    }

    /** POST name, mobile, email: {RESPONSE, RESPONSE_MSG}; the new user's username is the mobile. */
    static void registration(Req q) throws Exception {
        State s = q.state;
        String name = q.p("name").trim();
        String mobile = q.p("mobile").trim();
        String email = q.p("email").trim();
        String problem = name.isEmpty() ? "Please enter your name."
                : !mobile.matches("\\d{10}") ? "Please enter a valid 10 digit mobile number."
                : !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Please enter a valid email address."
                : s.user(mobile) != null ? "Mobile Number already exist." : null;
        if (problem != null) {
            q.json(Json.obj("RESPONSE", false, "RESPONSE_MSG", problem));
            return;
        }
        State.User u = s.addUser(name, mobile, email, s.settings.getOrDefault("register.rank", "Retailer"),
                s.settings.getOrDefault("register.sponsor", ""));
        String msg = "Registration Successful. Username: " + u.username + " Password: " + u.password;
        s.sms(u.mobile, msg);
        q.json(Json.obj("RESPONSE", true, "RESPONSE_MSG", msg));
    }
}
