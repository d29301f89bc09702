/*
 * Keeps a plan's rs, desc, validity and last_update strings, fixed by the constructor, with
 * getters for rs and desc.
 */
package store.payims.com.info;

/**
 * One recharge plan of the browse-plans list.
 */
public class PlanItems {

    private String rs;
    private String desc;
    private String validity;
    private String last_update;

    public PlanItems(String rs, String desc, String validity, String last_update) {
        this.rs = rs;
        this.desc = desc;
        this.validity = validity;
        this.last_update = last_update;
    }

    public String getRs() {
        return rs;
    }

    public String getDesc() {
        return desc;
    }
}
