package com.rentador.activity;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040002;
        public static final int gray=0x7f040003;
        public static final int red=0x7f040000;
        public static final int white=0x7f040001;
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int availible_now_bg=0x7f020001;
        public static final int back_button=0x7f020002;
        public static final int blue_smi_quoteboard48x48=0x7f020003;
        public static final int card_details_button=0x7f020004;
        public static final int content_item_bg=0x7f020005;
        public static final int done_button=0x7f020006;
        public static final int extend_button=0x7f020007;
        public static final int gallery_button=0x7f020008;
        public static final int gallery_button_pressed=0x7f020009;
        public static final int gallery_button_selector=0x7f02000a;
        public static final int green_bg=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int info_button=0x7f02000d;
        public static final int item_bg=0x7f02000e;
        public static final int item_down_bg=0x7f02000f;
        public static final int item_up_bg=0x7f020010;
        public static final int layout_bg=0x7f020011;
        public static final int next_button=0x7f020012;
        public static final int pause_button=0x7f020013;
        public static final int play_button=0x7f020014;
        public static final int prolong_button=0x7f020015;
        public static final int settings_button=0x7f020016;
        public static final int splash=0x7f020017;
        public static final int stop_button=0x7f020018;
        public static final int subscribe_button=0x7f020019;
        public static final int tab_item_bg=0x7f02001a;
        public static final int tab_item_bg_pressed=0x7f02001b;
        public static final int tab_item_left_bg=0x7f02001c;
        public static final int tab_item_left_bg_pressed=0x7f02001d;
        public static final int tab_item_right_bg=0x7f02001e;
        public static final int tab_item_right_bg_pressed=0x7f02001f;
        public static final int tennis_gallery=0x7f020020;
        public static final int tennis_icon=0x7f020021;
        public static final int welcome_bg=0x7f020022;
        public static final int wheel_bg=0x7f020023;
        public static final int wheel_val=0x7f020024;
    }
    public static final class id {
        public static final int back=0x7f050011;
        public static final int button=0x7f050001;
        public static final int card_button=0x7f050000;
        public static final int card_info=0x7f050002;
        public static final int content_item_id=0x7f050003;
        public static final int date=0x7f050007;
        public static final int day=0x7f05000b;
        public static final int delete=0x7f050017;
        public static final int description=0x7f050009;
        public static final int done=0x7f050012;
        public static final int four_button=0x7f05001c;
        public static final int gallery_btn=0x7f05000f;
        public static final int gallery_button=0x7f05000e;
        public static final int header=0x7f050010;
        public static final int icon_btn=0x7f050014;
        public static final int icon_button=0x7f050013;
        public static final int month=0x7f05000c;
        public static final int my_content_buttons=0x7f050015;
        public static final int one_button=0x7f050019;
        public static final int price=0x7f05000a;
        public static final int select_all=0x7f050016;
        public static final int table=0x7f050004;
        public static final int tableRow1=0x7f050005;
        public static final int tableRow2=0x7f050008;
        public static final int tabs_layout=0x7f050018;
        public static final int three_button=0x7f05001b;
        public static final int title=0x7f050006;
        public static final int two_button=0x7f05001a;
        public static final int year=0x7f05000d;
    }
    public static final class layout {
        public static final int card_button=0x7f030000;
        public static final int card_layout=0x7f030001;
        public static final int content_item_layout=0x7f030002;
        public static final int date_layout=0x7f030003;
        public static final int gallery_button=0x7f030004;
        public static final int header_layout=0x7f030005;
        public static final int icon_button=0x7f030006;
        public static final int layout_image=0x7f030007;
        public static final int main=0x7f030008;
        public static final int my_content_buttons_layout=0x7f030009;
        public static final int tabs_buttons_layout=0x7f03000a;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int back_button=0x7f060002;
        public static final int done_button=0x7f060003;
        public static final int hello=0x7f060000;
        public static final int info=0x7f060008;
        public static final int month_subscription_text=0x7f060007;
        public static final int next_button=0x7f060004;
        public static final int prev_button=0x7f060005;
        public static final int subscription_text=0x7f060006;
    }
}
