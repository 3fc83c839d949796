/*
 * Groups int constants for attributes, strings, layouts, view ids, dimensions, drawables, colours,
 * booleans, animations and animators into nested holder classes. Each holder class has a private
 * constructor, so none of them can be instantiated. Styleable adds int arrays of attribute ids,
 * plus index constants that give a position inside one of those arrays, so an index means
 * something only together with its own array. No logic lives here; the values are read as fixed
 * identifiers.
 */
package app.reader;

/**
 * The outer class has no fields of its own; every value sits in a nested class.
 */
public final class ResourceIds {
    /**
     * The private constructor stops instantiation, because the class only groups its nested
     * classes.
     */
    private ResourceIds() {}

    /**
     * All values here fall between 2130903080 and 2130903353, and many of them also appear inside
     * the Styleable arrays; for example argbValue 2130903080 is the last entry of IndiColor.
     */
    public static final class Attributes {
        private Attributes() {}

        /**
         * Each static final int with a constant initializer is a compile-time constant, so Java
         * copies its value into every class that reads it; after changing a value, those classes
         * must be recompiled as well.
         */
        public static final int argbValue = 2130903080;
        public static final int emptyVisibility = 2130903136;
        public static final int indicatorColor = 2130903164;
        public static final int indicatorHeight = 2130903166;
        public static final int indicatorMode = 2130903167;
        public static final int indicatorPadding = 2130903168;
        public static final int indicatorPosition = 2130903169;
        public static final int indicatorTextOffset = 2130903170;
        public static final int indicatorTextSize = 2130903171;
        public static final int indicatorWidth = 2130903172;
        public static final int itemFilter = 2130903173;
        public static final int itemFilterBackground = 2130903174;
        public static final int itemFrameBackground = 2130903192;
        public static final int itemMargin = 2130903194;
        public static final int itemSize = 2130903195;
        public static final int lineRadius = 2130903199;
        public static final int lineWidth = 2130903200;
        public static final int normalColor = 2130903201;
        public static final int numColumns = 2130903202;
        public static final int numRows = 2130903203;
        public static final int selectedColor = 2130903204;
        public static final int selectedSize = 2130903233;
        public static final int textSize = 2130903294;
        public static final int unselectedColor = 2130903349;
        public static final int visibility = 2130903353;
    }

    /**
     * The values are not consecutive (app_name 2131558406, then hello_world 2131558643), so one id
     * must never be derived from another by adding an offset.
     */
    public static final class Strings {
        private Strings() {}

        public static final int app_name = 2131558406;
        public static final int hello_world = 2131558643;
        public static final int read_button_back = 2131558644;
        public static final int read_button_mark = 2131558645;
        public static final int read_text_catalog = 2131558646;
        public static final int read_text_mark = 2131558647;
        public static final int read_text_pages = 2131558648;
        public static final int read_text_press = 2131558649;
        public static final int read_text_slide = 2131558650;
        public static final int read_text_text = 2131558651;
        public static final int read_text_thumbnail = 2131558652;
        public static final int read_text_words = 2131558760;
        public static final int string_check_words = 2131558761;
        public static final int string_loading_text = 2131558763;
        public static final int title_activity_online_reader = 2131558768;
        public static final int title_activity_scrap = 2131558769;
    }

    /**
     * Each int[] lists attribute ids in ascending order, and each index constant is a position in
     * one array. To add an attribute, insert it in order and shift every index constant that
     * points at or past the insertion point. Unlike the int constants, the arrays are not
     * compile-time constants.
     */
    public static final class Styleable {
        private Styleable() {}

        /**
         * Three entries, so indices 0 to 2 are valid. IndiColor_argbValue = 2 picks 2130903080,
         * the same value as Attributes.argbValue.
         */
        public static final int[] IndiColor = {
                16843173, 16843551, 2130903080
        };
        /**
         * The three IndiColor indices cover positions 0, 1 and 2 once each.
         */
        public static final int IndiColor_actualHeight = 0;
        public static final int IndiColor_actualWidth = 1;
        public static final int IndiColor_argbValue = 2;

