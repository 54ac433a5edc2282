package ir.sysara;

/* The attribute sets the widgets read (declare-styleable entries in res/values). */
public final class StyleableIds {
    public static final int[] TextAppearance = R.styleable.TextStyle;
    public static final int[] ForegroundLinearLayout = R.styleable.ForegroundLinearLayout;
}
