/*
 * Builds a one-shot overlay when show() runs; the bubble's text, colours and icons are read only
 * then, so they must be set before it. show() finds the hosting Activity, stacks an overlay view
 * holding a circular hole over the target and a bubble of icon, title, close icon and description,
 * then attaches itself to the window's decor view. A tap closes it: the guide detaches, the
 * listener is told, and then the onClosed callback runs, which is how AnimationSequence moves on
 * to the next guide.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.display;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevia.photoalbum.pelleviaUser.utils.shapes.OverlayShape;
import com.pellevia.photoalbum.pelleviaUser.utils.shapes.ShapeOverlayView;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-use guide: dims the screen over the activity, leaves its target view clear, and shows a
 * bubble with an icon, a title, a description and a close icon beside the target. A tap anywhere
 * closes it and tells the listener. The callers set it under several names, all kept here.
 */
public class GuideView extends FrameLayout {

    /** The dismiss listener under the name some callers use. */
    public interface GuideListener extends com.pellevia.photoalbum.pelleviaUser.utils.display.GuideListener {
    }

    private String title;
    private String description;
    /**
     * Null lets bubbleParams pick the side with more room.
     */
    private GuideViewConfig.Direction direction;
    /**
     * Left at 0 this is a fully transparent colour, so the bubble shows no background until a
     * colour is set.
     */
    private int guideColor;
    private int textColor;
    private Drawable icon;
    private Drawable closeIcon;
    /**
     * Read on each overlay draw, so the hole follows the target's current position on screen.
     */
    private View targetView;
    private com.pellevia.photoalbum.pelleviaUser.utils.display.GuideListener listener;
    private Runnable onClosed;