        /**
         * Two entries, so only indices 0 and 1 are valid.
         */
        public static final int[] LockView = {
                2130903195, 2130903294
        };
        /**
         * Index 0 is 2130903195 and index 1 is 2130903294.
         */
        public static final int LockView_emptyBackground = 0;
        public static final int LockView_emptyVisibility = 1;

        /**
         * Seven entries: one value from the lower range, then six from the Attributes range,
         * 2130903199 to 2130903204.
         */
        public static final int[] MultiColumnSquareGrid = {
                16842931, 2130903199, 2130903200, 2130903201, 2130903202, 2130903203, 2130903204
        };
        /**
         * The seven index constants use positions 0 to 6 once each, but they are not declared in
         * position order.
         */
        public static final int MultiColumnSquareGrid_horizontalSpacing = 1;
        public static final int MultiColumnSquareGrid_itemSize = 2;
        public static final int MultiColumnSquareGrid_numColumns = 3;
        public static final int MultiColumnSquareGrid_numRowsPort = 4;
        public static final int MultiColumnSquareGrid_numRowsStrict = 5;
        public static final int MultiColumnSquareGrid_numRowsWide = 6;
        /**
         * Declared last, yet this index is position 0, the first entry 16842931; always read by
         * index, never by declaration order.
         */
        public static final int MultiColumnSquareGrid_orientation = 0;

        /**
         * Six entries. Their index constants are the MultiColumnSquareGrid_canvas_ ones below,
         * with values 0 to 5, not constants named after this array.
         */
        public static final int[] MultiColumnSquareGridCanvas = {
                2130903166, 2130903167, 2130903168, 2130903169, 2130903170, 2130903171
        };
        public static final int MultiColumnSquareGrid_canvas_css_color = 1;
        public static final int MultiColumnSquareGrid_canvas_css_color_bak = 2;
        public static final int MultiColumnSquareGrid_canvas_inset = 3;
        public static final int MultiColumnSquareGrid_canvas_jsLabel = 4;
        public static final int MultiColumnSquareGrid_canvas_size = 5;
        /**
         * Index 0 picks 2130903166, the same value as Attributes.indicatorHeight.
         */
        public static final int MultiColumnSquareGrid_canvas_height = 0;

        /**
         * Ten entries: five from the lower range, then five that match Attributes indicatorColor,
         * indicatorWidth, itemFilter, itemFilterBackground and visibility.
         */
        public static final int[] SegmentedControl = {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130903164, 2130903172, 2130903173,
                2130903174, 2130903353
        };
        /**
         * The ten SegmentedControl indices cover positions 0 to 9 once each.
         */
        public static final int SegmentedControl_android_gravity = 4;
        public static final int SegmentedControl_android_layout = 5;
        public static final int SegmentedControl_android_paddingBottom = 3;
        public static final int SegmentedControl_android_paddingHorizontal = 1;
        public static final int SegmentedControl_android_paddingTop = 2;
        public static final int SegmentedControl_android_paddingVertical = 0;
        /**
         * Index 6 is the seventh entry, 2130903172.
         */
        public static final int SegmentedControl_tab_height = 6;
        public static final int SegmentedControl_tab_size_bottom = 7;
        public static final int SegmentedControl_tab_size_left = 8;
        public static final int SegmentedControl_tab_size_right = 9;

