package com.ElvaNor.FHT;

/**
 * Manages application-wide resources
 */
@SuppressWarnings("all")
public final class R {

	/**
	 * Manages application-local attributes
	 */
	public static final class attr {
	}
	/**
	 * Manages application-local dimensions
	 */
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f040003;
		public static final int padding_large=0x7f040002;
		public static final int padding_medium=0x7f040001;
		public static final int padding_small=0x7f040000;
	}
	/**
	 * Manages application-local drawables
	 */
	public static final class drawable {
		public static final int aen_bg=0x7f020000;
		public static final int audio=0x7f020001;
		public static final int button=0x7f020002;
		public static final int chat=0x7f020003;
		public static final int dxb_logo=0x7f020004;
		public static final int fayzehusaynihelp=0x7f020005;
		public static final int homepagebg=0x7f020006;
		public static final int hometopcenter=0x7f020007;
		public static final int hometopleft=0x7f020008;
		public static final int hometopright=0x7f020009;
		public static final int ic_launcher=0x7f02000a;
		public static final int logo_faiz3=0x7f02000b;
		public static final int rounded_edittext=0x7f02000c;
		public static final int toloba_logo=0x7f02000d;
		public static final int undo=0x7f02000e;
	}
	/**
	 * Manages application-local unique identifiers
	 */
	public static final class id {
		public static final int adView=0x7f080003;
		public static final int bottomtext=0x7f08000d;
		public static final int btnSendMsg=0x7f08000a;
		public static final int chkRemember=0x7f080013;
		public static final int etITSID=0x7f08000f;
		public static final int etMessage=0x7f080018;
		public static final int etMsg=0x7f080017;
		public static final int etPassword=0x7f080011;
		public static final int imageView1=0x7f080005;
		public static final int imageView3=0x7f080015;
		public static final int img_header_refresh=0x7f080001;
		public static final int lstMessages=0x7f08000b;
		public static final int menu_settings=0x7f080019;
		public static final int rlMain=0x7f080000;
		public static final int tableRow1=0x7f080004;
		public static final int tableRow2=0x7f080007;
		public static final int tableRow3=0x7f08000e;
		public static final int tableRow4=0x7f080010;
		public static final int tableRow45=0x7f080012;
		public static final int tableRow5=0x7f080014;
		public static final int tableRow6=0x7f080016;
		public static final int toptext=0x7f08000c;
		public static final int trSendMsg=0x7f080009;
		public static final int txtHeader=0x7f080006;
		public static final int txtMessage=0x7f080008;
		public static final int wvMessage=0x7f080002;
	}
	/**
	 * Manages application-local layouts
	 */
	public static final class layout {
		public static final int activity_main=0x7f030000;
		public static final int backrepeat=0x7f030001;
		public static final int browser=0x7f030002;
		public static final int detail=0x7f030003;
		public static final int detail_new=0x7f030004;
		public static final int list=0x7f030005;
		public static final int list_view=0x7f030006;
		public static final int listnew=0x7f030007;
		public static final int login=0x7f030008;
		public static final int row=0x7f030009;
		public static final int send_msg=0x7f03000a;
	}
	/**
	 * Manages application-local menus
	 */
	public static final class menu {
		public static final int activity_main=0x7f070000;
	}
	/**
	 * Manages application-local strings
	 */
	public static final class string {
		public static final int app_name=0x7f050000;
		public static final int hello_world=0x7f050001;
		public static final int menu_settings=0x7f050002;
		public static final int title_activity_main=0x7f050003;
	}
	/**
	 * Manages application-local styles
	 */
	public static final class style {
		public static final int AppTheme=0x7f060000;
	}

}
