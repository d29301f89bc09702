package store.payims.com.circle_graph.vo;

/**
 * Place of the legend (one colour square and name per slice) in the graph's top right corner,
 * in dp.
 */
public class GraphNameBox {

    private int nameboxMarginTop;
    private int nameboxMarginRight;

    public int getNameboxMarginTop() {
        return nameboxMarginTop;
    }

    public void setNameboxMarginTop(int nameboxMarginTop) {
        this.nameboxMarginTop = nameboxMarginTop;
    }

    public int getNameboxMarginRight() {
        return nameboxMarginRight;
    }

    public void setNameboxMarginRight(int nameboxMarginRight) {
        this.nameboxMarginRight = nameboxMarginRight;
    }
}
