package com.dravelin.android.easywifikeyboard;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060003;
        public static final int blue=0x7f060004;
        public static final int flesh=0x7f060001;
        public static final int peach=0x7f060002;
        public static final int red=0x7f060005;
        public static final int white=0x7f060000;
    }
    public static final class drawable {
        public static final int button_state=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int keyboard_button_off=0x7f020002;
        public static final int keyboard_button_on=0x7f020003;
        public static final int pic_1_transparent=0x7f020004;
        public static final int pic_2_transparent=0x7f020005;
        public static final int pic_3_transparent=0x7f020006;
        public static final int pic_4_transparent=0x7f020007;
        public static final int pic_5_dash_transparent=0x7f020008;
        public static final int pic_5_transparent=0x7f020009;
        public static final int pic_6_transparent=0x7f02000a;
        public static final int pic_7_dash_transparent=0x7f02000b;
    }
    public static final class id {
        public static final int button1=0x7f080003;
        public static final int button2=0x7f080002;
        public static final int button3=0x7f080004;
        public static final int keyboard=0x7f080001;
        public static final int text1=0x7f080000;
        public static final int textView1=0x7f080005;
    }
    public static final class layout {
        public static final int disclaimer=0x7f030000;
        public static final int input=0x7f030001;
        public static final int main=0x7f030002;
        public static final int setting=0x7f030003;
        public static final int user_guide=0x7f030004;
    }
    public static final class raw {
        public static final int animation=0x7f050000;
        public static final int aqua_buttons_off=0x7f050001;
        public static final int aqua_buttons_on=0x7f050002;
        public static final int attach_order=0x7f050003;
        public static final int clear_textbox=0x7f050004;
        public static final int connecting0=0x7f050005;
        public static final int connecting1=0x7f050006;
        public static final int connecting2=0x7f050007;
        public static final int connecting3=0x7f050008;
        public static final int connecting4=0x7f050009;
        public static final int connecting5=0x7f05000a;
        public static final int connecting_error1=0x7f05000b;
        public static final int connecting_error2=0x7f05000c;
        public static final int connecting_error3=0x7f05000d;
        public static final int connecting_error4=0x7f05000e;
        public static final int connecting_error5=0x7f05000f;
        public static final int connecting_off=0x7f050010;
        public static final int connection_checker=0x7f050011;
        public static final int document=0x7f050012;
        public static final int error_dialog=0x7f050013;
        public static final int ime_server_ip=0x7f050014;
        public static final int input=0x7f050015;
        public static final int input_css=0x7f050016;
        public static final int jquery_161min=0x7f050017;
        public static final int language=0x7f050018;
        public static final int main=0x7f050019;
        public static final int phone_screen=0x7f05001a;
        public static final int remote_input_const=0x7f05001b;
        public static final int state_change_handling=0x7f05001c;
        public static final int text_box=0x7f05001d;
        public static final int text_sender=0x7f05001e;
        public static final int timer=0x7f05001f;
        public static final int values=0x7f050020;
    }
    public static final class string {
        public static final int app_mark0=0x7f07001d;
        public static final int app_mark1=0x7f07001e;
        public static final int app_mark2=0x7f07001f;
        public static final int app_mark3=0x7f070020;
        public static final int app_mark4=0x7f070021;
        public static final int app_mark5=0x7f070022;
        public static final int app_mark5_dash=0x7f070023;
        public static final int app_mark6=0x7f070024;
        public static final int app_mark7=0x7f070025;
        public static final int app_mark7_dash=0x7f070026;
        public static final int app_mark_recommend=0x7f070027;
        public static final int app_mark_warning=0x7f070028;
        public static final int app_name=0x7f070000;
        public static final int app_settings_attention=0x7f07002b;
        public static final int app_settings_disclaimer=0x7f07002a;
        public static final int app_txt0=0x7f070013;
        public static final int app_txt1=0x7f070014;
        public static final int app_txt2=0x7f070015;
        public static final int app_txt3=0x7f070016;
        public static final int app_txt4=0x7f070017;
        public static final int app_txt5=0x7f070018;
        public static final int app_txt5_dash=0x7f070019;
        public static final int app_txt6=0x7f07001a;
        public static final int app_txt7=0x7f07001b;
        public static final int app_txt7_dash=0x7f07001c;
        public static final int app_txt_disclaimer=0x7f07002c;
        public static final int app_txt_recommend=0x7f07002d;
        public static final int app_txt_warning=0x7f070029;
        public static final int button_input=0x7f070003;
        public static final int button_ipregister=0x7f07002e;
        public static final int mail_subject=0x7f070032;
        public static final int mail_text=0x7f070033;
        public static final int menu_notification=0x7f070002;
        public static final int menu_settings=0x7f070001;
        public static final int notify_url_dialog_title=0x7f070034;
        public static final int settings_changeime_summary=0x7f070010;
        public static final int settings_changeime_title=0x7f07000f;
        public static final int settings_enableime_summary=0x7f07000e;
        public static final int settings_enableime_title=0x7f07000d;
        public static final int settings_help=0x7f070011;
        public static final int settings_ime_setting_title=0x7f07000c;
        public static final int settings_network_setting_title=0x7f070004;
        public static final int settings_notify_url=0x7f070031;
        public static final int settings_notify_url_title=0x7f070030;
        public static final int settings_thethering_summary=0x7f07000b;
        public static final int settings_thethering_title=0x7f07000a;
        public static final int settings_wifi_summary=0x7f070009;
        public static final int settings_wifi_summary_off=0x7f070008;
        public static final int settings_wifi_title=0x7f070007;
        public static final int settings_wifi_title_off=0x7f070005;
        public static final int settings_wifi_title_on=0x7f070006;
        public static final int toast_ipregister=0x7f07002f;
        public static final int user_guide=0x7f070012;
        public static final int warning_about_resend_mail=0x7f070035;
    }
    public static final class xml {
        public static final int method=0x7f040000;
        public static final int pref=0x7f040001;
    }
}