    public GuideView(Context context) {
        super(context);
        // Makes the whole guide clickable; a tap that no child consumes dismisses it.
        setOnClickListener(v -> dismiss());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGuideTitle(String title) {
        setTitle(title);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContentText(String description) {
        setDescription(description);
    }

    public void setGuideDescription(String description) {
        setDescription(description);
    }

    public GuideViewConfig.Direction getDirection() {
        return direction;
    }

    public void setDirection(GuideViewConfig.Direction direction) {
        this.direction = direction;
    }

    public void setGuideDirection(GuideViewConfig.Direction direction) {
        setDirection(direction);
    }

    /**
     * Only the direction is taken; a null direction in the config clears one set before.
     */
    public void setConfig(GuideViewConfig.Builder config) {
        setDirection(config.direction);
    }

    public int getGuideColor() {
        return guideColor;
    }

    public void setGuideColor(int guideColor) {
        this.guideColor = guideColor;
    }

    public void setColor(int color) {
        setGuideColor(color);
    }

    public void setHighlightColor(int color) {
        setGuideColor(color);
    }

    /** The guide's colour is its bubble's background. */
    @Override
    public void setBackgroundColor(int color) {
        // The FrameLayout version is not called, so the guide itself gets no background; the
        // colour only reaches the bubble's drawable in show().
        setGuideColor(color);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setGuideTextColor(int textColor) {
        setTextColor(textColor);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setGuideIcon(Drawable icon) {
        setIcon(icon);
    }

    public Drawable getCloseIcon() {
        return closeIcon;
    }

    public void setCloseIcon(Drawable closeIcon) {
        this.closeIcon = closeIcon;
    }

    public void setDismissIcon(Drawable closeIcon) {
        setCloseIcon(closeIcon);
    }

    public void setFailureIcon(Drawable closeIcon) {
        setCloseIcon(closeIcon);
    }

    public View getTargetView() {
        return targetView;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setAnchor(View targetView) {
        setTargetView(targetView);
    }

    public void setView(View targetView) {
        setTargetView(targetView);
    }

    public com.pellevia.photoalbum.pelleviaUser.utils.display.GuideListener getListener() {
        return listener;
    }

    public void setListener(com.pellevia.photoalbum.pelleviaUser.utils.display.GuideListener listener) {
        this.listener = listener;
    }

    public void setGuideListener(com.pellevia.photoalbum.pelleviaUser.utils.display.GuideListener listener) {
        setListener(listener);
    }

    /** Lays the guide over the activity's window; onClosed runs after the listener on dismiss. */
    void show(Runnable onClosed) {
        this.onClosed = onClosed;
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found; if none is, the cast below
        // throws ClassCastException.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity activity = (Activity) context;
        ShapeOverlayView overlay = new ShapeOverlayView(getContext());
        List<OverlayShape> shapes = new ArrayList<>();
        shapes.add(new TargetHole());
        overlay.setShapes(shapes);
        // The overlay is added first so the bubble, added next, draws on top of it.
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(bubble(), bubbleParams(activity));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Detaches first, then notifies. Neither callback is cleared, so a second call notifies both
     * again.
     */
    private void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onDismiss(this);
        }
        // Runs after the listener, so in a sequence the next guide appears only once the listener
        // has seen this one close.
        if (onClosed != null) {
            onClosed.run();
        }
    }

    private LinearLayout bubble() {
        // 12dp is both the padding and the corner radius, e.g. 24px at density 2.
        int padding = DisplayUtils.INSTANCE.dpToPx(12);
        LinearLayout bubble = new LinearLayout(getContext());
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(guideColor);
        background.setCornerRadius(padding);
        bubble.setBackground(background);
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(image(icon));
        TextView titleView = text(title);
        // Width 0 with weight 1 gives the title all header space left between the two icons.
        header.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageView close = image(closeIcon);
        // This click listener consumes the tap itself, so the close icon dismisses through its own
        // path.
        close.setOnClickListener(v -> dismiss());
        header.addView(close);
        bubble.addView(header);
        bubble.addView(text(description));
        return bubble;
    }

    private ImageView image(Drawable drawable) {
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(drawable);
        return view;
    }

    private TextView text(String value) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(textColor);
        view.setPadding(DisplayUtils.INSTANCE.dpToPx(8), 0, 0, 0);
        return view;
    }

    /** Beside the target on the side its direction names (else the roomier one), above or below it. */
    private LayoutParams bubbleParams(Activity activity) {
        // Two thirds of the screen width, e.g. 720px on a 1080px screen.
        int width = DisplayUtils.INSTANCE.getScreenWidth(activity) * 2 / 3;
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        if (targetView == null) {
            params.gravity = Gravity.CENTER;
            return params;
        }
        // With no direction, the bubble goes left when the target is not in the left half;
        // otherwise only LEFT puts it on the left.
        boolean left = direction == null ? !DisplayUtils.INSTANCE.isViewInLeftHalf(activity, targetView)
                : direction == GuideViewConfig.Direction.LEFT;
        int x = DisplayUtils.INSTANCE.getViewLocationX(targetView);
        int y = DisplayUtils.INSTANCE.getViewLocationY(targetView);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // On the left, the bubble's right edge meets the target's left edge; on the right, it
        // starts at the target's right edge. The result is clamped at 0: x=300 with width 720 on
        // the left gives 0.
        params.leftMargin = Math.max(0, left ? x - width : x + targetView.getWidth());
        // For a target in the top half, the bubble sits just below it. Otherwise its top is 120dp
        // above the target's top, not below 0: y=1500 at density 3 gives 1140.
        params.topMargin = DisplayUtils.INSTANCE.isViewInTopHalf(activity, targetView)
                ? y + targetView.getHeight() : Math.max(0, y - DisplayUtils.INSTANCE.dpToPx(120));
        return params;
    }

    /** The clear circle over the target, cut out of the dimmed overlay. */
    private class TargetHole extends OverlayShape {
        @Override
        public void draw(Canvas canvas) {
            if (targetView == null) {
                return;
            }
            int[] target = new int[2];
            int[] self = new int[2];
            targetView.getLocationOnScreen(target);
            // Both positions are screen coordinates, so subtracting the guide's own position
            // places the target within this canvas.
            getLocationOnScreen(self);
            // Covers the target's longer side plus 8dp, e.g. a 100x60 target at density 2 gives
            // 50+16=66px.
            float radius = Math.max(targetView.getWidth(), targetView.getHeight()) / 2f
                    + DisplayUtils.INSTANCE.dpToPx(8);
            canvas.drawCircle(target[0] - self[0] + targetView.getWidth() / 2f,
                    target[1] - self[1] + targetView.getHeight() / 2f, radius, clearPaint);
        }
    }
}
