package stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fund requests: a user asks for wallet money against a deposit into the company's or the
 * sponsor's bank. They are the rows of the seed's [fund_requests] table (new ones are added to it)
 * and refer to users by username and to bankers by id. Also the filter lists (maintypes).
 */
final class Funds {
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("d-M-uuuu H:m:s");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss");

    private Funds() {
    }

    static void register(Router r) {
        r.on("/software/fund_requests/android_fund_request_sent/", Funds::send);
        r.on("/software/fund_requests/android_fund_request_list/", Funds::list);
        r.on("/software/users/android_get_all_maintype/", Funds::maintypes);
    }

    /**
     * POST user_id, username, password, fund_request_for (Company or Sponsor), system_banker_id or
     * sponsor_banker_id, user_banker_id, amount, fund_datetime (d-M-yyyy H:m:s, or empty for now),
     * description: [{RESPONSE, RESPONSE_MSG}]; the request is recorded as PENDING.
     */
    static void send(Req q) throws Exception {
        State s = q.state;
        State.User u = s.login(q.p("username"), q.p("password"));
        String type = q.p("fund_request_for");
        State.User sponsor = u == null || u.sponsor.isEmpty() ? null : s.user(u.sponsor);
        State.Banker to = type.equals("Company") ? find(BankAccounts.active(s), q.p("system_banker_id"))
                : type.equals("Sponsor") && sponsor != null ? find(s.bankersOf(sponsor.username), q.p("sponsor_banker_id"))
                : null;
        State.Banker from = u == null ? null : find(s.bankersOf(u.username), q.p("user_banker_id"));
        double amount = q.p("amount").matches("\\d+(\\.\\d{1,2})?") ? Double.parseDouble(q.p("amount")) : 0;
        String when = date(q.p("fund_datetime"));
        String problem = u == null || !u.id.equals(q.p("user_id")) ? "Invalid User Credentials"
                : !type.equals("Company") && !type.equals("Sponsor") ? "Please select Company or Sponsor."
                : to == null ? "Please select the " + (type.equals("Company") ? "Company" : "Sponsor") + " bank."
                : from == null ? "Please select your bank account."
                : amount <= 0 ? "Please enter a valid amount."
                : when == null ? "Please enter a valid payment date." : null;
        if (problem != null) {
            q.json(Json.arr(Json.obj("RESPONSE", false, "RESPONSE_MSG", problem)));
            return;
        }
        List<Map<String, String>> rows = s.seed.rows("fund_requests");
        long id = 0;
        for (Map<String, String> r : rows) {
            id = Math.max(id, Long.parseLong(r.get("id")));
        }
        Map<String, String> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(id + 1));
        r.put("user", u.username);
        r.put("fund_for", type);
        r.put("system_banker", type.equals("Company") ? to.id : "");
        r.put("sponsor_banker", type.equals("Sponsor") ? to.id : "");
        r.put("user_banker", from.id);
        r.put("amount", State.money(amount));
        r.put("fund_datetime", when);
        r.put("status", "PENDING");
        r.put("description", q.p("description").trim());
        r.put("approved_by", "");
        r.put("approved_datetime", "");
        r.put("created", State.now());
        rows.add(r);
        q.json(Json.arr(Json.obj("RESPONSE", true, "RESPONSE_MSG",
                "Fund request of Rs " + State.money(amount) + " sent. It is pending approval.")));
    }

    /** The date as yyyy-MM-dd HH:mm:ss, now when empty, null when it cannot be read. */
    private static String date(String v) {
        if (v.trim().isEmpty()) {
            return State.now();
        }
        for (DateTimeFormatter f : new DateTimeFormatter[]{APP_DATE, DATE}) {
            try {
                return LocalDateTime.parse(v.trim(), f).format(DATE);
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static State.Banker find(List<State.Banker> list, String id) {
        for (State.Banker b : list) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /**
     * POST user_id, username, password, status, fromdate, todate (yyyy-MM-dd; empty = any):
     * [{RESPONSE, RESPONSE_MSG: [{username, system_banker, sponsor_banker, user_banker, amount,
     * fund_datime, status, description, approved_by, approved_datetime, created}]}], newest first;
     * the dates filter the payment date.
     */
    static void list(Req q) throws Exception {
        State s = q.state;
        State.User u = s.login(q.p("username"), q.p("password"));
        if (u == null || !u.id.equals(q.p("user_id"))) {
            q.json(Json.arr(Json.obj("RESPONSE", false, "RESPONSE_MSG", "Invalid User Credentials")));
            return;
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, String> r : s.seed.rows("fund_requests")) {
            String day = r.get("fund_datetime").substring(0, 10);
            if (r.get("user").equals(u.username)
                    && (q.p("status").isEmpty() || q.p("status").equalsIgnoreCase(r.get("status")))
                    && (q.p("fromdate").isEmpty() || day.compareTo(q.p("fromdate")) >= 0)
                    && (q.p("todate").isEmpty() || day.compareTo(q.p("todate")) <= 0)) {
                State.User sponsor = s.user(u.sponsor);
                list.add(0, Json.obj("username", u.username,
                        "system_banker", name(find(s.systemBankers, r.get("system_banker"))),
                        "sponsor_banker", name(sponsor == null ? null : find(s.bankersOf(sponsor.username), r.get("sponsor_banker"))),
                        "user_banker", name(find(s.bankersOf(u.username), r.get("user_banker"))),
                        "amount", r.get("amount"), "fund_datime", r.get("fund_datetime"), "status", r.get("status"),
                        "description", r.get("description"), "approved_by", r.get("approved_by"),
                        "approved_datetime", r.get("approved_datetime"), "created", r.get("created")));
            }
        }
        q.json(Json.arr(Json.obj("RESPONSE", true, "RESPONSE_MSG", list)));
    }

    private static String name(State.Banker b) {
        return b == null ? "" : b.bankName + " - " + b.accNumber;
    }

    /**
     * POST user_id: [{RESPONSE, RESPONSE_MSG: {display_msg: {group: {key: label}}}}] from the seed's
     * [maintypes] (MAINTYPE, FUND_REQUEST_STATUS, TRANS_STATUS, FUND_REQUEST_FOR).
     */
    static void maintypes(Req q) throws Exception {
        if (q.state.userById(q.p("user_id")) == null) {
            q.json(Json.arr(Json.obj("RESPONSE", false, "RESPONSE_MSG", "Invalid User")));
            return;
        }
        Map<String, Object> groups = new LinkedHashMap<>();
        for (Map<String, String> r : q.state.seed.rows("maintypes")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> g = (Map<String, Object>) groups.computeIfAbsent(r.get("group"), k -> new LinkedHashMap<>());
            g.put(r.get("key"), r.get("label"));
        }
        q.json(Json.arr(Json.obj("RESPONSE", true, "RESPONSE_MSG", Json.obj("display_msg", groups))));
    }
}
