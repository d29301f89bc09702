package stub;

/** Bank accounts of the users. */
final class Bankers {
    private Bankers() {
    }

    static void register(Router r) {
        r.on("/software/user_bankers/get_my_bankers", Bankers::myBankers);
    }

    /** user_id: BANKER* with RECORDID, ACCNAME, NUMBER, BANKNAME, MICR, IFSC (DatabaseHandler.setMyBank). */
    static void myBankers(Req q) throws Exception {
        State s = q.state;
        State.User u = s.userById(q.p("user_id"));
        Xml x = new Xml("BANKERS");
        for (State.Banker b : u == null ? java.util.List.<State.Banker>of() : s.bankersOf(u.username)) {
            x.open("BANKER").add("RECORDID", b.id).add("ACCNAME", b.accName).add("NUMBER", b.accNumber)
                    .add("BANKNAME", b.bankName).add("MICR", b.micr).add("IFSC", b.ifsc).close();
        }
        q.xml(x);
    }
}
