package com.velvanix.lejiong;

/**
 * This file is an excerpt of the R class. It holds the resource identifier
 * constants for strings, styles and styleables.
 */
public final class R {
	public static final class string {
		//Easemob UI
		public static final int login = 2131296571;
		public static final int password = 2131296573;
		public static final int user_name = 2131296572;
		public static final int register = 2131296574;
		public static final int set = 2131296529;
		public static final int newchat = 2131296582;
		public static final int unable_to_connect = 2131296581;
		public static final int not_download = 2131296585;
		public static final int is_down_please_wait = 2131296587;
		public static final int not_add_myself = 2131296589;
		public static final int no_more_messages = 2131296731;
		public static final int mute = 2131296577;
		public static final int hang_up = 2131296579;
		public static final int is_quit_the_group_chat = 2131296632;
		public static final int is_modify_the_group_name = 2131296636;
		public static final int please_check = 2131296596;
		public static final int send_successful = 2131296592;
		public static final int sd_card_does_not_exist = 2131296610;
		public static final int unable_to_get_loaction = 2131296608;
		public static final int not_connect_to_server = 2131296609;
		public static final int send_failure_please = 2131296618;
		public static final int remove_group_of = 2131296645;
		public static final int group_is_blocked = 2131296646;
		public static final int group_of_shielding = 2131296647;
		public static final int sure_to_empty_this = 2131296648;
		public static final int not_delete_myself = 2131296651;
		public static final int temporary_does_not = 2131296660;
		public static final int the_current_network = 2131296672;
		public static final int have_you_removed = 2131296670;
		public static final int list_is_for = 2131296666;
		public static final int please_set_the_current = 2131296664;
		public static final int send_the_request_is = 2131296657;
		public static final int network_anomalies = 2131296687;
		public static final int toast_nick_not_isnull = 2131296757;
		public static final int user_already_in_contactlist = 2131296765;
		public static final int have_connected_with = 2131296698;
		public static final int network_unavailable = 2131296496;
		public static final int recoding_fail = 2131296519;
		public static final int nickname = 2131296749;
		public static final int toast_updatenick_success = 2131296761;
		public static final int toast_updatephoto_success = 2131296763;
		public static final int toast_updatephoto_fail = 2131296764;
		public static final int toast_updatenick_fail = 2131296762;
		public static final int people = 2131296630;
		public static final int save_new_nickname = 2131296542;
		public static final int move_out_backlist = 2131296735;
		public static final int refreshing_group_list = 2131296742;
		// Umeng
		public static final int umeng_common_action_cancel = 2131296371;
		public static final int umeng_common_action_continue = 2131296370;
		public static final int umeng_common_action_info_exist = 2131296367;
		public static final int umeng_common_action_pause = 2131296369;
		public static final int umeng_common_download_failed = 2131296377;
		public static final int umeng_common_download_finish = 2131296378;
		public static final int umeng_common_download_notification_prefix = 2131296372;
		public static final int umeng_common_icon = 2131296381;
		public static final int umeng_common_info_interrupt = 2131296368;
		public static final int umeng_common_network_break_alert = 2131296376;
		public static final int umeng_common_patch_finish = 2131296379;
		public static final int umeng_common_pause_notification_prefix = 2131296373;
		public static final int umeng_common_start_download_notification = 2131296374;
		public static final int umeng_common_start_patch_notification = 2131296375;
		public static final int umeng_common_silent_download_finish = 2131296380;
		public static final int use_login_button = 2131296343;
		public static final int umeng_example_home_btn_plus = 2131296445;
		public static final int imageview_content_description = 2131296351;
		public static final int move_up_to_cancel = 2131296483;
		public static final int release_to_cancel = 2131296484;

		// Location
		public static final int location_recv = 2131296505;
		public static final int location_prefix = 2131296508;

		// Open Platform
		public static final int share_to = 2131296259;
		public static final int share = 2131296260;
		public static final int sharing = 2131296258;
		public static final int share_completed = 2131296262;
		public static final int share_canceled = 2131296263;
		public static final int multi_share = 2131296261;

		public static final int weibo_upload_content = 2131296280;
		public static final int kaixin = 2131296301;
		public static final int youdao = 2131296307;
		public static final int wechat_client_inavailable = 2131296281;
		public static final int qq_client_inavailable = 2131296283;
		public static final int laiwang_client_inavailable = 2131296291;

