/*
 * Custom view that draws a pie chart from a CircleGraphVO with a legend in the top right corner.
 * onMeasure sizes the view to fit both pie and legend; onDraw places the circle inside the
 * padding, draws slices with separator lines and percentage labels, then calls drawNameBox. With
 * an animation of positive duration, progress runs from 0 to 1 while the view is attached and each
 * step redraws with more of the circle revealed.
 */
package store.payims.com.circle_graph.graphview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import store.payims.com.circle_graph.animation.GraphAnimation;
import store.payims.com.circle_graph.vo.GraphNameBox;
import store.payims.com.circle_graph.vo.circlegraph.CircleGraph;
import store.payims.com.circle_graph.vo.circlegraph.CircleGraphVO;

/**
 * Pie chart of the values in a CircleGraphVO: one slice per CircleGraph, sized by its share of the
 * total and filled with its colour, separated by lines, labelled with its percentage, and a legend
 * of names in the top right corner.
 */
public class CircleGraphView extends View {

    /**
     * Canvas angles start at three o'clock and grow clockwise, so -90 makes the first slice begin
     * at twelve o'clock.
     */
    private static final float START_ANGLE = -90f;

    private final CircleGraphVO vo;
    private final List<CircleGraph> graphs;
    private final float density;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /** Share of the full circle drawn so far, from 0 to 1. */
    private float progress = 1f;
    private ValueAnimator animator;

    public CircleGraphView(Context context, CircleGraphVO vo) {
        super(context);
        this.vo = vo;
        // A null list is replaced by an empty one so loops and graphs.size() need no null checks.
        this.graphs = vo.getArrGraph() == null ? new ArrayList<CircleGraph>() : vo.getArrGraph();
        density = context.getResources().getDisplayMetrics().density;

        slicePaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(vo.getLineColor());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, vo.getTextSize(),
                context.getResources().getDisplayMetrics());
        textPaint.setColor(vo.getTextColor());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        namePaint.setColor(Color.DKGRAY);
        namePaint.setTextSize(textSize);

