package stub;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message gateway at the set-up's FURL: a command text (MSGVAR) built from one of the set-up's
 * templates (BALANCE, FUND_TRANSFER, REGISTER, COMPLAINT, LAST5, RECHARGE), with username and
 * PASS; the reply is plain text.
 */
final class Messages {
    static final String BAD_LOGIN = "Invalid UserId or passwords.";
    private static final String[] COMMANDS = {"BALANCE", "FUND_TRANSFER", "REGISTER", "COMPLAINT", "LAST5", "RECHARGE"};

    private Messages() {
    }

    static void register(Router r) {
        r.on(URI.create(r.state.web.get("FURL")).getPath(), Messages::gateway);
    }

    static void gateway(Req q) throws Exception {
        State s = q.state;
        State.User u = s.login(q.p("username"), q.p(s.web.get("PASS")));
        if (u == null) {
            q.text(BAD_LOGIN);
            return;
        }
        String msg = q.p(s.web.get("MSGVAR")).trim();
        for (String command : COMMANDS) {
            Map<String, String> v = match(s.web.get(command), s.web.get("SAPERATOR"), msg);
            if (v == null) {
                continue;
            }
            switch (command) {
                case "BALANCE":
                    q.text(balance(u));
                    return;
                case "FUND_TRANSFER":
                    q.text(transfer(s, u, v.get("#MOBILE#"), v.get("#AMOUNT#"), v.get("")));
                    return;
                case "REGISTER":
                    q.text(register(s, u, v.get("#PLANCODE#"), v.get("#MOBILE#"), (v.get("#NAME#") + " " + v.get("")).trim()));
                    return;
                case "COMPLAINT":
                    q.text(complaint(s, u, v.get("#TXNID#")));
                    return;
                case "LAST5":
                    q.text(lastFive(s, u));
                    return;
                default:
                    q.text(recharge(s, u, v.get("#OPCODE#"), v.get("#MOBILE#"), v.get("#AMOUNT#")));
                    return;
            }
        }
        q.text("Invalid command: " + msg);
    }

    /**
     * Reads msg by the template: its literal words must be there (any case), each #NAME# takes one
     * word ("" when the message ends before it); the words after the template's are under "".
     * Null when the literal words differ.
     */
    static Map<String, String> match(String template, String separator, String msg) {
        String sep = separator.isEmpty() ? " " : separator;
        String[] t = template.trim().split(java.util.regex.Pattern.quote(sep));
        String[] w = msg.isEmpty() ? new String[0] : msg.split(java.util.regex.Pattern.quote(sep) + "+");
        Map<String, String> v = new HashMap<>();
        for (int i = 0; i < t.length; i++) {
            boolean slot = t[i].length() > 2 && t[i].startsWith("#") && t[i].endsWith("#");
            if (slot) {
                v.put(t[i], i < w.length ? w[i] : "");
            } else if (i >= w.length || !t[i].equalsIgnoreCase(w[i])) {
                return null;
            }
        }
        List<String> rest = new ArrayList<>();
        for (int i = t.length; i < w.length; i++) {
            rest.add(w[i]);
        }
        v.put("", String.join(" ", rest));
        return v;
    }

    /** Words 14 and 15 (split on " ") are the currency and the amount: the app reads them there. */
    static String balance(State.User u) {
        return "Dear " + u.username + ", as on " + State.now() + " the available balance in your main wallet is: INR "
                + State.money(u.balance);
    }

    static String transfer(State s, State.User from, String mobile, String amountText, String remark) {
        State.User to = s.userByMobile(mobile);
        Double amount = amount(amountText);
        if (to == null) {
            return "Fund Transfer failed: no user with mobile number " + mobile + ".";
        }
        if (to == from) {
            return "Fund Transfer failed: you cannot transfer to yourself.";
        }
        if (amount == null) {
            return "Fund Transfer failed: please enter a valid amount.";
        }
        if (amount > from.balance) {
            return "Fund Transfer failed: insufficient balance. Your balance is INR " + State.money(from.balance) + ".";
        }
        String ref = "TRF" + String.format("%04d", nextTransfer(s));
        String note = remark.isEmpty() ? "" : " (" + remark + ")";
        s.post(from, "Transfer", "dr", amount, "Fund transferred to " + to.username + note, ref);
        s.post(to, "Transfer", "cr", amount, "Fund received from " + from.username + note, ref);
        s.sms(to.mobile, "INR " + State.money(amount) + " received from " + from.name + ". Ref " + ref + ". Balance INR "
                + State.money(to.balance) + ".");
        return "Fund Transfer Successful. INR " + State.money(amount) + " transferred to " + to.name + " (" + to.mobile
                + "). Ref " + ref + ". Your balance is INR " + State.money(from.balance) + ".";
    }

