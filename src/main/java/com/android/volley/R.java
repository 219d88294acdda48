package com.android.volley;

public final class R {
	public static final class attr {
		public static final int defaultImage=0x7f010051;
		public static final int enableAnimation=0x7f010050;
		public static final int errorImage=0x7f010052;
	}
	
	public static final class styleable {
		public static final int[] NetworkImageView={
				0x7f010050,0x7f010051,0x7f010052
		};
		public static final int NetworkImageView_defaultImage=1;
		public static final int NetworkImageView_enableAnimation=0;
		public static final int NetworkImageView_errorImage=2;
	}
	
}
