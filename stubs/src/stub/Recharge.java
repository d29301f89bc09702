/*
 * Answers the recharge form requests from seed rows and the shared state: params and submit both
 * use fields, which prefers rows for the operator's own id over the service's "*" rows; submit
 * checks each field, then the amount, a matching bill and the balance, and only then records a
 * transaction and debits the wallet through State.post.
 */
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The recharge and bill-payment form: its fields, circles and plans, bill fetch and the submit. */
final class Recharge {
    private Recharge() {
    }

    static void register(Router r) {
        r.on("/software/params/android_getparams", Recharge::params);
        r.on("/software/transactions/android_get_operator_circles", Recharge::circles);
        r.on("/software/transactions/android_get_operator_plans", Recharge::plans);
        r.on("/software/transactions/android_ajax_fetch_billing_data", Recharge::fetchBill);
        r.on("/software/transactions/recharge3", Recharge::submit);
    }

    /** The [fields] rows of the operator's service: its own rows if it has any, else those for "*". */
    static List<Map<String, String>> fields(State s, State.Operator o) {
        List<Map<String, String>> own = new ArrayList<>();
        List<Map<String, String>> any = new ArrayList<>();
        for (Map<String, String> f : s.seed.rows("fields")) {
            if (f.get("service").equals(o.type) && f.get("operator").equals(o.id)) {
                own.add(f);
            } else if (f.get("service").equals(o.type) && f.get("operator").equals("*")) {
                any.add(f);
            }
        }
        return own.isEmpty() ? any : own;
    }

    /** service_id, operator_id: {RESPONSE, RESPONSE_MSG: the fields, or why there are none}. */
    static void params(Req q) throws Exception {
        State.Operator o = q.state.operator(q.p("operator_id"));
        List<Object> list = new ArrayList<>();
        if (o != null && o.type.equals(q.p("service_id"))) {
            for (Map<String, String> f : fields(q.state, o)) {
                list.add(Json.obj("input_type", f.get("input_type"), "value_type", f.get("value_type"),
                        "label", f.get("label"), "key_name", f.get("key_name"), "is_required", f.get("is_required"),
                        "is_numeric", f.get("is_numeric"), "min_len", f.get("min_len"), "max_len", f.get("max_len"),
                        "special_note", f.get("special_note"), "default_value", f.get("default_value"),
                        "is_required_for_billfetch", f.get("billfetch")));
            }
        }
        q.json(list.isEmpty() ? Json.obj("RESPONSE", false, "RESPONSE_MSG", "This service is not available for this operator.")
                : Json.obj("RESPONSE", true, "RESPONSE_MSG", list));
    }