        /**
         * Twelve entries, all from the lower range; indices 0 to 11 are each used once below.
         */
        public static final int[] SeparatedListView = {
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051
        };
        /**
         * Index 7 picks 16843275, the eighth entry.
         */
        public static final int SeparatedListView_android_background = 7;
        public static final int SeparatedListView_android_drawSelectorOnTop = 5;
        public static final int SeparatedListView_android_fadeScrollbars = 3;
        public static final int SeparatedListView_android_fadingEdge = 11;
        public static final int SeparatedListView_android_fadingEdgeLength = 10;
        public static final int SeparatedListView_android_fastScrollEnabled = 9;
        public static final int SeparatedListView_android_requiresFadingEdge = 0;
        public static final int SeparatedListView_android_scrollBarDefaultDelayBeforeFade = 1;
        public static final int SeparatedListView_android_scrollBarFadeDuration = 2;
        public static final int SeparatedListView_android_scrollDuration = 8;
        public static final int SeparatedListView_android_scrollbars = 6;
        public static final int SeparatedListView_android_verticalfadingedgeenabled = 4;

        /**
         * Two entries; the first one, 16843173, is also the first entry of IndiColor, because one
         * attribute id can appear in several arrays.
         */
        public static final int[] View = {
                16843173, 16844052
        };
        /**
         * padding = 1 picks 16844052, and paddingLeft = 0 picks 16843173.
         */
        public static final int View_padding = 1;
        public static final int View_paddingLeft = 0;

        /**
         * All four entries equal Attributes values: itemFrameBackground, itemMargin, selectedSize
         * and unselectedColor.
         */
        public static final int[] ZoomControls = {
                2130903192, 2130903194, 2130903233, 2130903349
        };
        /**
         * Index 3 is the last entry, 2130903349.
         */
        public static final int ZoomControls_fadeOutAnimation = 3;
        public static final int ZoomControls_placementGravity = 0;
        public static final int ZoomControls_placementPadding = 1;
        public static final int ZoomControls_placementPaddingBottom = 2;

