/*
 * Lays out an optional header above a required item child, and draws a divider in the header's
 * place when there is no header. Measuring stacks the header or divider height on top of the item
 * height, and layout places the item at that same offset, which it records in itemTop. Every
 * method dereferences item, so item must be set before the view is measured, laid out or drawn.
 */
package app.stickyheader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class HeaderOverlayLayout extends ViewGroup {
    public Drawable divider;
    public int dividerHeight;
    public View header;
    public View item;
    public int itemTop;

    public HeaderOverlayLayout(Context context) {
        super(context);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The divider is drawn only when there is no header and the item is not GONE (8), which is
        // the same case where onMeasure reserves dividerHeight.
        if(this.header == null && this.divider != null && this.item.getVisibility() != 8) {
            this.divider.draw(canvas);
        }
    }

    public View getHeader() {
        return this.header;
    }

    public View getItem() {
        return this.item;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = this.getWidth();
        int height = this.getHeight();
        int itemOffset = 0;
        if(this.header != null) {
            this.itemTop = this.header.getMeasuredHeight();
            this.header.layout(0, 0, width, this.itemTop);
            itemOffset = this.itemTop;
        }
        else if(this.divider != null) {
            this.divider.setBounds(0, 0, width, this.dividerHeight);
            itemOffset = this.dividerHeight;
        }
        else {
            this.itemTop = 0;
        }

        // the item sits below the header or the divider
        this.itemTop = itemOffset;
        this.item.layout(0, itemOffset, width, height);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY, so both children are forced to the parent's width.
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(width, 1073741824);
        int measuredHeight = 0;
        if(this.header != null) {
            ViewGroup.LayoutParams headerParams = this.header.getLayoutParams();
            // A positive fixed header height is measured exactly. Wrap or match values (negative)
            // and zero fall back to mode 0, UNSPECIFIED, which gives the header its natural
            // height.
            if(headerParams != null && headerParams.height > 0) {
                this.header.measure(childWidthSpec, View.MeasureSpec.makeMeasureSpec(headerParams.height, 1073741824));
            }
            else {
                this.header.measure(childWidthSpec, View.MeasureSpec.makeMeasureSpec(0, 0));
            }

            measuredHeight = this.header.getMeasuredHeight() + 0;
        }
        else if(this.divider != null && this.item.getVisibility() != 8) {
            measuredHeight = this.dividerHeight + 0;
        }

        ViewGroup.LayoutParams itemParams = this.item.getLayoutParams();
        if(this.item.getVisibility() == 8) {
            this.item.measure(childWidthSpec, View.MeasureSpec.makeMeasureSpec(0, 1073741824));
        }
        else {
            // Unlike the header, a fixed item height of zero is honoured exactly. For example, a
            // 40px header plus a 100px item measures to 140.
            if(itemParams != null && itemParams.height >= 0) {
                this.item.measure(childWidthSpec, View.MeasureSpec.makeMeasureSpec(itemParams.height, 1073741824));
            }
            else {
                this.item.measure(childWidthSpec, View.MeasureSpec.makeMeasureSpec(0, 0));
            }

            measuredHeight += this.item.getMeasuredHeight();
        }

        this.setMeasuredDimension(width, measuredHeight);
    }
}