		public static final int whatsapp_client_inavailable = 2131296290;
		// Pull to refresh
		public static final int pull_to_refresh_from_bottom_pull_label = 2131296275;
		public static final int pull_to_refresh_from_bottom_release_label = 2131296276;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131296277;
		public static final int pull_to_refresh_pull_label = 2131296272;
		public static final int pull_to_refresh_refreshing_label = 2131296274;
		public static final int pull_to_refresh_release_label = 2131296273;
		public static final int pull_to_refresh_tap_label = 2131296396;
		public static final int share_failed = 2131296266;

		public static final int instagram_client_inavailable = 2131296285;
		public static final int pinterest_client_inavailable = 2131296284;
		public static final int qq = 2131296312;
		public static final int laiwang = 2131296336;
		public static final int laiwangmoments = 2131296337;

		public static final int record_preview_theme = 2131296363;
		public static final int record_preview_theme_recording = 2131296365;
		public static final int record_preview_title = 2131296364;

		public static final int instapager_email_or_password_incorrect = 2131296334;
		public static final int instapaper = 2131296329;
		public static final int instapaper_email = 2131296330;
		public static final int instapaper_login = 2131296332;
		public static final int instapaper_logining = 2131296333;
		public static final int instapaper_pwd = 2131296331;

		public static final int group_name = 2131296557;
		public static final int group_not_existed = 2131296738;
		public static final int group_search_failed = 2131296739;
		public static final int hanging_up = 2131296745;
		public static final int hint = 2131296348;
		public static final int illegal_user_name = 2131296746;
		public static final int input_new_nick_hint = 2131296736;
		public static final int instagram = 2131296319;
		public static final int kakaostory = 2131296324;
		public static final int kakaostory_client_inavailable = 2131296289;
		public static final int kakaotalk = 2131296323;
		public static final int kakaotalk_client_inavailable = 2131296288;
		public static final int line = 2131296325;
		public static final int line_client_inavailable = 2131296287;
		public static final int linkedin = 2131296309;
		public static final int list_friends = 2131296265;
		public static final int location_message = 2131296506;
		public static final int login_failure_failed = 2131296667;
		public static final int logout = 2131296522;
		public static final int logout_hint = 2131296523;
		public static final int messages_are_empty = 2131296635;
		public static final int mingdao = 2131296322;
		public static final int mingdao_share_content = 2131296340;
		public static final int neteasemicroblog = 2131296305;
		public static final int network_isnot_available = 2131296518;
		public static final int newnotify = 2131296531;
		public static final int nickname_description = 2131296543;
		public static final int notify = 2131296530;
		public static final int now_refresh_list = 2131296540;
		public static final int ok = 2131296501;
		public static final int picture = 2131296509;
		public static final int pinterest = 2131296314;
		public static final int pocket = 2131296328;
		public static final int prompt = 2131296502;
		public static final int pull_to_refresh = 2131296267;
		public static final int push_nick = 2131296550;
		public static final int qzone = 2131296294;
		public static final int receive_the_passthrough = 2131296669;
		public static final int record_camera_back = 2131296353;
		public static final int record_camera_back_delete = 2131296355;
		public static final int record_camera_check_available_faild = 2131296358;
		public static final int record_camera_init_faild = 2131296356;
		public static final int record_camera_next = 2131296354;
		public static final int record_camera_open_audio_faild = 2131296359;
		public static final int record_camera_progress_message = 2131296357;
		public static final int record_camera_save_faild = 2131296360;
		public static final int record_camera_title = 2131296352;
		public static final int record_read_object_faild = 2131296362;
		public static final int record_video_transcoding_faild = 2131296361;
		public static final int recording_video = 2131296507;
		public static final int refreshing = 2131296269;
		public static final int register_name_digits = 2131296346;
		public static final int registration_failed_without_permission = 2131296689;
		public static final int relay_call = 2131296716;
		public static final int release_to_refresh = 2131296268;
		public static final int renren = 2131296300;
		public static final int resend = 2131296493;
		public static final int robot_chat = 2131296747;
		public static final int save = 2131296470;
		public static final int search = 2131296547;
		public static final int search_header = 2131296517;
		public static final int search_new = 2131296720;
		public static final int search_pubic_group = 2131296737;
		public static final int searching = 2131296744;
		public static final int select_a_friend = 2131296271;
		public static final int select_contacts = 2131296520;
		public static final int select_friend = 2131296366;
		public static final int select_one_plat_at_least = 2131296264;
		public static final int send_fail = 2131296485;
		public static final int session = 2131296537;
		public static final int setting = 2131296539;
		public static final int setting_nickname = 2131296754;
		public static final int shake = 2131296533;
		public static final int shake2share = 2131296270;
		public static final int share_to_mingdao = 2131296341;
		public static final int share_to_qq = 2131296339;
		public static final int share_to_qzone = 2131296338;
		public static final int share_to_qzone_default = 2131296342;
		public static final int shortmessage = 2131296303;
		public static final int sinaweibo = 2131296292;
		public static final int sohumicroblog = 2131296304;
		public static final int sohusuishenkan = 2131296313;
		public static final int tencentweibo = 2131296293;
		public static final int text_ack_msg = 2131296467;
		public static final int text_delivered_msg = 2131296468;
		public static final int the_current_group = 2131296622;
		public static final int title_user_profile = 2131296748;
		public static final int toast_no_support = 2131296753;
		public static final int tumblr = 2131296316;
		public static final int twitter = 2131296299;
		public static final int umeng_fb_back = 2131296384;
		public static final int umeng_fb_contact_info = 2131296387;
		public static final int umeng_fb_contact_info_hint = 2131296382;
		public static final int umeng_fb_contact_title = 2131296386;
		public static final int umeng_fb_contact_update_at = 2131296383;
		public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131296395;
		public static final int umeng_fb_notification_content_formatter_single_msg = 2131296394;
		public static final int umeng_fb_notification_ticker_text = 2131296393;
		public static final int umeng_fb_powered_by = 2131296392;
		public static final int umeng_fb_reply_content_default = 2131296390;
		public static final int umeng_fb_reply_content_hint = 2131296388;
		public static final int umeng_fb_reply_date_default = 2131296391;
		public static final int umeng_fb_send = 2131296389;
		public static final int umeng_fb_title = 2131296385;
		public static final int umeng_socialize_back = 2131296400;
		public static final int umeng_socialize_cancel_btn_str = 2131296448;
		public static final int umeng_socialize_comment = 2131296398;
		public static final int umeng_socialize_comment_detail = 2131296399;
		public static final int umeng_socialize_content_hint = 2131296447;
		public static final int umeng_socialize_friends = 2131296402;
		public static final int umeng_socialize_img_des = 2131296450;
		public static final int umeng_socialize_login = 2131296413;
		public static final int umeng_socialize_login_qq = 2131296412;
		public static final int umeng_socialize_msg_hor = 2131296408;
		public static final int umeng_socialize_msg_min = 2131296407;
		public static final int umeng_socialize_msg_sec = 2131296406;
		public static final int umeng_socialize_near_At = 2131296401;
		public static final int umeng_socialize_network_break_alert = 2131296397;
		public static final int umeng_socialize_send = 2131296403;
		public static final int umeng_socialize_send_btn_str = 2131296449;
		public static final int umeng_socialize_share = 2131296451;
		public static final int umeng_socialize_share_content = 2131296411;
		public static final int umeng_socialize_text_add_custom_platform = 2131296444;
		public static final int umeng_socialize_text_authorize = 2131296415;
		public static final int umeng_socialize_text_choose_account = 2131296414;
		public static final int umeng_socialize_text_comment_hint = 2131296419;
		public static final int umeng_socialize_text_douban_key = 2131296441;
		public static final int umeng_socialize_text_friend_list = 2131296420;
		public static final int umeng_socialize_text_loading_message = 2131296435;
		public static final int umeng_socialize_text_login_fail = 2131296418;
		public static final int umeng_socialize_text_qq_key = 2131296438;
		public static final int umeng_socialize_text_qq_zone_key = 2131296439;
		public static final int umeng_socialize_text_renren_key = 2131296440;
		public static final int umeng_socialize_text_sina_key = 2131296437;
		public static final int umeng_socialize_text_tencent_key = 2131296436;
		public static final int umeng_socialize_text_tencent_no_connection = 2131296422;
		public static final int umeng_socialize_text_tencent_no_install = 2131296425;
		public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131296423;
		public static final int umeng_socialize_text_tencent_version_no_match = 2131296424;
		public static final int umeng_socialize_text_ucenter = 2131296417;
		public static final int umeng_socialize_text_unauthorize = 2131296416;
		public static final int umeng_socialize_text_visitor = 2131296421;
		public static final int umeng_socialize_text_waitting = 2131296426;
		public static final int umeng_socialize_text_waitting_message = 2131296434;
		public static final int umeng_socialize_text_waitting_qq = 2131296431;
		public static final int umeng_socialize_text_waitting_qzone = 2131296432;
		public static final int umeng_socialize_text_waitting_redirect = 2131296433;
		public static final int umeng_socialize_text_waitting_share = 2131296446;
		public static final int umeng_socialize_text_waitting_weixin = 2131296427;
		public static final int umeng_socialize_text_waitting_weixin_circle = 2131296428;
		public static final int umeng_socialize_text_waitting_yixin = 2131296429;
		public static final int umeng_socialize_text_waitting_yixin_circle = 2131296430;
		public static final int umeng_socialize_text_weixin_circle_key = 2131296443;
		public static final int umeng_socialize_text_weixin_key = 2131296442;
		public static final int umeng_socialize_tip_blacklist = 2131296404;
		public static final int umeng_socialize_tip_loginfailed = 2131296405;
		public static final int umeng_socialize_ucenter_login_title_guide = 2131296409;
		public static final int umeng_socialize_ucenter_login_title_platform = 2131296410;
		public static final int update_black_list = 2131296726;
		public static final int update_black_list_failed = 2131296729;
		public static final int update_contact_list = 2131296725;
		public static final int update_contact_list_failed = 2131296728;
		public static final int update_groups = 2131296727;
		public static final int update_groups_failed = 2131296730;
		public static final int user_card = 2131296482;
		public static final int video = 2131296510;
		public static final int vkontakte = 2131296318;
		public static final int voice = 2131296532;
		public static final int voice_call = 2131296512;
		public static final int voice_prefix = 2131296471;
		public static final int website = 2131296279;
		public static final int wechat = 2131296295;
		public static final int wechatfavorite = 2131296297;
		public static final int wechatmoments = 2131296296;
		public static final int weibo_oauth_regiseter = 2131296278;
		public static final int whatsapp = 2131296327;
		public static final int yangshengqi = 2131296535;
		public static final int yixin = 2131296320;
		public static final int yixin_client_inavailable = 2131296286;
		public static final int yixinmoments = 2131296321;
		public static final int you_are_group = 2131296621;
	}