        /**
         * Sixty-nine entries, so valid indices run from 0 to 68. The thirteen named constants and
         * the fifty-six attr_ constants below together use each position from 0 to 68 exactly
         * once.
         */
        public static final int[] ViewFlipperContainer = {
                16842851, 16842852, 16842853, 16842854, 16842855, 16842856, 16842857, 16842879, 16842948,
                16842960, 16842961, 16842962, 16842963, 16842964, 16842965, 16842966, 16842967, 16842968, 16842969,
                16842970, 16842971, 16842972, 16842973, 16842974, 16842975, 16842976, 16842977, 16842978, 16842979,
                16842980, 16842981, 16842982, 16842983, 16842984, 16842985, 16843003, 16843004, 16843051, 16843071,
                16843072, 16843285, 16843286, 16843342, 16843358, 16843375, 16843379, 16843432, 16843433, 16843434,
                16843457, 16843460, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843572, 16843580, 16843604, 16843685, 16843696, 16843698, 16843699, 16843700
        };
        /**
         * Index 37 picks 16843051; entries 35 and 36 are 16843003 and 16843004.
         */
        public static final int ViewFlipperContainer_android_lines = 37;
        public static final int ViewFlipperContainer_android_marqueeRepeatLimit = 33;
        public static final int ViewFlipperContainer_android_numeric = 64;
        public static final int ViewFlipperContainer_android_orientation = 62;
        public static final int ViewFlipperContainer_android_textSize = 2;
        public static final int ViewFlipperContainer_android_textStyle = 25;
        public static final int ViewFlipperContainer_common_padding = 47;
        public static final int ViewFlipperContainer_hint = 12;
        public static final int ViewFlipperContainer_innerflip_anim_in = 20;
        public static final int ViewFlipperContainer_innerflip_anim_out = 21;
        public static final int ViewFlipperContainer_innerflip_auto_start = 23;
        public static final int ViewFlipperContainer_innerflip_default_in_point = 4;
        public static final int ViewFlipperContainer_innerflip_flip_duration = 9;
        // indices of the remaining attributes, named after the attribute id they point to
        public static final int ViewFlipperContainer_attr_01010063 = 0;
        public static final int ViewFlipperContainer_attr_01010064 = 1;
        public static final int ViewFlipperContainer_attr_01010066 = 3;
        public static final int ViewFlipperContainer_attr_01010068 = 5;
        public static final int ViewFlipperContainer_attr_01010069 = 6;
        public static final int ViewFlipperContainer_attr_0101007f = 7;
        public static final int ViewFlipperContainer_attr_010100c4 = 8;
        public static final int ViewFlipperContainer_attr_010100d1 = 10;
        public static final int ViewFlipperContainer_attr_010100d2 = 11;
        public static final int ViewFlipperContainer_attr_010100d4 = 13;
        public static final int ViewFlipperContainer_attr_010100d5 = 14;
        public static final int ViewFlipperContainer_attr_010100d6 = 15;
        public static final int ViewFlipperContainer_attr_010100d7 = 16;
        public static final int ViewFlipperContainer_attr_010100d8 = 17;
        public static final int ViewFlipperContainer_attr_010100d9 = 18;
        public static final int ViewFlipperContainer_attr_010100da = 19;
        public static final int ViewFlipperContainer_attr_010100dd = 22;
        public static final int ViewFlipperContainer_attr_010100df = 24;
        public static final int ViewFlipperContainer_attr_010100e1 = 26;
        public static final int ViewFlipperContainer_attr_010100e2 = 27;
        public static final int ViewFlipperContainer_attr_010100e3 = 28;
        public static final int ViewFlipperContainer_attr_010100e4 = 29;
        public static final int ViewFlipperContainer_attr_010100e5 = 30;
        public static final int ViewFlipperContainer_attr_010100e6 = 31;
        public static final int ViewFlipperContainer_attr_010100e7 = 32;
        public static final int ViewFlipperContainer_attr_010100e9 = 34;
        public static final int ViewFlipperContainer_attr_010100fb = 35;
        public static final int ViewFlipperContainer_attr_010100fc = 36;
        public static final int ViewFlipperContainer_attr_0101013f = 38;
        public static final int ViewFlipperContainer_attr_01010140 = 39;
        public static final int ViewFlipperContainer_attr_01010215 = 40;
        public static final int ViewFlipperContainer_attr_01010216 = 41;
        public static final int ViewFlipperContainer_attr_0101024e = 42;
        public static final int ViewFlipperContainer_attr_0101025e = 43;
        public static final int ViewFlipperContainer_attr_0101026f = 44;
        public static final int ViewFlipperContainer_attr_01010273 = 45;
        public static final int ViewFlipperContainer_attr_010102a8 = 46;
        public static final int ViewFlipperContainer_attr_010102aa = 48;
        public static final int ViewFlipperContainer_attr_010102c1 = 49;
        public static final int ViewFlipperContainer_attr_010102c4 = 50;
        public static final int ViewFlipperContainer_attr_0101031f = 51;
        public static final int ViewFlipperContainer_attr_01010320 = 52;
        public static final int ViewFlipperContainer_attr_01010321 = 53;
        public static final int ViewFlipperContainer_attr_01010322 = 54;
        public static final int ViewFlipperContainer_attr_01010323 = 55;
        public static final int ViewFlipperContainer_attr_01010324 = 56;
        public static final int ViewFlipperContainer_attr_01010325 = 57;
        public static final int ViewFlipperContainer_attr_01010326 = 58;
        public static final int ViewFlipperContainer_attr_01010327 = 59;
        public static final int ViewFlipperContainer_attr_01010328 = 60;
        public static final int ViewFlipperContainer_attr_01010334 = 61;
        public static final int ViewFlipperContainer_attr_01010354 = 63;
        public static final int ViewFlipperContainer_attr_010103b0 = 65;
        public static final int ViewFlipperContainer_attr_010103b2 = 66;
        public static final int ViewFlipperContainer_attr_010103b3 = 67;
        public static final int ViewFlipperContainer_attr_010103b4 = 68;
    }

    /**
     * The first six ids run from 2131493080 to 2131493085 without gaps, but widget_topbar jumps to
     * 2131493138.
     */
    public static final class Layouts {
        private Layouts() {}

