package androidx.browser;

public final class R {
  private R() {
  }

  public static final class color {
    private color() {
    }

    public static final int browser_actions_bg_grey = 0x7f05002a;
    public static final int browser_actions_divider_color = 0x7f05002b;
    public static final int browser_actions_text_color = 0x7f05002c;
    public static final int browser_actions_title_color = 0x7f05002d;
  }

  public static final class dimen {
    private dimen() {
    }

    public static final int browser_actions_context_menu_max_width = 0x7f060053;
    public static final int browser_actions_context_menu_min_padding = 0x7f060054;
  }

  public static final class id {
    private id() {
    }

    public static final int browser_actions_header_text = 0x7f080095;
    public static final int browser_actions_menu_item_icon = 0x7f080096;
    public static final int browser_actions_menu_item_text = 0x7f080097;
    public static final int browser_actions_menu_items = 0x7f080098;
    public static final int browser_actions_menu_view = 0x7f080099;
  }

  public static final class layout {
    private layout() {
    }

    public static final int browser_actions_context_menu_page = 0x7f0b001d;
    public static final int browser_actions_context_menu_row = 0x7f0b001e;
  }

  public static final class string {
    private string() {
    }

    public static final int copy_toast_msg = 0x7f0f0065;
    public static final int fallback_menu_item_copy_link = 0x7f0f006b;
    public static final int fallback_menu_item_open_in_browser = 0x7f0f006c;
    public static final int fallback_menu_item_share_link = 0x7f0f006d;
  }

  public static final class xml {
    private xml() {
    }

    public static final int image_share_filepaths = 0x7f120000;
  }
}
