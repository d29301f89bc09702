package store.payims.com.circle_graph.animation;

/**
 * How the graph is drawn in: the slices sweep round over duration milliseconds, at a constant
 * speed for LINEAR_ANIMATION and easing in and out otherwise.
 */
public class GraphAnimation {

    public static final int LINEAR_ANIMATION = 1;

    private int animation;
    private int duration;

    public GraphAnimation(int animation, int duration) {
        this.animation = animation;
        this.duration = duration;
    }

    public int getAnimation() {
        return animation;
    }

    public int getDuration() {
        return duration;
    }
}