        public static final int activity_magger = 2131493080;
        public static final int activity_online_reader = 2131493081;
        public static final int activity_pdf_viewer = 2131493082;
        public static final int activity_pushflayout = 2131493083;
        public static final int activity_reader = 2131493084;
        public static final int activity_scrap = 2131493085;
        public static final int activity_search_words = 2131493086;
        public static final int widget_topbar = 2131493138;
    }

    /**
     * edit_search, edit_search2 and edit_search3 are three separate ids (2131361926 to
     * 2131361928), and 2131361938 is skipped before pdf_layout_btn_back.
     */
    public static final class Ids {
        private Ids() {}

        public static final int action_reader_mode = 2131361922;
        public static final int action_settings = 2131361923;
        public static final int chooseTxt = 2131361925;
        public static final int edit_search = 2131361926;
        public static final int edit_search2 = 2131361927;
        public static final int edit_search3 = 2131361928;
        public static final int edit_searchKey = 2131361929;
        public static final int grid_magger = 2131361930;
        public static final int img_comment = 2131361931;
        public static final int img_net = 2131361932;
        public static final int img_share = 2131361933;
        public static final int img_sketch = 2131361934;
        public static final int img_treeE = 2131361935;
        public static final int img_txt = 2131361936;
        public static final int img_type = 2131361937;
        public static final int pdf_layout_btn_back = 2131361939;
        public static final int pdf_layout_btn_mark = 2131361940;
        public static final int pdf_layout_pages = 2131361941;
        public static final int pdf_layout_searchText = 2131361942;
        public static final int pdf_layout_title = 2131361943;
        public static final int text_cancel = 2131361991;
        public static final int text_cancel2 = 2131361993;
    }

    /**
     * The values are identifiers in the same style as the other groups, not measurements, so they
     * must not be used directly as sizes.
     */
    public static final class Dimens {
        private Dimens() {}

        public static final int abc_action_bar_default_height = 2131165406;
        public static final int abc_action_bar_overflow_padding_end = 2131165407;
        public static final int abc_action_bar_overflow_padding_start = 2131165408;
        public static final int abc_action_bar_subtitle_bottom_margin = 2131165409;
        public static final int abc_action_bar_subtitle_top_margin = 2131165410;
        public static final int abc_edittext_default_height = 2131165411;
        public static final int abc_list_item_height = 2131165412;
        public static final int gap_between_buttons = 2131165413;
        public static final int gap_marge = 2131165414;
        public static final int gap_pagetitle_between_button = 2131165415;
        public static final int gap_title_between_comment = 2131165416;
        public static final int gap_title_between_net = 2131165417;
        public static final int height_text = 2131165419;
        public static final int margin_access = 2131165420;
        public static final int margin_close = 2131165421;
        public static final int padding_flipmagger = 2131165422;
        public static final int padding_sketch = 2131165423;
        public static final int padding_title = 2131165424;
        public static final int pdf_button_padding = 2131165425;
        public static final int pdf_button_width = 2131165426;
        public static final int pdf_layout_height = 2131165427;
        public static final int pdf_page_padding_small = 2131165428;
        public static final int pdf_page_padding_top = 2131165429;
        public static final int pdf_title_margin_left = 2131165430;
        public static final int pdf_title_stringsize = 2131165431;
    }

    /**
     * Declared in ascending order with many gaps, such as 2131230857 to 2131230872 and 2131230872
     * to 2131231047.
     */
    public static final class Drawables {
        private Drawables() {}

