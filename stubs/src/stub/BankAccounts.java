package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The company's bank accounts, the sponsor's, and a user adding or changing one of his own. */
final class BankAccounts {
    private BankAccounts() {
    }

    static void register(Router r) {
        r.on("/software/system_bankers/android_manage_system_bankers", BankAccounts::systemJson);
        r.on("/software/system_bankers/get_system_bankers", BankAccounts::systemXml);
        r.on("/software/user_bankers/android_sponsor_bankers_list", BankAccounts::sponsorBankers);
        r.on("/software/user_bankers/android_manage_user_bankers", BankAccounts::manage);
    }

    static List<State.Banker> active(State s) {
        List<State.Banker> list = new ArrayList<>();
        for (State.Banker b : s.systemBankers) {
            if (b.status) {
                list.add(b);
            }
        }
        return list;
    }

    /** [{RESPONSE, RESPONSE_MSG: [{SystemBanker: {...}}]}]: the company's active accounts. */
    static void systemJson(Req q) throws Exception {
        List<Object> list = new ArrayList<>();
        for (State.Banker b : active(q.state)) {
            list.add(Json.obj("SystemBanker", Json.obj("id", b.id, "acc_name", b.accName, "acc_number", b.accNumber,
                    "ifsc_code", b.ifsc, "micr_code", b.micr, "branch_address", b.branchAddress,
                    "bank_name", b.bankName, "branch_name", b.branchName, "status", b.status)));
        }
        q.json(Json.arr(list.isEmpty() ? Json.obj("RESPONSE", false, "RESPONSE_MSG", "No System Bank")
                : Json.obj("RESPONSE", true, "RESPONSE_MSG", list)));
    }

    /** BANKER* with RECORDID, ACCNAME, NUMBER, BANKNAME, MICR, IFSC (DatabaseHandler.setSystemBank). */
    static void systemXml(Req q) throws Exception {
        Xml x = new Xml("BANKERS");
        for (State.Banker b : active(q.state)) {
            x.open("BANKER").add("RECORDID", b.id).add("ACCNAME", b.accName).add("NUMBER", b.accNumber)
                    .add("BANKNAME", b.bankName).add("MICR", b.micr).add("IFSC", b.ifsc).close();
        }
        q.xml(x);
    }

    /** POST user_id: [{RESPONSE, RESPONSE_MSG: [{UserBanker: {...}}]}] of the user's sponsor. */
    static void sponsorBankers(Req q) throws Exception {
        State s = q.state;
        State.User u = s.userById(q.p("user_id"));
        State.User sponsor = u == null || u.sponsor.isEmpty() ? null : s.user(u.sponsor);
        List<Object> list = new ArrayList<>();
        for (State.Banker b : sponsor == null ? List.<State.Banker>of() : s.bankersOf(sponsor.username)) {
            list.add(Json.obj("UserBanker", Json.obj("id", b.id, "user_id", sponsor.id, "acc_name", b.accName,
                    "acc_number", b.accNumber, "ifsc_code", b.ifsc, "micr_code", b.micr, "bank_name", b.bankName,
                    "branch_name", b.branchName, "branch_address", b.branchAddress)));
        }
        q.json(Json.arr(list.isEmpty() ? Json.obj("RESPONSE", false, "RESPONSE_MSG", "No Sponsor Banker")
                : Json.obj("RESPONSE", true, "RESPONSE_MSG", list)));
    }

    /**
     * POST user_id, acc_name, acc_number, ifsc_code and, to change one, id: [{RESPONSE, RESPONSE_MSG}].
     * The bank comes from the IFSC's first four letters ([ifsc_banks] in the seed).
     */
    static void manage(Req q) throws Exception {
        State s = q.state;
        State.User u = s.userById(q.p("user_id"));
        String name = q.p("acc_name").trim();
        String number = q.p("acc_number").trim();
        String ifsc = q.p("ifsc_code").trim().toUpperCase();
        String bank = ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") ? bankOf(s, ifsc.substring(0, 4)) : null;
        State.Banker b = null;
        for (State.Banker x : u == null ? List.<State.Banker>of() : s.bankersOf(u.username)) {
            b = x.id.equals(q.p("id")) ? x : b;
        }
        boolean taken = false;
        for (State.Banker x : u == null ? List.<State.Banker>of() : s.bankersOf(u.username)) {
            taken |= x != b && x.accNumber.equals(number);
        }
        String problem = u == null ? "Invalid User"
                : !q.p("id").isEmpty() && b == null ? "Bank account not found."
                : name.isEmpty() ? "Please enter the account holder name."
                : !number.matches("\\d{9,18}") ? "Please enter a valid account number."
                : bank == null ? "Please enter a valid IFSC code."
                : taken ? "This account number is already added." : null;
        if (problem != null) {
            q.json(Json.arr(Json.obj("RESPONSE", false, "RESPONSE_MSG", problem)));
            return;
        }
        boolean added = b == null;
        if (added) {
            b = new State.Banker();
            long id = 0;
            for (State.Banker x : s.userBankers) {
                id = Math.max(id, Long.parseLong(x.id));
            }
            b.id = String.valueOf(id + 1);
            b.user = u.username;
            b.micr = b.branchName = b.branchAddress = "";
            s.userBankers.add(b);
        }
        b.accName = name;
        b.accNumber = number;
        b.bankName = ifsc.equals(b.ifsc) ? b.bankName : bank;
        b.ifsc = ifsc;
        q.json(Json.arr(Json.obj("RESPONSE", true, "RESPONSE_MSG", added ? "Bank account added." : "Bank account updated.")));
    }

    private static String bankOf(State s, String prefix) {
        for (Map<String, String> r : s.seed.rows("ifsc_banks")) {
            if (r.get("prefix").equals(prefix)) {
                return r.get("bank_name");
            }
        }
        return null;
    }
}
