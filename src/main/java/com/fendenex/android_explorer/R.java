package com.fendenex.android_explorer;

/**
 * GENERATED FILE! DO NOT MODIFY.
 * This class provide access to all project's resources.
 */
public final class R {
	public static final class string {
		public static final int app_name=0x7f030000;
	}
	public static final class drawable {
		public static final int activandroid_combo_1=0x7f020000;
		public static final int activandroid_rollover_2=0x7f020001;
		public static final int activandroid_select_3=0x7f020002;
		public static final int activandroid_table_coltitle_4=0x7f020003;
		public static final int icone_0=0x7f020004;
		public static final int imgfichier_5=0x7f020005;
		public static final int imgrepertoire_6=0x7f020006;
	}
	public static final class attr {
	}
}
