/*
 * Serves the operator-type and operator lists as XML from the shared state, splitting operators
 * into two groups by whether their service is Bill Payments.
 */
package stub;

/** Operator types and operators. */
final class Operators {
    private Operators() {
    }

    static void register(Router r) {
        r.on("/software/operators/get_op_types", Operators::types);
        r.on("/software/operators/get_operators", Operators::operators);
    }

    /** TYPE* with OP_ID, OP_VAL (DatabaseHandler.setInit3). */
    static void types(Req q) throws Exception {
        Xml x = new Xml("OPTYPES");
        for (State.OpType t : q.state.opTypes) {
            x.open("TYPE").add("OP_ID", t.id).add("OP_VAL", t.name).close();
        }
        q.xml(x);
    }

    /**
     * PREPAIDMOBILE and POSTPAIDMOBILE, each with OPERATOR* (DatabaseHandler.setInit2): Recharges
     * operators in the first, Bill Payments operators in the second.
     */
    static void operators(Req q) throws Exception {
        State s = q.state;
        if (s.operators.isEmpty()) {
            q.text("NO DATA FUOUND");
            return;
        }
        Xml x = new Xml("OPERATORS");
        for (String group : new String[]{"PREPAIDMOBILE", "POSTPAIDMOBILE"}) {
            x.open(group);
            for (State.Operator o : s.operators) {
                if (group.equals("POSTPAIDMOBILE") == o.service.equals("Bill Payments")) {
                    x.open("OPERATOR").add("OPID", o.id).add("OPNAME", o.name).add("OPCODE", o.code)
                            .add("RTYPE", o.type).add("OPTYPE", s.opTypeName(o.type)).add("LOGO", o.logo)
                            .add("SERVICETYPE", o.service).close();
                }
            }
            x.close();
        }
        q.xml(x);
    }
}