        GraphAnimation animation = vo.getAnimation();
        if (animation != null && animation.getDuration() > 0) {
            // Without an animation progress stays 1 and the pie is drawn complete from the start.
            progress = 0f;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(animation.getDuration());
            animator.setInterpolator(animation.getAnimation() == GraphAnimation.LINEAR_ANIMATION
                    ? new LinearInterpolator() : new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    progress = (Float) a.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }

    /**
     * At density 2, dp(10) is 20 pixels.
     */
    private float dp(int value) {
        return value * density;
    }

    /**
     * Only positive values count, matching onDraw, which skips the same entries when drawing
     * slices.
     */
    private float total() {
        float total = 0;
        for (CircleGraph graph : graphs) {
            if (graph.getValue() > 0) {
                total += graph.getValue();
            }
        }
        return total;
    }

    private float swatchSize() {
        return namePaint.getTextSize();
    }

    private float legendWidth() {
        float widest = 0;
        for (CircleGraph graph : graphs) {
            widest = Math.max(widest, namePaint.measureText(String.valueOf(graph.getName())));
        }
        // Swatch, a half-swatch gap and the widest name; with text size 30 px and a widest name of
        // 100 px this is 145 px.
        return swatchSize() * 1.5f + widest;
    }

    private float legendRowHeight() {
        return namePaint.getTextSize() * 1.5f;
    }

    private GraphNameBox nameBox() {
        return vo.getGraphNameBox() == null ? new GraphNameBox() : vo.getGraphNameBox();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float diameter = 2 * dp(vo.getRadius());
        float width = dp(vo.getPaddingLeft()) + diameter + dp(Math.abs(vo.getCenterX()))
                + dp(vo.getMarginRight()) + dp(vo.getPaddingRight());
        // Width is the larger of pie plus offset and margin, and pie plus legend; at density 2,
        // radius 50, side paddings 10, legend 145 px and name-box margin 5 this is max(240, 395) =
        // 395 px.
        width = Math.max(width, dp(vo.getPaddingLeft()) + diameter + legendWidth()
                + dp(nameBox().getNameboxMarginRight()) + dp(vo.getPaddingRight()));
        float height = dp(vo.getPaddingTop()) + dp(vo.getMarginTop()) + diameter
                + dp(Math.abs(vo.getCenterY())) + dp(vo.getPaddingBottom());
        height = Math.max(height, dp(vo.getPaddingTop()) + dp(nameBox().getNameboxMarginTop())
                + graphs.size() * legendRowHeight() + dp(vo.getPaddingBottom()));
        setMeasuredDimension(resolveSize((int) Math.ceil(width), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting only while progress is below 1 keeps a finished chart from replaying when
        // reattached; start() always begins again at 0.
        if (animator != null && progress < 1f) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dp(vo.getRadius());
        float left = dp(vo.getPaddingLeft());
        float top = dp(vo.getPaddingTop()) + dp(vo.getMarginTop());
        float right = getWidth() - dp(vo.getPaddingRight()) - dp(vo.getMarginRight());
        float bottom = getHeight() - dp(vo.getPaddingBottom());
        // The centre sits midway between the padded edges, never closer than one radius to the
        // left edge, is then shifted by getCenterX, and is finally kept at least one radius from x
        // = 0; left 20, right 380, radius 100 give 200, but right 200 gives 120 instead of 110.
        float cx = Math.max(radius, Math.max(left + radius, (left + right) / 2) + dp(vo.getCenterX()));
        float cy = Math.max(radius, Math.max(top + radius, (top + bottom) / 2) + dp(vo.getCenterY()));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float total = total();
        float drawn = 360f * progress;
        // With no positive values a grey disc is drawn, still growing with progress.
        if (total <= 0) {
            slicePaint.setColor(Color.LTGRAY);
            canvas.drawArc(oval, START_ANGLE, drawn, true, slicePaint);
        } else {
            float done = 0f;
            for (CircleGraph graph : graphs) {
                if (graph.getValue() <= 0) {
                    continue;
                }
                float start = START_ANGLE + done;
                // Each slice gets its share of 360 degrees: values 1 and 3 give 90 and 270.
                float sweep = 360f * graph.getValue() / total;
                // Clips the slice to the part revealed so far; at progress 0.5 (180 degrees) those
                // slices show 90 and 90, and the second is not complete.
                float visible = Math.min(sweep, drawn - done);
                if (visible <= 0) {
                    // Every later slice starts even further round, so none of them is visible
                    // either.
                    break;
                }
                // progress >= 1 marks every slice complete at the end even if float sums leave
                // drawn - done a little short.
                boolean complete = progress >= 1f || visible >= sweep;
                slicePaint.setColor(graph.getColor());
                canvas.drawArc(oval, start, visible, true, slicePaint);
                // A single slice covering the whole circle gets no separator lines.
                if (sweep < 360f) {
                    drawRadius(canvas, cx, cy, radius, start);
                    if (complete) {
                        drawRadius(canvas, cx, cy, radius, start + sweep);
                    }
                }
                if (complete) {
                    double middle = Math.toRadians(start + sweep / 2);
                    float tx = cx + (float) Math.cos(middle) * radius * 0.6f;
                    float ty = cy + (float) Math.sin(middle) * radius * 0.6f
                            - (textPaint.ascent() + textPaint.descent()) / 2;
                    // Rounded percentages need not add to 100; three equal values show 33% each.
                    canvas.drawText(Math.round(100 * graph.getValue() / total) + "%", tx, ty, textPaint);
                }
                done += sweep;
            }
        }
        drawNameBox(canvas);
    }

    private void drawRadius(Canvas canvas, float cx, float cy, float radius, float angle) {
        double a = Math.toRadians(angle);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * radius, cy + (float) Math.sin(a) * radius, linePaint);
    }

    private void drawNameBox(Canvas canvas) {
        float swatch = swatchSize();
        float rowHeight = legendRowHeight();
        // The legend is right-aligned: its block of legendWidth ends at the right padding minus
        // the name-box margin.
        float x = getWidth() - dp(vo.getPaddingRight()) - dp(nameBox().getNameboxMarginRight()) - legendWidth();
        float y = dp(vo.getPaddingTop()) + dp(nameBox().getNameboxMarginTop());
        // Every entry is listed, including those with zero or negative values that have no slice.
        for (CircleGraph graph : graphs) {
            float swatchTop = y + (rowHeight - swatch) / 2;
            slicePaint.setColor(graph.getColor());
            canvas.drawRect(x, swatchTop, x + swatch, swatchTop + swatch, slicePaint);
            float baseline = y + rowHeight / 2 - (namePaint.ascent() + namePaint.descent()) / 2;
            canvas.drawText(String.valueOf(graph.getName()), x + swatch * 1.5f, baseline, namePaint);
            y += rowHeight;
        }
    }
}