    private static long nextTransfer(State s) {
        long max = 0;
        for (State.Wallet w : s.wallet) {
            if (w.transaction.matches("TRF\\d+")) {
                max = Math.max(max, Long.parseLong(w.transaction.substring(3)));
            }
        }
        return max + 1;
    }

    /** A positive amount with at most two decimals, else null. */
    private static Double amount(String text) {
        if (!text.matches("\\d+(\\.\\d{1,2})?")) {
            return null;
        }
        double a = Double.parseDouble(text);
        return a > 0 ? a : null;
    }

    /** A downline user of the sender: the username is the mobile; the password goes to it by SMS. */
    static String register(State s, State.User sponsor, String planCode, String mobile, String name) {
        String rank = s.planCodes.get(planCode.toUpperCase());
        if (rank == null) {
            return "Registration failed: unknown plan code " + planCode + ".";
        }
        if (!mobile.matches("\\d{10}")) {
            return "Please enter correct mobile number.";
        }
        if (s.user(mobile) != null) {
            return "Mobile Number already exist.";
        }
        if (name.isEmpty()) {
            return "Registration failed: please enter the name.";
        }
        State.User u = s.addUser(name, mobile, "", rank, sponsor.username);
        s.sms(u.mobile, "Welcome " + u.name + ". Username: " + u.username + " Password: " + u.password);
        return "User Registered Successfully. Name: " + u.name + ", Mobile: " + u.mobile + ", Plan: " + rank
                + ". The login details are sent to " + u.mobile + ".";
    }

    static String complaint(State s, State.User u, String txnId) {
        State.Txn t = null;
        for (State.Txn x : s.txns) {
            t = x.user.equals(u.username) && x.txnId.equalsIgnoreCase(txnId) ? x : t;
        }
        if (t == null) {
            return "No transaction " + txnId + " found for your account.";
        }
        if (!t.refundStatus.isEmpty()) {
            return "Transaction " + t.txnId + " already has a complaint or refund: " + t.refundStatus + ".";
        }
        t.refundStatus = "Complaint";
        t.updated = State.now();
        return "Complaint registered for " + t.txnId + " (" + t.reloadNo + ", INR " + State.money(t.amount) + ", "
                + t.status + "). We will get back to you soon.";
    }

    /** "HEAD - a,b,c": the user's newest five transactions. */
    static String lastFive(State s, State.User u) {
        List<State.Txn> mine = new ArrayList<>();
        for (State.Txn t : s.txns) {
            if (t.user.equals(u.username)) {
                mine.add(t);
            }
        }
        if (mine.isEmpty()) {
            return "No record found.";
        }
        mine.sort((a, b) -> b.inserted.compareTo(a.inserted));
        List<String> items = new ArrayList<>();
        for (State.Txn t : mine.subList(0, Math.min(5, mine.size()))) {
            State.Operator o = s.operator(t.operator);
            items.add(t.txnId + " " + t.reloadNo + " " + (o == null ? t.operator : o.name) + " INR "
                    + State.money(t.amount) + " " + t.status + " " + t.inserted);
        }
        return "Last " + items.size() + " transactions of " + u.username + " - " + String.join(",", items);
    }

    static String recharge(State s, State.User u, String opCode, String mobile, String amountText) {
        State.Operator o = null;
        for (State.Operator x : s.operators) {
            o = x.code.equalsIgnoreCase(opCode) ? x : o;
        }
        Double amount = amount(amountText);
        if (o == null) {
            return "Recharge failed: unknown operator code " + opCode + ".";
        }
        if (mobile.isEmpty() || amount == null) {
            return "Recharge failed: please enter the number and a valid amount.";
        }
        if (amount > u.balance) {
            return "Recharge failed: insufficient balance. Your balance is INR " + State.money(u.balance) + ".";
        }
        State.Txn t = new State.Txn();
        t.user = u.username;
        t.reloadNo = mobile;
        t.mainType = "Recharge";
        t.type = "D";
        t.operator = o.id;
        t.amount = amount;
        t.status = "Success";
        t.refundStatus = "";
        t.way = "GPRS";
        t.opTxnId = o.code + System.nanoTime() % 100000000;
        s.addTxn(t);
        s.post(u, "Recharge", "dr", amount, "Recharge of " + mobile + " (" + o.name + ")", t.txnId);
        return "Recharge Successful. " + o.name + " " + mobile + " INR " + State.money(amount) + ". Txn " + t.txnId
                + ". Your balance is INR " + State.money(u.balance) + ".";
    }
}