    /** operator_id: {status, data: [{id, title}]}. */
    static void circles(Req q) throws Exception {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> c : q.state.seed.rows("circles")) {
            if (c.get("operator").equals(q.p("operator_id"))) {
                data.add(Json.obj("id", c.get("id"), "title", c.get("title")));
            }
        }
        q.json(Json.obj("status", !data.isEmpty(), "data", data));
    }

    /** operator_id, service_id, operator_circle_id: {status, data: {category: [{rs, desc, validity, last_update}]}}. */
    static void plans(Req q) throws Exception {
        State.Operator o = q.state.operator(q.p("operator_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        for (Map<String, String> p : q.state.seed.rows("plans")) {
            if (o != null && o.type.equals(q.p("service_id")) && p.get("operator").equals(o.id)
                    && p.get("circle").equals(q.p("operator_circle_id"))) {
                @SuppressWarnings("unchecked")
                List<Object> tab = (List<Object>) data.computeIfAbsent(p.get("category"), k -> new ArrayList<>());
                tab.add(Json.obj("rs", p.get("rs"), "desc", p.get("desc"), "validity", p.get("validity"),
                        "last_update", p.get("last_update")));
            }
        }
        q.json(Json.obj("status", !data.isEmpty(), "data", data));
    }

    static Map<String, String> bill(State s, String operator, String consumer) {
        for (Map<String, String> b : s.seed.rows("bills")) {
            if (b.get("operator").equals(operator) && b.get("consumer").equals(consumer.trim())) {
                return b;
            }
        }
        return null;
    }

    /** service_id, op_id, consumer_key_number (opt2, opt3 unused): {RESPONSE, RESPONSE_MSG: the bill or why not}. */
    static void fetchBill(Req q) throws Exception {
        // opt2 and opt3 are never read; only the operator id and the trimmed consumer number pick
        // the bill.
        Map<String, String> b = bill(q.state, q.p("op_id"), q.p("consumer_key_number"));
        q.json(b == null ? Json.obj("RESPONSE", false, "RESPONSE_MSG", "No bill found for " + q.p("consumer_key_number") + ".")
                : Json.obj("RESPONSE", true, "RESPONSE_MSG", Json.obj("bill_amt", b.get("amount"), "is_partial", b.get("partial"),
                        "customer_name", b.get("name"), "due_date", b.get("due_date"))));
    }

    /**
     * username, password, operator_id, service_id, transaction[key_name] per form field (cons_number for
     * bills): checks the fields, debits the wallet and records the transaction; {RESPONSE, RESPONSE_MSG}.
     */
    static void submit(Req q) throws Exception {
        State s = q.state;
        State.User u = s.login(q.p("username"), q.p("password"));
        State.Operator o = s.operator(q.p("operator_id"));
        if (u == null || o == null || !o.type.equals(q.p("service_id"))) {
            q.json(Json.obj("RESPONSE", false, "RESPONSE_MSG", u == null ? "Invalid User Credentials" : "Invalid operator."));
            return;
        }
        String number = "";
        double amount = 0;
        for (Map<String, String> f : fields(s, o)) {
            String v = q.p("transaction[" + f.get("key_name") + "]").trim();
            boolean bad = v.length() < Integer.parseInt(f.get("min_len")) || v.length() > Integer.parseInt(f.get("max_len"))
                    || f.get("is_numeric").equals("1") && !v.matches("\\d*(\\.\\d+)?");
            if (bad && (f.get("is_required").equals("1") || !v.isEmpty())) {
                q.json(Json.obj("RESPONSE", false, "RESPONSE_MSG", "Please enter a valid " + f.get("label") + "."));
                return;
            }
            number = f.get("value_type").equals("consumer_number") ? v : number;
            amount = f.get("value_type").equals("is_amount") ? Double.parseDouble(v) : amount;
        }
        Map<String, String> b = bill(s, o.id, number);
        String problem = amount <= 0 ? "Please enter a valid amount."
                : b != null && b.get("partial").equals("N") && Math.abs(amount - Double.parseDouble(b.get("amount"))) > 0.001
                ? "Please pay the full bill amount Rs " + b.get("amount") + "."
                : amount > u.balance ? "Insufficient balance. Your balance is Rs " + State.money(u.balance) + "." : null;
        if (problem != null) {
            q.json(Json.obj("RESPONSE", false, "RESPONSE_MSG", problem));
            return;
        }
        State.Txn t = new State.Txn();
        t.user = u.username;
        t.reloadNo = number;
        t.mainType = "Recharge";
        t.type = "D";
        t.operator = o.id;
        t.amount = State.round(amount);
        // Every submit that passes the checks is recorded with status Success; this code produces
        // no pending or failed outcome.
        t.status = "Success";
        t.refundStatus = "";
        t.way = "GPRS";
        s.addTxn(t);
        t.opTxnId = o.code + t.txnId.substring(3);
        boolean bill = o.service.equals("Bill Payments");
        s.post(u, "Recharge", "dr", amount, (bill ? "Bill payment of " : "Recharge of ") + number + " (" + o.name + ")", t.txnId);
        q.json(Json.obj("RESPONSE", true, "RESPONSE_MSG", (bill ? "Bill payment" : "Recharge") + " of Rs " + State.money(amount)
                + " for " + number + " (" + o.name + ") is successful. Txn ID " + t.txnId + ". Balance Rs " + State.money(u.balance) + "."));
    }
}
