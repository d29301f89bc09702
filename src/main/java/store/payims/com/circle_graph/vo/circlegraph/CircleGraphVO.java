/*
 * Holds one pie graph's layout and slice data. The constructor fixes the paddings, margins, radius
 * and slice list, and they have no setters. Line colour, text colour, text size, centre offsets,
 * animation and name box are optional and have setters. Until they are set they keep the defaults
 * given in the field initialisers, or zero or null.
 */
package store.payims.com.circle_graph.vo.circlegraph;

import android.graphics.Color;

import java.util.List;

import store.payims.com.circle_graph.animation.GraphAnimation;
import store.payims.com.circle_graph.vo.GraphNameBox;

/**
 * Settings and data of a CircleGraphView. Sizes are in dp, the text size in sp. The pie is
 * centred in the area left inside the paddings, below marginTop and left of marginRight, then
 * moved by centerX/centerY.
 */
public class CircleGraphVO {

    private int paddingBottom;
    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int marginTop;
    private int marginRight;
    private int radius;
    /**
     * Slices in the order given; the list is stored as passed, without a null check or copy, so
     * later changes the caller makes to it are seen through getArrGraph.
     */
    private List<CircleGraph> arrGraph;

    /**
     * Line and text colour both default to opaque white, so they need a setter call to show on a
     * white background.
     */
    private int lineColor = Color.WHITE;
    private int textColor = Color.WHITE;
    /**
     * Default text size of 14 sp when setTextSize is never called.
     */
    private int textSize = 14;
    /**
     * Centre offsets start at 0, which leaves the pie exactly centred in its area; a positive
     * value moves it by that many dp.
     */
    private int centerX;
    private int centerY;
    /**
     * Stays null until setAnimation is called.
     */
    private GraphAnimation animation;
    /**
     * Stays null until setGraphNameBox is called.
     */
    private GraphNameBox graphNameBox;

    /**
     * Arguments run bottom, top, left, right for the paddings. They are all ints, so a swapped
     * pair still compiles and only shows up as a wrong layout.
     */
    public CircleGraphVO(int paddingBottom, int paddingTop, int paddingLeft, int paddingRight,
                         int marginTop, int marginRight, int radius, List<CircleGraph> arrGraph) {
        this.paddingBottom = paddingBottom;
        this.paddingTop = paddingTop;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.radius = radius;
        this.arrGraph = arrGraph;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getRadius() {
        return radius;
    }

    public List<CircleGraph> getArrGraph() {
        return arrGraph;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public GraphAnimation getAnimation() {
        return animation;
    }

    public void setAnimation(GraphAnimation animation) {
        this.animation = animation;
    }

    public GraphNameBox getGraphNameBox() {
        return graphNameBox;
    }

    public void setGraphNameBox(GraphNameBox graphNameBox) {
        this.graphNameBox = graphNameBox;
    }
}
