package com.mellador.common.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class StyledClickableSpan extends ClickableSpan implements Highlightable {
    private final int backgroundColor;
    public final int textColor;
    private final boolean useTextColor;
    private final boolean underlined;
    private boolean highlighted;

    /**
     * Create a clickable span that draws its text in the paint's {@code linkColor}, without underline
     *
     * @param backgroundColor background color while highlighted
     */
    public StyledClickableSpan(int backgroundColor) {
        // Passing useTextColor false makes textColor ignored, so paint.linkColor is used.
        this(backgroundColor, 0, false, false);
    }

    /**
     * Create a clickable span
     *
     * @param backgroundColor background color while highlighted
     * @param textColor       text color
     * @param underlined      whether the text is underlined
     */
    public StyledClickableSpan(
            int backgroundColor, int textColor, boolean underlined) {
        this(backgroundColor, textColor, true, underlined);
    }

    /**
     * useTextColor separates "use the link color" from a real textColor value, since any int is a
     * valid color.
     */
    StyledClickableSpan(int backgroundColor, int textColor, boolean useTextColor,
                        boolean underlined) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.useTextColor = useTextColor;
        this.underlined = underlined;
    }

    /**
     * The background is reset to 0 when not highlighted because the TextPaint may carry a previous
     * span's bgColor.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (useTextColor) {
            ds.setColor(this.textColor);
        } else {
            ds.setColor(ds.linkColor);
        }
        // 设置选中状态的背景色
        if (highlighted) {
            ds.bgColor = backgroundColor;
        } else {
            ds.bgColor = 0; // 取消选中状态的背景色
        }
        // 设置是否显示下划线
        if (this.underlined) {
            ds.setUnderlineText(true);
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }
}
