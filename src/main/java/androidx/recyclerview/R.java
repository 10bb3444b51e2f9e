package androidx.recyclerview;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int fastScrollEnabled=0x7f0301d9;

    public static final int fastScrollHorizontalThumbDrawable=0x7f0301da;

    public static final int fastScrollHorizontalTrackDrawable=0x7f0301db;

    public static final int fastScrollVerticalThumbDrawable=0x7f0301dc;

    public static final int fastScrollVerticalTrackDrawable=0x7f0301dd;

    public static final int layoutManager=0x7f030282;

    public static final int recyclerViewStyle=0x7f0303ab;

    public static final int reverseLayout=0x7f0303b1;

    public static final int spanCount=0x7f0303eb;

    public static final int stackFromEnd=0x7f0303f6;
  }
  public static final class dimen {
    private dimen() {}

    public static final int fastscroll_default_thickness=0x7f06009d;

    public static final int fastscroll_margin=0x7f06009e;

    public static final int fastscroll_minimum_range=0x7f06009f;

    public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0600bb;

    public static final int item_touch_helper_swipe_escape_max_velocity=0x7f0600bc;

    public static final int item_touch_helper_swipe_escape_velocity=0x7f0600bd;
  }
  public static final class id {
    private id() {}

    public static final int item_touch_helper_previous_elevation=0x7f080157;
  }
  public static final class styleable {
    private styleable() {}

    public static final int[] RecyclerView={
      0x010100c4, 0x010100eb, 0x010100f1, 0x7f0301d9,
      0x7f0301da, 0x7f0301db, 0x7f0301dc, 0x7f0301dd,
      0x7f030282, 0x7f0303b1, 0x7f0303eb, 0x7f0303f6
    };

    public static final int RecyclerView_android_clipToPadding=1;

    public static final int RecyclerView_android_descendantFocusability=2;

    public static final int RecyclerView_android_orientation=0;

    public static final int RecyclerView_fastScrollEnabled=3;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable=4;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable=5;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable=6;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable=7;

    public static final int RecyclerView_layoutManager=8;

    public static final int RecyclerView_reverseLayout=9;

    public static final int RecyclerView_spanCount=10;

    public static final int RecyclerView_stackFromEnd=11;
  }
}