        public static final int ab_share_mtrl_alpha = 2131230729;
        public static final int ab_stacked_solid_mtrl_dark = 2131230737;
        public static final int ab_transparent_mtrl_dark = 2131230739;
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230740;
        public static final int abc_ic_ab_back_mtrl_am_alpha = 2131230747;
        public static final int abc_ic_cab_done_mtrl_alpha = 2131230748;
        public static final int abc_ic_go_search_api_mtrl_alpha = 2131230755;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230800;
        public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2131230801;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230802;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230803;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230804;
        public static final int abc_ic_search_api_mtrl_alpha = 2131230805;
        public static final int abc_spinner_mtrl_am_alpha = 2131230806;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
        public static final int abc_textfield_search_material = 2131230815;
        public static final int abc_textfield_search_selected_mtrl_alpha = 2131230830;
        public static final int abc_textfield_search_selected_mtrl_dark = 2131230838;
        public static final int drawable_notes_div = 2131230841;
        public static final int drawable_right_indi = 2131230857;
        public static final int drawable_right_selected_indi = 2131230858;
        public static final int drawable_sketch_selected = 2131230872;
        public static final int ic_ab_back_mtrl_dark = 2131231047;
        public static final int ic_ab_back_mtrl_light = 2131231048;
        public static final int ic_ab_more_open_mtrl_dark = 2131231055;
        public static final int ic_ab_more_open_mtrl_light = 2131231059;
        public static final int ic_ab_switch_mtrl_dark = 2131231131;
        public static final int ic_ab_switch_mtrl_light = 2131231132;
        public static final int ic_ab_treereading_close_mtrl_alpha = 2131231134;
        public static final int ic_ab_treereading_search_mtrl_alpha = 2131231135;
        public static final int ic_action_bookmark_special = 2131231159;
        public static final int ic_action_comment = 2131231162;
        public static final int ic_actionbar_change = 2131231185;
        public static final int ic_actionbar_comment = 2131231186;
        public static final int ic_actionbar_search = 2131231187;
        public static final int ic_actionbar_share = 2131231188;
        public static final int ic_actionbar_treeEye = 2131231189;
        public static final int ic_back_white = 2131231190;
        public static final int ic_back_white_black = 2131231194;
        public static final int ic_black_line_four = 2131231195;
        public static final int ic_black_line_one = 2131231196;
        public static final int ic_black_line_six = 2131231197;
        public static final int ic_black_line_three = 2131231198;
        public static final int ic_black_line_two = 2131231199;
        public static final int ic_cb_mark_in = 2131231200;
        public static final int ic_cb_mark_out = 2131231201;
        public static final int ic_cb_sketch_in = 2131231202;
        public static final int ic_cb_sketch_out = 2131231203;
        public static final int ic_cb_thumb_in = 2131231204;
        public static final int ic_cb_thumb_out = 2131231205;
        public static final int ic_cb_txt_in = 2131231206;
        public static final int ic_cb_txt_out = 2131231207;
        public static final int ic_close = 2131231208;
        public static final int ic_close_one = 2131231211;
        public static final int ic_close_two = 2131231212;
        public static final int ic_close_white = 2131231213;
        public static final int ic_eys = 2131231263;
        public static final int ic_eys_close = 2131231264;
        public static final int ic_launcher = 2131231265;
        public static final int ic_launcher_foreground = 2131231266;
        public static final int ic_left_indi = 2131231298;
        public static final int ic_more = 2131231315;
        public static final int ic_more_vertical = 2131231316;
        public static final int ic_num_bg = 2131231324;
        public static final int ic_people = 2131231325;
        public static final int ic_people_sp = 2131231326;
        public static final int ic_pointer = 2131231333;
        public static final int ic_search = 2131231334;
        public static final int ic_selected_indi = 2131231337;
        public static final int ic_shadow = 2131231338;
        public static final int ic_text = 2131231339;
        public static final int ic_txt = 2131231354;
        public static final int ic_white_line_four = 2131231360;
    }

    /**
     * Declared in ascending order, with a gap between ww_text_unselected 2131099831 and
     * black_alpha 2131099851.
     */
    public static final class Colors {
        private Colors() {}

