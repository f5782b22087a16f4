package com.lorriria;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int icon=0x7f020000;
	}
	public static final class id {
		public static final int approveCellular=0x7f05000c;
		public static final int button1=0x7f050001;
		public static final int button2=0x7f050002;
		public static final int buttonRow=0x7f05000f;
		public static final int cancelButton=0x7f05000b;
		public static final int downloaderDashboard=0x7f050004;
		public static final int linearLayout1=0x7f050000;
		public static final int pauseButton=0x7f05000a;
		public static final int progressAsFraction=0x7f050005;
		public static final int progressAsPercentage=0x7f050006;
		public static final int progressAverageSpeed=0x7f050008;
		public static final int progressBar=0x7f050007;
		public static final int progressTimeRemaining=0x7f050009;
		public static final int resumeOverCellular=0x7f050010;
		public static final int statusText=0x7f050003;
		public static final int textPausedParagraph1=0x7f05000d;
		public static final int textPausedParagraph2=0x7f05000e;
		public static final int wifiSettingsButton=0x7f050011;
	}
	public static final class layout {
		public static final int dialog=0x7f030000;
		public static final int downloader=0x7f030001;
	}
	public static final class string {
		public static final int app_name=0x7f040000;
		public static final int text_button_cancel=0x7f04000a;
		public static final int text_button_cancel_verify=0x7f04000b;
		public static final int text_button_pause=0x7f040008;
		public static final int text_button_resume=0x7f040009;
		public static final int text_button_resume_cellular=0x7f040003;
		public static final int text_button_wifi_settings=0x7f040004;
		public static final int text_paused_cellular=0x7f040001;
		public static final int text_paused_cellular_2=0x7f040002;
		public static final int text_validation_complete=0x7f040006;
		public static final int text_validation_failed=0x7f040007;
		public static final int text_verifying_download=0x7f040005;
	}
}
