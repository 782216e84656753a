package com.ixrofen.apppickimagev3;

public final class R {
    public static final class anim {
        public static final int in_from_left=0x7f040007;
        public static final int in_from_right=0x7f040008;
        public static final int out_from_left=0x7f04000b;
        public static final int out_from_right=0x7f04000c;
    }
    public static final class color {
        public static final int gray_bg=0x7f060000;
        public static final int gray_dark_bg=0x7f060001;
        public static final int top_color=0x7f060002;
        public static final int image_checked_bg=0x7f060003;
        public static final int topbar_btn_text_color=0x7f060004;
        public static final int back_color_noclick=0x7f060005;
        public static final int back_color_click=0x7f060006;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int topbar_height=0x7f070002;
        public static final int big_space=0x7f070003;
        public static final int middle_space=0x7f070004;
        public static final int small_space=0x7f070005;
        public static final int tiny_space=0x7f070006;
        public static final int topbar_textSize=0x7f070007;
        public static final int topbar_right_textSize=0x7f070008;
    }
    public static final class drawable {
        public static final int back_arrow=0x7f020022;
        public static final int back_arrow_press=0x7f020023;
        public static final int selector_back_arrow=0x7f02028a;
        public static final int arrow_right=0x7f02001b;
        public static final int checkbox_normal=0x7f020064;
        public static final int checkbox_checked=0x7f020063;
        public static final int selector_checkbox=0x7f02028b;
        public static final int empty_photo=0x7f020175;
        public static final int ic_launcher=0x7f020198;
        public static final int img_add=0x7f0201fb;
        public static final int img_add_gray=0x7f0201fc;
        public static final int xml_back_textcolor=0x7f0202e2;
    }
    public static final class id {
        public static final int tag_first=0x7f080000;
        public static final int tag_second=0x7f080001;
        public static final int topbar_left_btn=0x7f0800ba;
        public static final int topbar_title_tv=0x7f0800bb;
        public static final int topbar_right_btn=0x7f0800bc;
        public static final int main_select_image=0x7f08000c;
        public static final int main_gridView=0x7f08000d;
        public static final int main_gridView_item_photo=0x7f080208;
        public static final int select_img_listView=0x7f080410;
        public static final int select_img_gridView_img=0x7f080411;
        public static final int select_img_gridView_path=0x7f080412;
        public static final int photo_wall_grid=0x7f080413;
        public static final int photo_wall_item_cb=0x7f080415;
        public static final int photo_wall_item_photo=0x7f080414;
        public static final int ll_comm_topbar=0x7f0800b9;
    }
    public static final class layout {
        public static final int main_gridview_item=0x7f0300d2;
        public static final int photo_album=0x7f0300ec;
        public static final int photo_album_lv_item=0x7f0300ed;
        public static final int photo_wall=0x7f0300ee;
        public static final int photo_wall_item=0x7f0300ef;
        public static final int comm_topbar_ll=0x7f03001a;
        public static final int activity_main=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f0c0005;
    }
    public static final class string {
        public static final int main_cancel=0x7f090008;
        public static final int hello_world=0x7f090001;
        public static final int app_name=0x7f090000;
        public static final int select_image=0x7f090004;
        public static final int action_settings=0x7f090002;
        public static final int select_album=0x7f090003;
        public static final int latest_image=0x7f090005;
        public static final int photo_album=0x7f090006;
        public static final int main_confirm=0x7f090007;
        public static final int main_back=0x7f090009;
    }
    public static final class style {
        public static final int AnimActivityTheme=0x7f0a0001;
        public static final int ActivityTranslateAnim=0x7f0a0002;
        public static final int topbarTittleTheme=0x7f0a0000;
    }
}