        public static final int abc_input_method_navigation_guard = 2131099753;
        public static final int abc_search_url_text = 2131099754;
        public static final int abc_search_url_text_normal = 2131099755;
        public static final int abc_search_url_text_pressed = 2131099756;
        public static final int abc_search_url_text_selected = 2131099757;
        public static final int bookrack_tag_background = 2131099758;
        public static final int bookrack_tag_text = 2131099759;
        public static final int color_light_black = 2131099797;
        public static final int color_light_white = 2131099798;
        public static final int color_one_word = 2131099799;
        public static final int color_red_ab = 2131099800;
        public static final int color_red_comment = 2131099801;
        public static final int color_red_selected = 2131099802;
        public static final int color_two_word = 2131099803;
        public static final int bratevel_magio = 2131099804;
        public static final int bratevel_white = 2131099805;
        public static final int normal_color = 2131099806;
        public static final int pinkish_red = 2131099807;
        public static final int pinkish_red_alpha = 2131099808;
        public static final int reading_brigh = 2131099809;
        public static final int reading_edit = 2131099810;
        public static final int select_color = 2131099811;
        public static final int tag_background = 2131099815;
        public static final int text_color = 2131099816;
        public static final int transparent_white = 2131099817;
        public static final int white = 2131099818;
        public static final int white_alpha_ff = 2131099819;
        public static final int white_alpha_ff_selected = 2131099820;
        public static final int white_selected = 2131099821;
        public static final int white_smoke = 2131099822;
        public static final int white_whose = 2131099823;
        public static final int ww_selected = 2131099824;
        public static final int ww_unselected = 2131099825;
        public static final int words_time = 2131099826;
        public static final int words_title = 2131099827;
        public static final int words_unselected = 2131099828;
        public static final int words_white = 2131099829;
        public static final int ww_text_selected = 2131099830;
        public static final int ww_text_unselected = 2131099831;
        public static final int black_alpha = 2131099851;
        public static final int black_alpha_toast = 2131099852;
        public static final int color_black = 2131099853;
        public static final int red_selected = 2131099854;
    }

    /**
     * Ascending order, with a gap between default_underline_indicator_fade_length 2131034214 and
     * enable_system_action_bar 2131034220.
     */
    public static final class Booleans {
        private Booleans() {}

        public static final int abc_action_bar_embed_tabs_pre_jb = 2131034199;
        public static final int abc_action_bar_expanded_action_views_exclusive = 2131034200;
        public static final int abc_config_actionMenuItemAllCaps = 2131034201;
        public static final int abc_config_allowActionMenuItemTextWithIcon = 2131034202;
        public static final int abc_config_closeDialogWhenTouchOutside = 2131034203;
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131034204;
        public static final int abc_config_workaroundDirectionalSoftKeyboardVisibleBug2 = 2131034205;
        public static final int abc_default_enable_line_break_heuristics = 2131034206;
        public static final int default_circle_indicator_centered = 2131034207;
        public static final int default_circle_indicator_snap = 2131034208;
        public static final int default_line_indicator_centered = 2131034209;
        public static final int default_tab_indicator_centered = 2131034210;
        public static final int default_title_indicator_footer_indicator_use_triangle_mode = 2131034211;
        public static final int default_underline_indicator_fades = 2131034212;
        public static final int default_underline_indicator_fade_delay = 2131034213;
        public static final int default_underline_indicator_fade_length = 2131034214;
        public static final int enable_system_action_bar = 2131034220;
        public static final int sweep = 2131034242;
        public static final int two_thirizon = 2131034243;
        public static final int two_vertical = 2131034244;
    }

    /**
     * Three consecutive ids, 2130771984 to 2130771986.
     */
    public static final class Animations {
        private Animations() {}

        public static final int common_update = 2130771984;
        public static final int common_update_off = 2130771985;
        public static final int turn_around = 2130771986;
    }

    /**
     * The two ids are not consecutive: 2131296258 and 2131296260.
     */
    public static final class Animators {
        private Animators() {}

        public static final int cancelpdf = 2131296258;
        public static final int pdf_out = 2131296260;
    }

}