	public static final class style {
		// Activity Anim
		public static final int ActivityAnim = 2131361803;
		public static final int AnimFade = 2131361820;
		public static final int AnimFade2 = 2131361821;
		public static final int AnimBottom = 2131361822;
		public static final int AnimTop = 2131361823;
		public static final int AnimTop2 = 2131361824;
		public static final int HeadScale = 2131361834;
		public static final int Anim_Theme = 2131361802;
		public static final int Anim_style = 2131361826;
		public static final int Anim_style2 = 2131361827;

		// umeng
		public static final int Theme_UMDefault = 2131361813;

		public static final int AnimHead = 2131361825;
		public static final int AppBaseTheme = 2131361792;
		public static final int Dialog_loading = 2131361797;
		public static final int Dialog_loading_noDim = 2131361798;
		public static final int MyAlertDialog = 2131361831;
		public static final int MyDialogStyle = 2131361830;
		public static final int MyDialogStyleBottom = 2131361832;
		public static final int MyDialogStyleTop = 2131361833;
		public static final int ThemeActivity = 2131361801;
		public static final int Theme_UMDialog = 2131361812;
		public static final int Transparent = 2131361837;
		public static final int Widget_GifView = 2131361796;
		public static final int anim_popup_dir = 2131361794;
		public static final int bottom_line_edit_text_style = 2131361836;
		public static final int chat_content_date_style = 2131361817;
		public static final int chat_text_date_style = 2131361819;
		public static final int chat_text_name_style = 2131361818;
		public static final int custom_dialog_style = 2131361793;
		public static final int devide_line_eee = 2131361835;
		public static final int dialog = 2131361799;
		public static final int horizontal_line_gary = 2131361795;
		public static final int horizontal_slide = 2131361828;
		public static final int mystyle = 2131361800;
		public static final int nornal_style = 2131361829;
		public static final int umeng_socialize_action_bar_item_im = 2131361805;
		public static final int umeng_socialize_action_bar_item_tv = 2131361806;
		public static final int umeng_socialize_action_bar_itemlayout = 2131361804;
		public static final int umeng_socialize_dialog_anim_fade = 2131361810;
		public static final int umeng_socialize_dialog_animations = 2131361809;
		public static final int umeng_socialize_divider = 2131361814;
		public static final int umeng_socialize_edit_padding = 2131361816;
		public static final int umeng_socialize_list_item = 2131361815;
		public static final int umeng_socialize_popup_dialog = 2131361808;
		public static final int umeng_socialize_popup_dialog_anim = 2131361807;
		public static final int umeng_socialize_shareboard_animation = 2131361811;
	}

