package stub;

/** A user's details by mobile or username, and the change of a login password. */
final class Profile {
    private Profile() {
    }

    static void register(Router r) {
        r.on("/software/users/get_user/", Profile::getUser);
        r.on("/software/users/android_change_password/", Profile::changePassword);
    }

    /**
     * mobile and/or username: MAINTAG with USERNAME, MOBILE, NAME, RANK; when both are given they
     * must name the same user. No such user: a MAINTAG with RESPONSE only.
     */
    static void getUser(Req q) throws Exception {
        State s = q.state;
        String mobile = q.p("mobile").trim();
        String username = q.p("username").trim();
        State.User u = mobile.isEmpty() ? (username.isEmpty() ? null : s.user(username)) : s.userByMobile(mobile);
        if (u != null && !username.isEmpty() && !u.username.equalsIgnoreCase(username)) {
            u = null;
        }
        Xml x = new Xml("USER");
        x.open("MAINTAG");
        if (u == null) {
            x.add("RESPONSE", "NO DATA FOUND");
        } else {
            x.add("RESPONSE", "SUCCESS").add("USERNAME", u.username).add("MOBILE", u.mobile).add("NAME", u.name)
                    .add("RANK", u.rank);
        }
        q.xml(x);
    }

    /** username, password (the old one), new_password. */
    static void changePassword(Req q) throws Exception {
        State.User u = q.state.login(q.p("username"), q.p("password"));
        String next = q.p("new_password");
        if (u == null) {
            q.text(Messages.BAD_LOGIN);
        } else if (next.trim().isEmpty()) {
            q.text("Please enter the new password.");
        } else {
            u.password = next;
            q.text("Password changed successfully.");
        }
    }
}
