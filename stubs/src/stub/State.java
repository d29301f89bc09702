package stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server's data, in memory, seeded from stubs/seed.txt. Users, bankers, transactions and
 * wallet entries refer to users by username. Handlers run under this object's lock.
 */
public final class State {
    public static final class User {
        public String username, password, id, name, mobile, email, rank, sponsor;
        public double balance;
    }

    public static final class OpType {
        public String id, name;
    }

    /** type = op type id ("0" = the app's own BillPAY tile); service = "Recharges" or "Bill Payments". */
    public static final class Operator {
        public String id, name, code, type, service, logo;
    }

    /** A bank account: the company's (user "") or a user's. */
    public static final class Banker {
        public String id, user, bankName, accName, accNumber, ifsc, micr, branchName, branchAddress;
        public boolean status = true;
    }

    public static final class Txn {
        public String recordId, txnId, user, reloadNo, mainType, type, operator, status, refundStatus, way, opTxnId;
        public String inserted, updated;
        public double amount, cashback;
    }

    /** consider is "cr" (money in) or "dr" (money out); open and close are the balances around it. */
    public static final class Wallet {
        public String id, user, transaction, type, consider, narration, created;
        public double amount, open, close;
    }

    public final Seed seed;
    /** WEB values of the set-up XML, in seed order. */
    public final Map<String, String> web;
    public final Map<String, String> settings;
    public final List<String> vmns = new ArrayList<>();
    /** Plan code to plan (rank) name. */
    public final Map<String, String> planCodes = new LinkedHashMap<>();
    public final List<OpType> opTypes = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Operator> operators = new ArrayList<>();
    public final List<Banker> systemBankers = new ArrayList<>();
    public final List<Banker> userBankers = new ArrayList<>();
    public final List<Txn> txns = new ArrayList<>();
    public final List<Wallet> wallet = new ArrayList<>();
    /** Text messages the server would send: {to, text}. */
    public final List<String[]> outbox = new ArrayList<>();

    State(Seed seed) {
        this.seed = seed;
        web = new LinkedHashMap<>(seed.values("web"));
        settings = new LinkedHashMap<>(seed.values("settings"));
        for (Map<String, String> r : seed.rows("vmn")) {
            vmns.add(r.get("number"));
        }
        for (Map<String, String> r : seed.rows("plancodes")) {
            planCodes.put(r.get("code"), r.get("name"));
        }
        for (Map<String, String> r : seed.rows("optypes")) {
            OpType t = new OpType();
            t.id = r.get("id");
            t.name = r.get("name");
            opTypes.add(t);
        }
        for (Map<String, String> r : seed.rows("users")) {
            User u = new User();
            u.username = r.get("username");
            u.password = r.get("password");
            u.id = r.get("userid");
            u.name = r.get("name");
            u.mobile = r.get("mobile");
            u.email = r.get("email");
            u.rank = r.get("rank");
            u.balance = Double.parseDouble(r.get("balance"));
            u.sponsor = r.get("sponsor");
            users.add(u);
        }
        for (Map<String, String> r : seed.rows("operators")) {
            Operator o = new Operator();
            o.id = r.get("id");
            o.name = r.get("name");
            o.code = r.get("code");
            o.type = r.get("type");
            o.service = r.get("service");
            o.logo = r.get("logo");
            operators.add(o);
        }
        for (Map<String, String> r : seed.rows("system_bankers")) {
            systemBankers.add(banker(r));
        }
        for (Map<String, String> r : seed.rows("user_bankers")) {
            userBankers.add(banker(r));
        }
        for (Map<String, String> r : seed.rows("transactions")) {
            Txn t = new Txn();
            t.recordId = r.get("record_id");
            t.txnId = r.get("txn_id");
            t.user = r.get("user");
            t.reloadNo = r.get("reload_no");
            t.mainType = r.get("maintype");
            t.type = r.get("type");
            t.operator = r.get("operator");
            t.amount = Double.parseDouble(r.get("amount"));
            t.cashback = Double.parseDouble(r.get("cashback"));
            t.status = r.get("status");
            t.refundStatus = r.get("refund_status");
            t.way = r.get("way");
            t.opTxnId = r.get("op_txn_id");
            t.inserted = r.get("inserted");
            t.updated = r.get("updated");
            txns.add(t);
        }
        for (Map<String, String> r : seed.rows("wallet")) {
            Wallet w = new Wallet();
            w.id = r.get("id");
            w.user = r.get("user");
            w.transaction = r.get("transaction");
            w.type = r.get("type");
            w.consider = r.get("consider");
            w.amount = Double.parseDouble(r.get("amount"));
            w.open = Double.parseDouble(r.get("open"));
            w.close = Double.parseDouble(r.get("close"));
            w.narration = r.get("narration");
            w.created = r.get("created");
            wallet.add(w);
        }
        for (User u : users) {
            Wallet last = null;
            for (Wallet w : wallet) {
                last = w.user.equals(u.username) ? w : last;
            }
            if (last != null && Math.abs(last.close - u.balance) > 0.001) {
                System.out.println("stub: seed: " + u.username + " balance " + money(u.balance)
                        + " differs from the last wallet closing balance " + money(last.close));
            }
        }
    }

