/*
 * StubServer: a stand-in for the app's own server, used by the tests and by the start launcher.
 * The real server cannot be had, so this one answers the app's requests on this machine:
 * http on 127.0.0.1:80 and https on 127.0.0.1:443 (key stubs/stub.p12), whatever the host
 * (stubs/hosts maps every *.example host of the app to 127.0.0.1). It answers by path, keeps its
 * state in memory and seeds it at start from stubs/seed.txt. JDK only.
 *
 * Core API (for a new area, e.g. Recharge.java):
 *   final class Recharge {
 *       static void register(Router r) { r.on("/software/transactions/recharge3", Recharge::submit); }
 *       static void submit(Req q) { State s = q.state; ... q.json(Json.obj("RESPONSE", true, ...)); }
 *   }
 *   and one line in StubServer.areas(): Recharge.register(r);
 * - Router.on(path, handler): exact path, any method, a trailing "/" is ignored;
 *   Router.prefix(prefix, handler): every path under it.
 * - Req: method, path, host, params (query string and form-urlencoded body merged; the body wins),
 *   q.p("name") ("" if absent), q.state; replies q.text(..), q.xml(Xml), q.json(Object), q.send(code, type, bytes).
 * - State: typed users, op types, operators, bankers, transactions, wallet entries, set-up values;
 *   s.seed.rows("section") gives any other seed table (circles, plans, fields, bills, new ones).
 *   s.post(..) books a wallet entry and moves the balance; s.addTxn(..) records a transaction.
 * - Xml: a builder (open/add/close); Json.obj/arr + Json.write; Png.text(..) draws a label image.
 * Handlers run one at a time (under the state's lock). An exception answers 500.
 *
 * Start: StubServer.start() (idempotent per JVM, also from another class loader), or run main.
 * Any request to /stub/reset puts the state back to the seed (the tests do so before each test).
 * System properties: stub.dir (default "stubs"), stub.log=true prints each request.
 */
package stub;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** JVM-wide mark (system properties are shared by every class loader). */
    private static final String RUNNING = "stub.server.running";
    static final char[] KEY_PASSWORD = "stubstub".toCharArray();

    private StubServer() {
    }

    /** One line per area: each file registers its own paths. */
    private static void areas(Router r) {
        Users.register(r);
        Operators.register(r);
        Bankers.register(r);
        BankAccounts.register(r);
        Funds.register(r);
        Images.register(r);
        Reports.register(r);
        Recharge.register(r);
        Messages.register(r);
        Profile.register(r);
        Dmr.register(r);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("stub.log", "true");
        start();
        System.out.println("stub: listening on http://127.0.0.1:80 and https://127.0.0.1:443");
    }

    /** Starts the server once per JVM; a later call (from any class loader) returns quietly. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) != null) {
                return;
            }
            try {
                File dir = new File(System.getProperty("stub.dir", "stubs"));
                File seed = new File(dir, "seed.txt");
                Router router = new Router(new State(Seed.read(seed)));
                router.on("/stub/reset", q -> {
                    router.state = new State(Seed.read(seed));
                    q.text("reset");
                });
                areas(router);
                ExecutorService pool = Executors.newCachedThreadPool(task -> {
                    Thread t = new Thread(task, "stub-server");
                    t.setDaemon(true);
                    return t;
                });
                HttpServer http;
                try {
                    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                } catch (BindException e) {
                    System.out.println("stub: port 80 is taken, a stand-in server is already running");
                    System.setProperty(RUNNING, "elsewhere");
                    return;
                }
                HttpsServer https;
                try {
                    https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(tls(new File(dir, "stub.p12"))));
                } catch (Exception e) {
                    http.stop(0);
                    throw e;
                }
                for (HttpServer server : new HttpServer[]{http, https}) {
                    server.createContext("/", router);
                    server.setExecutor(pool);
                    server.start();
                }
                System.setProperty(RUNNING, "here");
            } catch (Exception e) {
                throw new IllegalStateException("stub: cannot start: " + e, e);
            }
        }
    }

    private static SSLContext tls(File keyFile) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