	public static final class styleable {
		public static final int GifView_gif = 0;
		public static final int GifView_paused = 1;
		public static final int[] GifView = { 2130771968, 2130771969 };

		public static final int PathMenuView_position = 0;

        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;

        public static final int PowerImageView_auto_play = 0;

		public static final int[] PathMenuView = { 2130771994 };

		public static final int[] PowerImageView = { 2130771995 };

		public static final int[] CircleImageView = { 2130771990,
				2130771991, 2130771992, 2130771993 };

		
		public static final int CircleImageView_civ_border_color = 1;
		public static final int CircleImageView_civ_border_overlay = 2;
		public static final int CircleImageView_civ_border_width = 0;
		public static final int CircleImageView_civ_fill_color = 3;

        public static final int CustomTheme_gifViewStyle = 0;
		public static final int[] CustomTheme = { 2130771970 };

        public static final int PullToRefresh[] = {
                2130771971,
                2130771972,
                2130771973,
                2130771974,
                2130771975,
                2130771976,
                2130771977,
                2130771978,
                2130771979,
                2130771980,
                2130771981,
                2130771982,
                2130771983,
                2130771984,
                2130771985,
                2130771986,
                2130771987,
                2130771988,
                2130771989
        };
		/**chat*/
        public static final int[] EaseConversationList = { 2130772000, 2130772001,
                2130772002, 2130772003, 2130772004,
                2130772005 };
        public static final int EaseConversationList_cvsListPrimaryTextColor = 0;
        public static final int EaseConversationList_cvsListSecondaryTextColor = 1;
        public static final int EaseConversationList_cvsListTimeTextColor = 2;
        public static final int EaseConversationList_cvsListPrimaryTextSize = 3;
        public static final int EaseConversationList_cvsListSecondaryTextSize = 4;
        public static final int EaseConversationList_cvsListTimeTextSize = 5;
        public static final int[] EaseChatMessageList = { 2130771996, 2130771997,
                2130771998, 2130771999 };
        public static final int EaseChatMessageList_msgListMyBubbleBackground = 0;
        public static final int EaseChatMessageList_msgListOtherBubbleBackground = 1;
        public static final int EaseChatMessageList_msgListShowUserAvatar = 2;
        public static final int EaseChatMessageList_msgListShowUserNick = 3;
        public static final int[] EaseContactList = { 2130772006, 2130772007,
                2130772008, 2130772009, 2130772010};
        public static final int EaseContactList_ctsListPrimaryTextColor = 0;
        public static final int EaseContactList_ctsListPrimaryTextSize = 1;
        public static final int EaseContactList_ctsListShowSiderBar = 2;
        public static final int EaseContactList_ctsListInitialLetterBg = 3;
        public static final int EaseContactList_ctsListInitialLetterColor = 4;
        public static final int[] EaseEmojiconMenu = { 2130772011, 2130772012 };
        public static final int EaseEmojiconMenu_emojiconRows = 0;
        public static final int EaseEmojiconMenu_emojiconColumns = 1;
        public static final int[] EaseChatExtendMenu = { 2130772013 };
        public static final int EaseChatExtendMenu_numColumns = 0;
        public static final int[] EaseTitleBar = { 2130772014, 2130772015, 2130772016,
                2130772017 };
        public static final int EaseTitleBar_titleBarTitle = 0;
        public static final int EaseTitleBar_titleBarLeftImage = 1;
        public static final int EaseTitleBar_titleBarRightImage = 2;
        public static final int EaseTitleBar_titleBarBackground = 3;
        public static final int[] EaseSwitchButton = { 2130772018, 2130772019, 2130772020 };
        public static final int EaseSwitchButton_switchOpenImage = 0;
        public static final int EaseSwitchButton_switchCloseImage = 1;
        public static final int EaseSwitchButton_switchStatus = 2;
	}
}