    private static Banker banker(Map<String, String> r) {
        Banker b = new Banker();
        b.id = r.get("id");
        b.user = r.getOrDefault("user", "");
        b.bankName = r.get("bank_name");
        b.accName = r.get("acc_name");
        b.accNumber = r.get("acc_number");
        b.ifsc = r.get("ifsc");
        b.micr = r.get("micr");
        b.branchName = r.get("branch_name");
        b.branchAddress = r.get("branch_address");
        b.status = !"0".equals(r.getOrDefault("status", "1"));
        return b;
    }

    /** The user with this username (any case) or mobile, or null. */
    public User user(String key) {
        for (User u : users) {
            if (u.username.equalsIgnoreCase(key.trim())) {
                return u;
            }
        }
        return userByMobile(key);
    }

    public User userByMobile(String mobile) {
        for (User u : users) {
            if (!mobile.isEmpty() && u.mobile.equals(mobile.trim())) {
                return u;
            }
        }
        return null;
    }

    public User userById(String id) {
        for (User u : users) {
            if (u.id.equals(id.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The user if the password is right, else null. */
    public User login(String username, String password) {
        User u = user(username);
        return u != null && u.password.equals(password) ? u : null;
    }

    public Operator operator(String id) {
        for (Operator o : operators) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    public String opTypeName(String id) {
        for (OpType t : opTypes) {
            if (t.id.equals(id)) {
                return t.name;
            }
        }
        return "0".equals(id) ? "BillPAY" : "";
    }

    public List<Banker> bankersOf(String username) {
        List<Banker> list = new ArrayList<>();
        for (Banker b : userBankers) {
            if (b.user.equals(username)) {
                list.add(b);
            }
        }
        return list;
    }

    /**
     * A new user: the username is the mobile number, the password six random digits, the user id
     * the next free one, the wallet empty. The caller checks that the mobile is free.
     */
    public User addUser(String name, String mobile, String email, String rank, String sponsor) {
        User u = new User();
        u.username = mobile;
        u.password = String.format("%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000));
        u.id = String.valueOf(next(1, users, x -> x.id));
        u.name = name;
        u.mobile = mobile;
        u.email = email;
        u.rank = rank;
        u.sponsor = sponsor;
        users.add(u);
        return u;
    }

    /** Books "cr" (adds) or "dr" (takes) on the user's wallet; the caller checks the balance first. */
    public Wallet post(User u, String type, String consider, double amount, String narration, String transaction) {
        Wallet w = new Wallet();
        w.id = String.valueOf(next(1, wallet, x -> x.id));
        w.user = u.username;
        w.transaction = transaction;
        w.type = type;
        w.consider = consider;
        w.amount = round(amount);
        w.open = u.balance;
        w.close = round("cr".equals(consider) ? u.balance + amount : u.balance - amount);
        w.narration = narration;
        w.created = now();
        u.balance = w.close;
        wallet.add(w);
        return w;
    }

    /** Records a transaction, giving it the next record id and TXN id and the times if unset. */
    public Txn addTxn(Txn t) {
        t.recordId = String.valueOf(next(1, txns, x -> x.recordId));
        t.txnId = "TXN" + next(1, txns, x -> x.txnId);
        t.inserted = t.inserted == null ? now() : t.inserted;
        t.updated = t.updated == null ? t.inserted : t.updated;
        txns.add(t);
        return t;
    }

    /** One more than the largest number found in the ids (digits only), at least min. */
    private static <T> long next(long min, List<T> list, java.util.function.Function<T, String> id) {
        long max = min - 1;
        for (T x : list) {
            String digits = id.apply(x).replaceAll("\\D", "");
            if (!digits.isEmpty()) {
                max = Math.max(max, Long.parseLong(digits));
            }
        }
        return max + 1;
    }

    /** The server "sends" a text message: kept in the outbox (no phone network here). */
    public void sms(String to, String text) {
        outbox.add(new String[]{to, text});
        if (Boolean.getBoolean("stub.log")) {
            System.out.println("stub: sms to " + to + ": " + text);
        }
    }

    public static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Money as text with two decimals, e.g. "1500.00". */
    public static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
