package com.pellevia.photoalbum.pelleviaUser.utils.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Stand-in for the app's page-curl view, an OpenGL renderer that is not rebuilt here. This plain
 * view keeps what the album viewers give it (page provider, current index, view mode, margins,
 * size observer), asks the provider for the page or pages on screen and draws their bitmaps, and
 * turns a page when a drag that starts on one half of the view ends on the other half (right to
 * left: next page; left to right: previous page), as the renderer does. A tap is a click.
 * In two-page mode the left side shows the back of the previous sheet, the right side the front
 * of the current one.
 */
public class CurlView extends View {

    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;
    public static final int SHOW_BOTH = SHOW_TWO_PAGES;

    /** Where the pages come from; the viewers implement it under both names. */
    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);

        /** Told "1" before the pages of a forward turn are asked for, "0" before a backward one. */
        void getCurlState(String state);
    }

    public interface CurlPageProvider extends PageProvider {
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    public interface SizeChangedListener extends SizeChangedObserver {
    }

    private PageProvider pageProvider;
    private SizeChangedObserver sizeChangedObserver;
    private int currentIndex;
    private int viewMode = SHOW_ONE_PAGE;
    private final RectF margins = new RectF();
    private CurlPage leftPage;
    private CurlPage rightPage;
    private float downX = -1;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CurlView(Context context) {
        super(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageProvider getPageProvider() {
        return pageProvider;
    }

    public void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
        currentIndex = 0;
        updatePages(null);
    }

    public SizeChangedObserver getSizeChangedObserver() {
        return sizeChangedObserver;
    }

    public void setSizeChangedObserver(SizeChangedObserver sizeChangedObserver) {
        this.sizeChangedObserver = sizeChangedObserver;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        if (pageProvider == null || index < 0) {
            currentIndex = 0;
        } else {
            currentIndex = Math.max(0, Math.min(index, lastIndex()));
        }
        updatePages(null);
    }

    public void setViewMode(int viewMode) {
        if (this.viewMode != viewMode) {
            this.viewMode = viewMode;
            updatePages(null);
        }
    }

    /** Margins as parts of the view's width and height. */
    public void setMargins(float left, float top, float right, float bottom) {
        margins.set(left, top, right, bottom);
        invalidate();
    }

    public void margins(float left, float top, float right, float bottom) {
        setMargins(left, top, right, bottom);
    }

    /** The renderer's thread pauses and resumes here; a plain view has none. */
    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedObserver != null) {
            sizeChangedObserver.onSizeChanged(w, h);
        }
        updatePages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (downX < 0) {
                    break;
                }
                float middle = getWidth() / 2f;
                if (Math.abs(event.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    performClick();
                } else if (downX >= middle && event.getX() < middle && currentIndex < lastIndex()) {
                    currentIndex++;
                    updatePages("1");
                } else if (downX < middle && event.getX() >= middle && currentIndex > 0) {
                    currentIndex--;
                    updatePages("0");
                }
                downX = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downX = -1;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** In two-page mode the back of the last sheet can be turned to as well. */
    private int lastIndex() {
        int count = pageProvider.getPageCount();
        return viewMode == SHOW_TWO_PAGES ? count : count - 1;
    }

    private RectF pageRect() {
        RectF rect = new RectF(margins.left * getWidth(), margins.top * getHeight(),
                getWidth() - margins.right * getWidth(), getHeight() - margins.bottom * getHeight());
        if (viewMode == SHOW_TWO_PAGES) {
            rect.left = rect.centerX();
        }
        return rect;
    }

    private CurlPage page(int index, RectF rect) {
        CurlPage page = new CurlPage();
        pageProvider.updatePage(page, Math.max(1, (int) rect.width()), Math.max(1, (int) rect.height()), index);
        return page;
    }

    /** Asks the provider for the sheets on screen; after a backward turn the left one comes last. */
    private void updatePages(String curlState) {
        if (pageProvider == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (curlState != null) {
            pageProvider.getCurlState(curlState);
        }
        RectF rect = pageRect();
        int count = pageProvider.getPageCount();
        boolean left = viewMode == SHOW_TWO_PAGES && currentIndex > 0 && currentIndex - 1 < count;
        boolean right = currentIndex < count;
        leftPage = null;
        rightPage = null;
        if ("0".equals(curlState)) {
            rightPage = right ? page(currentIndex, rect) : null;
            leftPage = left ? page(currentIndex - 1, rect) : null;
        } else {
            leftPage = left ? page(currentIndex - 1, rect) : null;
            rightPage = right ? page(currentIndex, rect) : null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = pageRect();
        if (rightPage != null) {
            drawSide(canvas, rightPage, CurlPage.SIDE_FRONT, rect);
        }
        if (leftPage != null) {
            // The back of a sheet is seen from behind: mirrored back into place.
            canvas.save();
            canvas.scale(-1f, 1f, rect.left, rect.centerY());
            drawSide(canvas, leftPage, CurlPage.SIDE_BACK, rect);
            canvas.restore();
        }
    }

    private void drawSide(Canvas canvas, CurlPage page, int side, RectF rect) {
        Bitmap texture = page.getTexture(side);
        if (texture != null) {
            canvas.drawBitmap(texture, null, rect, paint);
        } else {
            paint.setColor(page.getColor(side));
            canvas.drawRect(rect, paint);
        }
    }
}
