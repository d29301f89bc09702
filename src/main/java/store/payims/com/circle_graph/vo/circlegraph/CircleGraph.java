package store.payims.com.circle_graph.vo.circlegraph;

/**
 * One slice of a circle graph: its legend name, its colour and its value.
 */
public class CircleGraph {

    private String name;
    private int color;
    private float value;

    public CircleGraph(String name, int color, float value) {
        this.name = name;
        this.color = color;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public float getValue() {
        return value;
    }
}
